// Stand-in for the navigation SDK's map observer (com.baidu.navisdk.comapi.mapcontrol).
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.navisdk.comapi.base.BaseSubject;

public abstract class BNMapObserver {
    public abstract void update(BaseSubject observable, int type, int eventID, Object arg);
}
