// Stand-in for the navigation SDK's RGUiModuleGroup (com.baidu.navisdk.pronavi.ui.base): a
// guidance frame's module group; create puts its root view into its container and loads its
// first modules.
package com.baidu.navisdk.pronavi.ui.base;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.uiframe.state.UiStateModuleGroup;

public abstract class RGUiModuleGroup<C> extends UiStateModuleGroup<C> {
    public RGUiModuleGroup(C moduleContext) {
        super(moduleContext);
    }

    public abstract String getModularName();

    public abstract ViewGroup getContainerView(int orientation, View rootView);

    public abstract View createRootView(int orientation, View oldRootView);

    public abstract String[] getFirstLoadTags();

    public abstract String[] getDefaultLoadTags();

    public View create(int orientation) {
        View root = createRootView(orientation, null);
        ViewGroup container = getContainerView(orientation, root);
        if (root != null && root.getParent() == null && container != null && container != root) container.addView(root);
        loadModules(orientation, getFirstLoadTags());
        return root;
    }
}
