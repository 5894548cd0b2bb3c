// Stand-in for the navigation SDK's UiStateModuleGroup (com.baidu.navisdk.uiframe.state): a module
// group that follows its frame's state machine. It keeps the state it was last moved to; it has no
// modules of its own, so it adds no animators.
package com.baidu.navisdk.uiframe.state;

import android.animation.Animator;

import com.baidu.navisdk.framework.statemachine.State;
import com.baidu.navisdk.framework.statemachine.TransitionCallback;
import com.baidu.navisdk.uiframe.UiModuleGroup;

import java.util.Collection;

public class UiStateModuleGroup<C> extends UiModuleGroup<C> {
    private State state;

    public UiStateModuleGroup(C moduleContext) {
        super(moduleContext);
    }

    public void transitionState(State src, State dest, State cur, TransitionCallback callback) {
        state = dest;
    }

    public void dispatchStateChange(State src, State dest, State cur, TransitionCallback callback) {
        state = dest;
    }

    public Collection<Animator> collectTransitionAnimators(State src, State dest, State cur, long duration, TransitionCallback callback) {
        return null;
    }

    public Collection<Animator> dispatchTransitionAnimators(State src, State dest, State cur, long duration, TransitionCallback callback) {
        return null;
    }

    public State getState() {
        return state;
    }
}
