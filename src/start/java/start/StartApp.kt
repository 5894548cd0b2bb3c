/*
 * Drives the app from a script under Robolectric. run reads the steps, registers the broadcast
 * listeners, runs the startup provider and MainActivity, and then becomes the Dart side of the
 * engine's executor. From then on, every platform-to-Dart call and event is printed, and calls are
 * answered from a table the script fills. After each step, android() does the system's share of
 * the work: it starts queued activities and services, tears down finished ones and prints new
 * notifications.
 */
package start

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.startup.InitializationProvider
import com.example.goodsdriver_flutter.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.rong.push.RongPushClient
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start: runs it under Robolectric (HybApplication, the manifest's provider, then
 * MainActivity) and plays Dart's part from the steps file named by the system property `steps`,
 * printing what comes back, one line each. It also plays the part of Android that Robolectric
 * leaves out: it launches the activities and runs the services the app starts, and prints them and
 * the notifications the app posts.
 *
 *     mvn -q test -Dtest=StartApp -Dsteps=steps.txt -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : DartExecutor.DartSide {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Replies for Dart-side calls, keyed "channel method"; a call with no entry gets null.
     */
    private val answers = mutableMapOf<String, Any?>()
    /**
     * Activities in launch order; the last unfinished one counts as the top for single-top checks.
     */
    private val activities = mutableListOf<ActivityController<out Activity>>()
    /**
     * Running services keyed by class name, so a second start reuses the controller.
     */
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    /**
     * Notification lines already printed, so repeated scans print each post only once.
     */
    private val notified = mutableSetOf<String>()
    private lateinit var main: ActivityController<out Activity>

    @Test
    fun run() {
        val steps = File(System.getProperty("steps") ?: error("give the steps file: -Dsteps=<path>")).readLines()
            .map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
        // receivers first, so that they see the broadcasts of the launch
        steps.filter { it.startsWith("receive ") }.forEach { receive(it.substringAfter(' ').trim()) }
        // Runs the startup initializers before MainActivity is created, in the order of a real
        // launch.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        main = launch(MainActivity::class.java, Intent(app, MainActivity::class.java))
        // The engine exists only once MainActivity is set up, so the Dart side is attached after
        // launch.
        executor().setDartSide(this)
        // Handles what the launch itself queued before the first step runs.
        android()
        for (step in steps) {
            // Split into at most four parts, so the JSON keeps its spaces: call ch m {"a": 1}
            // gives call, ch, m and {"a": 1}.
            val parts = step.split(Regex("\\s+"), limit = 4)
            when (parts[0]) {
                "call" -> call(parts[1], parts[2], parts.getOrNull(3))  // at most 15 s for the reply, else `timeout`
                "listen" -> executor().listen(parts[1], null)
                "answer" -> answers["${parts[1]} ${parts[2]}"] = decode(parts.getOrNull(3))
                "view" -> (main.get() as MainActivity).flutterEngine.createPlatformView(parts[1], parts[2].toInt(), decode(parts.getOrNull(3)))
                "wait" -> run(parts[1].toLong())
                "push-click" -> pushClick(step.substringAfter(' '))
                "gps" -> gps(step.split(Regex("\\s+")).drop(1).map { it.toDouble() })
                "receive" -> {}
                else -> error("unknown step: $step")
            }
            // Runs after every step, so its side effects print before the next step.
            android()
        }
    }

    private fun executor() = (main.get() as MainActivity).flutterEngine.dartExecutor

    private fun call(channel: String, method: String, json: String?) {
        var done = false
        executor().callPlatform(channel, method, decode(json), object : MethodChannel.Result {
            override fun success(result: Any?) = out("reply $channel $method ${encode(result)}").also { done = true }
            override fun error(code: String, message: String?, details: Any?) =
                out("error $channel $method $code $message").also { done = true }
            override fun notImplemented() = out("notImplemented $channel $method").also { done = true }
        })
        // A wall-clock deadline, since a reply may come from another thread. Each pass idles the
        // looper and pumps Android, then sleeps 5 ms.
        val end = System.currentTimeMillis() + 15_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            android()
            if (!done) Thread.sleep(5)
        }
        // A reply that comes after the deadline still prints when it arrives.
        if (!done) out("timeout $channel $method")
        // Runs anything the reply queued on the main thread.
        shadowOf(Looper.getMainLooper()).idle()
    }

    override fun onMethodCall(channel: String, call: MethodCall, reply: MethodChannel.Result) {
        out("dart $channel ${call.method} ${encode(call.arguments)}")
        // Every Dart-side call succeeds, with the value stored by an answer step or null.
        reply.success(answers["$channel ${call.method}"])
    }

    override fun onEvent(channel: String, value: Any?, errorCode: String?) =
        out(if (errorCode == null) "event $channel ${encode(value)}" else "eventError $channel $errorCode $value")

    /** Runs the main looper for [ms] of its clock, in 100 ms steps, letting other threads work. */
    private fun run(ms: Long) {
        var left = ms
        while (left > 0) {
            val step = minOf(100L, left)
            // Advances the looper clock one step and runs the timers due by then; real threads get
            // 2 ms. For example, run(250) takes steps of 100, 100 and 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            Thread.sleep(2)
            android()
            left -= step
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pushClick(json: String) {
        val o = JSONObject(json)
        // The null fallback passes null for a missing field, not an empty string.
        RongPushClient.deliverNotificationClick(app, o.optString("pushData", null), o.optString("pushId", null), o.optString("extra", null))
    }

    /** The device's GPS reports a fix (latitude, longitude[, speed m/s, bearing °]), then a second passes, as between fixes. */
    private fun gps(v: List<Double>) {
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = v[0]; longitude = v[1]; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            // Speed and bearing are set only when four numbers are given; with three, the third is
            // ignored.
            if (v.size > 3) { speed = v[2].toFloat(); bearing = v[3].toFloat() }
        })
        run(1000)
    }

    private fun receive(action: String) {
        // Listens on the local broadcast manager only, so system-wide broadcasts of the same
        // action aren't seen.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val extras = JSONObject()
                intent.extras?.keySet()?.forEach { extras.put(it, JSONObject.wrap(intent.extras?.get(it))) }
                out("broadcast $action $extras")
            }
        }, IntentFilter(action))
    }

    /** What Android does beside the app: starts activities and services, shows notifications. */
    private fun android() {
        val shadowApp = shadowOf(app)
        while (true) {
            // Drains the start queue, including starts queued by activities launched in this loop.
            val intent = shadowApp.nextStartedActivity ?: break
            val name = intent.component?.className ?: continue
            val top = activities.lastOrNull { !it.get().isFinishing }
            // Single-top comes from the intent flag or the manifest's launchMode. If it holds and
            // the top activity is the same class, the intent goes to that activity as a new
            // intent.
            val singleTop = intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 ||
                app.packageManager.getActivityInfo(intent.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
            if (top != null && top.get().javaClass.name == name && singleTop) {
                top.newIntent(intent)
                out("activity $name newIntent")
            } else {
                @Suppress("UNCHECKED_CAST")
                launch(Class.forName(name) as Class<out Activity>, intent)
            }
        }
        // filter copies the list first, so removing items inside forEach leaves the loop intact.
        activities.filter { it.get().isFinishing }.forEach {
            activities.remove(it)
            it.pause().stop().destroy()
            out("activity ${it.get().javaClass.name} finished")
        }
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            val name = intent.component?.className ?: continue
            val running = services[name]
            if (running != null) {
                // A service that is already running gets another onStartCommand with the new
                // intent.
                running.withIntent(intent).startCommand(0, 1)
            } else {
                @Suppress("UNCHECKED_CAST")
                val controller = Robolectric.buildService(Class.forName(name) as Class<out Service>, intent).create()
                services[name] = controller
                out("service $name started")
                controller.startCommand(0, 1)
            }
        }
        while (true) {
            val intent = shadowApp.nextStoppedService ?: break
            // Destroys a stopped service that is being tracked; a stop for a class that isn't
            // running does nothing.
            services.remove(intent.component?.className)?.let { stopped(it) }
        }
        // Services that called stopSelf are torn down too, such as ForegroundService when it has
        // no notification.
        services.values.filter { shadowOf(it.get()).isStoppedBySelf }.forEach { services.values.remove(it); stopped(it) }
        val manager = app.getSystemService(NotificationManager::class.java)
        for (n in shadowOf(manager).activeNotifications) {
            val extras = n.notification.extras
            var line = "notification ${n.notification.channelId} ${n.id} ${extras.getCharSequence("android.title")} | ${extras.getCharSequence("android.text")}"
            // A custom layout is inflated into a throwaway frame, and its visible texts are added
            // to the line.
            n.notification.contentView?.let { line += " " + texts(it.apply(app, FrameLayout(app))) }
            // Keyed by id, post time and line, so an update with a new time or new text prints
            // again.
            if (notified.add("${n.id} ${n.postTime} $line")) out(line)
        }
    }

    /** The texts a custom notification layout shows, in layout order. */
    private fun texts(view: View): List<String> = when {
        // A hidden or gone view is skipped along with all of its children.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun stopped(controller: ServiceController<out Service>) {
        controller.destroy()
        out("service ${controller.get().javaClass.name} stopped")
    }

    private fun <T : Activity> launch(type: Class<T>, intent: Intent): ActivityController<T> {
        // setup takes the activity through create, start, resume and visible.
        val controller = Robolectric.buildActivity(type, intent).setup()
        activities += controller
        out("activity ${type.name} started")
        return controller
    }

    private fun out(line: String) {
        println(line)
        // Flushed after each line, so a reader of piped output sees it at once.
        System.out.flush()
    }

    companion object {
        /**
         * Blank or absent JSON gives null. Anything else becomes plain HashMaps, ArrayLists,
         * strings and numbers for the channel.
         */
        fun decode(json: String?): Any? = if (json.isNullOrBlank()) null else plain(JSONTokener(json).nextValue())

        private fun plain(v: Any?): Any? = when (v) {
            JSONObject.NULL, null -> null
            is JSONObject -> v.keys().asSequence().associateWith { plain(v.get(it)) }.toMap(HashMap())
            is JSONArray -> (0 until v.length()).map { plain(v.get(it)) }.toCollection(ArrayList())
            is String -> if (v.startsWith("@bytes:")) File(v.removePrefix("@bytes:")).readBytes() else v
            else -> v
        }

        fun encode(v: Any?): String = when (v) {
            // JSON escapes each slash, and replace removes those escapes, so "a/b" prints as "a/b"
            // and not "a\/b".
            null -> "null"
            is String -> JSONObject.quote(v)
            else -> JSONObject.wrap(v)?.toString() ?: JSONObject.quote(v.toString())
        }.replace("\\/", "/")
    }
}
