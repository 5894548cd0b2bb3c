/*
 * Builds a web view platform view for each Flutter view of this type, passing the decoded creation
 * arguments and the plugin binding through.
 */
package com.jalbetro.flutter.lg_webview

import android.content.Context
import com.jalbetro.flutter.lg_webview.webview.AndroidWebPlatformView
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

internal class WebViewPlatformViewFactory(private val flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    companion object {
        const val VIEW_TYPE = "com.jalbetro.flutter/webview"
    }

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // StandardMessageCodec has already decoded the creation arguments; a null argument stays
        // null here.
        val creationParams = args as Map<String, Any?>?
        return AndroidWebPlatformView(context, viewId, creationParams, flutterPluginBinding)
    }
}
