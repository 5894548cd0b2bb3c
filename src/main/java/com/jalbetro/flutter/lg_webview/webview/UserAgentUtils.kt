/*
 * Appends a caller-supplied suffix to a WebView's existing user agent so that a semicolon
 * separates the two and also ends the result; a null suffix leaves the user agent unchanged.
 */
package com.jalbetro.flutter.lg_webview.webview

import android.webkit.WebSettings

fun setUserAgent(settings: WebSettings, userAgent: String?) {
    // 将WebView的UA和传进来的UA拼起来
    appendUserAgent(settings, userAgent)
}

/**
 * 给WebView拼接上UA
 * 自定义的UA和WebView原本的UA之间需要用分号|；|分割开
 */
fun appendUserAgent(settings: WebSettings, userAgent: String?) {
    var newUserAgent: String = userAgent ?: return
    val existingUserAgent: String = settings.userAgentString

    // Example: existing "Mozilla/5.0" and suffix "app/1" become ";app/1" here, then ";app/1;"
    // below, giving "Mozilla/5.0;app/1;".
    newUserAgent = if (existingUserAgent.endsWith(";") || newUserAgent.startsWith(";")) {
        newUserAgent
    } else {
        ";$newUserAgent"
    }

    newUserAgent = if (newUserAgent.endsWith(";")) {
        newUserAgent
    } else {
        "$newUserAgent;"
    }
    settings.userAgentString = settings.userAgentString + newUserAgent
}
