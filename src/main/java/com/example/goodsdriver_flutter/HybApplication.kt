/*
 * Tracks whether the app is in the foreground or background, sets up Umeng crash reporting and
 * analytics, and routes clicks on RongCloud push notifications into MainActivity. onCreate wires
 * all three in order: the background listener, then Umeng, then the lifecycle and push callbacks.
 * Two separate ActivityLifecycleCallbacks objects share this Application. One counts started
 * activities and publishes each foreground/background switch as a local broadcast. The other keeps
 * a weak handle on the current MainActivity, which the push click handler reads to decide how to
 * launch it.
 */
package com.example.goodsdriver_flutter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.umcrash.UMCrash

import io.rong.push.PushEventListener
import io.rong.push.PushType
import io.rong.push.RongPushClient
import io.rong.push.notification.PushNotificationMessage
import io.rong.push.pushconfig.PushConfig

import java.lang.ref.WeakReference

import org.json.JSONObject

import bridge.PushBridge

class HybApplication : Application() {

    companion object {
        /**
         * Process-wide flag written only by the started/stopped counter below; it is true once the
         * last started activity stops, and false again when any activity starts.
         */
        var background: Boolean = false
    }

    /**
     * Number of activities between onStart and onStop; only the 0→1 and 1→0 edges trigger a
     * broadcast, so moving between activities sends nothing.
     */
    private var startedCount = 0

    /**
     * The counting callback is registered before the Umeng setup, and the MainActivity/push
     * callbacks are registered after it.
     */
    override fun onCreate() {
        super.onCreate()
        registerBackgroundListener()
        initUmeng()
        registerCallbacks()
    }

    /**
     * Weak, so that holding it here never keeps a destroyed MainActivity alive; it is null before
     * the first MainActivity is created and after it is destroyed.
     */
    var mainActivityRef: WeakReference<MainActivity>? = null

    fun registerCallbacks() {
        // Activity 生命周期回调，缓存 MainActivity
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks{
            override fun onActivityCreated(
                activity: Activity,
                savedInstanceState: Bundle?
            ) {
                if (activity is MainActivity) {
                    // Each new MainActivity instance replaces the previous reference.
                    mainActivityRef = WeakReference(activity)
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }
            override fun onActivityDestroyed(activity: Activity) {
                // The identity check means destroying an older instance does not clear the
                // reference to a newer one that was created in the meantime.
                if (mainActivityRef?.get() === activity) {
                    mainActivityRef = null
                }
            }
        })

        // Only the notification click callback does real work; the other overrides are empty,
        // return false, or defer to the library's defaults.
        RongPushClient.setPushEventListener(object : PushEventListener {
            override fun preNotificationMessageArrived(
                context: Context?,
                pushType: PushType?,
                pushNotificationMessage: PushNotificationMessage?
            ): Boolean {
                return false
            }

            override fun onStartTokenReport(list: MutableList<PushType>): MutableList<PushType>? {
                return super.onStartTokenReport(list)
            }

            override fun onGetTokenError(
                pushType: PushType,
                errorCode: Long,
                message: String
            ) {
                super.onGetTokenError(pushType, errorCode, message)
            }

            override fun onPreferPushType(list: MutableList<PushType>) {
                super.onPreferPushType(list)
            }

            override fun onTokenReceived(s: PushType?, token: String?) {}

            override fun onNotificationMessageClicked(
                context: Context?,
                usedReceiverType: PushType?,
                pushNotificationMessage: PushNotificationMessage?
            ): Boolean {
                // 透传
                 val pushData = pushNotificationMessage?.pushData
                // 消息id
                 val ryMessageId = pushNotificationMessage?.pushId
                // 第三方参数
                 val extra = pushNotificationMessage?.extra
                // 组织要传递的数据
                 val jsonObject = JSONObject()
                 // org.json drops a key whose value is null, so a message with only a push id
                 // serialises as {"ryMessageId":"abc"}.
                 jsonObject.put("pushData",pushData)
                 jsonObject.put("ryMessageId",ryMessageId)
                 jsonObject.put("extra",extra)
                 val messageStr = jsonObject.toString()
                if (messageStr.isNotEmpty()) {
                    val mainActivity = mainActivityRef?.get()
                    // The JSON is handed to the Flutter side before MainActivity is brought
                    // forward, whether or not MainActivity is still alive.
                    PushBridge.instance.sendPushMessage(messageStr)
                    val intent = Intent(context, MainActivity::class.java)
                    // When the weak reference still resolves, SINGLE_TOP sends the intent to the
                    // existing instance instead of stacking a second one. When it does not,
                    // NEW_TASK is required because the launch then comes from a non-activity
                    // context.
                    if (mainActivity != null) {
                        //MainActivity还活着 复用
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    } else {
                        // MainActivity 已被销毁新建 新任务或默认
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // Started from the live MainActivity when there is one (a plain context needs
                    // NEW_TASK); context must be non-null otherwise, or this throws.
                    (mainActivity ?: context!!).startActivity(intent)
                }
                // The click is always reported as handled, including when no activity was started.
                return true
            }

            override fun afterNotificationMessageArrived(
                context: Context?,
                type: PushType?,
                pushNotificationMessage: PushNotificationMessage?
            ) {
            }

            override fun onPushConfigInitFinish(builder: PushConfig.Builder?) {
                super.onPushConfigInitFinish(builder)
            }

            override fun onStartRegister(list: MutableList<PushType>) {
                super.onStartRegister(list)
            }

            override fun onGetTokenServer(success: Boolean) {
                super.onGetTokenServer(success)
            }

            override fun onTokenReportResult(
                targetType: PushType?,
                code: Int,
                finalType: PushType?,
                finalToken: String?
            ) {

            }

            override fun onTokenReportResult(
                targetType: PushType,
                code: Int,
                finalType: PushType,
                finalToken: String,
                message: String
            ) {
                super.onTokenReportResult(targetType,code,finalType,finalToken,message)
            }

            override fun onTokenReportResult(
                targetType: PushType,
                code: Int,
                finalType: PushType,
                finalToken: String,
                message: String,
                map: MutableMap<String, Any>
            ) {
                super.onTokenReportResult(targetType,code,finalType,finalToken,message,map)
            }
            override fun onThirdPartyPushState(type: PushType?, action: String?, resultCode: Long) {

            }
        })
    }
    /**
     * Configures which crash and performance logs UMCrash collects, turns off ICCID, IMSI, IMEI
     * and Wi-Fi MAC collection and SDK logging, and only then calls preInit. Full initialisation
     * is not done here.
     */
    fun initUmeng() {

        val config = Bundle().apply {
            putBoolean("enableJavaLog", true)
            putBoolean("enableNativeLog", true)
            putBoolean("enableANRLog", true)
            putBoolean("enablePaLog", true)
            putBoolean("enableLaunchLog", true)
            putBoolean("enableMemLog", true)
            putBoolean("enableH5PageLog", false)
            putBoolean("enablePowerLog", false)
        }
        UMCrash.initConfig(config)

        // 屏蔽各类信息采集
        UMConfigure.enableIccidCollection(false)
        UMConfigure.enableImsiCollection(false)
        UMConfigure.enableImeiCollection(false)
        UMConfigure.enableWiFiMacCollection(false)
        UMConfigure.setLogEnabled(false)

        // Lets the analytics agent record uncaught exceptions as well.
        MobclickAgent.setCatchUncaughtExceptions(true)
        UMConfigure.setProcessEvent(true)
        // The channel name is passed as "flutter".
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "flutter")

    }

    /**
     * Sends a LocalBroadcastManager broadcast, which is delivered only to receivers in this
     * process, each time the app as a whole changes between visible and not visible. For example,
     * going from activity A to B runs B's onStart before A's onStop, so the count goes 1→2→1 and
     * nothing is sent.
     */
    fun registerBackgroundListener() {
        val broadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(this)
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                // Incremented before the check, so the first started activity sees 1.
                startedCount++
                if (startedCount == 1) {
                    background = false
                    val intent = Intent()
                    intent.action =
                        "com.fentevik.lg.app.onStateChanged"
                    // The foreground broadcast puts the flag under "state" (false), while the
                    // background one uses "isBackground"; receivers filtering on this action must
                    // read the matching key for each case.
                    intent.putExtra("state", background)
                    broadcastManager.sendBroadcast(intent)
                }
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                // Pairs with the increment in onActivityStarted; reaching 0 means no activity is
                // visible.
                startedCount--
                if (startedCount == 0) {
                    background = true
                    val intent = Intent()
                    intent.action =
                        "com.fentevik.lg.app.onStateChanged"
                    intent.putExtra("isBackground", background)
                    broadcastManager.sendBroadcast(intent)
                }
            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

}
