/*
 * Subclasses RecyclerView so that any Throwable thrown while measuring is caught, printed and,
 * when the common UI log module is enabled, logged, instead of leaving the layout pass.
 */
package com.baidu.navisdk.ui.widget.recyclerview

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.baidu.navisdk.util.common.LogModule

/**
 *  ---------- description ----------
 * 对 RecyclerView 的测量做了一些容错处理
 */
class BNRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The catch covers Throwable, so errors as well as exceptions stop here and measuring simply
     * returns.
     */
    public override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        try {
            super.onMeasure(widthSpec, heightSpec)
        } catch (e: Throwable) {
            e.printStackTrace()
            if (LogModule.COMMON_UI.isEnabled()) {
                LogModule.COMMON_UI.logThrowable("BNRecyclerView", e)
            }
        }
    }
}
