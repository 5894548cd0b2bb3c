// Stand-in for the navigation SDK's LogicFuncs (com.baidu.navisdk.logicframe): a service's logic
// functions by tag.
package com.baidu.navisdk.logicframe;

import com.baidu.navisdk.context.business.BusinessContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogicFuncs<C extends BusinessContext> {
    private final Map<String, LogicFunc<C>> funcs = new LinkedHashMap<>();

    public LogicFuncs<C> put(String tag, LogicFunc<C> func) {
        funcs.put(tag, func);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends LogicFunc<C>> T get(String tag) {
        return (T) funcs.get(tag);
    }
}
