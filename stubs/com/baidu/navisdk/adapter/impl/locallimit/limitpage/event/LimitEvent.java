// Stand-in for the navigation SDK's restriction event (…locallimit.limitpage.event): the data
// answering a city request, null when there is none.
package com.baidu.navisdk.adapter.impl.locallimit.limitpage.event;

import com.baidu.navisdk.adapter.impl.locallimit.bean.LimitData;

public class LimitEvent {
    public final LimitData limitData;

    public LimitEvent(LimitData limitData) {
        this.limitData = limitData;
    }
}
