/*
 * Hosts the navigation screen of the route guide manager in an activity. onCreate gets the manager
 * from BaiduNaviManagerFactory, applies full-screen window flags, passes a config bundle to the
 * manager's onCreate and sets the returned view as content. Each later lifecycle, key,
 * activity-result and permission callback goes to that same manager. The activity also stores a
 * weak reference to itself in NaviUtils and starts NaviForegroundService when notifications are
 * enabled; onDestroy stops it. The screen is kept on only between onResume and onPause.
 */
package com.fentevik.baidu_navi

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNRouteGuideManager
import com.baidu.navisdk.adapter.IBNaviListener
import com.baidu.navisdk.adapter.struct.BNGuideConfig
import com.fentevik.goods.map.bd.service.NaviForegroundService
import navi.NaviUtils
import java.lang.ref.WeakReference

class BaiduNaviActivity : FragmentActivity() {

    /**
     * Fixed at DAY, so enableFullScreen always adds the light status bar flag.
     */
    private val dayNightMode = IBNaviListener.DayNightMode.DAY
    lateinit var mRouteGuideManager: IBNRouteGuideManager

    /**
     * Draws the content behind a transparent status bar and always returns true, which onCreate
     * passes on as is_support_full_screen.
     */
    private fun enableFullScreen(): Boolean {
        val window = window
        window.statusBarColor = Color.TRANSPARENT
        //设定全屏展示
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Read back after the assignment above so the light-status-bar flag is ORed onto the
        // layout flags instead of replacing them.
        var uiVisibility: Int = window.decorView.systemUiVisibility
        if (dayNightMode == IBNaviListener.DayNightMode.DAY) {
            //需要设置这个才能设置状态栏字体颜色
            uiVisibility = uiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = uiVisibility
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mRouteGuideManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Skipping super means the default back action, finishing the activity, does not run here;
     * back handling is left to the guide manager.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        mRouteGuideManager.onBackPressed(false, true)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mRouteGuideManager.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before any of the forwarding callbacks, because reading the lateinit
        // mRouteGuideManager before it is assigned throws.
        mRouteGuideManager = BaiduNaviManagerFactory.getRouteGuideManager()
        val isSupport = enableFullScreen()
        val bundle = Bundle()
        bundle.putBoolean("is_realnavi", NaviUtils.isRealNavi)
        bundle.putBoolean("is_support_full_screen", isSupport)
        val guideConfig = BNGuideConfig.Builder().params(bundle).build()
        val view: View = mRouteGuideManager.onCreate(this, guideConfig)
        setContentView(view)
        // A weak reference, so the reference held in NaviUtils does not by itself keep the
        // activity from being garbage-collected.
        NaviUtils.activityRef = WeakReference(this)
       // The service starts only when notifications are enabled. onDestroy still calls stop in
       // either case.
       if (NotificationManagerCompat.from(this).areNotificationsEnabled().not()) {
            // 如果没有开启通知权限
        } else {
           NaviForegroundService.start(this)
       }
    }

    override fun onDestroy() {
        super.onDestroy()
        mRouteGuideManager.onDestroy(false)
        NaviForegroundService.stop(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When the manager consumes the key it returns true, and only keys it does not consume
        // reach the default handling.
        return if (!mRouteGuideManager.onKeyDown(keyCode, event)) {
            super.onKeyDown(keyCode, event)
        } else true
    }

    override fun onPause() {
        super.onPause()
        mRouteGuideManager.onPause()
        // 导航过程中关闭屏幕常亮
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        mRouteGuideManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // 导航过程中打开屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mRouteGuideManager.onResume()
    }

    override fun onStart() {
        super.onStart()
        mRouteGuideManager.onStart()
    }

    override fun onStop() {
        super.onStop()
        mRouteGuideManager.onStop()
    }

    /**
     * Because super is not called, no orientation request from any caller takes effect on this
     * activity.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        // 忽略屏幕方向切换请求
    }

}
