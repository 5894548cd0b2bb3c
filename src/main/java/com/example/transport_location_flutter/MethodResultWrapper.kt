package com.example.transport_location_flutter

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel

/**
 * Hands each reply to the wrapped result on the main thread, where Flutter takes replies. The
 * location SDK's listeners may answer from another thread.
 */
class MethodResultWrapper(private val result: MethodChannel.Result) : MethodChannel.Result {
    private val handler = Handler(Looper.getMainLooper())

    override fun success(result: Any?) = onMain { this.result.success(result) }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
        onMain { result.error(errorCode, errorMessage, errorDetails) }

    override fun notImplemented() = onMain { result.notImplemented() }

    private fun onMain(reply: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) reply() else handler.post(reply)
    }
}
