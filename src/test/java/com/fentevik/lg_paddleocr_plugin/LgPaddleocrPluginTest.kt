/*
 * Exercises the OCR plug-in over its channel: initialize with model, size and device options, then
 * recognizeImage with PNG bytes drawn in the test. Recognition reads text only after initialize.
 * Before that, or for bytes that do not decode, the reply is a null value rather than an error. A
 * missing imageData key is an INVALID_ARGUMENTS error.
 */
package com.fentevik.lg_paddleocr_plugin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testsupport.Dart

/**
 * Native graphics mode makes Canvas draw real glyphs and PNG compression encode real pixels for
 * the recogniser to read.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LgPaddleocrPluginTest {
    private val channel = "lg_paddleocr_plugin"
    private val options = mapOf("modelType" to 0, "sizeType" to 0, "deviceType" to 0)

    /** Two lines of black text on white, as PNG bytes. */
    private fun png(vararg lines: String): ByteArray {
        // Each line gets a 120-pixel band plus a 40-pixel margin, so two lines give a 640×280
        // image with baselines at 110 and 230.
        val bitmap = Bitmap.createBitmap(640, 120 * lines.size + 40, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint().apply { color = Color.BLACK; textSize = 72f; isAntiAlias = true }
        lines.forEachIndexed { i, line -> canvas.drawText(line, 40f, 110f + 120f * i, paint) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    @Test fun getPlatformVersion() {
        assertEquals("Android ${Build.VERSION.RELEASE}", Dart.launch().call(channel, "getPlatformVersion")?.value)
    }

    @Test fun initializeMakesTheRecogniserReady() {
        assertEquals(true, Dart.launch().call(channel, "initialize", options)?.value)
    }

    @Test fun recognizeImageReadsTheLinesInOrder() {
        val dart = Dart.launch()
        dart.call(channel, "initialize", options)
        // A 30-second timeout leaves room for the recognition itself.
        val reply = dart.call(channel, "recognizeImage", mapOf("imageData" to png("12345", "HELLO WORLD")), 30000)
        val value = reply?.value as Map<*, *>
        assertTrue(value["processingTime"] is Number)
        val items = value["items"] as List<*>
        assertEquals(listOf("12345", "HELLO WORLD"), items.map { (it as Map<*, *>)["text"] })
        val boxes = items.map { (it as Map<*, *>)["boundingBox"] as List<*> }
        // The first line's box entry 3 may not exceed the second line's entry 1, which checks that
        // the lines come back in top-to-bottom order.
        assertTrue(boxes.toString(), (boxes[0][3] as Int) <= (boxes[1][1] as Int))
        // Each item's confidence must be a Float between 0.5 and 1.
        assertTrue(items.all { ((it as Map<*, *>)["confidence"] as Float) in 0.5f..1f })
    }

    @Test fun notAnImageOrNoModelAnswersNull() {
        val dart = Dart.launch()
        val image = mapOf("imageData" to png("12345"))
        assertEquals("reply", dart.call(channel, "recognizeImage", image)?.kind)
        // Without initialize the reply is still a reply, just with a null value.
        assertNull(dart.call(channel, "recognizeImage", image)?.value)
        dart.call(channel, "initialize", options)
        val reply = dart.call(channel, "recognizeImage", mapOf("imageData" to "not an image".toByteArray()))
        assertEquals(Pair("reply", null), reply?.let { it.kind to it.value })
    }

    @Test fun missingImageDataIsAnError() {
        assertEquals("INVALID_ARGUMENTS", Dart.launch().call(channel, "recognizeImage", emptyMap<String, Any>())?.code)
    }
}
