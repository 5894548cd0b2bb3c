// Stand-in for the navigation SDK's BusinessContext (com.baidu.navisdk.context.business): a
// business's context over its activity; release drops the activity.
package com.baidu.navisdk.context.business;

import android.app.Activity;

public class BusinessContext {
    private Activity activity;

    public BusinessContext(Activity activity, String bizName) {
        this.activity = activity;
    }

    public void release() {
        activity = null;
    }

    public boolean isReleased() {
        return activity == null;
    }
}
