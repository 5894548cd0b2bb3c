/*
 * Finds the FragmentActivity behind a context by walking its chain of context wrappers. The two
 * invoke helpers post a channel call to the main looper and block the calling thread on a
 * one-count latch until a reply arrives, the first with no limit and the second for at most a
 * timeout. The given parser turns the success, error or not-implemented reply into the return
 * value.
 */
package com.jalbetro.flutter.lg_webview

import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Recurses through baseContext, so a FragmentActivity under several ContextWrapper layers is still
 * found; any other kind of context gives null.
 */
fun Context?.getActivity(): FragmentActivity? = when (this) {
    null -> null
    is FragmentActivity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

/**
 * 在主线程执行，同步等待返回值
 */
fun <T> MethodChannel.invokeSyncResult(
    method: String,
    args: Any?,
    parser: ResultParser<T>
): T? {
    val latch = CountDownLatch(1)
    // Written on the main thread inside a callback and read by the caller after the latch opens;
    // countDown and await order the write before the read.
    var result: T? = null

    Handler(Looper.getMainLooper()).post {
        this.invokeMethod(method, args, object : MethodChannel.Result {
            override fun success(value: Any?) {
                try {
                    // An exception from the parser leaves result null, but the latch is still
                    // counted down, so a failed parse never leaves the caller waiting.
                    result = parser.parse(value)
                } catch (e: Exception) {
                    // 解析失败时结果保持为null
                }
                latch.countDown()
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                try {
                    result = parser.onError(errorCode, errorMessage, errorDetails)
                } catch (e: Exception) {
                    // 解析失败时结果保持为null
                }
                latch.countDown()
            }

            override fun notImplemented() {
                try {
                    result = parser.fallback()
                } catch (e: Exception) {
                    // 解析失败时结果保持为null
                }
                latch.countDown()
            }
        })
    }
    // Waits with no time limit; the caller resumes only once one of the three callbacks has run.
    latch.await()
    return result
}

/**
 * 在主线程执行，同步等待返回值
 */
fun <T> MethodChannel.invokeSyncResultTimeOut(
    method: String,
    args: Any?,
    timeoutSeconds: Long,
    parser: ResultParser<T>
): T? {
    val latch = CountDownLatch(1)
    var result: T? = null

    Handler(Looper.getMainLooper()).post {
        this.invokeMethod(method, args, object : MethodChannel.Result {
            override fun success(value: Any?) {
                try {
                    result = parser.parse(value)
                } catch (e: Exception) {
                    // 解析失败时结果保持为null
                }
                latch.countDown()
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                try {
                    result = parser.onError(errorCode, errorMessage, errorDetails)
                } catch (e: Exception) {
                    // 解析失败时结果保持为null
                }
                latch.countDown()
            }

            override fun notImplemented() {
                try {
                    result = parser.fallback()
                } catch (e: Exception) {
                    // 解析失败时结果保持为null
                }
                latch.countDown()
            }
        })
    }
    try {
        // Waits at most timeoutSeconds seconds. On timeout or interruption, whatever result holds so
        // far (usually null) is returned, and a later reply is not seen by this caller.
        latch.await(timeoutSeconds, TimeUnit.SECONDS)
    } catch (e: Exception) {
    }
    return result
}
