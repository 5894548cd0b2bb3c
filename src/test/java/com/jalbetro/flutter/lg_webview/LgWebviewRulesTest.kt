/*
 * Drives the web view plugin's rules through a simulated Dart side and checks both what the engine
 * gets back and what is sent to Dart. Each test gets view 3, built from one shared initial
 * setting, and calls its web view client, chrome client or method channel directly. Replies from
 * Dart are staged in dart.answers under "<channel> <method>". Dart.runUntil pumps until an
 * asynchronous callback lands. The tests cover URL-override patterns, permission mapping, script
 * error markers, white-page checks, resource interception with a disk cache, MSFILE interception
 * and user agent joining.
 */
package com.jalbetro.flutter.lg_webview

import android.graphics.Bitmap
import android.graphics.Color
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest.RESOURCE_AUDIO_CAPTURE
import android.webkit.PermissionRequest.RESOURCE_MIDI_SYSEX
import android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.jalbetro.flutter.lg_webview.webview.appendUserAgent
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Dart
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class LgWebviewRulesTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with its own Dart side and
     * its own view 3.
     */
    private val dart = Dart.launch()
    /**
     * The method channel of view 3: the view type followed by "_view_3". Staged answers are keyed
     * by this name, a space and the method name.
     */
    private val ch = "com.jalbetro.flutter/webview_view_3"
    /**
     * "^tel:" is anchored and matches only URLs that begin with tel:. "pay\\.test/order" is
     * unanchored and matches anywhere in the URL. The next test shows both cases.
     */
    private val setting = mapOf("url" to "https://page.test/", "userAgentString" to "app/1", "opaque" to "1",
        "shouldOverrideLoadingUrlRegexList" to listOf("^tel:", "pay\\.test/order"))
    private val view = dart.view(3, setting)

    @Test fun overridePatternsDecideWhoLoads() {
        // The URL contains "pay.test/order", so the client returns true: the app takes over the
        // load and the URL is reported through handleOverrideUrlLoading.
        assertTrue(view.client().shouldOverrideUrlLoading(view, Req("https://pay.test/order?id=1")))
        // "tel:" occurs only mid-path, so "^tel:" fails and the web view loads the page itself,
        // with nothing sent.
        assertFalse(view.client().shouldOverrideUrlLoading(view, Req("https://page.test/tel:1")))
        assertEquals(listOf("https://pay.test/order?id=1"), dart.sent("handleOverrideUrlLoading").map { (it as Map<*, *>)["url"] })
        // Without the pattern list nothing is overridden, so even a URL that begins with tel:
        // loads normally.
        val none = dart.view(4, setting - "shouldOverrideLoadingUrlRegexList")
        assertFalse(none.client().shouldOverrideUrlLoading(none, Req("tel:1")))
    }

    @Test fun permissionsMapToCameraAndMicrophoneOnly() {
        val midi = Perm(arrayOf(RESOURCE_MIDI_SYSEX))
        // MIDI sysex has no camera or microphone mapping, so the request is denied at once and
        // Dart is never asked.
        view.chrome().onPermissionRequest(midi)
        assertTrue(midi.denied)
        assertTrue(dart.sent("androidOnPermissionRequest").isEmpty())

        // Dart allows "audio" and also names "other", which matches no asked resource and is
        // dropped.
        dart.answers["$ch androidOnPermissionRequest"] = listOf("audio", "other")
        val both = Perm(arrayOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE, RESOURCE_MIDI_SYSEX))
        view.chrome().onPermissionRequest(both)
        Dart.runUntil { both.granted != null }
        // Only mapped resources are sent, as "video" and "audio" in the request's order. MIDI is
        // left out.
        assertEquals(mapOf("permissions" to listOf("video", "audio")), dart.sent("androidOnPermissionRequest").last())
        // Only resources that were both asked for and allowed are granted: here just audio.
        assertEquals(listOf(RESOURCE_AUDIO_CAPTURE), both.granted)

        // A plain string instead of a list ends in deny, even though it names the asked resource.
        dart.answers["$ch androidOnPermissionRequest"] = "video"
        val refused = Perm(arrayOf(RESOURCE_VIDEO_CAPTURE))
        view.chrome().onPermissionRequest(refused)
        Dart.runUntil { refused.denied }
        assertTrue(refused.denied)

        val location = mutableListOf<Boolean>()
        // Collects each allow flag in order; retain must be false on every call.
        val callback = GeolocationPermissions.Callback { _, allow, retain -> location += allow; assertFalse(retain) }
        dart.answers["$ch androidOnRequestLocationPermission"] = true
        view.chrome().onGeolocationPermissionsShowPrompt("https://page.test", callback)
        Dart.runUntil { location.size == 1 }
        // A null reply counts as refusal, so the second prompt records false.
        dart.answers["$ch androidOnRequestLocationPermission"] = null
        view.chrome().onGeolocationPermissionsShowPrompt("https://page.test", callback)
        Dart.runUntil { location.size == 2 }
        assertEquals(listOf(true, false), location)
    }

    @Test fun scriptErrorMarkerAnswersError() {
        // Sends evaluateJavascript through the channel, then plays the engine by passing
        // engineValue to the callback the view received. It returns how the channel call was
        // answered.
        fun js(engineValue: String): Pair<String?, Any?> {
            val got = Got()
            dart.activity.flutterEngine.dartExecutor.callPlatform(ch, "evaluateJavascript", mapOf("javaScript" to "f()"), got)
            Dart.runUntil { shadowOf(view).lastEvaluatedJavascriptCallback != null }
            shadowOf(view).lastEvaluatedJavascriptCallback.onReceiveValue(engineValue)
            return got.kind to got.value
        }
        // A value starting with the error marker is answered as error "-1", whether it is exact
        // (this line) or followed by more text (next line).
        assertEquals("error" to "-1", js("\"_android_execute_js_error\""))
        assertEquals("error" to "-1", js("\"_android_execute_js_error: late\""))
        // Other values go back unchanged as the engine's JSON text, so JavaScript null arrives as
        // the string "null".
        assertEquals("reply" to "\"ok\"", js("\"ok\""))
        assertEquals("reply" to "null", js("null"))
    }

    @Test fun whitePageThresholdsAndFailures() {
        // not laid out yet: the detector cannot take a snapshot
        assertEquals(mapOf("url" to view.url, "isWhitePage" to "-1", "failedCode" to "1003"),
            dart.call(ch, "checkWhitePage")?.value)
        // Gives the view a 320x470 frame so a snapshot can be taken; "0" then reports that the
        // page is not white.
        view.layOut()
        assertEquals("0", (dart.call(ch, "checkWhitePage")?.value as Map<*, *>)["isWhitePage"])
        // params that don't parse answer an error
        assertEquals("error", dart.call(ch, "checkWhitePage", mapOf("params" to mapOf("pixelStep" to 6)))?.kind)
        // detached (the detector is destroyed) and attached again: a new detector serves
        (view.parent as ViewGroup).let { it.removeView(view); it.addView(view) }
        view.layOut()
        assertEquals("0", (dart.call(ch, "checkWhitePage")?.value as Map<*, *>)["isWhitePage"])

        // samples every 6th pixel (density 1): a 12x12 bitmap gives 4 samples, 3 of them white
        val bitmap = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888)
        // A light gray of 240 on each channel still counts as white.
        bitmap.eraseColor(Color.rgb(240, 240, 240))
        // One step darker in red makes (6,6) the single non-white sample: 3 white of 4 gives 0.75.
        bitmap.setPixel(6, 6, Color.rgb(239, 240, 240))
        // The lenient config accepts the 0.75 white share. The default config used for strict
        // rejects the same bitmap but accepts an all-white one.
        val lenient = WhitePageDetector.getOrCreate(WebView(dart.activity), WhitePageDetector.Config(0.75f, 1, 720))
        val strict = WhitePageDetector.getOrCreate(WebView(dart.activity))
        assertTrue(lenient.isWhitePage(bitmap))
        assertFalse(strict.isWhitePage(bitmap))
        assertTrue(strict.isWhitePage(Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }))
    }

    @Test fun domainMapAndDirectCache() {
        val hits = AtomicInteger()
        // Port 0 lets the system pick a free loopback port, which is read back from
        // server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            hits.incrementAndGet()
            // The body echoes the path and the running hit count, so a repeated body shows a cache
            // hit and a new number shows a fresh fetch.
            val body = "${ex.requestURI} #${hits.get()}".toByteArray()
            ex.responseHeaders.add("Content-Type", "application/javascript")
            ex.sendResponseHeaders(if (ex.requestURI.path == "/gone.js") 404 else 200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val local = "127.0.0.1:${server.address.port}"
            // Requests to host cdn.test are sent to the local server. The second list names the
            // URLs to keep in the direct cache.
            ResourceInterceptManager.applyConfig(dart.activity, InterceptConfig(mapOf("cdn.test" to local),
                listOf("http://$local/app.js", "http://cdn.test/lib.js", "http://$local/gone.js")))
            val manager = ResourceInterceptManager.instance
            fun get(url: String, method: String = "GET") = manager.interceptRequest(Req(url, method))
            fun WebResourceResponse.text() = data.reader().readText()

            // The first fetch of app.js is hit 1; the repeat returns the same body from the cache
            // without reaching the server.
            assertEquals("/app.js #1", get("http://$local/app.js")!!.text())
            assertEquals("/app.js #1", get("http://$local/app.js")!!.text())
            // The cached copy keeps the Content-Type from the server's response.
            assertEquals("application/javascript", get("http://$local/app.js")!!.mimeType)
            // lib.js is requested on cdn.test, goes to the local server as hit 2, and is then
            // served from the cache.
            assertEquals("/lib.js #2", get("http://cdn.test/lib.js")!!.text())
            assertEquals("/lib.js #2", get("http://cdn.test/lib.js")!!.text())
            // The 404 is handed on with its status and is hit 3.
            assertEquals(404, get("http://$local/gone.js")!!.statusCode)
            // x.css is on a mapped host but not in the cache list, so each request reaches the
            // server: hits 4 and 5.
            assertEquals("/x.css #4", get("http://cdn.test/x.css")!!.text())
            assertEquals("/x.css #5", get("http://cdn.test/x.css")!!.text())
            // Only GET is intercepted: a POST returns null and the web view loads it itself.
            assertNull(get("http://cdn.test/x.css", "POST"))
            assertNull(get("http://other.test/app.js"))
            // Five hits in all: app.js once, lib.js once, gone.js once and x.css twice.
            assertEquals(5, hits.get())
            assertTrue(File(dart.activity.cacheDir, "lg_webview_direct_cache").list()!!.isNotEmpty())
        } finally {
            server.stop(0)
            // ResourceInterceptManager.instance is shared, so clearing both lists keeps later
            // tests free of this mapping and cache list.
            ResourceInterceptManager.applyConfig(dart.activity, InterceptConfig(null, null))
        }
    }

    @Test fun msfileRepliesOtherThanAnExistingFileLoadNormally() {
        fun ask(answer: Any?): Pair<Boolean, WebResourceResponse?> {
            dart.answers["$ch interceptMsFileRequest"] = answer
            var done = false
            var response: WebResourceResponse? = null
            // Runs on its own thread so the test thread stays free to pump Dart's reply with
            // runUntil.
            Thread { response = view.client().shouldInterceptRequest(view, Req("MSFILE://a.png")); done = true }.start()
            Dart.runUntil { done }
            return done to response
        }
        // A reply that points to a file that does not exist gives null, so the web view loads the
        // request normally. The same holds for a null reply and a plain string.
        assertEquals(true to null, ask(mapOf("filePath" to "/no/such/file", "mimeType" to "image/png")))
        assertEquals(true to null, ask(null))
        assertEquals(true to null, ask("a.png"))
        // Each of the three MSFILE requests asked Dart once.
        assertEquals(3, dart.sent("interceptMsFileRequest").size)
        // An https URL is not an MSFILE request: it gives null without a call to Dart.
        assertNull(view.client().shouldInterceptRequest(view, Req("https://page.test/a.png")))
        assertEquals(3, dart.sent("interceptMsFileRequest").size)
    }

    @Test fun userAgentIsJoinedWithSemicolons() {
        val settings = WebView(dart.activity).settings
        fun joined(existing: String, own: String?): String {
            settings.userAgentString = existing
            appendUserAgent(settings, own)
            return settings.userAgentString
        }
        // The own part is joined with semicolons and always ends with one. Existing or leading
        // semicolons are not doubled.
        assertEquals("Base;app/1;", joined("Base", "app/1"))
        assertEquals("Base;app/1;", joined("Base;", "app/1"))
        assertEquals("Base;app/1;", joined("Base", ";app/1;"))
        // A null own part leaves the user agent as it was, with no semicolon added.
        assertEquals("Base", joined("Base", null))
    }
}
