// Stand-in for the navigation SDK's common and professional settings: keeps the truck info and
// the yawing mode that guidance reads; the other switches have no effect here.
package com.baidu.navisdk.adapter.impl;

import com.baidu.navisdk.adapter.IBNOuterSettingManager;
import com.baidu.navisdk.adapter.IBNOuterSettingParams;
import com.baidu.navisdk.adapter.struct.BNTruckInfo;
import java.util.Map;

public class BNSettingManagerImpl
        implements IBNOuterSettingManager.IBNCommonSetting, IBNOuterSettingManager.IBNProfessionalNaviSetting {
    public volatile BNTruckInfo truckInfo;
    public volatile int yawingUseUserData;

    @Override
    public void setForceSwitch(boolean force) {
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
    }

    @Override
    public void setSettingPageItemVisible(Map<IBNOuterSettingParams.BNavSettingItem, Boolean> items) {
    }
}
