// Stand-in for the navigation SDK's environment (com.baidu.navisdk.NaviEnvironment): a device is
// low-end when the system says it is a low-RAM device.
package com.baidu.navisdk;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.Context;

public class NaviEnvironment {
    public static boolean isLowEndDevice() {
        Context app = ActivityThread.currentApplication();
        ActivityManager am = app == null ? null : (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }
}
