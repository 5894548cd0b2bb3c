/*
 * Base frame for the small-screen navigation UI, built on RGUiFrame and acting as a TalosCallback
 * interceptor. Construction runs preInit and then either the car-mode hook or the phone-mode hook,
 * chosen by isICarMode. Its module group places modules in the given container and shares one root
 * view, mUiFrameRootView, which loadUiFrameRootView replaces and the group's onDestroy detaches.
 * onCreate registers the interceptor and loads the onCreate and normal modules, onDestroy
 * unregisters it, and API 10002 loads one named module on demand.
 */
package com.baidu.navisdk.pronavi.smallscreen.uiframe

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.baidu.navisdk.apicenter.ApiRequest
import com.baidu.navisdk.apicenter.ApiResult
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.logic.interceptor.TalosCallback
import com.baidu.navisdk.pronavi.ui.base.NaviUiContext
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame
import com.baidu.navisdk.pronavi.ui.base.RGUiModuleGroup
import com.baidu.navisdk.ui.widget.RGRootViewFrameLayout
import com.baidu.navisdk.uiframe.UiModuleGroup
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.common.ViewUtils
import com.baidu.navisdk.util.jar.JarUtils

/**
 * 小屏 RGUiFrame 基类
 */
abstract class RGSmallScreenBaseUiFrame<C : NaviUiContext>(context: C, rootView: View?) :
    RGUiFrame<C>(
        TAG,
        context,
        rootView,
        false
    ), TalosCallback {
    companion object {
        private const val TAG = "RGSmallScreenUi"
    }

    open fun preInit() {

    }

    /**
     * Runs during construction, after the RGUiFrame constructor, so overrides of these hooks run
     * before any subclass property initializers.
     */
    init {
        preInit()
        if (getContext().isICarMode()) {
            initOnlyICarModule()
        } else {
            initOnlyPhoneModule()
        }

    }

    /**
     * Called when isICarMode is false; the default only logs when PRO_NAV logging is on, and
     * initOnlyICarModule below is its car-mode counterpart.
     */
    open fun initOnlyPhoneModule() {
        val logModule = LogModule.PRO_NAV
        if (logModule.isLoggable()) {
            logModule.e(mTag, "initOnlyPhoneModule: ")
        }
    }

    open fun initOnlyICarModule() {
        val logModule = LogModule.PRO_NAV
        if (logModule.isLoggable()) {
            logModule.e(mTag, "initOnlyICarModule: ")
        }
    }

    override fun getContext(): C {
        return super.getContext()
    }

    override fun createModuleGroup(containerView: View?): UiModuleGroup<C> {
        return object : RGUiModuleGroup<C>(uiContext) {
            override fun getModularName(): String {
                return "RGSmallScreenUiModular"
            }

            /**
             * The same container is used for every orientation; the cast throws if containerView
             * is null or not a ViewGroup.
             */
            override fun getContainerView(orientation: Int, rootView: View?): ViewGroup {
                return containerView as ViewGroup
            }

            /**
             * Reuses the frame's root view while one exists, so an orientation change keeps the
             * same view; a new one is inflated only when it is null.
             */
            override fun createRootView(orientation: Int, oldRootView: View?): View? {
                if (null == this@RGSmallScreenBaseUiFrame.mUiFrameRootView) {
                    return this@RGSmallScreenBaseUiFrame.loadUiFrameRootView(
                        this.moduleContext.getContext(), orientation
                    )
                } else {
                    return this@RGSmallScreenBaseUiFrame.mUiFrameRootView
                }
            }

            /**
             * Both the first load and the default load use the onCreate tag, which onCreate also
             * passes alongside normal.
             */
            override fun getFirstLoadTags(): Array<String> {
                return arrayOf("onCreate")
            }

            override fun getDefaultLoadTags(): Array<String> {
                return arrayOf("onCreate")
            }

            /**
             * Detaches the shared root view after the group tears down, but leaves
             * mUiFrameRootView set.
             */
            override fun onDestroy() {
                super.onDestroy()
                val layout = this@RGSmallScreenBaseUiFrame.mUiFrameRootView
                if (layout != null) {
                    ViewUtils.removeFromParent(layout)
                }
            }
        }
    }

    /**
     * landLayoutId is ignored, so every orientation gets the same small-screen root layout.
     */
    fun getRootViewLayoutId(landLayoutId: Int): Int {
        return R.layout.nsdk_layout_rg_small_screen_root_view
    }

    override fun onCreate() {
        super.onCreate()
        // Paired with removeInterceptor in onDestroy, so this frame acts as interceptor only
        // between the two calls.
        uiContext.getInterceptorHolder()?.setInterceptor(this)
        loadModulesForOrientation(uiContext.getOrientation(), arrayOf("onCreate", "normal"))
        // Every orientation other than landscape, including undefined 0, sets portrait.
        uiContext.getMapController()?.setPortrait(uiContext.getOrientation() != Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun onDestroy() {
        super.onDestroy()
        uiContext.getInterceptorHolder()?.removeInterceptor(this)
    }

    /**
     * For API 10002, a non-empty module param loads that one module; an absent or empty one does
     * nothing, and both return null. Other ids go to RGUiFrame. The cast throws if the param is
     * not a String.
     */
    override fun handleApi(api: ApiRequest): ApiResult? {
        if (api.getApiId() == 10002){
            val module = api.getParam("module") as String?
            if(!TextUtils.isEmpty(module)){
                loadModules(arrayOf(
                    module!!
                ))
            }
        }else{
            return super.handleApi(api)
        }
        return null
    }

    override fun isDefaultFrame(): Boolean {
        return false
    }

    // 配置变更的时候
    override fun onConfigurationChanged(newConfig: Configuration, newRootView: View) {
        super.onConfigurationChanged(newConfig, newRootView)
    }

    override fun loadUiFrameRootView(context: Context?, id: Int): ViewGroup {
        super.loadUiFrameRootView(context, id)
        val logModule = LogModule.PRO_NAV
        if (logModule.isLoggable()) {
            logModule.e(mTag, "loadUiFrameRootView:$id")
        }
        // The result of the super call is discarded. The old root view is detached and emptied
        // first, and any failure here is only printed, so inflation still runs.
        try {
            var oldUiFrameRootView = mUiFrameRootView
            if (null != oldUiFrameRootView) {
                ViewUtils.removeFromParent(oldUiFrameRootView)
                oldUiFrameRootView.removeAllViews()
                mUiFrameRootView = null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Inflates without a parent and without attaching; the result must be an
        // RGRootViewFrameLayout or the cast throws.
        mUiFrameRootView = JarUtils.preloadInflate(
            context, getRootViewLayoutId(id),
            null,
            false
        ) as RGRootViewFrameLayout
        return mUiFrameRootView!!
    }
}
