// Stand-in for the analytics SDK's UMConfigure: not the analytics service. It keeps the
// collection switches, the log switch, the process-event switch and the pre-init arguments.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static boolean iccidCollection = true;
    public static boolean imsiCollection = true;
    public static boolean imeiCollection = true;
    public static boolean wifiMacCollection = true;
    public static boolean logEnabled;
    public static boolean processEvent;
    public static Context preInitContext;
    public static String appKey;
    public static String channel;

    public static void enableIccidCollection(boolean enable) {
        iccidCollection = enable;
    }

    public static void enableImsiCollection(boolean enable) {
        imsiCollection = enable;
    }

    public static void enableImeiCollection(boolean enable) {
        imeiCollection = enable;
    }

    public static void enableWiFiMacCollection(boolean enable) {
        wifiMacCollection = enable;
    }

    public static void setLogEnabled(boolean enable) {
        logEnabled = enable;
    }

    public static void setProcessEvent(boolean enable) {
        processEvent = enable;
    }

    public static void preInit(Context context, String key, String channelName) {
        preInitContext = context;
        appKey = key;
        channel = channelName;
    }
}
