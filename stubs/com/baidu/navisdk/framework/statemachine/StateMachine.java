// Stand-in for the navigation SDK's StateMachine (com.baidu.navisdk.framework.statemachine): a
// hierarchical state machine on the given looper. The first state added is the initial one,
// entered on start. A command is a message (what = command, arg1/arg2 = from/to, obj = callback)
// handled by the current state and then by its parents until one returns true. A transition exits
// the states below the common ancestor (innermost first) and enters those above it (outermost
// first). A posted event state is a transition made later on the looper. stop exits every active
// state and forgets all states.
package com.baidu.navisdk.framework.statemachine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateMachine {
    private final Handler handler;
    private final Map<State, State> parents = new HashMap<>();
    private State initial;
    private State current;
    private boolean started;

    public StateMachine(String name, Looper looper) {
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                for (State s = current; s != null; s = parents.get(s)) {
                    if (s.handleMessage(msg)) return;
                }
            }
        };
    }

    public void addState(State state) {
        addState(state, null);
    }

    public void addState(State state, State parent) {
        if (parent != null && !parents.containsKey(parent)) addState(parent, null);
        parents.put(state, parent);
        if (initial == null) initial = state;
    }

    public void start() {
        if (started || initial == null) return;
        started = true;
        current = initial;
        List<State> chain = chain(initial, null);
        for (int i = chain.size() - 1; i >= 0; i--) chain.get(i).onEnter(null, initial, null);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        State last = current;
        for (State s = last; s != null; s = parents.get(s)) s.onExit(last, null, null);
        current = null;
        initial = null;
        started = false;
        parents.clear();
    }

    public State getCurrentState() {
        return current;
    }

    /** The given state when the machine is in it (it is current or an ancestor of current), else null. */
    public State findState(State state) {
        for (State s = current; s != null; s = parents.get(s)) {
            if (s == state) return s;
        }
        return null;
    }

    public void sendCommand(int command, int from, int to, TransitionCallback callback) {
        handler.sendMessage(handler.obtainMessage(command, from, to, callback));
    }

    public void sendEvent(StateEvent event) {
        if (event instanceof State) handler.post(() -> transitionTo((State) event));
    }

    public void transitionTo(State dest) {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.post(() -> transitionTo(dest));
            return;
        }
        if (!started || dest == null || dest == current || !parents.containsKey(dest)) return;
        State from = current;
        List<State> destChain = chain(dest, null);
        State common = from;
        while (common != null && !destChain.contains(common)) {
            common.onExit(from, dest, null);
            common = parents.get(common);
        }
        current = dest;
        List<State> entering = chain(dest, common);
        for (int i = entering.size() - 1; i >= 0; i--) entering.get(i).onEnter(from, dest, null);
    }

    /** The state and its ancestors, innermost first, up to (not including) stop. */
    private List<State> chain(State state, State stop) {
        List<State> chain = new ArrayList<>();
        for (State s = state; s != null && s != stop; s = parents.get(s)) chain.add(s);
        return chain;
    }
}
