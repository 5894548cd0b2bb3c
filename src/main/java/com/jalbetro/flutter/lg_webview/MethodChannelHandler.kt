/*
 * Base handler that registers itself on its channel as soon as it is constructed; subclasses
 * override onMethodCall and call dispose to detach.
 */
package com.jalbetro.flutter.lg_webview

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 基础MethodCallHandler封装
 */
open class MethodChannelHandler(val channel: MethodChannel) : MethodChannel.MethodCallHandler {

    init {
        // Runs before any subclass init block, so calls can arrive before subclass fields are set.
        channel.setMethodCallHandler(this)
    }

    open fun dispose() {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

    }
}
