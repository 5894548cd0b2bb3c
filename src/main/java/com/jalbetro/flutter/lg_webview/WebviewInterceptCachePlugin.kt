/*
 * Handles the "android_config" call by turning its intercept and direct-cache arguments into an
 * InterceptConfig and passing it, with the application context, to
 * ResourceInterceptManager.applyConfig. Any other method is answered as not implemented. The
 * handler registers on its channel while it is built, through the base class, and dispose
 * unregisters it and drops the binding.
 */
package com.jalbetro.flutter.lg_webview

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class WebviewInterceptCachePlugin(binding: FlutterPlugin.FlutterPluginBinding)
    : MethodChannelHandler(MethodChannel(binding.binaryMessenger, CHANNEL_NAME)) {

    var binding: FlutterPlugin.FlutterPluginBinding? = binding
    var context: Context

    init {
        context = binding.applicationContext
        binding.applicationContext.setInnerContext()
    }

    /**
     * Each part is parsed on its own. A missing value, or one that is not a map or list, makes the
     * cast throw, and that part is left null instead of failing the call. Only the map failure is
     * logged.
     */
    fun parseConfig(call: MethodCall): InterceptConfig {
        var interceptMaps: Map<String, String>? = null
        var cacheList: List<String>? = null
        try {
            interceptMaps = call.argument<Map<String, Any>>("interceptConfig")?.get("dialInterceptDomainMaps") as Map<String, String>
        } catch (e: Exception) {
            "parse  dialInterceptDomainMaps exception, e = ${e.message}".logE()
        }
        try {
            cacheList = call.argument<Map<String, Any>>("directCacheConfig")?.get("directCacheResources") as List<String>
        } catch (e: Exception) {
        }
        return InterceptConfig(interceptMaps, cacheList)
    }


    override fun dispose() {
        super.dispose()
        binding = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "android_config") {
            "args = ${call.arguments}".logI()
            ResourceInterceptManager.applyConfig(context, parseConfig(call))
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    companion object {

        const val CHANNEL_NAME = "com.jalbetro.flutter/webview_intercept_cache_config"
    }
}
