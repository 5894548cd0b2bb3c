/*
 * Small-screen car frame on CarBaseUiFrame that turns top-frame state changes into map interaction
 * events and reads orientation from the current resources configuration.
 */
package com.baidu.navisdk.pronavi.smallscreen.uiframe

import android.app.Activity
import android.content.res.Configuration
import android.view.ViewGroup
import com.baidu.navisdk.framework.data.DataCenter
import com.baidu.navisdk.module.pronavi.model.ProNaviModel
import com.baidu.navisdk.pageframe.store.vm.VmStore
import com.baidu.navisdk.pronavi.base.logic.RGBaseLogicFrame
import com.baidu.navisdk.pronavi.car.CarBaseUiFrame
import com.baidu.navisdk.ui.routeguide.subview.RouteGuideSubview

class SmallScreenCarUiFrame constructor(
    activity: Activity,
    dataCenter: DataCenter,
    proNaviModel: ProNaviModel?,
    routeGuideSubview: RouteGuideSubview?,
    vmStore: VmStore<*>,
    overlaySurfaceContainer: ViewGroup?,
    uiFrameHolder: RGBaseLogicFrame?
) : CarBaseUiFrame(
    activity,
    dataCenter,
    proNaviModel,
    routeGuideSubview,
    vmStore,
    overlaySurfaceContainer,
    uiFrameHolder
) {


    /**
     * Always reports the change as handled, and adds an event even when the flag is 0.
     */
    override fun onTopFrameStateChange(topFrameState: String?): Boolean {
        addMapInteractionEvent(getMapInteractionFlag(topFrameState))
        return true
    }

    /**
     * Only the drag-map and touch-map state names give 4096; every other name, including null,
     * gives 0.
     */
    private fun getMapInteractionFlag(topFrameState: String?): Int {
        return when (topFrameState) {
            "拖动地图", "触碰地图" -> 4096
            else -> 0
        }
    }

    /**
     * Falls back to landscape when the context, its resources or the configuration is null.
     */
    override fun getOrientation(): Int {
        return getContext()?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_LANDSCAPE
    }
}
