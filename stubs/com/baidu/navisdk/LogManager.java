// Stand-in for the navigation SDK's LogManager (com.baidu.navisdk): a debug switch (off by
// default) and a log line written to Android's log.
package com.baidu.navisdk;

import android.util.Log;

public class LogManager {
    private static final LogManager instance = new LogManager();
    private volatile boolean debugEnabled;

    public static LogManager getInstance() {
        return instance;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public void log(String msg) {
        Log.i("NaviSDK", msg);
    }
}
