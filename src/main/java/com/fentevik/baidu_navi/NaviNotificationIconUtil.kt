/*
 * Builds the large notification icon from a mipmap resource at 40dp for the current screen
 * density. createNotificationIcon converts that size to pixels and decodes the resource with a
 * power-of-two sample size from calculateInSampleSize, so the decoded bitmap is not much larger
 * than needed. scaleBitmap then resizes it to an exact square. Any exception along the way yields
 * null.
 */
package com.fentevik.baidu_navi

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import math.MathUtil

/**
 * 计算解码采样率（2 的幂）。
 */
fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    val (height: Int, width: Int) = options.run { outHeight to outWidth }
    var inSampleSize = 1
    if (height > reqHeight || width > reqWidth) {
        val halfHeight: Int = height / 2
        val halfWidth: Int = width / 2
        // Doubles while both halves still reach the request. Example: a 480x480 image with a
        // 120x120 request gives halves of 240; the sample size goes 1→2 (240≥120), then 2→4
        // (120≥120), then stops (60<120), returning 4.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }
    return inSampleSize
}

/**
 * 从 resources 解码指定尺寸的大图标。
 */
fun decodeSampledBitmapFromResource(
    res: Resources,
    resId: Int,
    reqWidth: Int,
    reqHeight: Int,
): Bitmap? {
    return BitmapFactory.Options().run {
        // The first pass only fills outWidth and outHeight without allocating pixels. The second
        // pass decodes with the computed sample size.
        inJustDecodeBounds = true
        BitmapFactory.decodeResource(res, resId, this)
        inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)
        inJustDecodeBounds = false
        BitmapFactory.decodeResource(res, resId, this)
    }
}

fun dpToPx(resources: Resources, dp: Int): Int {
    // Example: at density 2.75, 40dp becomes 110 px.
    return MathUtil.roundToInt(dp * resources.displayMetrics.density)
}

/**
 * 创建通知大图标 Bitmap（根据屏幕密度缩放到合适尺寸）。
 */
fun createNotificationIcon(context: Context): Bitmap? {
    return try {
        val sizePx = dpToPx(context.resources, 40)
        val scaled = decodeSampledBitmapFromResource(
            context.resources,
            R.mipmap.ic_notification_truck_navi_large,
            sizePx,
            sizePx
        )
        scaled?.let { scaleBitmap(it, sizePx) }
    } catch (e: Exception) {
        null
    }
}

/**
 * 若位图非正方形或尺寸不符，缩放为期望的正方形尺寸。
 */
fun scaleBitmap(src: Bitmap, sizePx: Int): Bitmap {
    // When the size already matches, the source instance itself is returned, not a copy.
    if (src.width == sizePx && src.height == sizePx) return src
    // Non-square sources are stretched to the square, not cropped.
    return Bitmap.createScaledBitmap(src, sizePx, sizePx, true)
}
