/*
 * Wraps a WebView as a Flutter platform view. The constructor reads the nested initialSetting map
 * from the creation params and builds a WebViewInitialSetting from it. It then creates an
 * AndroidWebView that fills its parent and starts loading the URL, sending headers only when a
 * non-empty map was given. getView hands that WebView to Flutter. dispose releases it from
 * WhitePageDetector, swaps in plain clients and destroys it, ignoring failures in each step.
 */
package com.jalbetro.flutter.lg_webview.webview

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jalbetro.flutter.lg_webview.WhitePageDetector
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.platform.PlatformView

@SuppressLint("SetJavaScriptEnabled")
class AndroidWebPlatformView(context: Context, id: Int, creationParams: Map<String, Any?>?, flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) :
    PlatformView {
    private val webView: WebView

    val creationParams: Map<String, Any?>?

    val initialSetting: WebViewInitialSetting

    init {
        this.creationParams = creationParams

        // This throws if creationParams is null or has no initialSetting map. The casts on the
        // nested values are unchecked.
        val initialSettingMap = creationParams!!["initialSetting"] as Map<String, Any?>

        val headers: MutableMap<String, String>? = initialSettingMap["headers"] as MutableMap<String, String>?
        val url = initialSettingMap["url"].toString()
        // Like url above, a missing value becomes the text "null" through Any?.toString, never a
        // null reference.
        val userAgent = initialSettingMap["userAgentString"].toString()
        val overrideUrlRegexList = initialSettingMap["shouldOverrideLoadingUrlRegexList"] as MutableList<String>?
        val strOpaque = initialSettingMap["opaque"] as String
        // Only the exact string "0" gives transparent = true; a missing or non-string value
        // throws on the cast above.
        val isTransparent = strOpaque == "0"
        val appSeries = initialSettingMap["appSeries"] as String?

        this.initialSetting = WebViewInitialSetting(
            headers,
            url,
            userAgent,
            overrideUrlRegexList,
            transparent = isTransparent,
            appSeries
        )

        val view = AndroidWebView(context, flutterPluginBinding, id, this.initialSetting)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Absent or empty headers take the one-argument loadUrl.
        if (view.initialSetting.headers == null || view.initialSetting.headers?.isEmpty() == true) {
            view.loadUrl(view.initialSetting.url)
        } else {
            view.loadUrl(view.initialSetting.url, view.initialSetting.headers!!)
        }

        webView = view
    }

    override fun getView(): View? {
        return webView
    }

    override fun dispose() {
        try {
            WhitePageDetector.release(webView)
        } catch (e: Exception) {
            // 静默处理
        }
        try {
            // Default clients are set before destroy so whatever clients the view had are replaced
            // during teardown.
            webView.webViewClient = WebViewClient()
            webView.webChromeClient = WebChromeClient()
            webView.destroy()
        } catch (e: Exception) {
            // 静默处理
        }
    }

}
