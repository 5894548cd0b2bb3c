/*
 * Shared base for the browse states. Entering marks the route guider as browsing and notifies
 * RGControlManager, and exiting clears that flag. Subclasses that override these methods must call
 * super, or the browse flag stays out of step with the state.
 */
package com.baidu.navisdk.pronavi.smallscreen.state

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider
import com.baidu.navisdk.framework.statemachine.State
import com.baidu.navisdk.framework.statemachine.TransitionCallback
import com.baidu.navisdk.pronavi.statemachine.BaseUiFrameState
import com.baidu.navisdk.pronavi.ui.base.NaviUiContext
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame
import com.baidu.navisdk.ui.routeguide.control.RGControlManager

abstract class BrowseStateBase<C : NaviUiContext>(uiFrame: RGUiFrame<C>) :
    BaseUiFrameState<C>(uiFrame) {

    override fun onEnter(from: State?, to: State?, transition: TransitionCallback?) {
        super.onEnter(from, to, transition)
        BNRouteGuider.getInstance().setBrowseStatus(true)
        RGControlManager.getInstance().onEnterBrowse()
    }

    override fun onExit(from: State?, to: State?, transition: TransitionCallback?) {
        super.onExit(from, to, transition)
        // Only the flag is reset here, and onEnterBrowse has no matching exit call in this class.
        BNRouteGuider.getInstance().setBrowseStatus(false)
    }

}
