// Stand-in for the analytics SDK's crash module (com.umeng.umcrash): keeps the options given.
package com.umeng.umcrash;

import android.os.Bundle;

public class UMCrash {
    public static Bundle config;

    public static void initConfig(Bundle bundle) {
        config = new Bundle(bundle);
    }
}
