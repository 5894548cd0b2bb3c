/*
 * Exposes three methods to page JavaScript and relays each one to WebViewChannelDelegate under a
 * fixed method name. _jsCallNative returns the delegate's result to the page. The other two send
 * without returning a reply.
 */
package com.jalbetro.flutter.lg_webview.webview

import android.webkit.JavascriptInterface

class JsBridge(private val channelDelegate: WebViewChannelDelegate) {

    private val method_jsCallNative = "_jsCallNative"
    private val method_jsInitReady = "_jsInitReady"
    private val method_jsReturnValue = "_jsReturnValue"

    @JavascriptInterface
    @Throws(InterruptedException::class)
    fun _jsCallNative(jsMessage: String): String? {
        return channelDelegate.requestJsbridgeMethod(method_jsCallNative, jsMessage)
    }

    @JavascriptInterface
    fun _jsInitReady() {
        channelDelegate.sendJsbridgeMethod(method_jsInitReady, null)
    }

    @JavascriptInterface
    fun _jsReturnValue(jsMessage: String) {
        channelDelegate.sendJsbridgeMethod(method_jsReturnValue, jsMessage)
    }

}
