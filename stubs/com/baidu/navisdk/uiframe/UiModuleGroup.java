// Stand-in for the navigation SDK's UiModuleGroup (com.baidu.navisdk.uiframe): the UI modules of a
// frame, loaded by tag for an orientation; destroying the group unloads them.
package com.baidu.navisdk.uiframe;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class UiModuleGroup<C> {
    protected final C moduleContext;
    private final Set<String> loaded = new LinkedHashSet<>();
    private int orientation;

    public UiModuleGroup(C moduleContext) {
        this.moduleContext = moduleContext;
    }

    public void loadModules(int orientation, String[] tags) {
        this.orientation = orientation;
        Collections.addAll(loaded, tags);
    }

    public Set<String> getLoadedModules() {
        return Collections.unmodifiableSet(loaded);
    }

    public int getOrientation() {
        return orientation;
    }

    public void onDestroy() {
        loaded.clear();
    }
}
