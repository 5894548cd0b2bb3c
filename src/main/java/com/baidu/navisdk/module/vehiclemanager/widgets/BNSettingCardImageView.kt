/*
 * Inflates a fixed card layout into this view and fills its title and tips from XML attributes at
 * construction. The card background and icon are filled later from URLs through ImageLoader.
 */
package com.baidu.navisdk.module.vehiclemanager.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.imageloader.ImageLoader
import com.baidu.navisdk.imageloader.target.ImageLoaderCustomTarget

class BNSettingCardImageView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(
    context,
    attrs
) {
    /**
     * Passing this as the root attaches the inflated children to this view. This initializer runs
     * before the lookups below, which search the inflated tree.
     */
    val mLayout = LayoutInflater.from(context)
        .inflate(R.layout.nsdk_layout_setting_card_image_view, this)
    val mCardLayout: View = mLayout.findViewById(R.id.card_layout)
    val mTitle: TextView = mLayout.findViewById(R.id.style_title)
    val mTips: TextView = mLayout.findViewById(R.id.style_tips)
    val mIcon: ImageFilterView = mLayout.findViewById(R.id.ai_human_icon)

    /**
     * Runs after the property initializers above, so mTitle and mTips already point at inflated
     * views.
     */
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.BNSettingCardImageView)
        mTitle.text = array.getString(R.styleable.BNSettingCardImageView_titleText)
        mTips.text = array.getString(R.styleable.BNSettingCardImageView_tipsText)
        // The attribute array is recycled only after both strings have been read.
        array.recycle()
    }

    /**
     * The background changes only when the loader reports a ready resource. A null resource clears
     * the card background.
     */
    fun loadCardBackground(cardBackgroundUrl: String) {
        ImageLoader.with(context).load(cardBackgroundUrl)
            .into(object : ImageLoaderCustomTarget<Drawable>() {
                override fun onImageLoaderResourceReady(resource: Drawable?) {
                    mCardLayout.background = resource
                }
            })
    }

    fun loadIcon(iconUrl: String) {
        ImageLoader.with(context).load(iconUrl).into(mIcon)
    }
}
