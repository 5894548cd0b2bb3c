// Stand-in for the navigation SDK's LegacySpeedViewBase (com.baidu.navisdk.pronavi.ui.speed): the
// older name of SpeedViewBase, with the same API.
package com.baidu.navisdk.pronavi.ui.speed;

import android.util.AttributeSet;

import com.baidu.navisdk.pronavi.ui.base.NaviUiContext;

public abstract class LegacySpeedViewBase extends SpeedViewBase {
    public LegacySpeedViewBase(NaviUiContext uiContext, AttributeSet attrs, int defStyleAttr) {
        super(uiContext, attrs, defStyleAttr);
    }
}
