// Stand-in for the navigation SDK's map controller (com.baidu.navisdk.comapi.mapcontrol): the map
// has no renderer; it keeps its screen size (the display's, unless set), its zoom level (3..21,
// 18 = 1 metre per pixel, each level halving it), the screen rect the map is shown in and the
// route detail index, and tells its observers of map events.
package com.baidu.navisdk.comapi.mapcontrol;

import android.content.res.Resources;
import android.graphics.Rect;

import com.baidu.navisdk.comapi.base.BaseSubject;

public class BNMapController extends BaseSubject {
    private static final BNMapController instance = new BNMapController();

    private int screenWidth = -1;
    private int screenHeight = -1;
    private int zoomLevel = 18;
    private int routeDetailIndex = -1;
    private final Rect showScreenRect = new Rect();

    public static BNMapController getInstance() {
        return instance;
    }

    public int getScreenWidth() {
        return screenWidth >= 0 ? screenWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return screenHeight >= 0 ? screenHeight : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** Sets the screen size in pixels; negative values return to the display's. */
    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int level) {
        zoomLevel = Math.max(3, Math.min(21, level));
    }

    public double getZoomUnitsInMeter() {
        return Math.pow(2, 18 - zoomLevel);
    }

    public void setMapShowScreenRect(int left, int top, int right, int bottom) {
        showScreenRect.set(left, top, right, bottom);
    }

    public Rect getMapShowScreenRect() {
        return new Rect(showScreenRect);
    }

    public void resetRouteDetailIndex() {
        routeDetailIndex = -1;
    }
}
