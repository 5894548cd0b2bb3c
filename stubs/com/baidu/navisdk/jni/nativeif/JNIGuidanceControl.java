// Stand-in for the navigation SDK's guidance control (com.baidu.navisdk.jni.nativeif): the index
// of the route the driver selected, -1 while there is none.
package com.baidu.navisdk.jni.nativeif;

public class JNIGuidanceControl {
    private static final JNIGuidanceControl instance = new JNIGuidanceControl();
    private volatile int selectRouteIdx = -1;

    public static JNIGuidanceControl getInstance() {
        return instance;
    }

    public int getSelectRouteIdx() {
        return selectRouteIdx;
    }

    public void setSelectRouteIdx(int idx) {
        selectRouteIdx = idx;
    }
}
