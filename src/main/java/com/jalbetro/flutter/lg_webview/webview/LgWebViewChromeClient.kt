/*
 * Relays page-level browser events to the shared channel delegate: geolocation and media
 * permission requests, JavaScript alert and prompt dialogs, load progress and page titles. File
 * selection is handled here instead, by launching a picker intent through the host activity and
 * passing the parsed result back to the page's callback. Console messages, icons and canceled
 * permission requests keep the base behaviour.
 */
package com.jalbetro.flutter.lg_webview.webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.jalbetro.flutter.lg_webview.getActivity
import com.jalbetro.flutter.lg_webview.launchForResult

internal class LgWebViewChromeClient(private val channelDelegate: WebViewChannelDelegate) :
    WebChromeClient() {
    private var fileCallback: ValueCallback<Array<Uri>>? = null

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        channelDelegate.requestLocationPermission(origin, callback)
        super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        channelDelegate.notifyJsAlert(url, message, result)
        // Returning false marks the alert as not handled here, so the WebView's default dialog
        // handling still applies after the delegate is notified.
        return false
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        // A null message is sent as an empty string, while the default value is passed through
        // unchanged.
        channelDelegate.notifyJsPrompt(message ?: "", defaultValue, result)
        return false
    }




    override fun onPermissionRequest(request: PermissionRequest?) {
        channelDelegate.handlePermissionRequest(request)

    }

    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        super.onPermissionRequestCanceled(request)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        channelDelegate.notifyProgressChanged(newProgress)
    }

    override fun onReceivedIcon(view: WebView?, bitmap: Bitmap?) {
        super.onReceivedIcon(view, bitmap)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        channelDelegate.notifyReceivedTitle(title)
    }

    override fun onShowFileChooser(
        webview: WebView?,
        callback: ValueCallback<Array<Uri>>?,
        params: FileChooserParams?
    ): Boolean {
        // Double check that we don't have any existing callbacks
        if (fileCallback != null) {
            fileCallback = null;
        }

        val activity = webview?.context.getActivity()
        // The page's own chooser intent is used whenever params is present. The image-only
        // GET_CONTENT chooser below is built only when no intent is produced.
        var intent: Intent? = params?.createIntent()
        if (intent == null) {
            intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            intent = Intent.createChooser(intent, "请选择相册或者拍照")
        }
        if (activity != null && intent != null) {
            // The activity result is turned into URIs by parseResult, which gives null for a
            // non-OK result code, and handed to the page's callback.
            activity.launchForResult(intent) { resultCode: Int, data: Intent? ->
                callback?.onReceiveValue(FileChooserParams.parseResult(resultCode, data))
                fileCallback = null
            }
        }
        // Returning true claims the request, so the WebView waits for the callback rather than
        // cancelling the chooser itself.
        return true
    }
}
