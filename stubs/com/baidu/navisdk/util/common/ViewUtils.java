// Stand-in for the navigation SDK's ViewUtils (com.baidu.navisdk.util.common): view helpers.
package com.baidu.navisdk.util.common;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
