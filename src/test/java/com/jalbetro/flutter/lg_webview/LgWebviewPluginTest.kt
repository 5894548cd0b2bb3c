/*
 * Tests the web view plug-in through the simulated Dart side. dart.view(id, settings) builds a
 * platform view, and each view talks to Dart on its own channel, webview_view_<id>. Engine
 * callbacks are played directly through client() and chrome(). What the view sent to Dart is read
 * back with dart.sent, and Dart's answers are preset in dart.answers, keyed by channel and method.
 * Calls that block until Dart answers run on a separate thread while runUntil pumps the main
 * looper. Separate channels set the intercept config and clear the cache.
 */
package com.jalbetro.flutter.lg_webview

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceResponse
import android.webkit.WebViewClient
import android.webkit.ValueCallback
import com.jalbetro.flutter.lg_webview.webview.JsBridge
import com.jalbetro.flutter.lg_webview.webview.JsGoodsBridge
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

@RunWith(RobolectricTestRunner::class)
class LgWebviewPluginTest {
    /**
     * Launched as a field, so each test gets a fresh engine.
     */
    private val dart = Dart.launch()
    private val ch = "com.jalbetro.flutter/webview_view_7"
    /**
     * "opaque" "1" gives a white background and "0" a transparent one.
     */
    private val setting = mapOf("url" to "https://page.test/a", "userAgentString" to "app/1", "opaque" to "1")

    @Test fun platformViewBuildsLoadsAndDisposes() {
        // The headers go with the first load, and "appSeries" "hyb" adds the AndroidAppGoodsJs
        // bridge, which the plain view lacks.
        val view = dart.view(7, setting + mapOf("headers" to mapOf("X-T" to "1"), "opaque" to "0", "appSeries" to "hyb"))
        val shadow = shadowOf(view)
        assertEquals("https://page.test/a", shadow.lastLoadedUrl)
        assertEquals(mapOf("X-T" to "1"), shadow.lastAdditionalHttpHeaders)
        assertTrue(view.settings.javaScriptEnabled && view.settings.domStorageEnabled)
        // The configured agent is appended to the default user agent, ending in ";app/1;".
        assertTrue(view.settings.userAgentString.endsWith(";app/1;"))
        assertEquals(Color.TRANSPARENT, shadow.backgroundColor)
        assertTrue(shadow.getJavascriptInterface("_ms_android") is JsBridge)
        assertTrue(shadow.getJavascriptInterface("AndroidAppGoodsJs") is JsGoodsBridge)

        val plain = dart.view(8, setting)
        assertEquals(Color.WHITE, shadowOf(plain).backgroundColor)
        assertNull(shadowOf(plain).getJavascriptInterface("AndroidAppGoodsJs"))
        assertNull(shadowOf(plain).lastAdditionalHttpHeaders?.takeIf { it.isNotEmpty() })

        // Disposing the platform view destroys its web view.
        dart.activity.flutterEngine.disposePlatformView(7)
        assertTrue(shadow.wasDestroyCalled())
    }

    @Test fun viewChannelServesDart() {
        val view = dart.view(7, setting)
        val shadow = shadowOf(view)
        assertEquals("reply", dart.call(ch, "loadUrl", mapOf("url" to "https://page.test/b"))?.kind)
        assertEquals("https://page.test/b", shadow.lastLoadedUrl)
        // loadUrl without a url is an error whose code is the empty string.
        assertEquals("", dart.call(ch, "loadUrl", mapOf<String, Any>())?.code)
        shadow.setCanGoBack(true)
        assertEquals(true, dart.call(ch, "canGoBack")?.value)
        dart.call(ch, "goBack")
        dart.call(ch, "reload")
        assertEquals(1, shadow.goBackInvocations)
        assertEquals(1, shadow.reloadInvocations)
        assertEquals(view.url, dart.call(ch, "getUrl")?.value)
        assertEquals("reply", dart.call(ch, "setWebViewVisible", mapOf("visible" to false))?.kind)

        // the engine runs the script and hands its JSON value back
        val got = Got()
        // The reply comes only after the engine's callback, so the call is made with a Got
        // receiver instead of a blocking call.
        dart.activity.flutterEngine.dartExecutor.callPlatform(ch, "evaluateJavascript", mapOf("javaScript" to "1+1"), got)
        Dart.runUntil { shadow.lastEvaluatedJavascriptCallback != null }
        assertEquals("try{1+1}catch(error){'_android_execute_js_error'}", shadow.lastEvaluatedJavascript)
        shadow.lastEvaluatedJavascriptCallback.onReceiveValue("2")
        assertEquals("2", got.value)

        // Laying out gives the view a size to draw. A blank view with a zero threshold is reported
        // as a white page, "1", with no failedCode.
        view.layOut()
        val white = dart.call(ch, "checkWhitePage",
            mapOf("params" to mapOf("blankThreshold" to 0.0, "pixelStep" to 6, "whiteColorThreshold" to 0)))?.value as Map<*, *>
        assertEquals(mapOf("url" to view.url, "isWhitePage" to "1", "failedCode" to null), white)
    }

    @Test fun engineEventsReachDart() {
        // URLs matching a pattern in the list are overridden (the callback returns true) and
        // reported to Dart as handleOverrideUrlLoading.
        val view = dart.view(7, setting + mapOf("shouldOverrideLoadingUrlRegexList" to listOf("^tel:")))
        view.client().onPageStarted(view, "https://page.test/a", null)
        view.client().onPageFinished(view, "https://page.test/a")
        view.chrome().onProgressChanged(view, 60)
        view.chrome().onReceivedTitle(view, "T")
        assertTrue(view.client().shouldOverrideUrlLoading(view, Req("tel:10086")))
        view.client().shouldInterceptRequest(view, Req("https://page.test/x.css"))
        // Resource requests reach Dart asynchronously, so the test waits for them before reading
        // the other, direct events.
        Dart.runUntil { dart.sent("onResourceRequest").isNotEmpty() }
        assertEquals(listOf(mapOf("url" to "https://page.test/a")), dart.sent("onLoadStarted"))
        assertEquals(listOf(mapOf("url" to "https://page.test/a")), dart.sent("onLoadFinished"))
        assertEquals(listOf(mapOf("progress" to 60)), dart.sent("onProgressChanged"))
        assertEquals(listOf(mapOf("title" to "T")), dart.sent("onReceivedTitle"))
        assertEquals("tel:10086", (dart.sent("handleOverrideUrlLoading").single() as Map<*, *>)["url"])
        assertEquals("https://page.test/x.css", (dart.sent("onResourceRequest").single() as Map<*, *>)["url"])

    }

    @Test fun engineErrorsAndDialogsReachDart() {
        val view = dart.view(7, setting)
        // A failed main-frame request is reported with its type and description, next to the
        // page's current url.
        view.client().onReceivedError(view, Req("https://page.test/x.js"), object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "no host"
        })
        // HTTP errors report the method, and the status code as the string "503".
        view.client().onReceivedHttpError(view, Req("https://page.test/y"),
            WebResourceResponse("text/html", "utf-8", 503, "Busy", null, null))
        fun gone(crashed: Boolean) = view.client().onRenderProcessGone(view, object : RenderProcessGoneDetail() {
            override fun didCrash() = crashed
            override fun rendererPriorityAtExit() = 0
        })
        // A crashed renderer is not handled: the callback returns false and the view is kept.
        assertFalse(gone(true))
        assertFalse(shadowOf(view).wasDestroyCalled())
        // killed for memory: this web view can't be used again, so it is taken out and destroyed
        assertTrue(gone(false))
        assertTrue(shadowOf(view).wasDestroyCalled())
        assertNull(view.parent)
        // Dart's answer to the prompt is preset, and the prompt result receives it.
        dart.answers["$ch onJsPrompt"] = "typed"
        val alert = JsResult {}
        val prompt = JsPromptResult {}
        view.chrome().onJsAlert(view, "https://page.test/", "hello", alert)
        view.chrome().onJsPrompt(view, "https://page.test/", "name?", "me", prompt)
        Dart.runUntil { dart.sent("onJsPrompt").isNotEmpty() && prompt.stringResult != null }
        assertEquals(mapOf("url" to view.url, "errorUrl" to "https://page.test/x.js", "mainFrame" to true,
            "type" to WebViewClient.ERROR_HOST_LOOKUP, "desc" to "no host"), dart.sent("onReceivedError").single())
        assertEquals(mapOf("url" to view.url, "method" to "GET", "errorUrl" to "https://page.test/y", "code" to "503",
            "reason" to "Busy"), dart.sent("onReceivedHttpError").single())
        assertEquals(listOf(mapOf("didCrash" to true, "rendererPriorityAtExit" to 0),
            mapOf("didCrash" to false, "rendererPriorityAtExit" to 0)), dart.sent("onAndroidRenderProcessGone"))
        assertEquals(mapOf("message" to "hello"), dart.sent("onJsAlert").single())
        assertEquals(mapOf("content" to "name?", "defaultText" to "me"), dart.sent("onJsPrompt").single())
        // The alert is confirmed once it has been reported.
        assertTrue(alert.result)
        assertEquals("typed", prompt.stringResult)
    }

    @Test fun jsBridgeCallsDart() {
        val bridge = shadowOf(dart.view(7, setting)).getJavascriptInterface("_ms_android") as JsBridge
        dart.answers["$ch androidJsbridgeMethod"] = "pong"
        var answer: String? = null
        // the page's script calls on the engine's bridge thread and waits
        Thread { answer = bridge._jsCallNative("ping") }.start()
        Dart.runUntil { answer != null }
        // _jsInitReady and _jsReturnValue are also forwarded to Dart as androidJsbridgeMethod
        // calls, with null args when the function takes none.
        bridge._jsInitReady()
        bridge._jsReturnValue("42")
        Dart.runUntil { dart.sent("androidJsbridgeMethod").size == 3 }
        assertEquals("pong", answer)
        assertEquals(listOf(
            mapOf("functionName" to "_jsCallNative", "args" to "ping"),
            mapOf("functionName" to "_jsInitReady", "args" to null),
            mapOf("functionName" to "_jsReturnValue", "args" to "42")), dart.sent("androidJsbridgeMethod"))
    }

    @Test fun msfileRequestIsServedFromDartsFile() {
        val view = dart.view(7, setting)
        val file = File(dart.activity.filesDir, "p.html").apply { writeText("<p>hi</p>") }
        dart.answers["$ch interceptMsFileRequest"] = mapOf("filePath" to file.path, "mimeType" to "text/html")
        var response: WebResourceResponse? = null
        // Interception of msfile URLs waits for Dart's answer, so it runs off the main thread.
        Thread { response = view.client().shouldInterceptRequest(view, Req("msfile://p.html")) }.start()
        Dart.runUntil { response != null }
        assertEquals(mapOf("scheme" to "msfile://p.html"), dart.sent("interceptMsFileRequest").single())
        assertEquals("text/html", response!!.mimeType)
        // The response is built from the file path and mime type Dart returned.
        assertEquals("<p>hi</p>", response!!.data.reader().readText())
    }

    @Test fun interceptConfigAppliesToEveryWebView() {
        // Port 0 lets the system pick a free port for the local server.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = "from ${ex.requestURI}".toByteArray()
            ex.responseHeaders.add("Content-Type", "text/css; charset=utf-8")
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val config = mapOf(
                "interceptConfig" to mapOf("dialInterceptDomainMaps" to mapOf("cdn.test" to "127.0.0.1:${server.address.port}")))
            // The config is set once on its own channel and applies to views built afterwards.
            assertEquals("reply", dart.call("com.jalbetro.flutter/webview_intercept_cache_config", "android_config", config)?.kind)
            val view = dart.view(7, setting)
            val response = view.client().shouldInterceptRequest(view, Req("http://cdn.test/a.css?v=1"))!!
            assertEquals("text/css", response.mimeType)
            // The Content-Type header is split into the mime type and the charset.
            assertEquals("utf-8", response.encoding)
            // The path and query reach the server unchanged.
            assertEquals("from /a.css?v=1", response.data.reader().readText())
        } finally {
            server.stop(0)
        }
    }

    @Test fun cleanWebViewClearsCacheAndCookies() {
        val cached = File(dart.activity.cacheDir, "x").apply { writeText("x") }
        CookieManager.getInstance().setCookie("https://page.test", "k=v")
        // cleanWebView replies true after deleting files in the cache directory and all cookies.
        assertEquals(true, dart.call("com.jalbetro.flutter/webview_cachemanager", "cleanWebView")?.value)
        assertFalse(cached.exists())
        assertNull(CookieManager.getInstance().getCookie("https://page.test"))
    }

    @Test fun fileChooserHandsPickedUrisBack() {
        engineParsesChooserResults()
        val view = dart.view(7, setting)
        var picked: Array<Uri>? = null
        var called = false
        // Returning true means the view takes the file request and will answer through the
        // callback.
        assertTrue(view.chrome().onShowFileChooser(view, ValueCallback { picked = it; called = true }, null))
        Dart.runUntil { shadowOf(dart.activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(dart.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        // The chooser's OK result carries one picked URI, which comes back to the callback as a
        // one-element array.
        shadowOf(dart.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://pics/1")))
        Dart.runUntil { called }
        assertEquals(listOf(Uri.parse("content://pics/1")), picked?.toList())
    }
}
