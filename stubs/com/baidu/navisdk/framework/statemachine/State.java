// Stand-in for the navigation SDK's State (com.baidu.navisdk.framework.statemachine): a state of a
// StateMachine. handleMessage returns whether it handled the message; false passes it up to the
// parent state.
package com.baidu.navisdk.framework.statemachine;

import android.os.Message;

public class State {
    public String getTag() {
        return getClass().getSimpleName();
    }

    public boolean handleMessage(Message message) {
        return false;
    }

    public void onEnter(State from, State to, TransitionCallback transition) {
    }

    public void onExit(State from, State to, TransitionCallback transition) {
    }
}
