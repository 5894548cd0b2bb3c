package com.jalbetro.flutter.lg_webview

import android.annotation.SuppressLint
import android.content.Context

/**
 * A process-wide Context. Reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
@SuppressLint("StaticFieldLeak")
lateinit var innerContext: Context

var callbackHandler: InterceptConfig? = null

// Named apart on the JVM from the property's own setter.
@JvmName("assignInnerContext")
fun Context.setInnerContext() {
    innerContext = this
}
