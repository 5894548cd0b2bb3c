// Stand-in for the navigation SDK's setting manager interfaces (common and professional).
package com.baidu.navisdk.adapter;

import com.baidu.navisdk.adapter.struct.BNTruckInfo;
import java.util.Map;

public interface IBNOuterSettingManager {
    interface IBNCommonSetting {
        void setForceSwitch(boolean force);

        void setTruckInfo(BNTruckInfo truckInfo);

        /** Yaw mode: 2 keeps to the route the user gave, 0 re-plans freely. */
        void setYawingUseUserData(int mode);
    }

    interface IBNProfessionalNaviSetting {
        void enableRouteSort(boolean enable);

        void setSettingPageItemVisible(Map<IBNOuterSettingParams.BNavSettingItem, Boolean> items);
    }
}
