/*
 * Guidance state for the small screen whose only added work is to reapply the current view angle
 * when the state is entered.
 */
package com.baidu.navisdk.pronavi.smallscreen.state

import com.baidu.navisdk.framework.statemachine.State
import com.baidu.navisdk.framework.statemachine.TransitionCallback
import com.baidu.navisdk.pronavi.smallscreen.uiframe.SmallScreenCarUiFrame
import com.baidu.navisdk.pronavi.statemachine.BaseUiFrameState
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame

/**
 * SimpleGuideState 引导页视图状态
 * */
class SimpleGuideState(uiFrame: RGUiFrame<SmallScreenCarUiFrame>) : BaseUiFrameState<SmallScreenCarUiFrame>(uiFrame) {

    override fun getStateName(): String {
        return "SimpleGuide"
    }

    override fun onEnter(from: State?, to: State?, transition: TransitionCallback?) {
        super.onEnter(from, to, transition)
        // Skipped when the UI context has no view angle controller. Otherwise the current angle is
        // passed back with the fixed argument 1.
        uiContext.getViewAngleController()?.run {
            changeViewAngle(uiContext.getCurrentViewAngle(), 1, uiContext, null)
        }
    }
}
