// Stand-in for the navigation SDK's DataCenter (com.baidu.navisdk.framework.data): the page's
// data hub; here it only knows whether it has been released.
package com.baidu.navisdk.framework.data;

public class DataCenter {
    private volatile boolean released;

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
