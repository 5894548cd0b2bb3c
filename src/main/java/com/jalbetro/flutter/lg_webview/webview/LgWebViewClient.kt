/*
 * Handles navigation and resource loading, reporting page start and finish, load errors, HTTP
 * errors and renderer loss to the shared channel delegate. Each resource request is first reported
 * on the main thread. It is then offered to the delegate's file interception, then to the resource
 * intercept manager, and only then to the default load. The delegate decides URL overrides, and
 * SSL errors cancel the load.
 */
package com.jalbetro.flutter.lg_webview.webview

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.jalbetro.flutter.lg_webview.ResourceInterceptManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LgWebViewClient(private val channelDelegate: WebViewChannelDelegate) :
    WebViewClient() {

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Cookies are flushed on the main thread after every page finish. The finish notification
        // below is sent without waiting for that flush.
        CoroutineScope(Dispatchers.Main).launch {
            CookieManager.getInstance().flush()
        }
        channelDelegate.notifyLoadFinished(url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        channelDelegate.notifyLoadStarted(url)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        channelDelegate.notifyReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        // Missing parts are stringified, so a null request or status code reaches the delegate as
        // the text "null".
        channelDelegate.notifyReceivedHttpError(
            view?.url,
            request?.url.toString(),
            request?.method,
            errorResponse?.statusCode.toString(),
            errorResponse?.reasonPhrase
        )
    }

    override fun onReceivedSslError(webView: WebView?, handler: SslErrorHandler?, err: SslError?) {
        // 证书校验失败时取消加载
        handler?.cancel()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        channelDelegate.notifyRenderProcessGone(detail?.didCrash(),detail?.rendererPriorityAtExit())
        // If didCrash is true or detail is null, false is returned and the renderer loss is left
        // unhandled. The delegate has already been notified either way.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && detail?.didCrash() == false) {
            // 这里因为内存原因webview渲染进程被杀死了，这个WebView不能再用：移出并销毁，返回true不让APP跟着挂掉
            (view?.parent as? ViewGroup)?.removeView(view)
            view?.destroy()
            true
        } else false
    }


    /**
     * 在主线程中通知资源请求，再依次尝试拦截该请求
     */
    override fun shouldInterceptRequest(
        webView: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // The WebView calls shouldInterceptRequest off the UI thread. Posting the notification to
        // the main thread keeps it from delaying the response decision.
        CoroutineScope(Dispatchers.Main).launch {
            channelDelegate.notifyResourceRequest(request)
        }
        if (request != null) {
            // Order matters here: a delegate response wins over the intercept manager. The default
            // load happens only when both return null.
            val msFileResponse = channelDelegate.interceptMsFileRequest(request)
            if (msFileResponse != null) {
                return msFileResponse;
            }
            val interceptedResponse =
                ResourceInterceptManager.instance.interceptRequest(request)
            if (interceptedResponse != null) {
                return interceptedResponse;
            }
        }
        return super.shouldInterceptRequest(webView, request)
    }

    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        return super.shouldOverrideKeyEvent(view, event)

    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request is never overridden, so the WebView loads it itself.
        return if (request != null) {
            channelDelegate.shouldOverrideUrl(request)
        } else {
            false
        }
    }

}
