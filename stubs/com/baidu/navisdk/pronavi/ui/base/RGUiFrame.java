// Stand-in for the navigation SDK's RGUiFrame (com.baidu.navisdk.pronavi.ui.base): a guidance
// frame. On create its module group (an RGUiModuleGroup) builds the root view into the container
// and loads its first modules for the context's orientation; modules load by tag, for the current
// orientation unless one is given.
package com.baidu.navisdk.pronavi.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

public class RGUiFrame<C extends NaviUiContext> extends BaseUiFrame<C> {
    protected String mTag;
    protected ViewGroup mUiFrameRootView;

    public RGUiFrame(String name, C context, View rootView, boolean flag) {
        super(name, context, rootView);
        mTag = name;
    }

    public C getUiContext() {
        return getContext();
    }

    /** The current root view; subclasses make it. */
    public ViewGroup loadUiFrameRootView(Context context, int id) {
        return mUiFrameRootView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (getModuleGroup() instanceof RGUiModuleGroup) {
            ((RGUiModuleGroup<C>) getModuleGroup()).create(getUiContext().getOrientation());
        }
    }

    public void loadModulesForOrientation(int orientation, String[] tags) {
        getModuleGroup().loadModules(orientation, tags);
    }

    public void loadModules(String[] tags) {
        loadModulesForOrientation(getUiContext().getOrientation(), tags);
    }

    public boolean isDefaultFrame() {
        return true;
    }

    /** Loads the group's default modules for the new orientation. */
    public void onConfigurationChanged(Configuration newConfig, View newRootView) {
        if (getModuleGroup() instanceof RGUiModuleGroup) {
            loadModulesForOrientation(newConfig.orientation, ((RGUiModuleGroup<C>) getModuleGroup()).getDefaultLoadTags());
        }
    }
}
