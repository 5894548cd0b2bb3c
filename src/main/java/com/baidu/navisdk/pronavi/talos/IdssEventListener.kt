/*
 * Wraps a RouteResultSelector that is given the optional callback when the listener is built, and
 * start and stop pass straight through to it. The dispatcher registers one instance under both
 * idss and yuanfang.
 */
package com.baidu.navisdk.pronavi.talos

import com.baidu.navisdk.module.routeresultbase.view.template.selector.RouteResultSelector
import com.baidu.navisdk.pronavi.ui.base.NaviUiContext
import com.baidu.talos.playground.container.BMTalosRootContainer

class IdssEventListener(
    context: NaviUiContext,
    private val callback: TalosCallback?,
) : BMTalosRootContainer.OnEventListener {

    private val selector = RouteResultSelector().apply {
        setCallback(callback)
    }

    fun start() {
        selector.start()
    }

    fun stop() {
        selector.stop()
    }
}
