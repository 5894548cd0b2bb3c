/*
 * Embeds the same route guide navigation screen in a fragment instead of an activity. onCreate
 * builds the guide view once, after applying full-screen flags to the host activity's window, and
 * stores it in view. onCreateView returns that stored view and starts NaviForegroundService when
 * notifications are enabled. Lifecycle, result, configuration and permission callbacks go to the
 * guide manager. The service is stopped in onDestroyView and the guide is destroyed in onDestroy.
 * Key and back events are not forwarded from this class.
 */
package com.fentevik.baidu_navi

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNRouteGuideManager
import com.baidu.navisdk.adapter.IBNaviListener
import com.baidu.navisdk.adapter.struct.BNGuideConfig
import com.fentevik.goods.map.bd.service.NaviForegroundService
import navi.NaviUtils

class BaiduNaviFragment : Fragment() {
    private val dayNightMode: IBNaviListener.DayNightMode
    private lateinit var mRouteGuideManager: IBNRouteGuideManager
    /**
     * Holds the guide view built in onCreate so onCreateView can hand back the same instance. It
     * stays null if the manager returned none.
     */
    private var view: View? = null

    init {
        dayNightMode = IBNaviListener.DayNightMode.DAY
    }

    private fun enableFullScreen(): Boolean {
        // With no activity this is null, and every window call below is skipped, but the method
        // still returns true.
        val window: Window? = activity?.window
        window?.statusBarColor = Color.TRANSPARENT
        //全屏显示状态栏
        window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // With no window this falls back to 0, so uiVisibility then holds only the
        // light-status-bar flag, and that value is never applied.
        var uiVisibility: Int = window?.decorView?.systemUiVisibility ?: 0
        if (dayNightMode == IBNaviListener.DayNightMode.DAY) {
            //需要设置这个才能设置状态栏字体颜色
            uiVisibility = uiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window?.decorView?.systemUiVisibility = uiVisibility

        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mRouteGuideManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mRouteGuideManager.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRouteGuideManager = BaiduNaviManagerFactory.getRouteGuideManager()
        val isSupport = enableFullScreen()
        val bundle = Bundle()
        bundle.putBoolean("is_realnavi", NaviUtils.isRealNavi)
        bundle.putBoolean("is_support_full_screen", isSupport)
        val guideConfig = BNGuideConfig.Builder().params(bundle).build()
        view = mRouteGuideManager.onCreate(activity, guideConfig)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A local copy lets the null check below smart-cast; a mutable property cannot be
        // smart-cast.
        @Suppress("NAME_SHADOWING") val view = view
        if (context != null) {
            if (view != null) {
                // The service starts only when a context, a guide view and enabled notifications
                // are all present. With no view the method returns null and nothing starts.
                if (NotificationManagerCompat.from(context!!).areNotificationsEnabled()) {
                    NaviForegroundService.start(context!!)
                }
            }
        }
        return view
    }

    /**
     * The guide is built in onCreate, so it is destroyed with the fragment, not with the view (a
     * fragment shown again from the back stack hands out the same guide view). The service stops
     * only while a context is still attached.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        context?.let {
            NaviForegroundService.stop(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Fragments get onDestroyView before onDestroy, so the service has already been asked to
        // stop by the time the guide is destroyed here.
        mRouteGuideManager.onDestroy(false)
    }

    override fun onPause() {
        super.onPause()
        mRouteGuideManager.onPause()
        // The keep-screen-on flag lives on the host activity's window, so it applies to the whole
        // activity. It is set on each resume and cleared on each pause.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        mRouteGuideManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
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
}
