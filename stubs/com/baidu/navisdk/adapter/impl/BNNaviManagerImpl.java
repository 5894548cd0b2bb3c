// Stand-in for the navigation SDK's manager: init reports initStart, then the key check (which
// always refuses here: no key is valid), then initSuccess, or initFailed when the map SDK was
// not initialised. The install id (cuid) is made once and kept in the app's preferences.
package com.baidu.navisdk.adapter.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.BMapManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;
import com.baidu.navisdk.util.common.LogModule;
import java.util.Locale;
import java.util.UUID;

public class BNNaviManagerImpl implements IBaiduNaviManager {
    public static final int AUTH_REFUSED = 1;
    public static final int INIT_NO_MAP_SDK = 1;
    private volatile boolean inited;

    @Override
    public synchronized String getCUID() {
        Context context = BMapManager.getContext();
        if (context == null) return null;
        SharedPreferences prefs = context.getSharedPreferences("navi_sdk", Context.MODE_PRIVATE);
        String cuid = prefs.getString("cuid", null);
        if (cuid == null) {
            cuid = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
            prefs.edit().putString("cuid", cuid).apply();
        }
        return cuid;
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    @Override
    public void enableOutLog(boolean enable) {
        LogModule.OPEN_SDK.setEnabled(enable);
    }

    @Override
    public void init(Context context, BNaviInitConfig config) {
        INaviInitListener listener = config.naviInitListener;
        listener.initStart();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null || BMapManager.getContext() == null) {
                listener.initFailed(INIT_NO_MAP_SDK);
                return;
            }
            listener.onAuthResult(AUTH_REFUSED, "key check refused");
            inited = true;
            listener.initSuccess();
        });
    }
}
