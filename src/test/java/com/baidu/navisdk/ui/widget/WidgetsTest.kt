/*
 * Robolectric tests for common navigation widgets, each added to a FrameLayout set as the content
 * of one Activity, so layout runs when the main looper idles. They cover a progress bar that
 * clamps its value and draws two rounded bars, and a name input that filters and trims text and
 * fills from a horizontal label list. They also cover a title bar driven by XML attributes and
 * setters, a RecyclerView subclass whose measure survives a throwing layout manager, and a banner
 * that reports clicks to its own listener.
 */
package com.baidu.navisdk.ui.widget

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.ui.widget.recyclerview.BNRecyclerView
import com.baidu.navisdk.ui.widget.ugc.BNUgcReportFixBannerView
import com.baidu.navisdk.util.common.LogModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val content = FrameLayout(activity).also { activity.setContentView(it) }

    /**
     * Runs pending main-looper work, which includes the layout passes requested by addView and
     * setData.
     */
    private fun layOut() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun progressIsClampedAndDrawnAsRoundedBars() {
        // bgPaintWidth 0.5 makes the background bar half the view height: in the 200 by 20 view it
        // is 10 high, from y 5 to 15.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.bgPaintWidth, "0.5").build()
        val progress = BNCommonProgressView(activity, attrs)
        content.addView(progress, FrameLayout.LayoutParams(200, 20))
        layOut()
        // Values outside 0..1 are clamped to the nearest end.
        progress.setCurProgress(1.4f); assertEquals(1f, progress.getCurProgress())
        progress.setCurProgress(-0.2f); assertEquals(0f, progress.getCurProgress())
        progress.setCurProgress(0.25f)

        val bars = mutableListOf<Triple<RectF, Float, Paint>>()
        // Records each rounded rect with a copy of its RectF, so a draw that reuses the same RectF
        // object cannot alter entries already recorded.
        val canvas = object : Canvas() {
            override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) {
                bars += Triple(RectF(rect), rx, paint)
            }
        }
        progress.draw(canvas)
        assertEquals(RectF(0f, 5f, 200f, 15f), bars[0].first) // background: half the height, centred
        assertEquals(activity.getColor(R.color.bnav_park_tip_left_bg_color), bars[0].third.color)
        // The foreground bar for progress 0.25 spans 0.25 × 200 = 50 px at full height, with
        // corner radius 10, half of the 20 px height.
        assertEquals(RectF(0f, 0f, 50f, 20f), bars[1].first)
        assertEquals(10f, bars[1].second)
        assertEquals(activity.getColor(R.color.bnav_park_tip_left_bg_progress_color), bars[1].third.color)

        // Giving two content colours swaps the foreground's solid colour for a LinearGradient
        // shader.
        progress.setContentPaintColor(intArrayOf(Color.RED, Color.GREEN))
        bars.clear(); progress.draw(canvas)
        assertTrue(bars[1].third.shader is LinearGradient)
    }

    @Test fun nameInputKeepsFourFilteredCharactersAndFillsFromTheList() {
        val names = BNSetNameListView(activity, Robolectric.buildAttributeSet().build())
        content.addView(names)
        // "ab-c d!ef" loses '-', ' ' and '!' to the filter, leaving "abcdef", of which only four
        // characters are kept, with the cursor put at their end.
        names.getInputView().setText("ab-c d!ef")
        assertEquals("abcd", names.getName())
        assertEquals(4, names.getInputView().selectionStart)

        var clicks = 0
        // Labels sit in a horizontal list; a label click copies its text into the input, cut to
        // four characters for the six-character first label, and calls the callback once per
        // click.
        names.setData(arrayListOf("东风货车一号", "李四"), object : BNSetNameListView.LabelClickCallback {
            override fun onClick() { clicks++ }
        })
        layOut()
        assertEquals(RecyclerView.HORIZONTAL, (names.mNameListView.layoutManager as LinearLayoutManager).orientation)
        names.mNameListView.getChildAt(0).performClick()
        assertEquals("东风货车", names.getName())
        names.mNameListView.getChildAt(1).performClick()
        assertEquals("李四", names.getName())
        assertEquals(2, clicks)
    }

    /**
     * Attributes set the back icon, its 20 px horizontal padding and the title's text, size,
     * colour and visibility; setTitleText then hides the title as GONE for empty text and shows it
     * for any other.
     */
    @Test fun titleBarAppliesItsAttributesAndSetters() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.back_drawable, "@drawable/dialog_loading_45")
            .addAttribute(R.attr.back_paddingHorizontal, "20px")
            .addAttribute(R.attr.title_text, "车辆设置")
            .addAttribute(R.attr.title_textSize, "30px")
            .addAttribute(R.attr.title_textColor, "#FFFF0000")
            .addAttribute(R.attr.title_textVisibility, "invisible")
            .build()
        val bar = BNTitleBar(activity, attrs)
        val back = bar.findViewById<android.widget.ImageView>(R.id.back_btn)
        val title = bar.findViewById<android.widget.TextView>(R.id.title)
        assertEquals(R.drawable.dialog_loading_45, shadowOf(back.drawable).createdFromResId)
        assertEquals(20, back.paddingLeft); assertEquals(20, back.paddingRight)
        assertEquals("车辆设置", title.text.toString())
        assertEquals(30f, title.textSize)
        assertEquals(Color.RED, title.currentTextColor)
        assertEquals(View.INVISIBLE, title.visibility)

        bar.setTitleText("")
        assertEquals(View.GONE, title.visibility)
        bar.setTitleText("返回")
        assertEquals(View.VISIBLE, title.visibility)
        var backs = 0
        bar.setBackClickListener { backs++ }
        back.performClick()
        assertEquals(1, backs)
    }

    @Test fun recyclerViewSurvivesAFailingMeasure() {
        // COMMON_UI logging is turned on for the failing measure, so that any logging on that path
        // runs too.
        LogModule.COMMON_UI.setEnabled(true)
        val list = BNRecyclerView(activity)
        list.layoutManager = object : LinearLayoutManager(activity) {
            override fun isAutoMeasureEnabled() = false
            override fun onMeasure(r: RecyclerView.Recycler, s: RecyclerView.State, w: Int, h: Int) = throw IllegalStateException("broken")
        }
        // Calls onMeasure directly with a layout manager that throws; the test passes only if the
        // exception does not escape, and the next measure with a working manager must still give
        // the exact 100 px width.
        list.onMeasure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 0)
        list.layoutManager = LinearLayoutManager(activity)
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY))
        assertEquals(100, list.measuredWidth)
        LogModule.COMMON_UI.setEnabled(false)
    }

    @Test fun bannerReportsClicksAndHidesItsArrow() {
        val banner = BNUgcReportFixBannerView(activity)
        var clicks = 0
        banner.setBannerClickListener { clicks++ }
        banner.performClick()
        assertEquals(1, clicks)
        // A second, attached banner adds 10 per click, so the total of 11 shows each banner calls
        // only its own listener, once; attaching one also leaves no click listener on the root
        // view.
        val attached = BNUgcReportFixBannerView(activity).also { content.addView(it) }
        attached.setBannerClickListener { clicks += 10 }
        attached.performClick()
        assertEquals(11, clicks)
        assertEquals(false, content.rootView.hasOnClickListeners())
        banner.setRightArrowVisibility(View.GONE)
        assertEquals(View.GONE, banner.findViewById<View>(R.id.right_arrow).visibility)
    }
}
