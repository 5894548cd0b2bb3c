// Stand-in for the navigation SDK's manager interface (init, key check, install id).
package com.baidu.navisdk.adapter;

import android.content.Context;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;

public interface IBaiduNaviManager {
    interface INaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed(int errCode);
    }

    String getCUID();

    boolean isInited();

    void enableOutLog(boolean enable);

    void init(Context context, BNaviInitConfig config);
}
