// Stand-in for the navigation SDK's LogicFrame (com.baidu.navisdk.logicframe): a page's logic
// frame, bound to its context.
package com.baidu.navisdk.logicframe;

import com.baidu.navisdk.context.business.BusinessContext;

public abstract class LogicFrame<C extends BusinessContext> {
    private final C context;

    public LogicFrame(C context) {
        this.context = context;
    }

    public C getContext() {
        return context;
    }
}
