/*
 * Builds a native WebView for one Flutter platform view. It opens a per-view method channel and
 * hands it to a delegate shared by the chrome client, the page client and the JavaScript bridge.
 * It then applies fixed settings plus the user agent, bridges and background chosen by
 * initialSetting. Visibility is combined from two sources, the window and a page flag set from
 * outside. The WebView only sees the combined result, and only when it changes.
 */
package com.jalbetro.flutter.lg_webview.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@SuppressLint("SetJavaScriptEnabled")
class AndroidWebView @JvmOverloads constructor(
    context: Context,
    flutterPluginBinding: FlutterPlugin.FlutterPluginBinding,
    val viewId: Int,
    val initialSetting: WebViewInitialSetting
) : WebView(context, null) {
    private val channelName = "com.jalbetro.flutter/webview_view_"

    init {
        // 仅 debuggable 构建允许远程调试网页
        WebView.setWebContentsDebuggingEnabled(context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        // Each view gets its own channel, the prefix followed by the id; for example, viewId 3
        // yields a name ending in "_3". This lets Dart calls reach the right instance.
        val channel = MethodChannel(flutterPluginBinding.binaryMessenger, "$channelName$viewId")
        val channelDelegate = WebViewChannelDelegate(channel, this)

        val ws = settings
        //支持js
        ws.javaScriptEnabled = true
        ws.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW  // 当前已运行的Activity，使用了https:// 地址，但其中某些图片、脚本、css的请求URL是http://的时候，
        ws.domStorageEnabled = true         // 表示打开h5中localStorage特性
        ws.databaseEnabled = true
        // LOAD_NO_CACHE makes every load go to the network rather than reuse cached responses.
        ws.cacheMode = WebSettings.LOAD_NO_CACHE
        ws.builtInZoomControls = false
        ws.setSupportZoom(false)
        ws.useWideViewPort = true// 扩大比例的缩放
        ws.loadWithOverviewMode = true  // 自适应屏幕
        ws.setNeedInitialFocus(true)    // 需要初始焦点
        ws.loadsImagesAutomatically = true
        ws.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        ws.defaultTextEncodingName = "UTF-8"
        ws.textZoom = 100    //字体大小设置 不随系统字体大小而变化

        setUserAgent(ws, initialSetting.userAgent)

        // allow media playback without a user gesture
        try {
            // The setter is wrapped in a try block so that an exception from it does not abort the
            // rest of construction.
            ws.mediaPlaybackRequiresUserGesture = false
        } catch (ignored: Exception) {
        }

        webChromeClient = LgWebViewChromeClient(channelDelegate)
        webViewClient = LgWebViewClient(channelDelegate)

        addJavascriptInterface(JsBridge(channelDelegate), "_ms_android")
        // The goods bridge is exposed only when appSeries equals "hyb" exactly. Every other series
        // gets only the _ms_android bridge.
        if ("hyb" == initialSetting.appSeries) {
            addJavascriptInterface(JsGoodsBridge(), JsGoodsBridge.JS_INTERFACE_NAME)
        }
        if (initialSetting.transparent) {
            setBackgroundColor(Color.TRANSPARENT)
        } else {
            setBackgroundColor(Color.WHITE)
        }
    }

    private var webPageVisible: Boolean? = null
    private fun handleWebViewVisibility() {
        // The view is shown only when the window is VISIBLE and the page flag is not false; a flag
        // that was never set (null) counts as visible. Any other window state, GONE included, maps
        // to INVISIBLE.
        var visibility: Int = if (webPageVisible == false || windowVisibility != VISIBLE) {
            INVISIBLE
        } else {
            VISIBLE
        }
        // The state is forwarded to WebView only on the first evaluation or on a real change.
        // Repeated callbacks that produce the same outcome are dropped.
        if (webViewVisibilityState == null || visibility != webViewVisibilityState) {
            webViewVisibilityState = visibility
            superOnWindowVisibilityChanged(visibility)
        }
    }

    private var webViewVisibilityState: Int? = null

    private fun superOnWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
    }

    /**
     * The incoming value is ignored and windowVisibility is read instead, so a false page flag can
     * keep the page hidden in a visible window.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        handleWebViewVisibility()
    }

    fun setWebPageVisible(webPageVisible: Boolean) {
        this.webPageVisible = webPageVisible
        handleWebViewVisibility()
    }
}
