package com.jalbetro.flutter.lg_webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebViewFactory
import android.webkit.WebViewFactoryProvider
import java.lang.reflect.Proxy
import org.robolectric.util.ReflectionHelpers
import android.webkit.PermissionRequest
import android.webkit.WebResourceRequest
import com.jalbetro.flutter.lg_webview.webview.AndroidWebView
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Shadows.shadowOf
import testsupport.Dart

/** What the web engine hands its clients: a request, a permission request. */
class Req(private val url: String, private val method: String = "GET") : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    /**
     * Every request claims to be a top-level navigation that is not a redirect and has no user
     * gesture.
     */
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = method
    override fun getRequestHeaders(): Map<String, String> = mapOf("Accept" to "*/*")
}

class Perm(private val asked: Array<String>) : PermissionRequest() {
    /**
     * Stays null until grant is called, so tests poll it to tell that a reply has landed.
     */
    var granted: List<String>? = null
    var denied = false
    override fun getOrigin(): Uri = Uri.parse("https://page.test")
    override fun getResources() = asked
    override fun grant(resources: Array<out String>) { granted = resources.toList() }
    override fun deny() { denied = true }
}

/** Dart's side of one call whose reply comes later. */
class Got : MethodChannel.Result {
    var kind: String? = null
    var value: Any? = null
    override fun success(result: Any?) { kind = "reply"; value = result }
    /**
     * Only the error code is kept as the value; the message and details are dropped.
     */
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { kind = "error"; value = errorCode }
    override fun notImplemented() { kind = "notImplemented" }
}

const val VIEW_TYPE = "com.jalbetro.flutter/webview"

fun Dart.view(id: Int, setting: Map<String, Any?>): AndroidWebView =
    activity.flutterEngine.createPlatformView(VIEW_TYPE, id, mapOf("initialSetting" to setting)).view as AndroidWebView

/**
 * Each recorded call is a pair whose second part is the method call. This keeps the arguments of
 * matching calls in the order they were sent.
 */
fun Dart.sent(method: String) = calls.filter { it.second.method == method }.map { it.second.arguments }

fun AndroidWebView.client() = shadowOf(this).webViewClient

fun AndroidWebView.chrome() = shadowOf(this).webChromeClient

/** The engine's part in layout: its view delegate sets the web view's frame (Robolectric's does not). */
fun AndroidWebView.layOut(width: Int = 320, height: Int = 470) =
    listOf("mLeft" to 0, "mTop" to 0, "mRight" to width, "mBottom" to height)
        .forEach { (field, value) -> ReflectionHelpers.setField(View::class.java, this, field, value) }

/** The engine's part in a file chooser: an OK result's data uri is the picked file. */
fun engineParsesChooserResults() {
    val loader = WebViewFactoryProvider::class.java.classLoader
    // Only parseFileChooserResult with RESULT_OK yields a result: a one-element array holding the
    // intent's data uri. Any other method, or a missing intent or uri, gives null.
    val statics = Proxy.newProxyInstance(loader, arrayOf(WebViewFactoryProvider.Statics::class.java)) { _, m, a ->
        if (m.name == "parseFileChooserResult" && a[0] == Activity.RESULT_OK) (a[1] as Intent?)?.data?.let { arrayOf(it) } else null
    }
    // Every provider method except getStatics returns null.
    val provider = Proxy.newProxyInstance(loader, arrayOf(WebViewFactoryProvider::class.java)) { _, m, _ ->
        if (m.name == "getStatics") statics else null
    }
    // Replaces the static provider, so every later WebViewFactory lookup in this process goes
    // through these proxies.
    ReflectionHelpers.setStaticField(WebViewFactory::class.java, "sProviderInstance", provider)
}
