/*
 * Bridges an Android WebView and a Flutter MethodChannel in both directions. WebView client and
 * chrome callbacks are forwarded to Dart as named channel methods, while Dart's calls arriving
 * through onMethodCall drive the webView. For dialogs, permissions and geolocation, a
 * MethodChannel.Result completes the pending WebView request: a reply from Dart allows or confirms
 * it, and an error or notImplemented denies or cancels it. Lookups that need an answer, such as
 * msfile interception and jsbridge requests, go through invokeSyncResult helpers whose
 * ResultParser objects turn errors and fallbacks into null. A main-looper handler posts jsbridge
 * dispatches and JavaScript evaluation onto the main thread.
 */
package com.jalbetro.flutter.lg_webview.webview

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.jalbetro.flutter.lg_webview.MethodChannelHandler
import com.jalbetro.flutter.lg_webview.ResultParser
import com.jalbetro.flutter.lg_webview.WhitePageDetector
import com.jalbetro.flutter.lg_webview.WhitePageResult
import com.jalbetro.flutter.lg_webview.invokeSyncResult
import com.jalbetro.flutter.lg_webview.invokeSyncResultTimeOut
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.Locale

class WebViewChannelDelegate(
    channel: MethodChannel,
    private val webView: AndroidWebView,
) : MethodChannelHandler(channel) {
    /**
     * Bound to the main looper, so runnables posted here run on the main thread; used for
     * fire-and-forget jsbridge sends and for evaluateJavascript.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun notifyReceivedTitle(title: String?) {
        channel.invokeMethod(
            "onReceivedTitle",
            mapOf("title" to title),
            null
        )
    }

    fun notifyResourceRequest(request: WebResourceRequest?) {
        request?.let { req ->
            channel.invokeMethod(
                "onResourceRequest",
                buildRequestMap(req)
            )
        }
    }

    /**
     * Returns true only when the URL matches one of the configured override patterns, and only
     * then tells Dart through handleOverrideUrlLoading; unmatched URLs produce no channel traffic.
     */
    fun shouldOverrideUrl(request: WebResourceRequest): Boolean {
        val uri = request.url.toString()
        val matched = matchesOverrideRegex(uri)

        if (matched) {
            channel.invokeMethod(
                "handleOverrideUrlLoading",
                buildRequestMap(request)
            )
        }

        return matched
    }

    override fun dispose() {
        super.dispose()
    }

    private fun matchesOverrideRegex(url: String): Boolean {
        webView.initialSetting.overrideUrlRegexList?.forEach { pattern ->
            if (Regex(pattern).containsMatchIn(url)) {
                return true
            }
        }
        return false
    }

    private fun createEmptyResponse(
        excludeResource: Map<String, Any>
    ): WebResourceResponse? {
        return null
    }

    /**
     * Shared payload for onResourceRequest and handleOverrideUrlLoading, so Dart sees the same
     * keys for both.
     */
    private fun buildRequestMap(request: WebResourceRequest): Map<String, Any?> =
        mapOf(
            "url" to request.url.toString(),
            "isForMainFrame" to request.isForMainFrame,
            "requestHeaders" to request.requestHeaders,
            "method" to request.method,
            "hasGesture" to request.hasGesture()
        )

    private fun buildArgsMap(functionName: String, args: String?): Map<String, Any?> =
        mapOf(
            "functionName" to functionName,
            "args" to args
        )

    fun interceptMsFileRequest(request: WebResourceRequest): WebResourceResponse? {
        val url = request.url.toString()
        val lowerUrl = url.lowercase(Locale.getDefault())
        return if (lowerUrl.startsWith("msfile://")) {
            // Dart has 5 seconds to reply with a map holding filePath and mimeType. A non-map
            // reply, a path that does not exist, an error or a fallback all yield null. A missing
            // key turns into the string "null" through toString.
            channel.invokeSyncResultTimeOut(
                method = "interceptMsFileRequest",
                args = mapOf<String, Any?>("scheme" to url),
                timeoutSeconds = 5L,
                parser = object : ResultParser<WebResourceResponse> {
                    @Throws(FileNotFoundException::class)
                    override fun parse(value: Any?): WebResourceResponse? {
                        if (value is Map<*, *>) {
                            val filePath = value["filePath"].toString()
                            val mimeType = value["mimeType"].toString()
                            val file = File(filePath)
                            if (file.exists()) {
                                // Streams the local file as a 200 OK response with utf-8 encoding
                                // and no extra headers.
                                return WebResourceResponse(
                                    mimeType,
                                    "utf-8",
                                    200,
                                    "OK",
                                    null,
                                    FileInputStream(file)
                                )
                            }
                        }
                        return null
                    }

                    override fun fallback(): WebResourceResponse? = null
                    override fun onError(
                        code: String,
                        message: String?,
                        details: Any?
                    ): WebResourceResponse? = null
                }
            )
        } else {
            null
        }
    }

    /**
     * Both values are nullable and are passed to Dart as given; no reply is expected.
     */
    fun notifyRenderProcessGone(didCrash: Boolean?, rendererPriority: Int?) {
        channel.invokeMethod(
            "onAndroidRenderProcessGone",
            mapOf(
                "didCrash" to didCrash,
                "rendererPriorityAtExit" to rendererPriority
            )
        )
    }

    /**
     * Dart receives an empty map, so the origin is never sent; the reply alone decides. A Boolean
     * reply is passed as the allow flag. A null reply, an error or notImplemented all deny. The
     * final false asks the callback not to retain the decision.
     */
    fun requestLocationPermission(origin: String?, callback: GeolocationPermissions.Callback?) {
        channel.invokeMethod(
            "androidOnRequestLocationPermission",
            mapOf<String, Any?>(),
            object : MethodChannel.Result {
                override fun success(result: Any?) {
                    result?.let { isAgree ->
                        callback?.invoke(origin, isAgree as Boolean, false)
                    } ?: run {
                        callback?.invoke(origin, false, false)
                    }
                }

                override fun error(
                    errorCode: String,
                    errorMessage: String?,
                    errorDetails: Any?
                ) {
                    callback?.invoke(origin, false, false)
                }

                override fun notImplemented() {
                    callback?.invoke(origin, false, false)
                }
            }
        )
    }

    /**
     * Fire-and-forget: the call is posted to the main handler and any reply is ignored. It uses
     * the same channel method name as requestJsbridgeMethod, differing only in whether a result is
     * read.
     */
    fun sendJsbridgeMethod(functionName: String, args: String?) {
        dispatchJsbridgeMethod("androidJsbridgeMethod", functionName, args)
    }

    private fun dispatchJsbridgeMethod(method: String, functionName: String, args: String?) {
        handler.post { invokeChannelMethod(method, functionName, args) }
    }

    private fun invokeChannelMethod(method: String, functionName: String, args: String?) {
        channel.invokeMethod(method, buildArgsMap(functionName, args))
    }

    @Throws(InterruptedException::class)
    fun requestJsbridgeMethod(functionName: String, args: String?): String? {
        return callJsbridgeMethod("androidJsbridgeMethod", functionName, args)
    }

    @Throws(InterruptedException::class)
    private fun callJsbridgeMethod(method: String, functionName: String, args: String?): String? {
        return channel.invokeSyncResult(
            method = method,
            args = buildArgsMap(functionName, args),
            parser = object : ResultParser<String> {
                override fun parse(value: Any?): String? {
                    return value?.toString()
                }
                override fun fallback(): String? {
                    return null
                }
                override fun onError(
                    code: String,
                    message: String?,
                    details: Any?
                ): String? {
                    return null
                }
            }
        )
    }

    interface BooleanCallback {
        fun onResult(value: Boolean)
    }

    /**
     * A successful reply confirms the prompt with its string form, or with null if Dart answered
     * null. An error or notImplemented cancels the prompt, so the page's prompt call always gets
     * an outcome.
     */
    fun notifyJsPrompt(
        message: String,
        defaultText: String?,
        result: JsPromptResult?
    ) {
        channel.invokeMethod(
            "onJsPrompt",
            mapOf(
                "content" to message,
                "defaultText" to defaultText
            ),
            object : MethodChannel.Result {
                override fun success(resultChannelData: Any?) {
                    result?.confirm(resultChannelData?.toString())
                }

                override fun error(
                    errorCode: String,
                    errorMessage: String?,
                    errorDetails: Any?
                ) {
                    result?.cancel()
                }

                override fun notImplemented() {
                    result?.cancel()
                }
            }
        )
    }

    /**
     * Only the message is sent, not the url. Any successful reply confirms the alert whatever its
     * value, while an error or notImplemented cancels it.
     */
    fun notifyJsAlert(
        url: String?,
        message: String?,
        result: JsResult?
    ) {
        channel.invokeMethod(
            "onJsAlert",
            mapOf(
                "message" to message
            ),
            object : MethodChannel.Result {
                override fun success(value: Any?) {
                    result?.confirm()
                }

                override fun error(
                    errorCode: String,
                    errorMessage: String?,
                    errorDetails: Any?
                ) {
                    result?.cancel()
                }

                override fun notImplemented() {
                    result?.cancel()
                }
            }
        )
    }

    fun notifyLoadFinished(url: String?) {
        channel.invokeMethod(
            "onLoadFinished",
            mapOf("url" to url),
            null
        )
    }

    fun notifyLoadStarted(url: String?) {
        channel.invokeMethod(
            "onLoadStarted",
            mapOf("url" to url),
            null
        )
    }

    fun notifyProgressChanged(progress: Int) {

        channel.invokeMethod(
            "onProgressChanged",
            mapOf("progress" to progress),
            null
        )
    }

    /**
     * Requires API level M because WebResourceError's code and description accessors are used.
     * "url" is the page's current URL and "errorUrl" is the failing request's URL. A null view or
     * request gives the string "null" through toString, not a null value.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun notifyReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        channel.invokeMethod(
            "onReceivedError",
            mapOf(
                "url" to view?.url.toString(),
                "errorUrl" to request?.url.toString(),
                "mainFrame" to request?.isForMainFrame,
                "type" to error?.errorCode,
                "desc" to error?.description.toString()
            ),
            null
        )
    }

    /**
     * All values are passed through as strings, unchanged; no reply is expected.
     */
    fun notifyReceivedHttpError(
        url: String?,
        errorUrl: String?,
        method: String?,
        code: String?,
        reason: String?,
    ) {
        channel.invokeMethod(
            "onReceivedHttpError",
            mapOf(
                "url" to url,
                "method" to method,
                "errorUrl" to errorUrl,
                "code" to code,
                "reason" to reason,
            )
        )
    }

    /**
     * Only camera and microphone capture are forwarded. A request holding only other resources is
     * denied without asking Dart. Example: resources [VIDEO_CAPTURE, MIDI_SYSEX] send ["video"];
     * if Dart replies ["video"], only VIDEO_CAPTURE is granted and MIDI is never granted.
     */
    fun handlePermissionRequest(request: PermissionRequest?) {
        request?.let { req ->
            val streams = mutableListOf<String>()
            if (req.resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                streams.add("video")
            }

            if (req.resources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                streams.add("audio")
            }

            if (streams.isEmpty()) {
                // 没有提供摄像头或麦克风，直接拒绝
                req.deny()
            } else {
                // 回传响应
                channel.invokeMethod(
                    "androidOnPermissionRequest",
                    mapOf("permissions" to streams),
                    object : MethodChannel.Result {
                        override fun success(result: Any?) {
                            // The reply must be a list of the names "video" and "audio". Any other
                            // reply, or a list that maps to nothing, denies the whole request.
                            if (result is List<*>) {
                                val granted = mutableListOf<String>()

                                for (item in result) {
                                    if ("video" == item) {
                                        granted.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
                                    }
                                    if ("audio" == item) {
                                        granted.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
                                    }
                                }
                                if (granted.isEmpty()) {
                                    req.deny()
                                } else {
                                    req.grant(granted.toTypedArray())
                                }
                            } else {
                                req.deny()
                            }
                        }

                        override fun error(
                            errorCode: String,
                            errorMessage: String?,
                            errorDetails: Any?
                        ) {
                            req.deny()
                        }

                        override fun notImplemented() {
                            req.deny()
                        }
                    }
                )
            }
        }
    }

    /**
     * Dispatches Dart commands by method name. Most WebView calls swallow exceptions and still
     * report success, so Dart sees null or a default rather than an error.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "loadUrl" -> {
                val url = (call.arguments as Map<*, *>)["url"]?.toString()
                if (url == null) {
                    // Reports a missing url with an empty error code; the load is not attempted.
                    result.error("", "url is null", null)
                } else {
                    try {
                        webView.loadUrl(url)
                    } catch (_: java.lang.Exception) {}
                    result.success(null)
                }
            }
            "goBack" -> {
                try {
                    webView.goBack()
                } catch (_: java.lang.Exception) {
                }
                result.success(null)
            }
            "canGoBack" -> {
                // Any exception is reported as false, so Dart treats the WebView as unable to go
                // back.
                val canGoBack = try { webView.canGoBack() } catch (_: java.lang.Exception) { false }
                result.success(canGoBack)
            }
            "reload" -> {
                try {
                    webView.reload()
                } catch (_: java.lang.Exception) {
                }
                result.success(null)
            }
            "getUrl" -> {
                var url: String? = null
                try {
                    url = webView.url
                } catch (_: java.lang.Exception) {
                }
                result.success(url)
            }
            "setWebViewVisible" -> {
                // A missing or null "visible" is reported as an error instead of defaulting.
                val visible = (call.arguments as Map<*, *>)["visible"] as Boolean?
                if (visible != null) {
                    try {
                        webView.setWebPageVisible(visible)
                    } catch (_: java.lang.Exception) {
                    }
                    result.success(null)
                } else {
                    result.error("", "visible is null", null)
                }
            }
            "evaluateJavascript" -> {
                try {
                    val javaScript: String? = (call.arguments as Map<*, *>)["javaScript"]?.toString()
                    // The result is completed later, from the evaluation callback on the main
                    // thread. This catch only covers reading the arguments and posting the work.
                    handler.post { evaluateJavascriptOnMain(javaScript, result) }
                } catch (e: java.lang.Exception) {
                    result.error("-1", "execute evaluateJavascript error", null)
                }
            }
            "checkWhitePage" -> {
                try {
                    var config = WhitePageDetector.Config()
                    // Default Config is used when params is absent or empty. When params is
                    // present, all three keys are required and read as numbers.
                    val params = call.arguments<Map<*, *>>()?.get("params") as Map<*, *>?
                    if(params != null && params.isNotEmpty()) {
                        // Dart doubles arrive as Double, so convert through Number
                        val ratio: Float = (params["blankThreshold"] as Number).toFloat()
                        val pixelStep: Int = params["pixelStep"] as Int
                        val whiteThreshold = params["whiteColorThreshold"] as Int
                        config = WhitePageDetector.Config(ratio, pixelStep, whiteThreshold)
                    }
                        // The reply is sent from the detect callback, not before. Pending maps to
                        // "1", Success to "0" and Failed to "-1"; failedCode is filled only for
                        // Failed. Example: Failed with code 3 gives isWhitePage "-1" and
                        // failedCode "3".
                        val detector = WhitePageDetector.getOrCreate(webView,config)
                        detector.detect { whitePageResult ->
                            val isWhite = when (whitePageResult) {
                                WhitePageResult.Pending -> "1"
                                WhitePageResult.Success -> "0"
                                is WhitePageResult.Failed -> "-1"
                            }
                            val code: String? = if(whitePageResult is WhitePageResult.Failed) {
                                whitePageResult.code.toString()
                            } else {
                                null
                            }
                            result.success(mapOf("url" to webView.url,"isWhitePage" to isWhite, "failedCode" to code))
                        }

                } catch (e: java.lang.Exception) {
                    // Covers failures while building the config or starting detection, such as a
                    // missing or wrongly typed parameter.
                    result.error("-1", "checkWhitePage error: ${e.message}", null)
                }
            }
            else -> result.notImplemented()
        }
    }

    private fun evaluateJavascriptOnMain(javaScript: String?, result: MethodChannel.Result) {
        if (javaScript == null) {
            result.error("-1", "javaScript is null", null)
            return
        }

        // Wraps the caller's script so a thrown error makes the whole expression evaluate to the
        // marker string. Example: "foo()" with foo undefined returns "_android_execute_js_error"
        // instead of failing silently.
        val script = "try{$javaScript}catch(error){'_android_execute_js_error'}"
        try {
            webView.evaluateJavascript(script) { value ->
                handleJavascriptResult(result, value)
            }
        } catch (e: java.lang.Exception) {
            result.error("-1", "execute evaluateJavascript error", null)
        }
    }

    private fun handleJavascriptResult(result: MethodChannel.Result, value: String) {
        // evaluateJavascript returns JSON text, so a string result arrives quoted. The quotes are
        // stripped only for the marker check, and success sends the raw JSON value: "1+1" gives 2,
        // while "'a'" gives the quoted string "a".
        val content = value.removeSurrounding("\"")
        // Any string result that merely begins with the marker is also reported as an error.
        if (content.startsWith("_android_execute_js_error")) {
            result.error("-1", "_android_execute_js_error", null)
        } else {
            result.success(value)
        }
    }
}
