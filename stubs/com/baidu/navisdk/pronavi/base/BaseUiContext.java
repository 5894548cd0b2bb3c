// Stand-in for the navigation SDK's BaseUiContext (com.baidu.navisdk.pronavi.base): the UI
// context of a navigation page, a state-machine host.
package com.baidu.navisdk.pronavi.base;

import android.app.Activity;

import com.baidu.navisdk.framework.data.DataCenter;
import com.baidu.navisdk.uiframe.state.UiStateHost;

public abstract class BaseUiContext extends UiStateHost {
    public BaseUiContext(Activity activity, String name, DataCenter dataCenter) {
        super(activity, name, dataCenter);
    }
}
