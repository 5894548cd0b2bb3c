// Stand-in for the navigation SDK's JNI base (com.baidu.navisdk.jni.nativeif.JniInterface): keeps
// the engine address and loads the native engine, whose file is named by the system property
// navisdk.engine.lib (the build sets it to the stand-in built from stubs/jni/navi_engine_stub.c).
package com.baidu.navisdk.jni.nativeif;

import android.util.Log;

public class JniInterface {
    static {
        String lib = System.getProperty("navisdk.engine.lib");
        try {
            if (lib != null) System.load(lib);
            else System.loadLibrary("navi_engine_stub");
        } catch (UnsatisfiedLinkError e) {
            // without the engine, only calls with address 0 can be answered
            Log.w("JniInterface", "native engine not loaded: " + e.getMessage());
        }
    }

    protected long jniEngineAddr;

    public JniInterface(long jniEngineAddr) {
        this.jniEngineAddr = jniEngineAddr;
    }
}
