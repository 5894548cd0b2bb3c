/*
 * Starts an activity for a result by adding a ResultCallbackFragment configured with the intent
 * and callback; the reified helper first builds an explicit intent for the activity type.
 */
package com.jalbetro.flutter.lg_webview

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity

fun FragmentActivity.launchForResult(intent: Intent, callback: (Int, Intent?) -> Unit): Int {
    // Nothing is added to the back stack, so the returned commit identifier is negative.
    return supportFragmentManager.beginTransaction()
        .add(ResultCallbackFragment().configure(callback, intent), "ResultCallbackFragment")
        .commitAllowingStateLoss()
}

inline fun <reified A : Activity> FragmentActivity.registerActivityForResult(
    initIntent: Intent.() -> Unit = {},
    flag: Boolean,
    noinline callback: (Int, Intent?) -> Unit
): Int {
    val intent =
        Intent(this, A::class.java)
    initIntent(intent)
    return launchForResult(
        intent,
        callback
    )
}
