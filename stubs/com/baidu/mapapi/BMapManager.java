// Stand-in for the map SDK's BMapManager: hands out the application context that
// SDKInitializer.initialize kept (null before the SDK is initialised).
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    static Context context;

    public static Context getContext() {
        return context;
    }
}
