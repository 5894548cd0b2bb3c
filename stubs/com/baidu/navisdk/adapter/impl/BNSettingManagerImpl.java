// Stand-in for the navigation SDK's common and professional settings: keeps what it is given.
package com.baidu.navisdk.adapter.impl;

import com.baidu.navisdk.adapter.IBNOuterSettingManager;
import com.baidu.navisdk.adapter.IBNOuterSettingParams;
import com.baidu.navisdk.adapter.struct.BNTruckInfo;
import java.util.HashMap;
import java.util.Map;

public class BNSettingManagerImpl
        implements IBNOuterSettingManager.IBNCommonSetting, IBNOuterSettingManager.IBNProfessionalNaviSetting {
    public volatile boolean forceSwitch;
    public volatile BNTruckInfo truckInfo;
    public volatile int yawingUseUserData;
    public volatile boolean routeSort = true;
    public final Map<IBNOuterSettingParams.BNavSettingItem, Boolean> itemVisible = new HashMap<>();

    @Override
    public void setForceSwitch(boolean force) {
        forceSwitch = force;
    }

    @Override
    public void setTruckInfo(BNTruckInfo info) {
        truckInfo = info;
    }

    @Override
    public void setYawingUseUserData(int mode) {
        yawingUseUserData = mode;
    }

    @Override
    public void enableRouteSort(boolean enable) {
        routeSort = enable;
    }

    @Override
    public synchronized void setSettingPageItemVisible(Map<IBNOuterSettingParams.BNavSettingItem, Boolean> items) {
        itemVisible.putAll(items);
    }
}
