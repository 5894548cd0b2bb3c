/*
 * A title bar made of a back button and a title text, inflated from a layout and then styled from
 * XML attributes. Order matters during construction: the layout is inflated and both child views
 * are looked up before the attributes are applied to them. After that, the public setters change
 * the same two views directly.
 */
package com.baidu.navisdk.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.baidu.navisdk.embed.R

/**
 * 标题栏控件
 */
class BNTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BNRelativeLayout(context, attrs, defStyleAttr) {


    private var backIcon: ImageView? = null
    private var title: TextView? = null

    /**
     * Indexed by the title_textVisibility attribute value, so 0, 1 and 2 map to visible, invisible
     * and gone.
     */
    private val visibilityFlags = intArrayOf(View.VISIBLE, View.INVISIBLE, View.GONE)


    init {
        LayoutInflater.from(context).inflate(R.layout.bnav_layout_title_bar, this, true)
        initView()
        setViewProperty(context, attrs)
    }

    private fun initView() {
        backIcon = findViewById(R.id.back_btn)
        title = findViewById(R.id.title)
    }

    private fun setViewProperty(context: Context, attrs: AttributeSet?) {
        // Without XML attributes, the layout's own defaults stay in place.
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BNTitleBar)
        // Each attribute is applied only when it is present and differs from its fallback, so a
        // resource id of -1, a padding, size or color of 0, or a visibility of -1 leaves the
        // layout's value unchanged.
        if (typedArray.hasValue(R.styleable.BNTitleBar_back_drawable)) {
            val id = typedArray.getResourceId(R.styleable.BNTitleBar_back_drawable, -1)
            if (id != -1) {
                backIcon?.setImageResource(id)
            }
        }
        if (typedArray.hasValue(R.styleable.BNTitleBar_back_paddingHorizontal)) {
            val padding = typedArray.getDimensionPixelSize(R.styleable.BNTitleBar_back_paddingHorizontal, 0)
            if (padding != 0) {
                // Only horizontal padding is set; the top and bottom padding become 0.
                backIcon?.setPadding(padding, 0, padding, 0)
            }
        }
        if (typedArray.hasValue(R.styleable.BNTitleBar_title_text)) {
            val text = typedArray.getString(R.styleable.BNTitleBar_title_text)
            if (!text.isNullOrEmpty()) {
                title?.text = text
            }
        }
        if (typedArray.hasValue(R.styleable.BNTitleBar_title_textSize)) {
            val size = typedArray.getDimensionPixelSize(R.styleable.BNTitleBar_title_textSize, 0)
            if (size != 0) {
                // The dimension is already in pixels, so the size is set in px to avoid scaling it
                // a second time.
                title?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
            }
        }
        if (typedArray.hasValue(R.styleable.BNTitleBar_title_textColor)) {
            val color = typedArray.getColor(R.styleable.BNTitleBar_title_textColor, 0)
            if (color != 0) {
                title?.setTextColor(color)
            }
        }
        if (typedArray.hasValue(R.styleable.BNTitleBar_title_textVisibility)) {
            val visibility = typedArray.getInt(R.styleable.BNTitleBar_title_textVisibility, -1)
            if (visibility != -1) {
                title?.visibility = visibilityFlags[visibility]
            }
        }
        // Recycled after all reads, so no attribute can be read below this point.
        typedArray.recycle()
    }

    fun setBackClickListener(listener: OnClickListener?) {
        backIcon?.setOnClickListener(listener)
    }

    fun setBackDrawable(@DrawableRes resId: Int) {
        backIcon?.setImageResource(resId)
    }

    fun setBackDrawable(drawable: Drawable?) {
        backIcon?.setImageDrawable(drawable)
    }

    /**
     * Unlike the String overload, this leaves the title's visibility unchanged.
     */
    fun setTitleText(@StringRes resId: Int) {
        title?.setText(resId)
    }

    fun setTitleText(text: String?) {
        // Hides the title for null or empty text and shows it otherwise, so an empty title takes
        // no layout space.
        if(text.isNullOrEmpty()){
            title?.visibility = View.GONE
        }else{
            title?.visibility = View.VISIBLE
        }
        title?.text = text
    }

    fun setTitleTextColor(@ColorInt color: Int) {
        title?.setTextColor(color)
    }

    /**
     * unit is a TypedValue unit such as COMPLEX_UNIT_SP, and size is read in that unit.
     */
    fun setTitleTextSize(unit: Int, size: Float) {
        title?.setTextSize(unit, size)
    }

    /**
     * Expects one of the View visibility constants.
     */
    fun setTitleVisibility(visibility: Int) {
        title?.visibility = visibility
    }
}
