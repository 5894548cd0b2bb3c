/*
 * Base for UI frame states that ties UiFrameState's frame type to a BaseUiFrame with the same
 * context type C.
 */
package com.baidu.navisdk.pronavi.statemachine

import com.baidu.navisdk.pronavi.base.BaseUiContext
import com.baidu.navisdk.pronavi.ui.base.BaseUiFrame
import com.baidu.navisdk.uiframe.state.UiFrameState

abstract class BaseUiFrameState<C : BaseUiContext>(uiFrame: BaseUiFrame<C>) :
    UiFrameState<C, BaseUiFrame<C>>(uiFrame)
