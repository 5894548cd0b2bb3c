/*
 * Adds a state machine, run on the main looper, to a modular UI frame and exposes it to the host
 * through an API named StateMachineApi. onStart starts the machine and registers the API. onStop
 * unregisters it, stops the machine and empties both state lookup maps. Transitions and animator
 * collection run first on the frame itself and then on its UiStateModuleGroup, whose animator
 * lists are merged into the frame's.
 */
package com.baidu.navisdk.uiframe.state

import android.animation.Animator
import android.os.Looper
import android.view.View

import androidx.collection.ArrayMap

import com.baidu.navisdk.apicenter.ApiHandler
import com.baidu.navisdk.apicenter.ApiRequest
import com.baidu.navisdk.apicenter.ApiResult
import com.baidu.navisdk.framework.statemachine.State
import com.baidu.navisdk.framework.statemachine.StateEvent
import com.baidu.navisdk.framework.statemachine.StateMachine
import com.baidu.navisdk.framework.statemachine.TransitionCallback
import com.baidu.navisdk.uiframe.ModularUiFrame

/**
 * ---------- description ----------
 * 引入状态机的 UiFrame 基类
 */
open class UiStateFrame<C : UiStateHost>(name: String, context: C, view: View?) : ModularUiFrame<C>(name, context, view) {

    /**
     * Two lookup maps over the same registered states; a later state with the same tag or class
     * replaces the earlier entry.
     */
    @JvmField
    protected val statesByTag = ArrayMap<String, State>()
    @JvmField
    protected val statesByClass = ArrayMap<Class<out State>, State>()

    @JvmField
    protected val stateMachine: StateMachine = StateMachine(name, Looper.getMainLooper())

    /**
     * Bridges API requests to handleApi. It is registered under StateMachineApi only between
     * onStart and onStop.
     */
    private val apiHandler = ApiHandler {
        return@ApiHandler handleApi(it)
    }

    override fun onStart() {
        super.onStart()
        stateMachine.start()
        context.registerApi("StateMachineApi", apiHandler)
    }

    override fun onStop() {
        super.onStop()
        context.unregisterApi("StateMachineApi")
        stateMachine.stop()
        statesByTag.clear()
        statesByClass.clear()
    }

    /**
     * Type 1 returns the current state. Type 2 returns the machine's match for the State in
     * paramA. Type 3 forwards paramA to paramD as a command, with -1 as the default for paramA,
     * paramB and paramC, and returns null like any unknown type.
     */
    private fun handleApi(request: ApiRequest): ApiResult? {
        when (request.getType()) {
            1 -> return ApiResult.create().resultA(stateMachine.getCurrentState())
            2 -> return ApiResult.create().resultA(
                stateMachine.findState(request.get("paramA") as State?)
            )
            3 -> {
                stateMachine.sendCommand(
                    request.getInt("paramA", -1),
                    request.get("paramB", -1) as Int,
                    request.get("paramC", -1) as Int,
                    request.get<TransitionCallback>("paramD", null)
                )
            }
        }
        return null
    }

    /**
     * 状态机的状态转换
     */
    open fun transitionState(src: State?, dest: State, cur: State, callback: TransitionCallback?) {
        onStateChange(src, dest, cur, callback)
        (getModuleGroup() as UiStateModuleGroup<C>).transitionState(src, dest, cur, callback)
    }

    /**
     * 状态机的状态转换
     */
    open fun dispatchStateChange(src: State?, dest: State, cur: State, callback: TransitionCallback?) {
        onStateChange(src, dest, cur, callback)
        (getModuleGroup() as UiStateModuleGroup<C>).dispatchStateChange(src, dest, cur, callback)
    }

    /**
     * 自身的状态流转
     */
    fun onStateChange(src: State?, dest: State, cur: State, callback: TransitionCallback?) {

    }

    /**
     * 状态机中各个状态的入场动画
     */
    fun createTransitionAnimators(src: State?, dest: State, cur: State, duration: Long, callback: TransitionCallback?): MutableList<Animator>? {
        return null
    }

    /**
     * 状态机中各个状态的退场动画
     */
    fun createExitAnimators(src: State?, dest: State, cur: State, duration: Long, callback: TransitionCallback?): MutableList<Animator>? {
        return null
    }

    /**
     * Returns null for an unknown tag. The cast is unchecked, so a wrong T surfaces only where the
     * result is used.
     */
    fun <T : State> findState(stateTag: String): T? {
        return statesByTag[stateTag]?.run {
            this as T
        }
    }

    /**
     * 外界使用， 强制切换到某一个状态
     */
    fun switchToState(state: State?) {
        stateMachine.transitionTo(state)
    }

    fun registerState(state: State) {
        statesByTag[state.getTag()] = state
        statesByClass[state.javaClass] = state
        stateMachine.addState(state)
    }

    /**
     * Also indexes the parent, so it can be found by tag or class even if it was never registered
     * on its own.
     */
    fun registerStateWithParent(state: State, parent: State) {
        statesByTag[state.getTag()] = state
        statesByClass[state.javaClass] = state
        statesByTag[parent.getTag()] = parent
        statesByClass[parent.javaClass] = parent
        stateMachine.addState(state, parent)
    }

    /**
     * 外界用来更新状态机状态的
     */
    fun postEventState(state: State?) {
        // The state is cast to StateEvent, so only states that are also events can be posted.
        stateMachine.sendEvent(state as StateEvent?)
    }

    /**
     * 入场动画的聚合处理
     */
    open fun collectTransitionAnimators(src: State?, dest: State, cur: State, duration: Long, callback: TransitionCallback?): MutableList<Animator>? {
        // The frame's own list comes first. When it is null and the group returns animators, a new
        // list is made to hold them; if both are null, the result is null.
        var animators = createTransitionAnimators(src, dest, cur, duration, callback)
        (getModuleGroup() as UiStateModuleGroup<C>).collectTransitionAnimators(src, dest, cur, duration, callback)?.let {
            animators = (animators ?: ArrayList()).apply {
                addAll(it)
            }
        }
        return animators
    }

    /**
     * 退场动画的聚合处理
     */
    open fun dispatchTransitionAnimators(src: State?, dest: State, cur: State, duration: Long, callback: TransitionCallback?): MutableList<Animator>? {
        // Same merge as collectTransitionAnimators, but with exit animators from
        // createExitAnimators.
        var animators = createExitAnimators(src, dest, cur, duration, callback)
        (getModuleGroup() as UiStateModuleGroup<C>).dispatchTransitionAnimators(src, dest, cur, duration, callback)?.let {
            animators = (animators ?: ArrayList()).apply {
                addAll(it)
            }
        }
        return animators
    }

}
