// Stand-in for the navigation SDK's LiveValue (com.baidu.navisdk.framework.lifecycle): keeps a
// value and tells each observer every value set.
package com.baidu.navisdk.framework.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveValue<T> {
    public interface Observer<T> {
        void onChanged(T value);
    }

    private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();
    private volatile T value;

    public LiveValue() {
    }

    public LiveValue(T initial) {
        value = initial;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        for (Observer<T> observer : observers) observer.onChanged(value);
    }

    public void observe(Observer<T> observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }
}
