// Stand-in for the navigation SDK's JarUtils: inflates the SDK's layouts.
package com.baidu.navisdk.util.jar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class JarUtils {
    public static View preloadInflate(Context context, int layoutId, ViewGroup root, boolean attach) {
        return context == null ? null : LayoutInflater.from(context).inflate(layoutId, root, attach);
    }

    public static View inflate(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }
}
