// Stand-in for the navigation SDK's ModularUiFrame (com.baidu.navisdk.uiframe): a UI frame on its
// host context, with a module group made by createModuleGroup when first needed (by default a
// UiStateModuleGroup) and destroyed with the frame.
package com.baidu.navisdk.uiframe;

import android.view.View;

import com.baidu.navisdk.uiframe.framework.UiFrameBase;
import com.baidu.navisdk.uiframe.state.UiStateModuleGroup;

public class ModularUiFrame<C extends UiFrameBase> {
    protected final C context;
    private final String name;
    private final View containerView;
    private UiModuleGroup<C> moduleGroup;

    public ModularUiFrame(String name, C context, View view) {
        this.name = name;
        this.context = context;
        this.containerView = view;
    }

    public C getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public UiModuleGroup<C> getModuleGroup() {
        if (moduleGroup == null) moduleGroup = createModuleGroup(containerView);
        return moduleGroup;
    }

    public UiModuleGroup<C> createModuleGroup(View containerView) {
        return new UiStateModuleGroup<>(context);
    }

    public void onCreate() {
        getModuleGroup();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (moduleGroup != null) moduleGroup.onDestroy();
        moduleGroup = null;
    }
}
