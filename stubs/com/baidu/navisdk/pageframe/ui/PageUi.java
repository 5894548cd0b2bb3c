// Stand-in for the navigation SDK's PageUi (com.baidu.navisdk.pageframe.ui): a page's UI host.
package com.baidu.navisdk.pageframe.ui;

import android.app.Activity;

import com.baidu.navisdk.framework.data.DataCenter;
import com.baidu.navisdk.uiframe.framework.UiFrameBase;

public class PageUi extends UiFrameBase {
    public PageUi(Activity activity, String name, DataCenter dataCenter) {
        super(activity, name, dataCenter);
    }
}
