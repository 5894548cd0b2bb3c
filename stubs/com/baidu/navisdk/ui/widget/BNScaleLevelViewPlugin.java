// Stand-in for the navigation SDK's scale-level plug-in (com.baidu.navisdk.ui.widget): registers
// the given listener where the SDK publishes level changes (ColorResolver).
package com.baidu.navisdk.ui.widget;

import com.baidu.navisdk.ui.util.ColorResolver;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BNScaleLevelViewPlugin {
    public BNScaleLevelViewPlugin(Function1<? super Integer, Unit> listener) {
        ColorResolver.addLevelListener(listener);
    }
}
