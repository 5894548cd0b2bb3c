/*
 * Drives the navigation plug-in end to end under Robolectric. Each test sends method calls on
 * channel CH through a simulated Dart side and reads back the calls and events the plug-in sends
 * to Dart. Each test launches a fresh engine and sets state with calls such as setNaviType,
 * setTrajectorySession or routePlan. It then advances the main looper or plays SDK callbacks
 * directly (sdkFix, the TTS listener), and checks what reached Dart, the SDK adapter objects,
 * SharedPreferences, the files directory or the notification. Route plans must have run (runUntil)
 * before startNavi. Tests that read location events subscribe with listen(EVENTS) before
 * startNavi. Activity and service starts are taken from Robolectric's shadow queues, so each next*
 * read consumes one entry.
 */
package com.fentevik.baidu_navi

import android.Manifest
import android.app.Application
import android.app.Notification
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.startup.InitializationProvider
import org.robolectric.RuntimeEnvironment
import com.baidu.mapapi.BMapManager
import com.baidu.mapapi.SDKInitializer
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.impl.BNRoutePlanManagerImpl
import com.baidu.navisdk.adapter.impl.BNSettingManagerImpl
import com.baidu.navisdk.adapter.impl.BNTTSManagerImpl
import com.fentevik.goods.map.bd.service.NaviForegroundService
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Dart

@RunWith(RobolectricTestRunner::class)
class BaiduNaviPluginTest {
    /**
     * The application whose shadow holds the queues of started and stopped services read by the
     * guidance tests.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use shadows the current main looper. idleFor advances its fake clock,
     * which drives the timed simulator and the location callbacks.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Initialising twice still answers true. The CUID must be non-empty and the same on a second
     * read.
     */
    @Test fun initAnswersTrueAndKeepsTheCuid() {
        val dart = Dart.launch()
        assertEquals(true, dart.ok("initBaiduNavi"))
        assertEquals(true, dart.ok("isBaiduNaviInited"))
        assertEquals(true, dart.ok("initBaiduNavi"))
        val cuid = dart.ok("getBaiduNaviCuid") as String
        assertTrue(cuid.isNotEmpty())
        assertEquals(cuid, dart.ok("getBaiduNaviCuid"))
    }

    @Test fun ttsInitAndPlayStatesReachDart() {
        val dart = Dart.launch()
        val creds = mapOf("ttsAppId" to "1", "ttsAppKey" to "k", "ttsSecretKey" to "s", "ttsSnKey" to "sn")
        // The credentials map configures the SDK's TTS manager, and ttsSnKey becomes authSn. The
        // play states are then produced by one refused speak and two direct listener calls, so all
        // three arrive in that order.
        assertEquals(true, dart.ok("initBaiduNaviTts", creds))
        val tts = BaiduNaviManagerFactory.getTTSManager() as BNTTSManagerImpl
        assertEquals("sn", tts.config.authSn)
        tts.speak("prompt") // the licence check refuses
        tts.listener.onPlayStart() // behind the check
        tts.listener.onPlayEnd("1")
        assertEquals(listOf("playError", "playStart", "playEnd"), dart.names("onTtsPlayStateChanged"))
    }

    @Test fun truckInfoReachesTheSdkInMillimetresAndKilograms() {
        val dart = Dart.launch()
        dart.ok("setTruckInfo", mapOf("cartBadgeNo" to "A12345", "axleNum" to "3", "cartLength" to "4.2", "cartHeight" to "x",
            "cartWidth" to "2.5", "totalWeight" to "17.5", "loadWeight" to "10", "cartBadgeColor" to "1",
            "carEnergyType" to "3", "cartType" to "9", "oilCost" to "7.5"))
        val t = (BaiduNaviManagerFactory.getCommonSettingManager() as BNSettingManagerImpl).truckInfo
        // The strings arrive parsed and scaled. Lengths 4.2 and 2.5 are multiplied by 1000 (4200f,
        // 2500f), as are weights 17.5 and 10 (17500f, 10000f). The unparsable height "x" becomes
        // null and axleNum "3" becomes 3. The coded fields change value on the way (1 → 2, 3 → 4,
        // 9 → 0), while oilCost stays the string "7.5".
        assertEquals(listOf("A12345", 3, 4200f, null, 2500f, 17500f, 10000f, 2, 4, 0, "7.5"), listOf(t.plate, t.axlesNumber,
            t.length, t.height, t.width, t.weight, t.loadWeight, t.plateType, t.powerType, t.truckType, t.oilCost))
    }

    @Test fun routePlanReportsProgressAndSendsTheTruckRequest() {
        val dart = Dart.launch()
        // routePlan replies null at once; its progress comes later as onRoutePlanCallback calls,
        // hence the wait for three names.
        assertNull(dart.ok("routePlan", route(30.0 to 120.0, 30.001 to 120.0, 30.002 to 120.001)))
        Dart.runUntil { dart.names("onRoutePlanCallback").size == 3 }
        assertEquals(listOf("start", "success", "toNavi"), dart.names("onRoutePlanCallback"))
        val plan = BaiduNaviManagerFactory.getRoutePlanManager() as BNRoutePlanManagerImpl
        assertEquals(3, plan.route.size)
        // The vehicle type is 3, and restore type 5 and restore id "r-1" are taken from route()'s
        // routePlanConfig.
        assertEquals(listOf(3, 5, "r-1"), plan.extras.run {
            listOf(getInt("calc_route_vehicle_type"), getInt("trajectory_restore_type"), getString("trajectory_restore_id")) })
    }

    @Test fun simulatedGuidanceSendsFixesThenExits() {
        val dart = Dart.launch()
        dart.ok("setNaviType", "NaviType_Simulator")
        dart.ok("routePlan", route(30.0 to 120.0, 30.001 to 120.0))
        // A predicate that is true at once just lets the queued route-plan work run before
        // guidance starts.
        Dart.runUntil { true }
        dart.listen(EVENTS)
        dart.ok("startNavi")
        // startNavi starts BaiduNaviActivity from the launching activity, so its intent is taken
        // from that activity's shadow and used to build the real page.
        val intent = shadowOf(dart.activity).nextStartedActivity
        val navi = Robolectric.buildActivity(BaiduNaviActivity::class.java, intent).setup()
        val page = navi.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertTrue(page.text.startsWith("Simulated"))
        assertTrue(navi.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertEquals(NaviForegroundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // Three one-second steps: the simulator emits one location per route point, one per
        // second, and then reports exit.
        repeat(3) { looper.idleFor(Duration.ofSeconds(1)) }
        val fixes = dart.fixes()
        // Event values are strings, so latitudes compare as "30.0" and "30.001".
        assertEquals(listOf("30.0", "30.001"), fixes.map { it["lat"] })
        assertEquals(111.2, fixes[1]["speed"]!!.toDouble(), 0.5) // 0.001° of latitude in one second
        // The first location carries direction "0.0" and reportType "0", the value the reportType
        // test expects while the app is in the foreground.
        assertEquals(listOf("0.0", "0"), listOf(fixes[0]["direction"], fixes[0]["reportType"]))
        assertEquals(listOf("exit"), dart.names("onNavi"))
        assertTrue(navi.get().isFinishing)
        // Destroying the finishing activity is what stops the foreground service.
        navi.destroy()
        assertEquals(NaviForegroundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test fun realGuidanceForwardsGpsReportsYawAndEndsOnBack() {
        val dart = Dart.launch()
        // Fine location is granted before startNavi so that real guidance can take locations from
        // the shadowed GPS provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        dart.ok("setNaviType", "NaviType_Real")
        dart.ok("setYawSpecifiedRoute", true)
        dart.ok("routePlan", route(30.0 to 120.0, 30.01 to 120.0))
        Dart.runUntil { true }
        dart.listen(EVENTS)
        dart.ok("startNavi")
        val navi = Robolectric.buildActivity(BaiduNaviActivity::class.java, shadowOf(dart.activity).nextStartedActivity).setup()
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        fun fix(lat: Double, lng: Double) {
            gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = 5000L
                elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos() })
            looper.idleFor(Duration.ofSeconds(1))
        }
        fix(30.005, 120.0003) // about 29 m off the route
        fix(30.005, 120.001) // about 96 m off
        fix(30.006, 120.001)
        assertEquals(listOf("30.005", "30.005", "30.006"), dart.fixes().map { it["lat"] })
        // Only the location about 96 m off the route triggers yawing; the one about 29 m off does
        // not, and every location is still forwarded.
        assertEquals(listOf("yawing"), dart.names("onNavi"))
        assertEquals("2", (dart.calls.last { it.second.method == "onNavi" }.second.arguments as Map<*, *>)["flag"])
        // Pressing back reports exit to Dart and finishes the activity.
        navi.get().onBackPressed()
        assertEquals(listOf("yawing", "exit"), dart.names("onNavi"))
        assertTrue(navi.get().isFinishing)
    }

    @Test fun offlineTrajectoryIsKeptPerSession() {
        val dart = Dart.launch()
        dart.ok("setTrajectorySession", mapOf("sessionId" to "s1", "locationRecordInterval" to 0, "navRouteId" to "n1",
            "navType" to "t", "waybillId" to "w1"))
        dart.ok("startNavi")
        sdkFix(30.0, 120.0)
        Dart.runUntil { dart.ok("getOfflineTrajectory") != "[]" }
        val stored = org.json.JSONArray(dart.ok("getOfflineTrajectory") as String).getJSONObject(0)
        // Stored values are strings, and a location taken while the app is in the foreground has
        // reportType "0".
        assertEquals(listOf("30.0", "120.0", "0"), listOf(stored["lat"], stored["lng"], stored["reportType"]))
        val all = org.json.JSONArray(dart.ok("getAllOfflineTrajectory") as String).getJSONObject(0)
        assertEquals(listOf("n1", "t", "w1", 1), listOf(all["navRouteId"], all["navType"], all["waybillId"],
            all.getJSONArray("locations").length()))
        assertNull(dart.ok("clearOfflineTrajectory")) // SharedPreferences is cleared on the store's worker
        assertTrue(Dart.runUntil { dart.ok("getOfflineTrajectory") == "[]" })
        // Clearing does not end the session, so a later location is stored again and written
        // through to SharedPreferences under trajectory_s1.
        sdkFix(31.0, 120.0)
        // the new fix reaches SharedPreferences too
        assertTrue(Dart.runUntil { app.getSharedPreferences("trajectory_storage", 0).getString("trajectory_s1", "")!!.contains("31.0") })
        assertNull(dart.ok("clearAllOfflineTrajectory"))
        assertTrue(Dart.runUntil { dart.ok("getAllOfflineTrajectory") == "[]" })
    }

    @Test fun naviLogIsWrittenAndCleared() {
        val dart = Dart.launch()
        // The log directory lies under app_flutter beside filesDir.
        val dir = File(app.filesDir.parentFile, "app_flutter/navi_logs")
        dart.ok("enableNaviLog", mapOf("enabled" to true))
        dart.ok("setTrajectorySession", mapOf("sessionId" to "logged"))
        // With logging enabled, the session call is written to a navi_native_ file. The write is
        // asynchronous, so the test waits for it.
        assertTrue(Dart.runUntil { dir.listFiles()!!.any { it.name.startsWith("navi_native_") && it.readText().contains("logged") } })
        dart.ok("clearNaviNativeLog")
        // Clearing the log deletes the files before the call replies, so no wait is needed here.
        assertEquals(0, dir.listFiles()!!.size)
        dart.ok("enableNaviLog", mapOf("enabled" to false))
    }

    @Test fun serviceShowsTheNavigationNotificationOrItsFallback() {
        SDKInitializer.setAgreePrivacy(app, true)
        SDKInitializer.initialize(app)
        // The SDK is initialised first so that the service builds its full notification.
        val service = Robolectric.buildService(NaviForegroundService::class.java).create().startCommand(0, 1).get()
        val n = shadowOf(service).lastForegroundNotification
        assertEquals(listOf("hyb_navi_service_channel", "示例货运通", "正在持续为您领航", R.mipmap.ic_notification_truck_navi),
            listOf(n.channelId, n.extras.getString(Notification.EXTRA_TITLE), n.extras.getString(Notification.EXTRA_TEXT),
                n.smallIcon.resId))
        // The large icon loads at 40 pixels wide, and tapping the notification opens
        // BaiduNaviActivity.
        assertEquals(40, n.getLargeIcon().loadDrawable(app)!!.intrinsicWidth)
        assertEquals(BaiduNaviActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
        BMapManager::class.java.getDeclaredField("context").apply { isAccessible = true }.set(null, null) // SDK not initialised
        val bare = shadowOf(Robolectric.buildService(NaviForegroundService::class.java).create().startCommand(0, 1).get())
            .lastForegroundNotification
        // Without the SDK context the service falls back to shorter text and no large icon.
        assertEquals("正在为您领航", bare.extras.getString(Notification.EXTRA_TEXT))
        assertNull(bare.getLargeIcon())
    }

    @Test fun fragmentHostsTheGuidePage() {
        val dart = Dart.launch()
        dart.ok("setNaviType", "NaviType_Simulator")
        dart.ok("routePlan", route(30.0 to 120.0, 30.001 to 120.0))
        Dart.runUntil { true }
        val fragment = BaiduNaviFragment()
        val fm = dart.activity.supportFragmentManager
        // commitNow creates the fragment's view at once; its text shows it is on the guide page,
        // and it starts the foreground service.
        fm.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertTrue((fragment.requireView() as TextView).text.contains("guidance"))
        assertEquals(NaviForegroundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // shown again from the back stack: its view is made anew and the same guide goes on
        looper.idle() // the first fix
        // Replacing the fragment while adding the change to the back stack destroys its view but
        // keeps the fragment, and popping creates the view again.
        fm.beginTransaction().replace(android.R.id.content, androidx.fragment.app.Fragment()).addToBackStack(null).commit()
        fm.executePendingTransactions()
        fm.popBackStackImmediate()
        looper.idleFor(Duration.ofSeconds(1))
        // After one more second the recreated view shows the next route point, so the guide kept
        // running across the view change.
        assertTrue((fragment.requireView() as TextView).text.contains("30.001"))
        fm.beginTransaction().remove(fragment).commitNow()
        // Removing the fragment stops the service.
        assertNotNull(shadowOf(app).nextStoppedService)
    }

    @Test fun reportTypeFollowsTheAppsForegroundState() {
        // The androidx-startup provider is set up so that app-level lifecycle is tracked, which
        // the reportType of each location depends on.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.example.goodsdriver_flutter.androidx-startup")
        val dart = Dart.launch()
        Dart.runUntil { true }
        dart.listen(EVENTS)
        dart.ok("startNavi")
        sdkFix(30.0, 120.0)
        // Pausing and stopping the only activity sends the app to the background, and the
        // one-second idle lets that change be dispatched before the next location.
        dart.controller.pause().stop()
        looper.idleFor(Duration.ofSeconds(1))
        sdkFix(30.1, 120.0)
        looper.idle()
        // Foreground locations report "0" and background ones report "1".
        assertEquals(listOf("0", "1"), dart.fixes().map { it["reportType"] })
    }
}
