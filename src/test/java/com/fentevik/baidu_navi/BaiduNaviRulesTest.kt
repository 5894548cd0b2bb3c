/*
 * Checks the plug-in's input rules and the trajectory store's limits through the simulated Dart
 * harness, plus one direct test of TrajectoryStorage and its executor. The tests read SDK adapter
 * objects (route-plan extras, settings) and the "trajectory_storage" SharedPreferences. There each
 * session is kept under trajectory_<id> with its metadata under trajectory_meta_<id>. Storage
 * writes happen on the store's executor, so the tests either wait with runUntil or wait on a task
 * submitted to that executor.
 */
package com.fentevik.baidu_navi

import android.content.Context
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.impl.BNRoutePlanManagerImpl
import com.baidu.navisdk.adapter.impl.BNSettingManagerImpl
import io.flutter.plugin.common.EventChannel
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import navi.NaviUtils
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.Dart

@RunWith(RobolectricTestRunner::class)
class BaiduNaviRulesTest {
    /**
     * Parses the current session's stored locations, which the plug-in returns as a JSON array
     * string.
     */
    private fun Dart.offline() = JSONArray(ok("getOfflineTrajectory") as String)

    /**
     * A plan with one node fails, and so does one with latitude 95. Each attempt reports start and
     * then failed, giving four names.
     */
    @Test fun routePlanFailsWithFewerThanTwoNodesOrOutOfRange() {
        val dart = Dart.launch()
        dart.ok("routePlan", route(30.0 to 120.0))
        dart.ok("routePlan", route(30.0 to 120.0, 95.0 to 120.0))
        Dart.runUntil { dart.names("onRoutePlanCallback").size == 4 }
        assertEquals(listOf("start", "failed", "start", "failed"), dart.names("onRoutePlanCallback"))
        dart.ok("routePlan", mapOf("list" to listOf(mapOf("latitude" to 30.0, "longitude" to 120.0),
            mapOf("latitude" to 30.1, "longitude" to 120.0)), "routePlanConfig" to mapOf("restoreType" to "x")))
        val extras = (BaiduNaviManagerFactory.getRoutePlanManager() as BNRoutePlanManagerImpl).extras
        assertEquals(8, extras.getInt("trajectory_restore_type")) // unparsable falls back to 8
        assertFalse(extras.containsKey("trajectory_restore_id"))
        val ints = mapOf("list" to listOf(mapOf("latitude" to 30, "longitude" to 120)))
        assertEquals("exception", dart.call(CH, "routePlan", ints)!!.code) // coordinates must be doubles
    }

    /**
     * A null navigation type falls back to real navigation. setYawSpecifiedRoute true sets
     * yawingUseUserData to 2, and null sets it to 0.
     */
    @Test fun naviTypeAndYawModeRules() {
        val dart = Dart.launch()
        dart.ok("setNaviType", "NaviType_Simulator")
        assertFalse(NaviUtils.isRealNavi)
        dart.ok("setNaviType", null)
        assertTrue(NaviUtils.isRealNavi)
        val settings = BaiduNaviManagerFactory.getCommonSettingManager() as BNSettingManagerImpl
        dart.ok("setYawSpecifiedRoute", true)
        assertEquals(2, settings.yawingUseUserData)
        dart.ok("setYawSpecifiedRoute", null)
        assertEquals(0, settings.yawingUseUserData)
    }

    @Test fun sessionNeedsAnIdAndCapsItsEntries() {
        val dart = Dart.launch()
        // Without a sessionId the call is rejected with an INVALID_ARGUMENT error.
        val r = dart.call(CH, "setTrajectorySession", mapOf("locationRecordInterval" to 0))!!
        assertEquals(listOf("error", "INVALID_ARGUMENT"), listOf(r.kind, r.code))
        dart.ok("setTrajectorySession", mapOf("sessionId" to "a", "locationRecordInterval" to 0, "maxOfflineEntries" to 2,
            "waybillId" to "w"))
        dart.ok("startNavi")
        for (lat in listOf(1.0, 2.0, 3.0)) sdkFix(lat, 120.0)
        Dart.runUntil { dart.offline().length() == 2 }
        // With maxOfflineEntries 2, three locations leave only the newest two (2.0 and 3.0); the
        // oldest is dropped.
        assertEquals(listOf("2.0", "3.0"), dart.offline().let { a -> (0 until a.length()).map { a.getJSONObject(it)["lat"] } })
        dart.ok("setTrajectorySession", mapOf("sessionId" to "b"))
        // Switching to session b shows b's empty list. Session a's entries stay in
        // SharedPreferences, so getAllOfflineTrajectory later returns both sessions.
        assertEquals(0, dart.offline().length())
        sdkFix(4.0, 120.0)
        Dart.runUntil { dart.offline().length() == 1 }
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("trajectory_storage", Context.MODE_PRIVATE)
        assertTrue(Dart.runUntil { prefs.contains("trajectory_a") && prefs.contains("trajectory_b") })
        assertEquals("w", org.json.JSONObject(prefs.getString("trajectory_meta_a", null)!!)["waybillId"])
        assertEquals(2, JSONArray(prefs.getString("trajectory_a", null)).length())
        assertEquals(2, JSONArray(dart.ok("getAllOfflineTrajectory") as String).length())
    }

    @Test fun clearAllAlsoDropsWhatTheWorkerHasNotWrittenYet() {
        val store = navi.TrajectoryStorage(RuntimeEnvironment.getApplication())
        // The private executor is read by reflection so the test can block it.
        val worker = store.javaClass.getDeclaredField("executor").apply { isAccessible = true }.get(store) as ExecutorService
        val gate = CountDownLatch(1)
        worker.execute { gate.await() } // nothing is written until the gate opens
        store.setSession("new", "n", "t", "w")
        store.saveLocation(mapOf("lat" to "1.0"))
        // setSession, saveLocation and clearAll are all queued behind the blocked task. clearAll
        // must therefore also discard the location that has not been written yet.
        store.clearAll()
        gate.countDown()
        // Waiting on an empty submitted task lets the queued work run after the gate opens.
        worker.submit(Runnable {}).get()
        assertEquals("[]", store.getAllOfflineLocations())
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("trajectory_storage", Context.MODE_PRIVATE)
        assertEquals(emptySet<String>(), prefs.all.keys)
    }

    @Test fun fixesAreStoredAtMostOncePerIntervalWhenNobodyListensOrTheSinkFails() {
        val dart = Dart.launch()
        dart.ok("setTrajectorySession", mapOf("sessionId" to "s", "locationRecordInterval" to 1))
        dart.ok("startNavi")
        // With an interval of 1, three locations in quick succession are stored once.
        repeat(3) { sdkFix(1.0, 120.0) }
        Dart.runUntil { dart.offline().length() == 1 }
        Dart.runUntil(1100) { false } // the interval is wall-clock time
        sdkFix(2.0, 120.0)
        Dart.runUntil { dart.offline().length() == 2 }
        assertEquals(2, dart.offline().length())

        val plugin = BaiduNaviPlugin() // the same plug-in, with a sink that fails
        dart.activity.flutterEngine.plugins.add(plugin)
        // The sink is attached directly, with null arguments, and throws on every event.
        plugin.onListen(null, object : EventChannel.EventSink {
            override fun success(event: Any?) = throw IllegalStateException("sink closed")
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
            override fun endOfStream() {}
        })
        dart.ok("setTrajectorySession", mapOf("sessionId" to "t"))
        dart.ok("startNavi")
        // A throwing sink does not stop storage: two quick locations in the new session t are
        // still stored once.
        repeat(2) { sdkFix(3.0, 120.0) }
        // Waits 300 ms, since there is no condition to poll for.
        Dart.runUntil(300) { false }
        assertEquals(1, dart.offline().length())
    }
}
