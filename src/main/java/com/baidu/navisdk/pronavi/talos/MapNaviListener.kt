/*
 * Wraps a TalosModuleController that is given the optional callback when the listener is built,
 * and start, pause and stop pass through to it unchanged. The dispatcher reaches it under the map
 * key from startAll, initMap and stopAll.
 */
package com.baidu.navisdk.pronavi.talos

import com.baidu.navisdk.module.talos.TalosModuleController
import com.baidu.navisdk.pronavi.ui.base.NaviUiContext
import com.baidu.talos.playground.container.BMTalosRootContainer

class MapNaviListener(
    context: NaviUiContext,
    private val callback: TalosCallback?,
) : BMTalosRootContainer.OnEventListener {

    private val controller = TalosModuleController().apply {
        setCallback(callback)
    }

    fun start() {
        controller.start()
    }

    fun pause() {
        controller.pause()
    }

    fun stop() {
        controller.stop()
    }
}
