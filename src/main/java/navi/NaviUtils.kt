/*
 * Moves Flutter MethodChannel replies and channel calls onto the Android main thread, turns a
 * navigation location into a map of strings, and parses nullable strings into numbers. The three
 * dispatch helpers share one main-looper Handler. Each one runs its action at once when the caller
 * is already on the main thread, and posts it otherwise. Posts from one background thread
 * therefore run in the order they were made. isRealNavi can be read anywhere, but only setRealNavi
 * can change it.
 */
package navi

import android.os.Handler
import android.os.Looper
import com.baidu.navisdk.adapter.struct.BNaviLocation
import com.fentevik.baidu_navi.BaiduNaviActivity
import java.lang.ref.WeakReference
import io.flutter.plugin.common.MethodChannel

/*
 * 导航模块工具扩展：统一线程分发、定位数据序列化与安全解析。
 */
object NaviUtils {

/**
 * Starts as true until setRealNavi is called.
 */
var isRealNavi: Boolean = true
    private set

var activityRef: WeakReference<BaiduNaviActivity>? = null

/**
 * Created when the object is first initialized and bound to the main looper, so every posted
 * action runs on the main thread.
 */
val mainHandler = Handler(Looper.getMainLooper())

/**
 * 在主线程回调成功结果。
 *
 * 具体功能：若当前在主线程直接返回，否则 post 到主线程再返回。
 */
fun successOnMainThread(result: MethodChannel.Result, value: Any?) = with(result) {
    // Comparing the main looper with the caller's looper tells whether this is the main thread. If
    // it is, success runs before this method returns; if not, it runs later from the handler
    // queue, after anything posted earlier.
    if (Looper.getMainLooper() == Looper.myLooper()) {
        success(value)
    } else {
            mainHandler.post { success(value) }
    }
}

/**
 * 在主线程回调错误。
 *
 * 具体功能：若当前在主线程直接返回，否则 post 到主线程再返回。
 */
fun errorOnMainThread(result: MethodChannel.Result, code: String, message: String?, details: Any?) = with(result) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        error(code, message, details)
    } else {
        mainHandler.post { error(code, message, details) }
    }
}

/**
 * 在主线程调用通道方法。
 *
 * 具体功能：若当前在主线程直接调用，否则 post 到主线程调用。
 */
fun invokeMethodOnMainThread(channel: MethodChannel, method: String, arguments: Any?) = with(channel) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        invokeMethod(method, arguments)
    } else {
        mainHandler.post { invokeMethod(method, arguments) }
    }
}

/**
 * 安全解析浮点数（失败返回 null）。
 *
 * 具体功能：尝试从字符串解析浮点数，出现异常或空值时返回 null。
 */
fun parseFloatOrNull(value: String?): Float? = try { value?.toFloatOrNull() } catch (e: Exception) { null }

/**
 * 安全解析整数（失败返回 null）。
 *
 * 具体功能：尝试从字符串解析整数，出现异常或空值时返回 null。
 */
fun parseIntOrNull(value: String?): Int? = try { value?.toIntOrNull() } catch (e: Exception) { null }

/**
 * 将 BNaviLocation 转换为字符串 Map。
 *
 * 具体功能：读取经纬度、速度、时间戳、方向、海拔与精度，并转换为字符串映射。
 */
fun locationToMap(loc: BNaviLocation): Map<String, String> = with(loc) { mapOf(
    "lat" to latitude.toString(),
    "lng" to longitude.toString(),
    "speed" to speed.toString(),
    "timestamp" to time.toString(),
    "direction" to direction.toString(),
    "altitude" to altitude.toString(),
    "accuracy" to accuracy.toString(),
) }

/** Set by setNaviType; BaiduNaviActivity and BaiduNaviFragment pass it to the guide as is_realnavi. */
fun setRealNavi(real: Boolean) {
    isRealNavi = real
}
}
