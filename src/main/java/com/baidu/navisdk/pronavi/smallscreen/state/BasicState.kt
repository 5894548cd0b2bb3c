/*
 * Base state of the small-screen UI frame that turns two command codes into transitions. It posts
 * the state whose name matches BrowseState or SimpleGuideState.
 */
package com.baidu.navisdk.pronavi.smallscreen.state

import android.os.Message
import com.baidu.navisdk.pronavi.smallscreen.uiframe.SmallScreenCarUiFrame
import com.baidu.navisdk.pronavi.statemachine.BaseUiFrameState
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame

/**
 * 基础状态
 * */
class BasicState(uiFrame: RGUiFrame<SmallScreenCarUiFrame>) : BaseUiFrameState<SmallScreenCarUiFrame>(uiFrame) {

    override fun getStateName(): String {
        return "BasicState"
    }

    override fun handleMessage(message: Message?): Boolean {
        // A null message is read as code 0 and posts nothing. In every case the return value still
        // comes from the parent handler.
        when (message?.what ?: 0) {
            4096 -> {//进入全览状态
                uiFrame.run {
                    postEvent(findState("Browse"))
                }
            }
            4098 -> { //进入引导状态
                uiFrame.run {
                    postEvent(findState("SimpleGuide"))
                }
            }
        }
        return super.handleMessage(message)
    }
}
