package com.jalbetro.flutter.lg_webview.webview

/**
 * Values read from the Flutter creation params; transparent is derived from the "opaque" string
 * flag, not passed through.
 */
class WebViewInitialSetting(
    val headers: MutableMap<String, String>?,
    val url: String,
    val userAgent: String?,
    val overrideUrlRegexList: MutableList<String>?,
    val transparent: Boolean,
    val appSeries: String?,
)
