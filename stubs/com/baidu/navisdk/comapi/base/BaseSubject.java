// Stand-in for the navigation SDK's observable (com.baidu.navisdk.comapi.base.BaseSubject): keeps
// observers and tells each of them of an event (type, event id, argument).
package com.baidu.navisdk.comapi.base;

import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseSubject {
    private final List<BNMapObserver> observers = new CopyOnWriteArrayList<>();

    public void addObserver(BNMapObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void deleteObserver(BNMapObserver observer) {
        observers.remove(observer);
    }

    public void notifyObservers(int type, int eventID, Object arg) {
        for (BNMapObserver o : observers) o.update(this, type, eventID, arg);
    }
}
