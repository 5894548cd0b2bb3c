// Stand-in for the navigation SDK's TalosModuleController (com.baidu.navisdk.module.talos): keeps
// its callback and its state: "new", "started", "paused" or "stopped".
package com.baidu.navisdk.module.talos;

import com.baidu.navisdk.pronavi.logic.interceptor.TalosCallback;

public class TalosModuleController {
    private TalosCallback callback;
    private String state = "new";

    public void setCallback(TalosCallback callback) {
        this.callback = callback;
    }

    public void start() {
        state = "started";
    }

    public void pause() {
        state = "paused";
    }

    public void stop() {
        state = "stopped";
    }

    public String getState() {
        return state;
    }
}
