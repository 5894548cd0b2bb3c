// Stand-in for the navigation SDK's StateEvent (com.baidu.navisdk.framework.statemachine): what
// can be posted to a state machine; a posted state is a move to that state.
package com.baidu.navisdk.framework.statemachine;

public interface StateEvent {
}
