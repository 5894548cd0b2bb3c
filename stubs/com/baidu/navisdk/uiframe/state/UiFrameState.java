// Stand-in for the navigation SDK's UiFrameState (com.baidu.navisdk.uiframe.state): a state of a
// UiStateFrame, named by getStateName (its tag), postable as an event. Entering it moves its frame
// (transitionState); leaving it tells its frame (dispatchStateChange).
package com.baidu.navisdk.uiframe.state;

import com.baidu.navisdk.framework.statemachine.State;
import com.baidu.navisdk.framework.statemachine.StateEvent;
import com.baidu.navisdk.framework.statemachine.TransitionCallback;

public abstract class UiFrameState<C extends UiStateHost, F extends UiStateFrame<C>> extends State implements StateEvent {
    protected final F uiFrame;
    protected final C uiContext;

    public UiFrameState(F uiFrame) {
        this.uiFrame = uiFrame;
        this.uiContext = uiFrame.getContext();
    }

    public abstract String getStateName();

    @Override
    public String getTag() {
        return getStateName();
    }

    @Override
    public void onEnter(State from, State to, TransitionCallback transition) {
        if (to != null) uiFrame.transitionState(from, to, this, transition);
    }

    @Override
    public void onExit(State from, State to, TransitionCallback transition) {
        if (to != null) uiFrame.dispatchStateChange(from, to, this, transition);
    }
}
