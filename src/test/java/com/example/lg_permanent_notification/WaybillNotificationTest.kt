/*
 * Robolectric tests for the waybill notification plug-in: Dart calls showNotificationInfo with a
 * JSON payload, the plug-in starts or stops ForegroundService, and the service posts one ongoing
 * notification built from RemoteViews. Each test launches Dart, shows a payload, then runs the
 * service start the plug-in requested, because Robolectric only records started services. The
 * posted notification's views are inflated to read texts and visibility. Its tap intents are
 * checked for the payload type and data they carry. A last test covers the FastJson wrappers on
 * their own.
 */
package com.example.lg_permanent_notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.example.goodsdriver_flutter.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import testsupport.Dart
import testsupport.Reply

@RunWith(RobolectricTestRunner::class)
class WaybillNotificationTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Looked up on each use, so it belongs to the current test's application.
     */
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * New-layout payload with an empty endName, showSeparatedImgUrl "0" and a waybill count of
     * "3"; the tests expect the end and image views to be hidden and 3 to show in the bubble.
     */
    private val newPayload = """{"newNotifyBarInfo":{"msgTime":"x","content":{"startName":"上海","endName":"",""" +
        """"showSeparatedImgUrl":"0"},"waybillInfo":{"count":"3"}}}"""
    /**
     * Old-layout payload whose empty content is replaced by a fixed default text in the
     * notification.
     */
    private val oldPayload = """{"notifyBarInfo":{"buttonName":"查看","startName":"北京","endName":"天津","content":""}}"""

    /**
     * Every showNotificationInfo call must answer with a null success reply.
     */
    private fun show(dart: Dart, payload: String?) =
        assertEquals(Reply("reply", null), dart.call("lg_permanent_notification", "showNotificationInfo", payload))

    /** Runs the service start the plug-in asked for, as the system would. */
    private fun runStartedService(): ServiceController<ForegroundService> {
        val intent = shadowOf(app).nextStartedService
        assertEquals(ForegroundService::class.java.name, intent.component?.className)
        // Builds the service with the recorded intent, then runs create and one start with flags 0
        // and start id 1.
        return Robolectric.buildService(ForegroundService::class.java, intent).create().startCommand(0, 1)
    }

    private fun posted(): Notification = manager.activeNotifications.single().notification

    /**
     * Applies the notification's RemoteViews into a fresh FrameLayout so its child views can be
     * inspected.
     */
    private fun views(n: Notification): View = n.contentView.apply(app, FrameLayout(app))

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Two string extras followed by the top-level keys of the JSON data extra, which name the
     * payload part that was shown.
     */
    private fun extras(intent: Intent) = listOf("MSG_WAYBILL_NOTIFICATION", "MSG_WAYBILL_NOTIFICATION_TYPE")
        .map { intent.getStringExtra(it) } + JSON.parseObject(intent.getStringExtra("MSG_WAYBILL_NOTIFICATION_DATA")).keys

    @Test fun newLayoutPayloadShowsOngoingNotificationFromForegroundService() {
        val dart = Dart.launch()
        show(dart, newPayload)
        val service = runStartedService()
        val n = posted()
        // The posted notification is the one the service passed to startForeground, on channel
        // waybill_notice and flagged ongoing.
        assertEquals(n, shadowOf(service.get()).lastForegroundNotification)
        assertTrue(ForegroundService.isRunning())
        assertEquals("waybill_notice", n.channelId)
        assertTrue(n.flags and Notification.FLAG_ONGOING_EVENT != 0)
        val v = views(n)
        assertEquals("上海", v.text(R.id.start))
        assertTrue(v.shown(R.id.start) && v.shown(R.id.icon) && v.shown(R.id.txt_yd_bub))
        assertFalse(v.shown(R.id.end) || v.shown(R.id.img))
        assertEquals("3", v.text(R.id.txt_yd_bub))
        // The time shows as two digits, a colon and two digits.
        assertTrue(v.text(R.id.tx_time).matches(Regex("\\d\\d:\\d\\d")))
        service.destroy()
    }

    @Test fun oldLayoutPayloadShowsOldLayout() {
        val dart = Dart.launch()
        show(dart, oldPayload)
        val service = runStartedService()
        val v = views(posted())
        // The old layout fills the button text, both place names and the default content text, and
        // shows the button, both places and the image.
        assertEquals(listOf("查看", "北京", "天津", "货运通"),
            listOf(R.id.waybill_txt, R.id.start, R.id.end, R.id.notification_content).map { v.text(it) })
        assertTrue(listOf(R.id.waybill_btn, R.id.start, R.id.end, R.id.img).all { v.shown(it) })
        service.destroy()
    }

    @Test fun tapIntentsCarryPayloadAndType() {
        val dart = Dart.launch()
        show(dart, newPayload)
        val service = runStartedService()
        val n = posted()
        val tap = shadowOf(n.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        // The content tap opens MainActivity with type 4 for a new-layout notification, and the
        // ll_yd area starts one with type 2; after an old payload the content tap carries type 5.
        assertEquals(listOf("MSG_WAYBILL_NOTIFICATION", "4", "newNotifyBarInfo"), extras(tap))
        views(n).findViewById<View>(R.id.ll_yd).performClick()
        assertEquals(listOf("MSG_WAYBILL_NOTIFICATION", "2", "newNotifyBarInfo"), extras(shadowOf(app).nextStartedActivity))
        show(dart, oldPayload)
        // A further start command after a new payload rebuilds the single posted notification from
        // the latest data.
        service.startCommand(0, 2)
        assertEquals(listOf("MSG_WAYBILL_NOTIFICATION", "5", "notifyBarInfo"), extras(shadowOf(posted().contentIntent).savedIntent))
        service.destroy()
    }

    /**
     * Both an empty string and an object with neither payload part stop the service; a new payload
     * is shown first in each round, so a started service exists to stop.
     */
    @Test fun emptyPayloadOrNoPartRemovesNotificationAndStopsService() {
        val dart = Dart.launch()
        for (payload in listOf("", "{}")) {
            show(dart, newPayload)
            val service = runStartedService()
            show(dart, payload)
            assertEquals(ForegroundService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
            service.startCommand(0, 2) // a start arriving after the data went stops the service itself
            assertTrue(shadowOf(service.get()).isStoppedBySelf)
            service.destroy()
            assertFalse(ForegroundService.isRunning())
            assertTrue(manager.activeNotifications.isEmpty())
        }
    }

    /**
     * With notifications disabled, later payloads neither stop nor start the service, and the
     * posted notification keeps the new layout's time view.
     */
    @Test fun notificationsOffChangesNothing() {
        val dart = Dart.launch()
        show(dart, newPayload)
        val service = runStartedService()
        shadowOf(manager).setNotificationsEnabled(false)
        show(dart, "")
        show(dart, oldPayload)
        assertNull(shadowOf(app).nextStoppedService)
        assertNull(shadowOf(app).nextStartedService)
        assertTrue(views(posted()).shown(R.id.tx_time))
        service.destroy()
    }

    /**
     * FastJson reads the old payload into WaybillNotificationRes and writes it back out; empty or
     * null text gives null, and parseArray on empty text or a non-array object gives an empty
     * list.
     */
    @Test fun fastJsonWrappers() {
        val res = FastJson.parseObject(oldPayload, WaybillNotificationRes::class.java)
        assertEquals("北京", res.notifyBarInfo.startName)
        assertEquals("天津", FastJson.parseObject(FastJson.toJSONString(res)).getJSONObject("notifyBarInfo")["endName"])
        assertNull(FastJson.parseObject("", WaybillNotificationRes::class.java))
        assertNull(FastJson.parseTypeObject(null, object : com.alibaba.fastjson.TypeReference<List<String>>() {}))
        assertEquals(listOf("a", "b"), FastJson.parseTypeObject("[\"a\",\"b\"]", object : com.alibaba.fastjson.TypeReference<List<String>>() {}))

        val list = FastJson.parseArray("[$oldPayload,{}]", WaybillNotificationRes::class.java)
        assertEquals("查看", list[0].notifyBarInfo.buttonName)
        // An empty object parses to an item whose notifyBarInfo is null.
        assertNull(list[1].notifyBarInfo)
        assertTrue(FastJson.parseArray("", WaybillNotificationRes::class.java).isEmpty())
        assertTrue(FastJson.parseArray("{}", WaybillNotificationRes::class.java).isEmpty())
        assertEquals(2, FastJson.parseArray(FastJson.toJSONString(listOf(1, 2))).size)

        val shared = mapOf("k" to "v")
        // Serialising the same map twice must write it in full both times, without a fastjson $ref
        // back-reference, so a plain parse gives two equal maps.
        val twice = FastJson.toJSONSerializerString(listOf(shared, shared))
        assertFalse(twice.contains("\$ref"))
        assertEquals(listOf(shared, shared), JSON.parseArray(twice))
        assertNotNull(FastJson.parseArray("[]"))
    }
}
