// Stand-in for the navigation SDK's traffic-restriction page API (com.baidu.navisdk.adapter).
package com.baidu.navisdk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.adapter.struct.BNLimitInfo;

public interface IBNRouteLimitManager {
    interface LimitInfoListener {
        void onLimitInfoChange(BNLimitInfo info);
    }

    View onCreate(Context context, Bundle arguments);

    void onResume();

    void onPause();

    void onDestroy();

    void selectLimit(int index);

    void showAllLimit();

    void setLimitDataListener(LimitInfoListener listener);
}
