/*
 * Small-screen 2D speed view on top of LegacySpeedViewBase. It supplies a fixed background
 * drawable, layout and default text size, and sends inflation and every style update through the
 * NaviUiContext style adapter under the "speed" key. The base class calls these overrides, and
 * this class keeps no state of its own.
 */
package com.baidu.navisdk.pronavi.smallscreen.speed

import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.ui.base.NaviUiContext
import com.baidu.navisdk.pronavi.ui.speed.LegacySpeedViewBase

open class LegacySpeedView2D @JvmOverloads constructor(
    uiContext: NaviUiContext,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LegacySpeedViewBase(uiContext, attrs, defStyleAttr) {

    /**
     * Returns the same drawable whether flag is true or false.
     */
    override fun getBackgroundRes(flag: Boolean): Int {
        return R.drawable.bnav_ss_common_speed_bg
    }

    /**
     * The size comes from the style adapter under the "speed" key, given the 2D speed text dimen
     * resource.
     */
    override fun getDefaultSpeedSize(): Int {
        return getUiContext().styleAdapter().getDimension("speed", R.dimen.nsdk_rg_ss_2d_speed_text_size)
    }

    override fun getLayoutId(): Int {
        return R.layout.bnav_layout_rg_ss_2d_speed_view
    }

    override fun inflateView(uiContext: NaviUiContext) {
        uiContext.styleAdapter().inflate(uiContext.applicationContext, getLayoutId(), this, true, "speed")
    }

    override fun updateTextStyle(textView: TextView, value: Int) {
        getUiContext().styleAdapter().applyTextStyle(textView, value)
    }

    override fun updateViewStyle(view: View, value: Int) {
        getUiContext().styleAdapter().applyViewStyle(view, value)
    }

    override fun updateStyle(view: View) {
        getUiContext().styleAdapter().applyStyle(view)
    }

}
