// Stand-in for the navigation SDK's Func (com.baidu.navisdk.framework.func): a lifecycle part of a
// business context. Each lifecycle call runs its on... hook; isStart holds from start to stop.
package com.baidu.navisdk.framework.func;

import com.baidu.navisdk.context.business.BusinessContext;
import com.baidu.navisdk.util.common.LogModule;

public abstract class Func<C extends BusinessContext> {
    private final Object lock = new Object();
    private volatile boolean start;

    public Func(C context) {
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    public Object getLock() {
        return lock;
    }

    public boolean isStart() {
        return start;
    }

    /** Trace: entering a hook. */
    public void it(String name) {
        LogModule.COMMON.log(getTag(), "-> " + name);
    }

    /** Trace: leaving a hook. */
    public void ot(String name) {
        LogModule.COMMON.log(getTag(), "<- " + name);
    }

    public void create() {
        onCreate();
    }

    public void start() {
        start = true;
        onStart();
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void stop() {
        onStop();
        start = false;
    }

    public void destroy() {
        onDestroy();
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
