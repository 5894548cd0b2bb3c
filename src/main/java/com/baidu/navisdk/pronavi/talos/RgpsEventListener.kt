/*
 * Listener for the rgps namespace with an empty body, built with the navigation UI context.
 */
package com.baidu.navisdk.pronavi.talos

import com.baidu.navisdk.pronavi.ui.base.NaviUiContext
import com.baidu.talos.playground.container.BMTalosRootContainer

class RgpsEventListener(
    context: NaviUiContext
) : BMTalosRootContainer.OnEventListener {
}
