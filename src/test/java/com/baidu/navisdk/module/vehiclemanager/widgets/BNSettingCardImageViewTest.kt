/*
 * Builds a settings card from attributes that carry its title and tips, then has it load its
 * background and icon from a local HTTP server. The server answers only under /card.png. Any other
 * path, such as /missing.png, matches no context and gets the JDK server's 404, which must leave
 * the background cleared.
 */
package com.baidu.navisdk.module.vehiclemanager.widgets

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import com.baidu.navisdk.embed.R
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.Dart

@RunWith(RobolectricTestRunner::class)
class BNSettingCardImageViewTest {
    // a 1x1 PNG
    private val png = Base64.getDecoder().decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==")
    /**
     * Port 0 lets the system pick a free loopback port, and a backlog of 0 means the system
     * default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/card.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    /**
     * Stops at once, without waiting for open exchanges to finish.
     */
    @After fun stop() = server.stop(0)

    @Test fun showsItsTextsAndTheImagesLoadedFromUrls() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.titleText, "标准模式").addAttribute(R.attr.tipsText, "默认样式").build()
        val card = BNSettingCardImageView(activity, attrs)
        activity.setContentView(card)
        assertEquals("标准模式", card.mTitle.text.toString())
        assertEquals("默认样式", card.mTips.text.toString())

        card.loadCardBackground("$base/card.png")
        card.loadIcon("$base/card.png")
        // Both loads finish later, so Dart.runUntil must report that the background and the icon
        // have become bitmaps.
        assertTrue(Dart.runUntil { card.mCardLayout.background is BitmapDrawable && card.mIcon.drawable is BitmapDrawable })

        // a url that does not answer with an image clears the background
        card.loadCardBackground("$base/missing.png")
        assertTrue(Dart.runUntil { card.mCardLayout.background == null })
        assertNull(card.mCardLayout.background)
    }
}
