// Stand-in for the navigation SDK's route guidance interface: the guide page and its lifecycle.
package com.baidu.navisdk.adapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;

public interface IBNRouteGuideManager {
    void setNaviListener(IBNaviListener listener);

    View onCreate(FragmentActivity activity, BNGuideConfig config);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed(boolean isLandscape, boolean isFromKey);

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy(boolean isNeedDestroyMap);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onResume();

    void onStart();

    void onStop();
}
