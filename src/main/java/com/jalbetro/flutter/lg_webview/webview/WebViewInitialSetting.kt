package com.jalbetro.flutter.lg_webview.webview

/**
 * Values read from the Flutter creation params; opaque is derived from a string flag, not passed
 * through.
 */
class WebViewInitialSetting(
    val headers: MutableMap<String, String>?,
    val url: String,
    val userAgent: String?,
    val overrideUrlRegexList: MutableList<String>?,
    val opaque: Boolean,
    val appSeries: String?,
)
