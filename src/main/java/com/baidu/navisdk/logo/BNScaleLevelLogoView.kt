/*
 * Shows either the map scale bar or the map logo depending on a level, and inflates its children
 * lazily. Methods that need the children call ensureInflated, which picks the layout from iCar and
 * orientation at that moment and then applies the current level from ColorResolver. A settings
 * flag read at construction can keep the scale bar from being shown, and a plugin created in init
 * passes each level it reports to applyLevel.
 */
package com.baidu.navisdk.logo

import android.content.Context
import android.content.res.Configuration
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.navisdk.LogManager
import com.baidu.navisdk.NaviEnvironment
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.framework.interfaces.ServiceLocator
import com.baidu.navisdk.ui.util.ColorResolver
import com.baidu.navisdk.ui.widget.BNScaleLevelViewPlugin

/**
 * BNScaleLevelLogoView 嵌入层 logo显示控件
 */
class BNScaleLevelLogoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private var rootView: View? = null
    private var scaleLayout: RelativeLayout? = null
    private var titleView: TextView? = null
    private var indicatorView: TextView? = null
    private var baiduLogoView: ImageView? = null


    /**
     * orientation and iCar only affect the layout chosen at first inflation; changing them later
     * does not re-inflate.
     */
    var orientation = 0
    var iCar = false
    // 默认是显示比例尺，不是强制隐藏的
    private var logoHidden = false

    init {
        // logoHidden is read only here, so later changes to the setting are not seen, and it stays
        // false when there is no settings provider.
        val settingsProvider = ServiceLocator.getInstance().settingsProvider
        settingsProvider?.let {
            logoHidden = it.isLogoHidden
        }


        initPlugin()
    }

    fun setVisible(visible: Boolean) {
    }

    fun setMarginLeft(leftMargin : Int){
        // Does nothing before inflation because rootView is still null, and requests a layout only
        // when the margin actually changes.
        rootView?.run {
            val mlp = this.layoutParams as ViewGroup.MarginLayoutParams
            if(mlp.leftMargin != leftMargin){
                mlp.leftMargin = leftMargin
                this.requestLayout()
            }
        }
    }

    fun initPlugin() {
        BNScaleLevelViewPlugin { level -> applyLevel(level) }

    }


    fun ensureInflated() {
        if (rootView == null) {
            rootView = ColorResolver.inflate(context, layoutId, this, true)
            scaleLayout = findViewById<View>(R.id.bnav_rg_map_scale_layout) as RelativeLayout
            titleView = findViewById<View>(R.id.bnav_rg_scale_title) as TextView
            indicatorView = findViewById<View>(R.id.bnav_rg_scale_indicator) as TextView
            val appNameLogoView = findViewById<View>(R.id.app_name) as ImageView

            baiduLogoView = findViewById(R.id.bnav_rg_baidu_map_logo)
            baiduLogoView?.setImageDrawable(ColorResolver.getDrawable(R.drawable.nsdk_baidu_map_logo))
            // 低端版本默认去除导航logo
            if (NaviEnvironment.isLowEndDevice() ||
                LogManager.getInstance().isDebugEnabled) {
                appNameLogoView.visibility = View.GONE
            }
            appNameLogoView.visibility = View.GONE
            // rootView is already set above, so the ensureInflated call inside applyLevel returns
            // at once instead of inflating again.
            setLevel(ColorResolver.getCurrentLevel())
        }

    }
    val layoutId
        get() = if (iCar && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            R.layout.nsdk_layout_icar_scale_and_logo
        } else R.layout.nsdk_layout_rg_scale_and_logo

    /**
     * 设置比例尺数据
     */
    fun setScaleInfo(scaleInfo: ScaleLogoInfo) {
        ensureInflated()
        titleView?.text = scaleInfo.getTitle()
        // Adds 4 to the width from scaleInfo; for example, a width of 100 gives an indicator 104
        // wide.
        indicatorView?.setWidth(scaleInfo.getWidth() + 4)
    }

    /**
     * 获取比例尺 paint
     */
    fun getScalePaint(): TextPaint? {
        // Returns null until the view has been inflated.
        return titleView?.paint
    }

    /**
     * 设置比例尺等级
     */
    fun setLevel(level : Int) {
        applyLevel(level)

    }

    private fun applyLevel(level : Int) {
        ensureInflated()
        rootView?.visibility = View.VISIBLE
        // Level 1 shows only the logo; any other level hides the logo and shows the scale bar
        // unless logoHidden is set, in which case the scale layout keeps its previous visibility.
        if (level == 1) {
            scaleLayout?.visibility = View.GONE
            baiduLogoView?.visibility = View.VISIBLE

        } else { // Normal
            baiduLogoView?.visibility = View.GONE
            if (!logoHidden) {
                scaleLayout?.visibility = View.VISIBLE
            }
        }
    }

}
