/*
 * State for an RGUiFrame frame that only names itself RGDefaultState and adds no behavior to
 * BaseUiFrameState.
 */
package com.baidu.navisdk.pronavi.statemachine

import com.baidu.navisdk.pronavi.ui.base.NaviUiContext
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame

class DefaultUiState<C : NaviUiContext>(uiFrame: RGUiFrame<C>) :
    BaseUiFrameState<C>(uiFrame) {
    override fun getStateName(): String {
        return "RGDefaultState"
    }

}
