// Stand-in for the navigation SDK's SpeedViewBase (com.baidu.navisdk.pronavi.ui.speed): a speed
// view of guidance. Built on its UI context, it inflates its layout (inflateView), finds its speed
// text (nsdk_rg_ss_speed_text), sizes it (getDefaultSpeedSize, pixels), gives itself its normal
// background (getBackgroundRes(false)) and its style through its hooks.
package com.baidu.navisdk.pronavi.ui.speed;

import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.pronavi.ui.base.NaviUiContext;

public abstract class SpeedViewBase extends FrameLayout {
    private final NaviUiContext uiContext;

    public SpeedViewBase(NaviUiContext uiContext, AttributeSet attrs, int defStyleAttr) {
        super(uiContext.getContext(), attrs, defStyleAttr);
        this.uiContext = uiContext;
        inflateView(uiContext);
        TextView speedText = findViewById(R.id.nsdk_rg_ss_speed_text);
        speedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDefaultSpeedSize());
        updateViewStyle(this, getBackgroundRes(false));
        updateStyle(this);
    }

    public NaviUiContext getUiContext() {
        return uiContext;
    }

    public abstract int getBackgroundRes(boolean flag);

    public abstract int getDefaultSpeedSize();

    public abstract int getLayoutId();

    public abstract void inflateView(NaviUiContext uiContext);

    public abstract void updateTextStyle(TextView textView, int value);

    public abstract void updateViewStyle(View view, int value);

    public abstract void updateStyle(View view);
}
