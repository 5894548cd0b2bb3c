// Stand-in for the navigation SDK's UiFrameBase (com.baidu.navisdk.uiframe.framework): a UI host
// over its activity, with its own api centre.
package com.baidu.navisdk.uiframe.framework;

import android.app.Activity;
import android.content.Context;

import com.baidu.navisdk.apicenter.ApiCenter;
import com.baidu.navisdk.apicenter.ApiHandler;
import com.baidu.navisdk.framework.data.DataCenter;

public class UiFrameBase {
    private final Activity activity;
    private final ApiCenter apiCenter = new ApiCenter();

    public UiFrameBase(Activity activity, String name, DataCenter dataCenter) {
        this.activity = activity;
    }

    public ApiCenter getApiCenter() {
        return apiCenter;
    }

    public void registerApi(String name, ApiHandler handler) {
        apiCenter.register(name, handler);
    }

    public void unregisterApi(String name) {
        apiCenter.unregister(name);
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public Context getApplicationContext() {
        return activity.getApplicationContext();
    }
}
