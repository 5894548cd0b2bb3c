// Stand-in for the navigation SDK's lite worker task (com.baidu.navisdk.util.worker.lite): a named Runnable.
package com.baidu.navisdk.util.worker.lite;

public abstract class LiteRunnable implements Runnable {
    private final String name;

    public LiteRunnable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
