// Stand-in for the analytics SDK's MobclickAgent: keeps the switch given.
package com.umeng.analytics;

public class MobclickAgent {
    public static boolean catchUncaughtExceptions;

    public static void setCatchUncaughtExceptions(boolean enable) {
        catchUncaughtExceptions = enable;
    }
}
