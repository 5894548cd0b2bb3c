/*
 * Exposes an empty hybGoods method to page JavaScript, registered under the AndroidAppGoodsJs
 * interface name.
 */
package com.jalbetro.flutter.lg_webview.webview

import android.webkit.JavascriptInterface

class JsGoodsBridge {
    @JavascriptInterface
    fun hybGoods() {}

    companion object {
        const val JS_INTERFACE_NAME: String = "AndroidAppGoodsJs"
    }
}
