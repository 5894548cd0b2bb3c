/*
 * Rotating speed view for the small screen that extends RGMMRotatingSpeedView with its own layout
 * and text size. When a NaviUiContext is present, inflation, text size and style updates go
 * through its style adapter under the "ace_speed" key. When the context is null, each override
 * falls back to the parent class or to plain resources.
 */
package com.baidu.navisdk.pronavi.smallscreen.speed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.ui.base.NaviUiContext
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMRotatingSpeedView

class RGSSMMRotatingSpeedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, uiContext: NaviUiContext? = null
) : RGMMRotatingSpeedView(context, attrs, defStyleAttr, uiContext) {

    /**
     * Builds the view on the UI context's application context and passes the same uiContext on for
     * styling.
     */
    constructor(
        uiContext: NaviUiContext,
        attrs: AttributeSet?
    ) : this(uiContext.applicationContext, attrs, 0, uiContext)

    override fun inflateLayout(context: Context, uiContext: NaviUiContext?) {
        if (uiContext == null) {
            super.inflateLayout(context, uiContext)
            return
        }
        uiContext.styleAdapter().inflate(context, getLayoutId(), this, true, "ace_speed")
    }

    override fun getLayoutId(): Int {
        return R.layout.nsdk_layout_rg_ss_green_light_top_speed_part
    }

    /**
     * The speed string is ignored. The size depends only on the dimen resource and on whether a
     * style adapter is available.
     */
    override fun getSpeedTextSize(speed: String): Int {
        val textSizeRes = R.dimen.nsdk_rg_ss_green_speed_speed_text_size

        uiContext?.styleAdapter()?.let {
            return it.getDimension("ace_speed", textSizeRes)
        }
        return context.resources.getDimensionPixelOffset(textSizeRes)
    }

    override fun updateViewStyle(view: View, value: Int) {
        // Falls back to the parent's styling when uiContext is null.
        uiContext?.styleAdapter()?.applyViewStyle(view, value) ?: super.updateViewStyle(view, value)
    }

    override fun updateTextStyle(textView: TextView, value: Int) {
        uiContext?.styleAdapter()?.applyTextStyle(textView, value) ?: super.updateTextStyle(textView, value)
    }

}
