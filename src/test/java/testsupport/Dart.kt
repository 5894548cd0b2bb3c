package testsupport

import android.os.Looper
import com.example.goodsdriver_flutter.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What Dart sees of one reply: kind is "reply", "error" or "notImplemented". */
data class Reply(val kind: String, val value: Any? = null, val code: String? = null, val message: String? = null)

/**
 * Plays Dart's part in a test, on the engine of the app's MainActivity as the app builds it:
 * calls the plug-ins' channels, listens to their events, and answers their calls to Dart.
 */
class Dart private constructor(val controller: ActivityController<MainActivity>) : DartExecutor.DartSide {
    val activity: MainActivity get() = controller.get()
    private val executor get() = activity.flutterEngine.dartExecutor

    /** Calls the plug-ins made to Dart: channel to call. */
    val calls = mutableListOf<Pair<String, MethodCall>>()
    /** Events the plug-ins sent: channel to value. */
    val events = mutableListOf<Pair<String, Any?>>()
    /** What Dart answers to a plug-in's call, by "channel method"; a call without one answers null. */
    val answers = mutableMapOf<String, Any?>()

    override fun onMethodCall(channel: String, call: MethodCall, reply: MethodChannel.Result) {
        calls += channel to call
        reply.success(answers["$channel ${call.method}"])
    }

    override fun onEvent(channel: String, value: Any?, errorCode: String?) {
        events += channel to (if (errorCode == null) value else "error $errorCode $value")
    }

    /** Calls a plug-in method and runs the main looper until it answers (at most [timeoutMs] of real time). */
    fun call(channel: String, method: String, arguments: Any? = null, timeoutMs: Long = 5000): Reply? {
        var reply: Reply? = null
        executor.callPlatform(channel, method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = Reply("reply", result) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                reply = Reply("error", errorDetails, errorCode, errorMessage)
            }
            override fun notImplemented() { reply = Reply("notImplemented") }
        })
        runUntil(timeoutMs) { reply != null }
        return reply
    }

    fun listen(channel: String, arguments: Any? = null) = executor.listen(channel, arguments)

    fun cancel(channel: String, arguments: Any? = null) = executor.cancel(channel, arguments)

    companion object {
        /** Launches MainActivity (created, started, resumed) and takes Dart's part on its engine. */
        fun launch(): Dart {
            val dart = Dart(Robolectric.buildActivity(MainActivity::class.java).setup())
            dart.executor.setDartSide(dart)
            return dart
        }

        /** Runs the main looper (and lets other threads work) until [done] or [timeoutMs] of real time. */
        fun runUntil(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + timeoutMs
            val looper = shadowOf(Looper.getMainLooper())
            while (true) {
                looper.idle()
                if (done()) return true
                if (System.currentTimeMillis() > end) return false
                Thread.sleep(5)
            }
        }
    }
}
