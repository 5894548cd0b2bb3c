// Stand-in for the navigation SDK's CarBaseUiFrame (com.baidu.navisdk.pronavi.car): the UI context
// of a car navigation page.
package com.baidu.navisdk.pronavi.car;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.navisdk.framework.data.DataCenter;
import com.baidu.navisdk.module.pronavi.model.ProNaviModel;
import com.baidu.navisdk.pageframe.store.vm.VmStore;
import com.baidu.navisdk.pronavi.base.logic.RGBaseLogicFrame;
import com.baidu.navisdk.pronavi.ui.base.NaviUiContext;
import com.baidu.navisdk.ui.routeguide.subview.RouteGuideSubview;

/**
 * Hands its parent only the activity, the data center and the fixed name CarUiFrame; the other
 * arguments go unused.
 */
public abstract class CarBaseUiFrame extends NaviUiContext {
    public CarBaseUiFrame(Activity activity, DataCenter dataCenter, ProNaviModel proNaviModel,
                          RouteGuideSubview routeGuideSubview, VmStore<?> vmStore,
                          ViewGroup overlaySurfaceContainer, RGBaseLogicFrame uiFrameHolder) {
        super(activity, "CarUiFrame", dataCenter);
    }
}
