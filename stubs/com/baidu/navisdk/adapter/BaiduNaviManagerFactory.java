// Stand-in for the navigation SDK's manager factory: one instance of each manager per process.
package com.baidu.navisdk.adapter;

import com.baidu.navisdk.adapter.impl.BNNaviManagerImpl;
import com.baidu.navisdk.adapter.impl.BNRouteGuideManagerImpl;
import com.baidu.navisdk.adapter.impl.BNRoutePlanManagerImpl;
import com.baidu.navisdk.adapter.impl.BNSettingManagerImpl;
import com.baidu.navisdk.adapter.impl.BNTTSManagerImpl;

public class BaiduNaviManagerFactory {
    private static final BNNaviManagerImpl NAVI = new BNNaviManagerImpl();
    private static final BNSettingManagerImpl SETTINGS = new BNSettingManagerImpl();
    private static final BNTTSManagerImpl TTS = new BNTTSManagerImpl();
    private static final BNRoutePlanManagerImpl ROUTE_PLAN = new BNRoutePlanManagerImpl();
    private static final BNRouteGuideManagerImpl ROUTE_GUIDE = new BNRouteGuideManagerImpl(ROUTE_PLAN, SETTINGS, TTS);

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI;
    }

    public static IBNOuterSettingManager.IBNCommonSetting getCommonSettingManager() {
        return SETTINGS;
    }

    public static IBNOuterSettingManager.IBNProfessionalNaviSetting getProfessionalNaviSettingManager() {
        return SETTINGS;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN;
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return ROUTE_GUIDE;
    }
}
