/*
 * Base host whose queries and commands reach a frame's state machine only through the API center
 * request named StateMachineApi. Type 1 asks for the current state, type 2 looks up a given State
 * and type 3 sends a command.
 */
package com.baidu.navisdk.uiframe.state

import android.app.Activity

import com.baidu.navisdk.framework.data.DataCenter
import com.baidu.navisdk.framework.statemachine.State
import com.baidu.navisdk.framework.statemachine.TransitionCallback
import com.baidu.navisdk.uiframe.framework.UiFrameBase

/**
 * ---------- description ----------
 * 继承这个类，全局注册状态机管理 api — StateMachineApi
 */
abstract class UiStateHost(activity: Activity, name: String?, dataCenter: DataCenter) : UiFrameBase(activity, name, dataCenter) {

    /**
     * 查询各个 Frame 维护的状态, 聚合的根本是持有全局的 StateMachineApi
     */
    open fun <T : State> queryState(): T? {
        // Returns null when the call gives no result or the result has no resultA.
        return getApiCenter().request("StateMachineApi").type(1).call()?.run {
            this.get<T>("resultA", null)
        }
    }

    /**
     * 按传入的状态查询各个 Frame 维护的状态
     */
    open fun <T : State> queryState(state: State): T? {
        return getApiCenter().request("StateMachineApi").type(2).paramA(state).call()?.run {
            this.get<T>("resultA", null)
        }
    }

    /**
     * 发送指令到各个 Frame
     */
    fun sendCommand(command: Int) {
        sendCommandWithCallback(command, null)
    }

    /**
     * 发送指令到各个 Frame
     */
    fun sendCommandWithCallback(command: Int, callback: TransitionCallback?) {
        // Both from and to default to -1, the same value the handler uses when they are absent.
        sendCommandWithArgs(command, -1, -1, callback)
    }

    /**
     * 发送指令到各个 Frame
     */
    fun sendCommandWithArgs(command: Int, from: Int, to: Int, callback: TransitionCallback?) {
        getApiCenter().request("StateMachineApi")
            .type(3)
            .paramA(command)
            .paramB(from)
            .paramC(to)
            .paramD(callback)
            .call()
    }

}
