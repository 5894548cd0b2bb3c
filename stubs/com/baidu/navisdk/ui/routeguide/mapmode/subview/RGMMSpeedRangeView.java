// Stand-in for the navigation SDK's RGMMSpeedRangeView
// (com.baidu.navisdk.ui.routeguide.mapmode.subview): the speed-range view. It inflates its layout
// (inflateView: plainly, into itself) and finds its range text (nsdk_rg_ss_speed_range);
// updateRange shows "min-max" at the 20dp size; resolveDimension gives a dimen resource in pixels.
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.pronavi.ui.base.NaviUiContext;

public class RGMMSpeedRangeView extends FrameLayout {
    private final NaviUiContext uiContext;
    private final TextView mRangeView;

    public RGMMSpeedRangeView(NaviUiContext uiContext, AttributeSet attrs, int defStyleAttr) {
        super(uiContext.getContext(), attrs, defStyleAttr);
        this.uiContext = uiContext;
        inflateView(uiContext);
        mRangeView = findViewById(R.id.nsdk_rg_ss_speed_range);
    }

    public NaviUiContext getUiContext() {
        return uiContext;
    }

    public TextView getMRangeView() {
        return mRangeView;
    }

    public void inflateView(NaviUiContext uiContext) {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    public int getLayoutId() {
        return R.layout.nsdk_layout_rg_ss_smart_traffic_green_light_speed_view;
    }

    public void updateRange(int minSpeed, int maxSpeed) {
        mRangeView.setText(minSpeed + "-" + maxSpeed);
        mRangeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resolveDimension(R.dimen.nsdk_rg_ss_navi_dimens_20dp));
    }

    public int resolveDimension(int defaultSize) {
        return getResources().getDimensionPixelSize(defaultSize);
    }
}
