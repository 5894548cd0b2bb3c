/*
 * Gives every logic service a default for each of the six lifecycle callbacks that only prints the
 * callback name under tag. Printing happens only while F_BASE logging is enabled. A subclass that
 * overrides a callback without calling super loses that log line.
 */
package com.baidu.navisdk.pageframe.logic

import com.baidu.navisdk.logicframe.LogicService
import com.baidu.navisdk.util.common.LogModule

/**
 * 逻辑服务基类，在各生命周期回调中输出日志
 */
abstract class BNLogicService<C : PageLogicContext>(context: C) : LogicService<C>(context) {
    /**
     * The isEnabled check skips print entirely when the module is off.
     */
    override fun onCreate() {
        if (LogModule.F_BASE.isEnabled()) {
            LogModule.F_BASE.print(tag, "onCreate")
        }
    }

    override fun onDestroy() {
        if (LogModule.F_BASE.isEnabled()) {
            LogModule.F_BASE.print(tag, "onDestroy")
        }
    }

    override fun onPause() {
        if (LogModule.F_BASE.isEnabled()) {
            LogModule.F_BASE.print(tag, "onPause")
        }
    }

    override fun onResume() {
        if (LogModule.F_BASE.isEnabled()) {
            LogModule.F_BASE.print(tag, "onResume")
        }
    }

    override fun onStart() {
        if (LogModule.F_BASE.isEnabled()) {
            LogModule.F_BASE.print(tag, "onStart")
        }
    }

    override fun onStop() {
        if (LogModule.F_BASE.isEnabled()) {
            LogModule.F_BASE.print(tag, "onStop")
        }
    }
}
