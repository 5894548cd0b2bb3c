/*
 * Answers the "cleanWebView" call on its own method channel by wiping WebStorage data, the app's
 * cache directory and all cookies, then replies true once cookie removal completes. The binding
 * from the constructor is kept only to reach the application context, and dispose clears it, after
 * which the cache-directory step is skipped.
 */
package com.jalbetro.flutter.lg_webview

import android.content.Context
import android.webkit.WebStorage
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class WebViewCachePlugin(binding: FlutterPlugin.FlutterPluginBinding) :
    MethodChannelHandler(MethodChannel(binding.binaryMessenger, CHANNEL_NAME)) {

    var binding : FlutterPlugin.FlutterPluginBinding? = null

    companion object {
        const val TAG = "WebViewCacheManager"
        const val CHANNEL_NAME = "com.jalbetro.flutter/webview_cachemanager"
    }

    init {
        this.binding = binding
    }

    /**
     * The parent's dispose runs first. The binding is nulled afterwards, so a later call skips
     * clearCacheDir instead of touching the context.
     */
    override fun dispose(){
        super.dispose()
        binding = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "cleanWebView" -> {
                /**
                 * Removes all data stored by the WebStorage API.
                 */
                WebStorage.getInstance().deleteAllData();
                // 清理本地缓存
                binding?.applicationContext?.let { clearCacheDir(it) }

                // The reply is sent from the removal callback, not after the flush below, so the
                // Dart side waits until cookies are actually removed.
                CookieManagerProvider.cookieManager()?.removeAllCookies {
                    result.success(true)
                }
                CookieManagerProvider.cookieManager()?.flush()
            }
            else -> result.notImplemented()
        }
    }

    /**
     * 清理 cache 目录下所有文件
     */
    fun clearCacheDir(context: Context) {
        // Deletes the cache directory itself along with its contents. Any thrown exception is
        // printed and swallowed, so cookie removal still runs afterwards.
        try {
            val cacheDir = context.cacheDir
            if (cacheDir.exists() && cacheDir.isDirectory) {
                cacheDir.deleteRecursively()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
