// Stand-in for the navigation SDK's setting parameters: the items of its settings page.
package com.baidu.navisdk.adapter;

public interface IBNOuterSettingParams {
    enum BNavSettingItem {
        FUNC_DIY_SPEAK
    }
}
