/*
 * Listener for the map namespace with an empty body; the dispatcher's builder overwrites it with a
 * MapNaviListener.
 */
package com.baidu.navisdk.pronavi.talos

import com.baidu.navisdk.pronavi.ui.base.NaviUiContext
import com.baidu.talos.playground.container.BMTalosRootContainer

class MapEventListener(
    context: NaviUiContext
) : BMTalosRootContainer.OnEventListener {
}
