// Stand-in for the navigation SDK's LogicFunc (com.baidu.navisdk.logicframe): a logic function,
// a Func of its context.
package com.baidu.navisdk.logicframe;

import com.baidu.navisdk.context.business.BusinessContext;
import com.baidu.navisdk.framework.func.Func;

public abstract class LogicFunc<C extends BusinessContext> extends Func<C> {
    public LogicFunc(C context) {
        super(context);
    }
}
