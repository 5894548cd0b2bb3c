// Stand-in for the navigation SDK's outer map view manager (com.baidu.baidunavis.baseline): the
// one map view, whose controller is the map controller.
package com.baidu.baidunavis.baseline;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;

public class BNOuterMapViewManager {
    public static class MapView {
        public BNMapController getController() {
            return BNMapController.getInstance();
        }
    }

    private static final BNOuterMapViewManager instance = new BNOuterMapViewManager();
    private final MapView mapView = new MapView();

    public static BNOuterMapViewManager getInstance() {
        return instance;
    }

    public MapView getGLSurfaceView() {
        return mapView;
    }
}
