/*
 * Speed-range view for smart-traffic guidance on the small screen. It inflates its layout through
 * the style adapter under "ace_speed", writes the range as "min~max" and picks the font size from
 * the length of that text.
 */
package com.baidu.navisdk.pronavi.smallscreen.speed

import android.util.AttributeSet
import android.util.TypedValue
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.ui.base.NaviUiContext
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMSpeedRangeView

class SmartTrafficSpeedView @JvmOverloads constructor(uiContext: NaviUiContext, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RGMMSpeedRangeView(uiContext, attrs, defStyleAttr) {
    override fun inflateView(uiContext: NaviUiContext) {
        uiContext.styleAdapter().inflate(uiContext.applicationContext, getLayoutId(), this, true, "ace_speed")
    }

    override fun getLayoutId(): Int {
        return R.layout.nsdk_layout_rg_ss_smart_traffic_green_light_speed_view
    }

    /**
     * Example: 60 and 80 give "60~80", which has five characters, so the 20dp size applies. 100
     * and 120 give "100~120", which has seven, so the 18dp size applies.
     */
    override fun updateRange(minSpeed: Int, maxSpeed: Int) {
        getMRangeView().text = "$minSpeed~$maxSpeed"
        if (getMRangeView().text.length > 5) {//区间车速文字较长时使用较小字号
            val textSize = resolveDimension(R.dimen.nsdk_rg_ss_navi_dimens_18dp).toFloat()
            getMRangeView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        } else {
            val textSize = resolveDimension(R.dimen.nsdk_rg_ss_navi_dimens_20dp).toFloat()
            getMRangeView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
    }

    /**
     * Every dimension this view resolves goes through the style adapter under "ace_speed", with
     * the given resource id.
     */
    override fun resolveDimension(defaultSize: Int): Int {
        return uiContext.styleAdapter().getDimension("ace_speed", defaultSize)
    }
}
