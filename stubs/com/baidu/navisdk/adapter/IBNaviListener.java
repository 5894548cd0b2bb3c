// Stand-in for the navigation SDK's guidance listener: the app overrides what it wants to hear.
package com.baidu.navisdk.adapter;

import com.baidu.navisdk.adapter.struct.BNaviLocation;

public abstract class IBNaviListener {
    public enum DayNightMode {
        DAY
    }

    /** A location fix during guidance. */
    public void onLocationChange(BNaviLocation location) {
    }

    /** Guidance has ended. */
    public void onNaviGuideEnd() {
    }

    /** The vehicle has left the route. */
    public void onStartYawing(String flag) {
    }
}
