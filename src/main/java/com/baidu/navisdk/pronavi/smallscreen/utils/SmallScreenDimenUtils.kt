/*
 * Resolves a dimension resource to pixels, through the UI context's dimen helper while
 * useUiContextDimen is true and otherwise through the activity's resources.
 */
package com.baidu.navisdk.pronavi.smallscreen.utils

import androidx.annotation.DimenRes
import com.baidu.navisdk.pronavi.ui.base.NaviUiContext

object SmallScreenDimenUtils {

    private var useUiContextDimen = true

    fun getDimen(uiContext: NaviUiContext, @DimenRes dimenId: Int): Int {
        return if (useUiContextDimen) {
            uiContext.getDimenHelper().getDimensionPixelSize(dimenId)
        } else {
            uiContext.getActivity().resources.getDimensionPixelSize(dimenId)
        }
    }

}
