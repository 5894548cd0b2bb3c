// Stand-in for the map SDK's SDKInitializer: records the privacy consent, keeps the application
// context for BMapManager (only once consent is given); the coordinate type has no effect here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean agreed;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreed = agree;
    }

    public static void initialize(Context context) {
        if (!agreed) throw new IllegalStateException("the privacy policy has not been agreed to");
        BMapManager.context = context.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
    }
}
