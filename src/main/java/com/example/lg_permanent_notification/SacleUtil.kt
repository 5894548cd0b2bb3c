/*
 * Builds the notification's large icon from a bundled drawable, scaled to the system's large-icon
 * dimensions. The result is null when the drawable can't be decoded.
 */
package com.example.lg_permanent_notification

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** The notification's large icon: drawable/notification_big_logo scaled to the platform's large-icon size. */
fun getLargeIconBitmap(context: Context): Bitmap? {
    val logo = BitmapFactory.decodeResource(context.resources, R.drawable.notification_big_logo) ?: return null
    val width = context.resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width)
    val height = context.resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height)
    // true turns on filtering, which smooths the scaled image.
    return Bitmap.createScaledBitmap(logo, width, height, true)
}
