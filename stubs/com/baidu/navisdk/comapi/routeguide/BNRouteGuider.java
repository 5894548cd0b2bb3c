// Stand-in for the navigation SDK's BNRouteGuider (com.baidu.navisdk.comapi.routeguide): the
// route guider; here it keeps the browse (overview) flag.
package com.baidu.navisdk.comapi.routeguide;

public class BNRouteGuider {
    private static final BNRouteGuider INSTANCE = new BNRouteGuider();
    private volatile boolean browseStatus;

    public static BNRouteGuider getInstance() {
        return INSTANCE;
    }

    public void setBrowseStatus(boolean browseStatus) {
        this.browseStatus = browseStatus;
    }

    public boolean isBrowseStatus() {
        return browseStatus;
    }
}
