/*
 * Keeps one Context for the whole process in a static field; setContext must run first, and until
 * it does, both getters return null.
 */
package com.example.lg_permanent_notification;

import android.content.Context;

public class AppManager {
    /**
     * Set by setContext and read through both getters, so getApplication and getContext always
     * return the same object.
     */
    private static Context context;

    public static Context getApplication() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppManager.context = context;
    }
}
