// Stand-in for the navigation SDK's log modules (com.baidu.navisdk.util.common.LogModule): each
// module has a switch, off by default, and writes to Android's log under its name when on.
package com.baidu.navisdk.util.common;

import android.util.Log;

public enum LogModule {
    F_BASE, PRO_NAV, COMMON, ROUTE_RESULT, COMMON_UI, OPEN_SDK;

    private volatile boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLoggable() {
        return enabled;
    }

    public boolean isLogEnabled() {
        return enabled;
    }

    public boolean isTraceEnabled() {
        return enabled;
    }

    public void print(String tag, String msg) {
        if (enabled) Log.i(name(), tag + ": " + msg);
    }

    public void printLog(String tag, String msg) {
        print(tag, msg);
    }

    public void log(String tag, String msg) {
        print(tag, msg);
    }

    public void d(String msg) {
        if (enabled) Log.d(name(), msg);
    }

    public void e(String msg) {
        if (enabled) Log.e(name(), msg);
    }

    public void e(String tag, String msg) {
        if (enabled) Log.e(name(), tag + ": " + msg);
    }

    public void printError(String msg, Exception e) {
        if (enabled) Log.e(name(), msg, e);
    }

    public void printException(String msg, Exception e) {
        printError(msg, e);
    }

    public void logThrowable(String tag, Throwable t) {
        if (enabled) Log.e(name(), tag, t);
    }
}
