package bridge

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * Hands push payloads to Dart on the `push_bridge` channel. A message sent before the engine's
 * messenger is there (a click that starts the app) is kept and sent once it is.
 */
class PushBridge private constructor() {

    companion object {
        const val CHANNEL_NAME = "push_bridge"
        val instance: PushBridge by lazy { PushBridge() }
    }

    private var channel: MethodChannel? = null
    private val pending = mutableListOf<String>()

    /** The engine's messenger, or null once its engine is gone (messages are kept again). */
    fun setMessenger(messenger: BinaryMessenger?) {
        channel = messenger?.let { MethodChannel(it, CHANNEL_NAME) }
        if (channel == null) return
        pending.forEach { sendPushMessage(it) }
        pending.clear()
    }

    fun sendPushMessage(message: String) {
        val current = channel
        if (current == null) {
            pending.add(message)
        } else {
            current.invokeMethod("onPushMessage", message)
        }
    }
}
