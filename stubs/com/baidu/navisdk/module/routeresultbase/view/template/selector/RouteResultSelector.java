// Stand-in for the navigation SDK's RouteResultSelector
// (com.baidu.navisdk.module.routeresultbase.view.template.selector): keeps its callback and
// whether it is started.
package com.baidu.navisdk.module.routeresultbase.view.template.selector;

import com.baidu.navisdk.pronavi.logic.interceptor.TalosCallback;

public class RouteResultSelector {
    private TalosCallback callback;
    private boolean started;

    public void setCallback(TalosCallback callback) {
        this.callback = callback;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
