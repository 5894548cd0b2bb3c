package com.jalbetro.flutter.lg_webview

import android.webkit.CookieManager
import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * Hands out the web view's CookieManager. Getting it can fail when the device has no WebView
 * package, so callers receive null then.
 */
class CookieManagerProvider(@Suppress("UNUSED_PARAMETER") binding: FlutterPlugin.FlutterPluginBinding) {

    /** Writes the cookies kept in memory to storage before the plug-in goes away. */
    fun dispose() {
        cookieManager()?.flush()
    }

    companion object {
        fun initialize() {
            cookieManager()?.setAcceptCookie(true)
        }

        fun cookieManager(): CookieManager? = try {
            CookieManager.getInstance()
        } catch (e: Exception) {
            "CookieManager unavailable, e = ${e.message}".logE()
            null
        }
    }
}
