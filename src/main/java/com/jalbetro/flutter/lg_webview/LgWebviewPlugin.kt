/*
 * Registers the web view platform view factory with the Flutter engine, then builds the cookie,
 * cache and intercept-cache helpers from the same binding when the plugin attaches. Each helper is
 * kept in a nullable field so the detach path can dispose it and drop the reference.
 */
package com.jalbetro.flutter.lg_webview

import io.flutter.embedding.engine.plugins.FlutterPlugin

/** LgWebviewPlugin */
class LgWebviewPlugin: FlutterPlugin {
  var cookieManagerProvider: CookieManagerProvider? = null
  var cachePlugin: WebViewCachePlugin? = null
  var interceptCachePlugin: WebviewInterceptCachePlugin? = null
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    flutterPluginBinding
      .platformViewRegistry
      .registerViewFactory(
        WebViewPlatformViewFactory.VIEW_TYPE,
        WebViewPlatformViewFactory(flutterPluginBinding)
      )
    cookieManagerProvider =
      CookieManagerProvider(flutterPluginBinding)
    // initialize is a companion call, made on each attach after the provider instance exists.
    CookieManagerProvider.initialize()
    cachePlugin = WebViewCachePlugin(flutterPluginBinding)
    interceptCachePlugin = WebviewInterceptCachePlugin(
      flutterPluginBinding
    )
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Each part is disposed and cleared, so a later attach builds fresh instances.
    cookieManagerProvider?.dispose()
    cookieManagerProvider = null
    cachePlugin?.dispose()
    cachePlugin = null
    interceptCachePlugin?.dispose()
    interceptCachePlugin = null
  }
}
