package com.jalbetro.flutter.lg_webview

/**
 * Turns Dart's reply to a synchronous channel call into a value: parse on success, fallback on
 * notImplemented, onError on an error reply.
 */
interface ResultParser<T> {
    fun parse(value: Any?): T?

    fun fallback(): T?

    fun onError(code: String, message: String?, details: Any?): T?
}
