/*
 * Checks the scale-and-logo view: the scale text and bar width, which level shows the scale or the
 * map logo, the one-time choice of layout, a setting that hides the scale, and how the left margin
 * is applied. logoIn runs the configure block before the view joins a FrameLayout in the activity,
 * so any fields set there are in place before inflation. It also gives the view
 * MarginLayoutParams, which setMarginLeft then changes.
 */
package com.baidu.navisdk.logo

import android.app.Activity
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.framework.interfaces.ServiceLocator
import com.baidu.navisdk.ui.util.ColorResolver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BNScaleLevelLogoViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun logoIn(configure: BNScaleLevelLogoView.() -> Unit = {}): BNScaleLevelLogoView {
        val root = FrameLayout(activity)
        activity.setContentView(root)
        val logo = BNScaleLevelLogoView(activity).apply(configure)
        // -2 is WRAP_CONTENT for both the width and the height.
        root.addView(logo, ViewGroup.MarginLayoutParams(-2, -2))
        return logo
    }

    private val BNScaleLevelLogoView.scale get() = findViewById<View>(R.id.bnav_rg_map_scale_layout)
    private val BNScaleLevelLogoView.mapLogo get() = findViewById<ImageView>(R.id.bnav_rg_baidu_map_logo)

    /**
     * The settings provider and the colour level are global, so both are cleared after each test.
     */
    @After fun reset() {
        ServiceLocator.getInstance().settingsProvider = null
        ColorResolver.setCurrentLevel(0)
    }

    @Test fun showsScaleTextsAndLevels() {
        val logo = logoIn()
        logo.setScaleInfo(ScaleLogoInfo().apply { setText("200米"); setWidth(50) })
        val title = logo.findViewById<TextView>(R.id.bnav_rg_scale_title)
        assertEquals("200米", title.text.toString())
        // The indicator's minimum width is the given width plus 4, so 50 becomes 54.
        assertEquals(54, logo.findViewById<TextView>(R.id.bnav_rg_scale_indicator).minWidth)
        // getScalePaint hands out the title's own Paint instance, not a copy.
        assertSame(title.paint, logo.getScalePaint())

        // Level 1 shows the logo with an image and hides the scale; level 2 does the reverse.
        logo.setLevel(1)
        assertEquals(View.GONE, logo.scale.visibility)
        assertEquals(View.VISIBLE, logo.mapLogo.visibility)
        assertTrue(logo.mapLogo.drawable != null)
        logo.setLevel(2)
        assertEquals(View.VISIBLE, logo.scale.visibility)
        assertEquals(View.GONE, logo.mapLogo.visibility)

        // a level published by the SDK reaches the view through its plug-in
        ColorResolver.setCurrentLevel(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, logo.mapLogo.visibility)
    }

    @Test fun inflatesOnceAndPicksTheCarLayoutOnlyInLandscape() {
        // Car mode in the default orientation still gets the regular layout.
        assertFalse(logoIn { iCar = true }.apply { ensureInflated() }.getChildAt(0) is LinearLayout)
        val car = logoIn { iCar = true; orientation = Configuration.ORIENTATION_LANDSCAPE }
        car.ensureInflated()
        // Clearing iCar and calling ensureInflated again keeps the first inflation: there is still
        // one child, and it is still the car LinearLayout.
        car.iCar = false
        car.ensureInflated()
        assertEquals(1, car.childCount)
        assertTrue(car.getChildAt(0) is LinearLayout)
    }

    @Test fun hiddenSettingKeepsTheScaleHiddenAndMarginChangesOnlyWhenItDiffers() {
        // A provider that answers true keeps the scale hidden even at level 2, where it would
        // otherwise show.
        ServiceLocator.getInstance().settingsProvider = ServiceLocator.SettingsProvider { true }
        val logo = logoIn()
        logo.setLevel(1)
        logo.setLevel(2)
        assertEquals(View.GONE, logo.scale.visibility)
        assertEquals(View.GONE, logo.mapLogo.visibility)

        logo.setMarginLeft(10)
        assertEquals(10, (logo.layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
        // A new margin requests a layout. Once measure and layout have run, setting the same
        // margin again requests none.
        assertTrue(logo.isLayoutRequested)
        shadowOf(Looper.getMainLooper()).idle()
        logo.measure(0, 0); logo.layout(0, 0, logo.measuredWidth, logo.measuredHeight)
        logo.setMarginLeft(10)
        assertFalse(logo.isLayoutRequested)
    }
}
