/*
 * String extensions that log their receiver under the one lg_webview tag.
 */
package com.jalbetro.flutter.lg_webview

import android.util.Log

private const val LOG_TAG = "lg_webview"

fun String.logE() {
    Log.e(LOG_TAG, this)
}

fun String.logI() {
    Log.i(LOG_TAG, this)
}
