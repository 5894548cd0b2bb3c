/*
 * Draws a horizontal rounded progress bar with two layers: a background bar across the full width,
 * and a filled bar from the left edge to the current fraction of the width. onSizeChanged computes
 * the sizes and the corner radius, and onDraw reads them through drawContent, so the view must be
 * laid out before it can draw anything. Each layer uses either a solid paint color or a
 * left-to-right linear gradient, depending on the flags that the color setters switch.
 */
package com.baidu.navisdk.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.ui.util.ColorResolver
import com.baidu.navisdk.util.common.LogModule

class BNCommonProgressView @JvmOverloads constructor(
    context: Context?, val attrs: AttributeSet? = null, val defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Measured size in pixels, copied in onSizeChanged and used by both bars.
     */
    private var viewWidth: Float = 0f
    private var viewHeight: Float = 0f

    private var mBackgroundPaint: Paint? = null
    private var mContentPaint: Paint? = null

    /**
     * Set only in onSizeChanged; before that, the non-null assertion in drawContent throws and
     * onDraw logs it instead of drawing.
     */
    private var mBackgroundRectF: RectF? = null

    private var mRadius = 10f

    /**
     * Filled fraction of the width, kept in 0..1 by setCurProgress.
     */
    private var mCurProgress = 0.3f

    private var bgArrayColor = intArrayOf(Color.parseColor("#00FFFFFF"), Color.parseColor("#00FFFFFF"))
    private var useGradientBgColor = false
    private var useGradientContentColor = false

    private var contentArrayColor = intArrayOf(Color.BLUE, Color.YELLOW)
    /**
     * Background bar thickness as a fraction of the view height, read from XML; 1 fills the whole
     * height.
     */
    private var bgPaintWidth = 1f

    init {
        init()
    }

    private fun drawContent(canvas: Canvas) {
        // The gradient is rebuilt on every draw from the current width, so it always spans the
        // whole background bar.
        if (useGradientBgColor) {
            //设置背景渐变
            val mBGLinearGradient =
                LinearGradient(0f, 0f, viewWidth, 0f, bgArrayColor, null, Shader.TileMode.CLAMP)
            mBackgroundPaint?.shader = mBGLinearGradient
        }
        //绘制背景的矩形
        canvas.drawRoundRect(mBackgroundRectF!!, mRadius, mRadius, mBackgroundPaint!!)

        // The content gradient ends at the filled edge, not the view edge, so the full color sweep
        // fits inside the filled part; at width 200 and progress 0.3 it runs over 0..60.
        if (useGradientContentColor) {
            // 实例化渐变色
            val mLinearGradient = LinearGradient(0f, 0f,
                mCurProgress * viewWidth, 0f, contentArrayColor,
                null, Shader.TileMode.CLAMP)
            // 设置渐变色
            mContentPaint?.shader = mLinearGradient
        }

        //进度条的矩形
        val progressRectF = RectF(0f, 0f, mCurProgress * viewWidth, viewHeight)

        canvas.drawRoundRect(progressRectF, mRadius, mRadius, mContentPaint!!)
    }

    @SuppressLint("CustomViewStyleable")
    private fun init() {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.B4NavCommonProgress)
        if (typedArray.hasValue(R.styleable.B4NavCommonProgress_bgPaintWidth)) {
            bgPaintWidth = typedArray.getFloat(R.styleable.B4NavCommonProgress_bgPaintWidth, 1f)
        }
        typedArray.recycle()
        //使用软件绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        //背景
        mBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBackgroundPaint?.color = ColorResolver.getColor(R.color.bnav_park_tip_left_bg_color)
        //进度
        mContentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mContentPaint?.color = ColorResolver.getColor(R.color.bnav_park_tip_left_bg_progress_color)
    }

    fun getCurProgress(): Float = mCurProgress

    /**
     * Clamps to 0..1 (1.5 becomes 1, -0.2 becomes 0) and then requests a redraw.
     */
    fun setCurProgress(progress: Float) {
        mCurProgress = when {
            progress > 1 -> 1f
            progress < 0f -> 0f
            else -> progress
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Any exception while drawing is logged rather than allowed to crash the view.
        try {
            canvas?.let { drawContent(it) }
        } catch (e: Exception) {
            LogModule.COMMON_UI.d("BNCommonProgressView, draw exception: ${e.localizedMessage}")
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = this.measuredWidth.toFloat()
        viewHeight = this.measuredHeight.toFloat()
        // Half the height gives semicircular ends; a view 20px tall gets radius 10.
        mRadius = viewHeight / 2
        //背景矩形
        val margin = viewHeight * (1 - bgPaintWidth ) / 2
        mBackgroundRectF =
            RectF(0f, margin, viewWidth, margin + viewHeight * bgPaintWidth)
    }

    /**
     * The solid-color setters clear the gradient flag; they do not call invalidate, so the change
     * shows on the next redraw.
     */
    fun setBackGroundPaintColor(color: Int) {
        mBackgroundPaint?.color = color
        useGradientBgColor = false
    }

    fun setContentPaintColor(color: Int) {
        mContentPaint?.color = color
        useGradientContentColor = false
    }

    /**
     * The array is stored as passed and only turned into a gradient at draw time.
     */
    fun setBackGroundPaintColor(colors: IntArray) {
        this.bgArrayColor = colors
        useGradientBgColor = true
    }

    fun setContentPaintColor(colors: IntArray) {
        this.contentArrayColor = colors
        useGradientContentColor = true
    }
}
