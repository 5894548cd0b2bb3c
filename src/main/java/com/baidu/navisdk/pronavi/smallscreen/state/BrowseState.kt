/*
 * Overview state for the small screen that leaves itself after ten seconds without a 4096 message.
 * Entering posts a delayed task on LiteWorker, each 4096 restarts it, and exiting cancels it. When
 * the delay runs out, the task sends command 4098, the same code that BasicState maps to the
 * SimpleGuide state.
 */
package com.baidu.navisdk.pronavi.smallscreen.state

import android.os.Message
import com.baidu.navisdk.framework.statemachine.State
import com.baidu.navisdk.framework.statemachine.TransitionCallback
import com.baidu.navisdk.pronavi.smallscreen.uiframe.SmallScreenCarUiFrame
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.worker.lite.LiteRunnable
import com.baidu.navisdk.util.worker.lite.LiteWorker

/**
 * 全览视图状态
 * */
class BrowseState(uiFrame: RGUiFrame<SmallScreenCarUiFrame>) : BrowseStateBase<SmallScreenCarUiFrame>(uiFrame) {

    /**
     * A single shared instance, so that cancel can target the pending post.
     */
    private val exitBrowseRunnable: LiteRunnable = ExitBrowseRunnable()

    private inner class ExitBrowseRunnable : LiteRunnable("ssExitBrowseRunnable") {
        override fun run() {
            if (LogModule.PRO_NAV.isEnabled()) {
                LogModule.PRO_NAV.printLog("BNWorkerCenter", "exitBrowseRunnable: ")
            }
            uiContext.sendCommand(4098)
        }
    }

    private fun cancelCountDown() {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.printLog(getStateName(), "cancelCountDown: ")
        }
        LiteWorker.cancel(exitBrowseRunnable)
    }

    private fun startCountDown() {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.printLog(getStateName(), "startCountDown: ")
        }
        // Cancelling first drops any earlier post, so a restart moves the deadline back instead of
        // queuing a second exit.
        cancelCountDown()
        LiteWorker.postDelayed(exitBrowseRunnable, 1000 * 10L)//10秒后退出全览
    }

    override fun onEnter(from: State?, to: State?, transition: TransitionCallback?) {
        super.onEnter(from, to, transition)
        startCountDown()
    }

    override fun getStateName(): String {
        return "Browse"
    }

    override fun handleMessage(message: Message?): Boolean {
        return when (message?.what ?: 0) {
            4096 -> {
                // The message is consumed here and never reaches the parent handler.
                startCountDown()
                true
            }
            else -> super.handleMessage(message)
        }
    }

    override fun onExit(from: State?, to: State?, transition: TransitionCallback?) {
        super.onExit(from, to, transition)
        // Stops a pending task from sending 4098 after this state has already been left.
        cancelCountDown()
    }
}
