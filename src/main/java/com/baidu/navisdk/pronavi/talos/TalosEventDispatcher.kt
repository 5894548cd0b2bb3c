/*
 * Keeps Talos event listeners in a map keyed by namespace and starts or stops the two listener
 * types that have a lifecycle. Only the nested Builder fills the map, so callers build first, then
 * call startAll or initMap, and call stopAll when done. The lifecycle methods look listeners up by
 * key and cast them, so they rely on the concrete types that the Builder registers.
 */
package com.baidu.navisdk.pronavi.talos

import com.baidu.navisdk.pronavi.ui.base.NaviUiContext
import com.baidu.talos.playground.container.BMTalosRootContainer
import java.util.HashMap

class TalosEventDispatcher(
    name: String,
    context: NaviUiContext
) :
    BMTalosRootContainer.OnEventListener {
    
    /**
     * A later put under the same key overwrites the earlier listener, and one instance may sit
     * under several keys.
     */
    private val listeners = HashMap<String, BMTalosRootContainer.OnEventListener>()

    private fun putListener(namespace: String, listener: BMTalosRootContainer.OnEventListener) {
        listeners[namespace] = listener
    }

    /**
     * A missing key casts to null and the call is skipped, but a listener of another type under
     * that key would throw ClassCastException.
     */
    fun startAll() {
        (listeners["idss"] as IdssEventListener?)?.start()
        (listeners["map"] as MapNaviListener?)?.start()
    }

    fun stopAll() {
        (listeners["idss"] as IdssEventListener?)?.stop()
        (listeners["map"] as MapNaviListener?)?.stop()
    }

    fun initMap() {
        (listeners["map"] as MapNaviListener?)?.start()
    }

    class Builder {
        private lateinit var interfaceName: String
        private lateinit var uiContext: NaviUiContext
        private var callback: TalosCallback? = null
        
        fun setName(name: String) = apply { this.interfaceName = name }
        fun setContext(context: NaviUiContext) = apply { this.uiContext = context }
        fun setCallback(callback: TalosCallback) = apply { this.callback = callback }

        /**
         * build throws UninitializedPropertyAccessException unless setName and setContext were
         * called first; if setCallback was not called, the callback stays null.
         */
        fun build() = TalosEventDispatcher(interfaceName, uiContext).also { dispatcher ->

            dispatcher.putListener("com", ComEventListener(uiContext))
            dispatcher.putListener("rgcs", RgcsEventListener(uiContext))
            dispatcher.putListener("ugc", UgcEventListener(uiContext))

            // "idss" and "yuanfang" share one listener instance
            val idssListener = IdssEventListener(uiContext, callback)
            dispatcher.putListener("idss", idssListener)
            dispatcher.putListener("yuanfang", idssListener)

            dispatcher.putListener("map", MapEventListener(uiContext))
            dispatcher.putListener("rgsa", RgsaEventListener(uiContext))
            dispatcher.putListener("rgps", RgpsEventListener(uiContext))

            // replaces the "map" listener registered above
            dispatcher.putListener("map", MapNaviListener(uiContext, callback))
        }
    }
}
