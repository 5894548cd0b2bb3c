/*
 * Connects a Flutter app to the Baidu navigation SDK on Android. Calls on the "baidu_navi" method
 * channel are dispatched by onMethodCall to private handlers. These initialise the SDK and TTS,
 * set truck data, plan a route and open BaiduNaviActivity. SDK events flow back as method calls on
 * the same channel, and locations arrive as maps on the "baidu_truck_navigation_event" stream.
 * When that stream has no listener or a send fails, locations are throttled by reportInterval and
 * saved to TrajectoryStorage, which Flutter can read or clear later. onAttachedToEngine must run
 * first, since it sets application, channel and the store.
 */
package com.fentevik.baidu_navi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNOuterSettingParams
import com.baidu.navisdk.adapter.IBNTTSManager
import com.baidu.navisdk.adapter.IBNaviListener
import com.baidu.navisdk.adapter.IBaiduNaviManager
import com.baidu.navisdk.adapter.struct.BNTTsInitConfig
import com.baidu.navisdk.adapter.struct.BNTruckInfo
import com.baidu.navisdk.adapter.struct.BNaviInitConfig
import com.baidu.navisdk.adapter.struct.BNaviLocation
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.lang.ref.WeakReference
import navi.NaviLogger
import navi.NaviUtils
import navi.TrajectoryStorage

/**
 * One instance is the method handler, stream handler and activity listener. So eventSink,
 * activity, inBackground and the throttle fields are shared between Flutter calls and SDK
 * callbacks that run later on the main thread.
 */
class BaiduNaviPlugin: FlutterPlugin, MethodCallHandler, ActivityAware, EventChannel.StreamHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  lateinit var channel : MethodChannel
  /**
   * Holds the same event channel whose stream handler registration onAttachedToEngine posts to the
   * main thread.
   */
  lateinit var eventChannel : EventChannel

  lateinit var application: Context;

  /**
   * Set on attach and reattach, cleared on detach; startNavi proceeds only while this is non-null
   * and its referent is still alive.
   */
  private var activity: WeakReference<Activity>? = null
  /**
   * Set by onListen and cleared by onCancel; while null, every location goes through the throttled
   * storage path in sendLocation.
   */
  private var eventSink: EventChannel.EventSink? = null
  // 轨迹存储（负责持久化与离线轨迹管理）
  private var trajectoryStore: TrajectoryStorage? = null
  // 上次上报时间戳(ms)
  private var lastReportTime: Long = 0
  // 上报最小时间间隔(秒)
  private var reportInterval: Int = 60
  // 前后台状态标识（由 ProcessLifecycleOwner 驱动）
  private var inBackground: Boolean = false
  // 前后台状态监听
  private var lifecycleObserver: DefaultLifecycleObserver? = null

  private val tag = "BaiduNaviPlugin"

  private fun registerEventHandler(eventChannel: EventChannel, plugin: BaiduNaviPlugin) {
    eventChannel.setStreamHandler(plugin)
  }

  /**
   * Maps SDK route-plan message codes to names sent through onRoutePlanCallback: 1000 start, 1001
   * canceled, 1002 success, 1003 failed, 8000 toNavi; any other code sends nothing.
   */
  private fun handleRoutePlanMessage(message: Message): Boolean {
    when (message.what) {
      1000 -> { // 开始算路
        NaviLogger.debug(tag, "MSG_NAVI_ROUTE_PLAN_START")
        NaviUtils.invokeMethodOnMainThread(channel, "onRoutePlanCallback", mapOf("name" to "start"))
      }

      1001 -> { // 取消算路
        NaviLogger.debug(tag, "MSG_NAVI_ROUTE_PLAN_CANCELED")
        NaviUtils.invokeMethodOnMainThread(channel, "onRoutePlanCallback", mapOf("name" to "canceled"))
      }

      1002 -> { // 算路成功
        NaviLogger.debug(tag, "MSG_NAVI_ROUTE_PLAN_SUCCESS")
        NaviUtils.invokeMethodOnMainThread(channel, "onRoutePlanCallback", mapOf("name" to "success"))
      }

      1003 -> { // 算路失败
        NaviLogger.debug(tag, "MSG_NAVI_ROUTE_PLAN_FAILED")
        NaviUtils.invokeMethodOnMainThread(channel, "onRoutePlanCallback", mapOf("name" to "failed"))
      }

      8000 -> { // 算路成功&&发送算路成功广播
        NaviLogger.debug(tag, "MSG_NAVI_ROUTE_PLAN_TO_NAVI")
        NaviUtils.invokeMethodOnMainThread(channel, "onRoutePlanCallback", mapOf("name" to "toNavi"))
      }
    }
    // Returns true for every message, matched or not, so the Handler treats each one as consumed.
    return true
  }


  @SuppressLint("HardwareIds")
  private fun getBaiduNaviCuid(call: MethodCall, result: Result) {
    NaviUtils.successOnMainThread(result, BaiduNaviManagerFactory.getBaiduNaviManager().cuid)
  }

  /**
   * Answers either at once, when the manager is already inited, or later from exactly one of
   * initSuccess or initFailed.
   */
  private  fun initBaiduNavi(call: MethodCall, result: Result) {


    // Errors from the map SDK setup are only logged, so navigation init is still attempted after
    // them.
    try {
      NaviLogger.debug(tag, "application==${application.toString()}")
      // Privacy consent is set before initialize, and this block runs on every call, even when
      // navigation is already inited.
      SDKInitializer.setAgreePrivacy(application, true)
      SDKInitializer.initialize(application)
      SDKInitializer.setCoordType(CoordType.GCJ02)
    } catch (e: Exception) {
      NaviLogger.debug(tag, "initException==${e.message}")
    }

    // When already inited, answers true and returns before a new listener or init call is made.
    if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited) {
      NaviUtils.successOnMainThread(result, true);
      return;

    }
    NaviLogger.debug(tag, "initBaiduNavi：in")
    BaiduNaviManagerFactory.getBaiduNaviManager().enableOutLog(false);
    //开始初始化
    val config = BNaviInitConfig.Builder().naviInitListener(object : IBaiduNaviManager.INaviInitListener {
      override fun initFailed(errCode: Int) {
        NaviLogger.debug(tag, "initFailed = $errCode")
        // Failure is reported as success(false), not as a channel error, so Flutter always
        // receives a boolean.
        NaviUtils.successOnMainThread(result, false)
      }

      @SuppressLint("MissingPermission")
      override fun initStart() {
        NaviLogger.debug(tag, "initStart---${Thread.currentThread().getName()}")
      }

      override fun initSuccess() {
        NaviLogger.debug(tag, "initSuccess：initSuccess cuid = ${BaiduNaviManagerFactory.getBaiduNaviManager().getCUID()}")
        // Force switch is turned on before Flutter is told that init succeeded.
        BaiduNaviManagerFactory.getCommonSettingManager().setForceSwitch(true);
        NaviUtils.successOnMainThread(result, true)
      }

      override fun onAuthResult(status: Int, msg: String) {
        // This local result shadows the call's Result; the auth outcome is only logged and never
        // answers the call.
        val result = if (0 == status) {
          "key校验成功!"
        } else {
          "key校验失败, $msg"
        }
        NaviLogger.debug(tag, "onAuthResult："+result)
      }
    }).build()
    // Starts asynchronous init; this method returns before any listener callback fires.
    BaiduNaviManagerFactory.getBaiduNaviManager().init(application, config)
  }


  /**
   * Missing credentials become empty strings. The call answers true as soon as initTTS returns, so
   * the TTS outcome is never reported to it.
   */
  private fun initBaiduNaviTts(call: MethodCall, result: Result) {
    val ttsAppId = call.argument<String>("ttsAppId") ?: ""
    val ttsAppKey = call.argument<String>("ttsAppKey") ?: ""
    val ttsSecretKey = call.argument<String>("ttsSecretKey") ?: ""
    val ttsSnKey = call.argument<String>("ttsSnKey") ?: ""

    // 初始化语音
    var bnTTsInitConfig: BNTTsInitConfig = BNTTsInitConfig.Builder()
      .context(application)
      .appId(ttsAppId)
      .appKey(ttsAppKey)
      .secretKey(ttsSecretKey)
      .authSn(ttsSnKey)
      .build()

    BaiduNaviManagerFactory.getTTSManager().initTTS(bnTTsInitConfig)

    //开始设置监听
    BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedListener(object :
      IBNTTSManager.IOnTTSPlayStateChangedListener {
      override fun onPlayStart() {
        NaviUtils.invokeMethodOnMainThread(channel,"onTtsPlayStateChanged", mapOf("name" to "playStart"));
      }

      override fun onPlayEnd(speechId: String) {
        NaviUtils.invokeMethodOnMainThread(channel,"onTtsPlayStateChanged", mapOf("name" to "playEnd"));
      }

      override fun onPlayError(code: Int, message: String) {
        NaviUtils.invokeMethodOnMainThread(channel,"onTtsPlayStateChanged", mapOf("name" to "playError"));
      }
    })

    NaviUtils.successOnMainThread(result, true)
  }

  private  fun isBaiduNaviInited(call: MethodCall, result: Result) {
    NaviUtils.successOnMainThread(result, BaiduNaviManagerFactory.getBaiduNaviManager().isInited);
  }


  /**
   * Held weakly so the plugin does not keep a destroyed activity alive.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = WeakReference(binding.activity)
  }

  /**
   * application and the store are set before the method handler is registered, so a call routed
   * here can rely on them.
   */
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    application = flutterPluginBinding.applicationContext;
    trajectoryStore = TrajectoryStorage(flutterPluginBinding.applicationContext)
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "baidu_navi")
    channel.setMethodCallHandler(this)
    val eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "baidu_truck_navigation_event")
    // The stream handler is set in a runnable posted to the main thread, so onListen can only
    // arrive after that runnable runs.
    NaviUtils.mainHandler.post{
      registerEventHandler(eventChannel, this)
    }

    this.eventChannel = eventChannel;

    // 初始化日志配置
    NaviLogger.init(flutterPluginBinding.applicationContext, false)

  // 前后台监听：进入前台/后台时仅更新标志位
  val observer = object : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
      inBackground = false
      NaviLogger.debug(tag, "App entered foreground (ProcessLifecycleOwner)")
    }
    override fun onStop(owner: LifecycleOwner) {
      inBackground = true
      NaviLogger.debug(tag, "App entered background (ProcessLifecycleOwner)")
    }
  }
  lifecycleObserver = observer
  ProcessLifecycleOwner.get().lifecycle.addObserver(observer)

  }

  override fun onCancel(arguments: Any?) {
    eventSink = null
  }

  override fun onDetachedFromActivity() {
      activity = null
  }

  /**
   * Detaching the engine also finishes a live navigation screen, and it removes the lifecycle
   * observer that onAttachedToEngine added.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    //如果引擎撤掉了 把activity也关闭
    val activity: BaiduNaviActivity? =
    NaviUtils.activityRef?.get()
    activity?.run {

      // A screen that is already finishing or destroyed is left alone, so finish is not called
      // twice.
      if (isFinishing || isDestroyed) {
        return@run
      }
      finish()
    }

    // 释放生命周期监听，避免泄漏
    lifecycleObserver?.let {
      ProcessLifecycleOwner.get().lifecycle.removeObserver(it)
    }
    lifecycleObserver = null
  }

  override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
    eventSink = events;
  }

  /**
   * Each SDK branch turns a synchronous exception into an "exception" error carrying its message.
   * Failures inside later callbacks are outside these try blocks. The storage, session and log
   * branches have no try.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "getBaiduNaviCuid" -> {
        try {
          getBaiduNaviCuid(call, result)
        } catch (e: Exception) {
          result.error("exception", e.message, null)
        }
      }

      "isBaiduNaviInited" -> {
        try {
          isBaiduNaviInited(call, result);
        } catch (e: Exception) {
          result.error("exception", e.message, null)
        }
      }

      "initBaiduNavi" -> {
        try {
          initBaiduNavi(call, result);
        } catch (e: Exception) {
          result.error("exception", e.message, null)
        }
      }

      "initBaiduNaviTts" -> {
        try {
          initBaiduNaviTts(call, result);
        } catch (e: Exception) {
          result.error("exception", e.message, null)
        }
      }


      "routePlan" -> {
        try {
          routePlan(call, result);
        } catch (e: Exception) {
            result.error("exception", e.message, null)
        }
      }
      "getOfflineTrajectory" -> {
        // 返回离线期间缓存的轨迹（JSON 数组）
        val json = trajectoryStore?.getOfflineLocations() ?: "[]"
        result.success(json)
      }
      "getAllOfflineTrajectory" -> {
        // 返回所有离线期间缓存的轨迹（JSON 数组）
        val json = trajectoryStore?.getAllOfflineLocations() ?: "[]"
        result.success(json)
      }
      "clearOfflineTrajectory" -> {
        // 清空离线缓存
        trajectoryStore?.clearOfflineLocations()
        result.success(null)
      }
    "clearAllOfflineTrajectory" -> {
      trajectoryStore?.clearAll()
      result.success(null)
    }
      "setTruckInfo" -> {
        try {
          setTruckInfo(call, result);
        } catch (e: Exception) {
          result.error("exception", e.message, null)
        }
      }
      "setNaviType" -> {
        try {
          setNaviType(call, result);
        } catch (e: Exception) {
          result.error("exception", e.message, null)
        }
      }
      "setTrajectorySession" -> {
        // 设置轨迹会话信息并配置缓存上限
        val sessionId = call.argument<String?>("sessionId")
        val interval = call.argument<Int?>("locationRecordInterval")
        val navRouteId = call.argument<String?>("navRouteId")
        val navType = call.argument<String?>("navType")
        val waybillId = call.argument<String?>("waybillId")
        // A missing cap falls back to 5000 entries; the store applies it through its capacity
        // property.
        val maxOfflineEntries = call.argument<Int?>("maxOfflineEntries") ?: 5000
        // Only sessionId is required; navRouteId, navType and waybillId may be null and are stored
        // as given.
        if (sessionId == null) {
          result.error("INVALID_ARGUMENT", "sessionId is required", null)
        } else {
          // 存储会话信息，并设置离线轨迹容量上限
          trajectoryStore?.setSession(sessionId, navRouteId, navType, waybillId)
          trajectoryStore?.capacity = maxOfflineEntries
          // A missing interval keeps the previous reportInterval instead of resetting it to 60.
          if (interval != null) {
            reportInterval = interval
          }
          // Resetting to 0 lets the first location of the new session be saved without waiting out
          // the interval.
          lastReportTime = 0
          result.success(null)
        }
      }
      "enableNaviLog" -> {
        // 控制插件日志开关
        val enabled = call.argument<Boolean?>("enabled") ?: false
        NaviLogger.setEnabled(enabled)
        result.success(null)
      }
      "startNavi" -> {

        try {
          startNavi(call, result);
        } catch (e: Exception) {
          result.error("exception", e.message, null)
        }

      }
      "setYawSpecifiedRoute" -> {
        // 偏航是否行驶指定道路
        try {
            setYawSpecifiedRoute(call, result)
        } catch (e: Exception) {
          result.error("exception", e.message, null)
        }
      }
      "clearNaviNativeLog" -> {
        // 清理原生插件日志文件
        NaviLogger.deleteOldLogs()
        result.success(null)
      }
      else -> {
        result.notImplemented()
      }
    }
  }

  /**
   * The weak activity reference is kept during a configuration change and is replaced on reattach.
   */
  override fun onDetachedFromActivityForConfigChanges() {

  }
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

      activity = WeakReference(binding.activity);
  }


  /**
   * Builds the SDK extras and nodes, adjusts settings, starts planning, and answers null at once.
   * Progress reaches Flutter afterwards as onRoutePlanCallback messages through the main-looper
   * handler.
   */
  private fun routePlan(call: MethodCall, result: Result) {
    NaviLogger.debug(tag, "routePlan arg = ${call.arguments}")
    val points = call.argument<List<Map<String, Any?>?>>("list")
    val routePlanConfig = call.argument<Map<String, Any?>>("routePlanConfig")

    // 设置 trajectory 相关参数
    val extras = Bundle()
    extras.putInt("calc_route_vehicle_type", 3) // 货车路线
    // trajectory_restore_type 无法解析时默认 8
    val restoreType = routePlanConfig?.get("restoreType")?.toString()
    val restoreTypeValue = try {
      NaviUtils.parseIntOrNull(restoreType) ?: 8
    } catch (e: Exception) {
      8
    }
    extras.putInt("trajectory_restore_type", restoreTypeValue)
    if (routePlanConfig != null) {
      // restoreId is added only when present and is stringified, so a numeric id reaches the SDK
      // as text.
      routePlanConfig["restoreId"]?.let { id ->
        extras.putString("trajectory_restore_id", id.toString())
      }
    }

    // 验证轨迹纠偏参数设置对百度SDK
    NaviLogger.debug(tag, "设置到百度导航sdk的 restoreType ${extras.getInt("trajectory_restore_type")}")
    NaviLogger.debug(tag, "设置到百度导航sdk的 restoreId ${extras.getString("trajectory_restore_id")}")


    // 在主线程处理算路消息
    val handler = Handler(Looper.getMainLooper()) { message -> handleRoutePlanMessage(message) }

    NaviLogger.debug(tag, "routePlan----")

    // 转换坐标点列表
    val nodes = points?.map { item ->
      val lat = item?.get("latitude") as Double
      val lng = item?.get("longitude") as Double
      BNRoutePlanNode.Builder()
        .latitude(lat)
        .longitude(lng)
        .build()
    }


    // Route sorting is disabled and the DIY speak setting item is hidden before every plan.
    BaiduNaviManagerFactory.getProfessionalNaviSettingManager().enableRouteSort(false)
    val settingParams = HashMap<IBNOuterSettingParams.BNavSettingItem, Boolean>()


    settingParams[IBNOuterSettingParams.BNavSettingItem.FUNC_DIY_SPEAK] = false
    BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setSettingPageItemVisible(settingParams)


    BaiduNaviManagerFactory.getRoutePlanManager().routePlan(nodes, 1, extras, handler)

    NaviUtils.successOnMainThread(result, null)
  }


  /**
   * Reads the whole argument as a String; anything other than "NaviType_Simulator", null included,
   * switches real navigation on.
   */
  private  fun setNaviType(call: MethodCall, result: Result) {

    NaviUtils.setRealNavi(call.arguments<String>() != "NaviType_Simulator");


    NaviUtils.successOnMainThread(result, null)
  }

  /**
   * Each truck field is set only when its argument is present and parses. Otherwise the builder
   * keeps its own default for that field.
   */
  private  fun setTruckInfo(call: MethodCall, result: Result) {
    val truckBuilder = BNTruckInfo.Builder()
    call.argument<String>("cartBadgeNo")?.let { truckBuilder.plate(it) }
    call.argument<String>("axleNum")?.let { v ->
      val axlesNumber = NaviUtils.parseIntOrNull(v)
      if (axlesNumber != null) truckBuilder.axlesNumber(axlesNumber)
    }
    call.argument<String>("cartLength")?.let { v ->
      val meters = NaviUtils.parseFloatOrNull(v)
      // Length, height and width are multiplied by 1000: a cartLength of "4.2" reaches the builder
      // as 4200.0.
      if (meters != null) truckBuilder.length(meters * 1000.0f)
    }
    call.argument<String>("cartHeight")?.let { v ->
      val meters = NaviUtils.parseFloatOrNull(v)
      if (meters != null) truckBuilder.height(meters *1000.0f)
    }
    call.argument<String>("cartWidth")?.let { v ->
      val meters = NaviUtils.parseFloatOrNull(v)
      if (meters != null) truckBuilder.width(meters *1000.0f)
    }
    call.argument<String>("totalWeight")?.let { v ->
      val tons = NaviUtils.parseFloatOrNull(v)
      // Both weights are also multiplied by 1000: a totalWeight of "18" becomes 18000.0.
      if (tons != null) truckBuilder.weight(tons *1000.0f)
    }
    call.argument<String>("loadWeight")?.let { v ->
      val ton = NaviUtils.parseFloatOrNull(v)
      if (ton != null) truckBuilder.loadWeight(ton * 1000.0f)
    }
    call.argument<String>("cartBadgeColor")?.let { color ->
      val colorCode = when (color) {
        "0" -> 1
        "1" -> 2
        "2" -> 3
        "3" -> 4
        else -> 0
      }
      truckBuilder.plateType(colorCode)
    }
    call.argument<String>("carEnergyType")?.let { energyType ->
      val energyTypeCode = when (energyType) {
        "0" -> 1
        "1" -> 2
        "2" -> 3
        "3" -> 4
        else -> 0
      }
      truckBuilder.powerType(energyTypeCode)
    }
    call.argument<String>("cartType")?.let { v ->
      val truckTypeCode = when (v) {
        "0" -> 1
        "1" -> 2
        "2" -> 3
        "3" -> 4
        else -> 0
      }
      truckBuilder.truckType(truckTypeCode)
    }
    // Passed as the raw string, without parsing.
    call.argument<String>("oilCost")?.let { truckBuilder.oilCost(it)}
    val truckInfo = truckBuilder.build()

    BaiduNaviManagerFactory.getCommonSettingManager().setTruckInfo(truckInfo)

    NaviUtils.successOnMainThread(result, null)
  }

  private  fun setYawSpecifiedRoute(call: MethodCall, result: Result) {

    // The whole argument is read as a Boolean: true sends 2, while false or null sends 0.
    val isOn = call.arguments<Boolean>();
    val useData = if (isOn == true) 2 else 0

    BaiduNaviManagerFactory.getCommonSettingManager().setYawingUseUserData(useData)


    NaviUtils.successOnMainThread(result, null)
  }



  /**
   * The navigation listener is installed before BaiduNaviActivity is started, and its callbacks
   * capture this plugin. The call is answered once, with an error and early return when there is
   * no activity, otherwise with success.
   */
  private  fun startNavi(call: MethodCall, result: Result) {
    NaviLogger.debug(tag, "startNavi")

    // With no attached activity, no listener is set and no navigation screen opens, and the call
    // answers an error.
    activity?.get()?.let { currentActivity ->
      BaiduNaviManagerFactory.getRouteGuideManager()
        .setNaviListener(object : IBNaviListener() {
          // Runs on the main thread. With a sink, every location is sent without throttling; only
          // the storage fallback, after a null sink or a failed send, applies the reportInterval
          // throttle.
          private fun sendLocation(plugin: BaiduNaviPlugin, locationMap: MutableMap<String, String>) {
            // 尝试通过 EventChannel 发送
            val sink = plugin.eventSink
            if (sink != null) {
              try {
                sink.success(locationMap)
                NaviLogger.debug(plugin.tag, "Location sent via EventChannel, reportType: ${if (plugin.inBackground) "1" else "0"}")
              } catch (e: Exception) {
                NaviLogger.warn(plugin.tag, "EventSink send failed, fallback to storage: ${e.message}")
                // 发送失败时回退到持久化存储
                val now = System.currentTimeMillis()
                if (now - plugin.lastReportTime >= plugin.reportInterval * 1000L) {
                  plugin.lastReportTime = now
                  plugin.trajectoryStore?.saveLocation(locationMap)
                }
              }
            } else {
              // EventChannel 未就绪时直接存储
              val now = System.currentTimeMillis()
              if (now - plugin.lastReportTime >= plugin.reportInterval * 1000L) {
                plugin.lastReportTime = now
                plugin.trajectoryStore?.saveLocation(locationMap)
                NaviLogger.debug(plugin.tag, "EventSink is null, saving to local storage (interval: ${plugin.reportInterval}s, reportType: ${if (plugin.inBackground) "1" else "0"})")
              } else {
                NaviLogger.debug(plugin.tag, "EventSink is null, skipping due to interval filter")
              }
            }
          }

          override fun onLocationChange(location: BNaviLocation?) {
            super.onLocationChange(location)
            NaviLogger.debug(tag, "onLocationChange")

            // A null location is ignored, so nothing is sent and nothing is stored.
            location?.let { loc ->
              try {
                val baseMap = NaviUtils.locationToMap(loc).toMutableMap()
                // 根据当前前/后台状态设置 reportType
                baseMap["reportType"] = if (inBackground) "1" else "0"

                // 在主线程中发送位置更新数据
                NaviUtils.mainHandler.post {
                  sendLocation(this@BaiduNaviPlugin, baseMap)
                }
              } catch (e: Exception) {
                NaviLogger.error(tag, "onLocationChange error: ${e.message}")
              }
            }
          }

          // Tells Flutter "exit" first, then closes the navigation screen.
          override fun onNaviGuideEnd() {
            super.onNaviGuideEnd()

              NaviUtils.invokeMethodOnMainThread(channel, "onNavi", mapOf("name" to "exit"))
              //导航结束 把activity也关闭
              val activity: BaiduNaviActivity? =
              NaviUtils.activityRef?.get()
              activity?.run {
                if (isFinishing || isDestroyed) {
                  // `return@run` only leaves this block, so `activityRef = null` below still runs
                  // when the activity is already finishing or destroyed.
                  return@run
                }
                finish()
              }
              //置为空
              NaviUtils.activityRef = null


          }

          override fun onStartYawing(flag: String?) {
            super.onStartYawing(flag)
            NaviLogger.debug(tag, "onStartYawing: flag=$flag")

            // 在主线程中调用 Flutter 方法
            NaviUtils.invokeMethodOnMainThread(channel, "onNavi", mapOf("name" to "yawing", "flag" to (flag ?: "")))
          }
      })

      currentActivity.startActivity(Intent(currentActivity, BaiduNaviActivity::class.java))

    } ?: run {
      NaviUtils.errorOnMainThread(result, "NO_ACTIVITY", "startNavi needs an attached activity", null)
      return
    }

    // Reached only when an activity was present, because the error branch returns before this
    // line.
    NaviUtils.successOnMainThread(result, null)

  }

}
