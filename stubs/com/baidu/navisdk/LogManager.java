// Stand-in for the navigation SDK's LogManager (com.baidu.navisdk): debug logging is off, and a
// log line is written to Android's log.
package com.baidu.navisdk;

import android.util.Log;

public class LogManager {
    private static final LogManager instance = new LogManager();

    public static LogManager getInstance() {
        return instance;
    }

    public boolean isDebugEnabled() {
        return false;
    }

    public void log(String msg) {
        Log.i("NaviSDK", msg);
    }
}
