/*
 * Small-screen 2D speed view on top of SpeedViewBase. It fixes the background, layout and default
 * speed text size, and delegates inflation and all view and text styling to the NaviUiContext
 * style adapter under the "speed" key. This class holds no state, and the base class drives every
 * call.
 */
package com.baidu.navisdk.pronavi.smallscreen.speed

import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.ui.base.NaviUiContext
import com.baidu.navisdk.pronavi.ui.speed.SpeedViewBase

open class SpeedView2D @JvmOverloads constructor(
    uiContext: NaviUiContext,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    SpeedViewBase(uiContext, attrs, defStyleAttr) {

    /**
     * The flag is not used, so the background never changes.
     */
    override fun getBackgroundRes(flag: Boolean): Int {
        return R.drawable.bnav_ss_common_speed_bg
    }

    /**
     * Resolved by the style adapter under "speed", starting from the 2D speed text dimen resource.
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
