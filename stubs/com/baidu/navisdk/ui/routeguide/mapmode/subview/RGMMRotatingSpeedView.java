// Stand-in for the navigation SDK's RGMMRotatingSpeedView
// (com.baidu.navisdk.ui.routeguide.mapmode.subview): the map-mode speed view. It inflates its
// layout (inflateLayout: plainly, into itself), sizes its speed text (nsdk_rg_ss_speed_text) by
// getSpeedTextSize, colours it white and gives itself the common speed background through its
// style hooks (a text style is a colour, a view style a background resource).
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.pronavi.ui.base.NaviUiContext;

public class RGMMRotatingSpeedView extends FrameLayout {
    private final NaviUiContext uiContext;

    public RGMMRotatingSpeedView(Context context, AttributeSet attrs, int defStyleAttr, NaviUiContext uiContext) {
        super(context, attrs, defStyleAttr);
        this.uiContext = uiContext;
        inflateLayout(context, uiContext);
        TextView speedText = findViewById(R.id.nsdk_rg_ss_speed_text);
        speedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSpeedTextSize(speedText.getText().toString()));
        updateTextStyle(speedText, Color.WHITE);
        updateViewStyle(this, R.drawable.bnav_ss_common_speed_bg);
    }

    public NaviUiContext getUiContext() {
        return uiContext;
    }

    public void inflateLayout(Context context, NaviUiContext uiContext) {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    public int getLayoutId() {
        return R.layout.nsdk_layout_rg_ss_green_light_top_speed_part;
    }

    public int getSpeedTextSize(String speed) {
        return getResources().getDimensionPixelSize(R.dimen.nsdk_rg_ss_green_speed_speed_text_size);
    }

    public void updateViewStyle(View view, int value) {
        view.setBackgroundResource(value);
    }

    public void updateTextStyle(TextView textView, int value) {
        textView.setTextColor(value);
    }
}
