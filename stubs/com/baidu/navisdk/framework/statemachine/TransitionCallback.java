// Stand-in for the navigation SDK's TransitionCallback (com.baidu.navisdk.framework.statemachine):
// passed along with a command and a transition.
package com.baidu.navisdk.framework.statemachine;

public interface TransitionCallback {
}
