/*
 * Robolectric tests for HybApplication, the application class Robolectric creates for each test
 * here. They check the local broadcasts sent as MainActivity instances start and stop, and the
 * analytics and crash settings fixed during onCreate. They also check how a push notification
 * click reaches Dart over the push_bridge channel, both when a MainActivity is alive and when one
 * must be started first.
 */
package com.example.goodsdriver_flutter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.umcrash.UMCrash
import io.rong.push.RongPushClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.Dart

@RunWith(RobolectricTestRunner::class)
class HybApplicationTest {
    /**
     * Read through a getter each time, so it returns the application Robolectric built for the
     * running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as HybApplication

    @Test fun firstStartAndLastStopBroadcastTheAppState() {
        val received = mutableListOf<String>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent.extras!!.keySet().joinToString { "$it=${intent.extras!!.get(it)}" }
            }
        }, IntentFilter("com.fentevik.lg.app.onStateChanged"))
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        // With a second activity still started, stopping the first broadcasts only state=false;
        // stopping the last one broadcasts isBackground=true and sets the background flag.
        first.pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("state=false"), received)
        second.pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("state=false", "isBackground=true"), received)
        assertTrue(HybApplication.background)
    }

    @Test fun analyticsArePreInitialisedOnCreate() {
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.appKey)
        assertEquals("flutter", UMConfigure.channel)
        assertSame(app, UMConfigure.preInitContext)
        // Device identifier collection and logging are off, while process events and
        // uncaught-exception capture are on; the crash config enables ANR logs but not H5 page
        // logs.
        assertFalse(UMConfigure.iccidCollection || UMConfigure.imsiCollection || UMConfigure.imeiCollection || UMConfigure.wifiMacCollection)
        assertFalse(UMConfigure.logEnabled)
        assertTrue(UMConfigure.processEvent && MobclickAgent.catchUncaughtExceptions)
        assertTrue(UMCrash.config.getBoolean("enableANRLog"))
        assertFalse(UMCrash.config.getBoolean("enableH5PageLog"))
    }

    @Test fun pushClickGoesToDartAndReusesTheLiveMainActivity() {
        val dart = Dart.launch()
        // Launching Dart leaves the running MainActivity in mainActivityRef, which is where a
        // click is delivered.
        assertSame(dart.activity, app.mainActivityRef?.get())
        assertTrue(RongPushClient.deliverNotificationClick(app, "data", "m1", null))
        val (channel, call) = dart.calls.single()
        // The click is sent exactly once as onPushMessage with a JSON string holding pushData and
        // ryMessageId; a null extra adds no key.
        assertEquals("push_bridge" to "onPushMessage", channel to call.method)
        val json = JSONObject(call.arguments as String)
        assertEquals("data", json.getString("pushData"))
        assertEquals("m1", json.getString("ryMessageId"))
        assertFalse(json.has("extra"))
        val intent = shadowOf(dart.activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The restart of MainActivity carries SINGLE_TOP but not NEW_TASK, since it is started
        // from the live activity.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.flags and (Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @Test fun pushClickWithoutMainActivityStartsItAndIsDeliveredOnceItRuns() {
        // Destroying the only activity clears mainActivityRef, so the next click must start
        // MainActivity from the application.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        assertNull(app.mainActivityRef)
        RongPushClient.deliverNotificationClick(app, "late", "m2", "x")
        val intent = shadowOf(app).nextStartedActivity
        assertNotNull(intent)
        // Starting an activity from the application context, not from an activity, needs NEW_TASK
        // on Android.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val dart = Dart.launch()
        // The click is held until Dart runs again and is then delivered exactly once; runUntil
        // gives it up to 1000 to arrive.
        Dart.runUntil(1000) { dart.calls.isNotEmpty() }
        assertEquals("late", JSONObject(dart.calls.single().second.arguments as String).getString("pushData"))
    }
}
