/*
 * Robolectric tests for the small-screen speed views, each built against one SmallScreenCarUiFrame
 * whose style adapter maps a view to a style key. They inflate each view and compare its text size
 * and background against the dimension and drawable resources it should use. They also check the
 * text colour and range text it updates at runtime.
 */
package com.baidu.navisdk.pronavi.smallscreen.speed

import android.app.Activity
import android.graphics.Color
import android.widget.TextView
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.framework.data.DataCenter
import com.baidu.navisdk.pageframe.store.vm.VmStore
import com.baidu.navisdk.pronavi.smallscreen.uiframe.SmallScreenCarUiFrame
import com.baidu.navisdk.pronavi.smallscreen.utils.SmallScreenDimenUtils
import com.baidu.navisdk.pronavi.ui.speed.SpeedViewBase
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpeedViewsTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val car = SmallScreenCarUiFrame(activity, DataCenter(), null, null, VmStore<Any>(), null, null)
    /**
     * Resolves a dimension resource to pixels on this activity, so expected sizes match the
     * density the views see.
     */
    private fun px(id: Int) = activity.resources.getDimensionPixelSize(id)

    @Test fun speedViews2DInflateUnderTheSpeedKeyWithBackgroundSizeAndStyle() {
        // Both 2D variants share the speed key, the same 2D text size, the common speed background
        // and white text that updateTextStyle can recolour.
        for (view in listOf<SpeedViewBase>(SpeedView2D(car), LegacySpeedView2D(car))) {
            assertEquals("speed", car.styleAdapter().getKey(view))
            val text = view.findViewById<TextView>(R.id.nsdk_rg_ss_speed_text)
            assertEquals(px(R.dimen.nsdk_rg_ss_2d_speed_text_size).toFloat(), text.textSize)
            assertEquals(R.drawable.bnav_ss_common_speed_bg, shadowOf(view.background).createdFromResId)
            assertEquals(Color.WHITE, text.currentTextColor)
            view.updateTextStyle(text, Color.RED)
            assertEquals(Color.RED, text.currentTextColor)
        }
    }

    @Test fun smartTrafficRangeUsesTheSmallerSizeBeyondFiveCharacters() {
        val view = SmartTrafficSpeedView(car)
        assertEquals("ace_speed", car.styleAdapter().getKey(view))
        // Range text switches size on its length: "60~120" is six characters, over five, so it
        // takes the 18dp size, while "40~80" is five and keeps 20dp.
        view.updateRange(60, 120)
        assertEquals("60~120", view.getMRangeView().text.toString())
        assertEquals(px(R.dimen.nsdk_rg_ss_navi_dimens_18dp).toFloat(), view.getMRangeView().textSize)
        view.updateRange(40, 80)
        assertEquals("40~80", view.getMRangeView().text.toString())
        assertEquals(px(R.dimen.nsdk_rg_ss_navi_dimens_20dp).toFloat(), view.getMRangeView().textSize)
    }

    @Test fun rotatingSpeedViewUsesTheStyleAdapterOrFallsBackToItsBase() {
        // Built with the car frame, the view is styled under ace_speed; built from the plain
        // activity, the adapter has no key for it, yet both get the same green-speed text size and
        // background.
        val styled = RGSSMMRotatingSpeedView(car, null)
        val plain = RGSSMMRotatingSpeedView(activity)
        assertEquals("ace_speed", car.styleAdapter().getKey(styled))
        assertNull(car.styleAdapter().getKey(plain))
        for (view in listOf(styled, plain)) {
            val text = view.findViewById<TextView>(R.id.nsdk_rg_ss_speed_text)
            assertEquals(px(R.dimen.nsdk_rg_ss_green_speed_speed_text_size).toFloat(), text.textSize)
            assertEquals(R.drawable.bnav_ss_common_speed_bg, shadowOf(view.background).createdFromResId)
        }
        // getDimen on the car frame returns the same pixel size the activity resources give.
        assertEquals(px(R.dimen.nsdk_rg_ss_navi_dimens_18dp), SmallScreenDimenUtils.getDimen(car, R.dimen.nsdk_rg_ss_navi_dimens_18dp))
    }
}
