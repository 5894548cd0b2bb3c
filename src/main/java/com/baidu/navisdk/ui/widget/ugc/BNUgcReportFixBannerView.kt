/*
 * Inflates a fixed banner layout into itself as a ConstraintLayout and offers two hooks: a click
 * listener for the whole banner and a visibility switch for its right-arrow view.
 */
package com.baidu.navisdk.ui.widget.ugc

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.util.jar.JarUtils

/**
 * ---------- description ----------
 * 修路正在位置， 上报的横幅样式
 */
class BNUgcReportFixBannerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : ConstraintLayout(context, attributeSet) {

    /**
     * Inflated during construction; the layout must contain right_arrow for this non-null view to
     * be found.
     */
    var rightArrow: View = JarUtils.inflate(context, R.layout.nsdk_ugc_report_fix_banner_layout, this).findViewById(R.id.right_arrow)

    fun setBannerClickListener(listener: View.OnClickListener) {
        setOnClickListener(listener)
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    fun setRightArrowVisibility(visibility: Int) {
        rightArrow.visibility = visibility
    }
}
