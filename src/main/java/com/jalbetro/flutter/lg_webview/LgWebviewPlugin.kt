package com.jalbetro.flutter.lg_webview

import io.flutter.embedding.engine.plugins.FlutterPlugin

/** LgWebviewPlugin */
class LgWebviewPlugin: FlutterPlugin {
  var webViewChannel: CookieManagerProvider? = null
  var cookieChannel: WebViewCachePlugin? = null
  var storageChannel: WebviewInterceptCachePlugin? = null
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    flutterPluginBinding
      .platformViewRegistry
      .registerViewFactory(
        WebViewPlatformViewFactory.VIEW_TYPE,
        WebViewPlatformViewFactory(flutterPluginBinding)
      )
    webViewChannel =
      CookieManagerProvider(flutterPluginBinding)
    // The static initialize runs right after the provider instance is built.
    CookieManagerProvider.initialize()
    cookieChannel = WebViewCachePlugin(flutterPluginBinding)
    storageChannel = WebviewInterceptCachePlugin(
      flutterPluginBinding
    )
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Each channel is disposed and cleared, so a later attach builds fresh instances.
    webViewChannel?.dispose()
    webViewChannel = null
    cookieChannel?.dispose()
    cookieChannel = null
    storageChannel?.dispose()
    storageChannel = null
  }
}
