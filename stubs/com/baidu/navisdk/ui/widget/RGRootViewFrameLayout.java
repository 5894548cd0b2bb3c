// Stand-in for the navigation SDK's RGRootViewFrameLayout (com.baidu.navisdk.ui.widget): the
// frame layout at the root of a guidance frame's views.
package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RGRootViewFrameLayout extends FrameLayout {
    public RGRootViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
