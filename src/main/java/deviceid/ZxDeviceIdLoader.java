/*
 * Starts ZXManager and schedules a ZxFetchTask 100 ms later on a Handler bound to the calling
 * thread; if setup throws, it falls back to useCachedId and reports SDK_INIT_FAILED through
 * onFallback. useCachedId chooses between the stored id and a new server request: while the stored
 * expiry lies in the future it calls onSuccess directly, and otherwise it registers the callback
 * and queues a fetch.
 */
package deviceid;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zx.sdk.api.ZXManager;

import deviceutil.DeviceIdPrefs;

/**
 * 获取设备编号
 */
public class ZxDeviceIdLoader {

    public static void init(Context context, final DeviceIdCallback deviceIdCallback) {
        try {
            ZXManager.init(context);
            ZXManager.allowPermissionDialog(false);
            /*获取设备号*/

            Handler handler = new Handler();
            ZxFetchTask command = new ZxFetchTask(context, deviceIdCallback);
            handler.postDelayed(command, 100);
        } catch (Exception e) {
            e.printStackTrace();

            // 是否已经获取到设备号
            useCachedId(context, deviceIdCallback);
            if (deviceIdCallback != null) {
                deviceIdCallback.onFallback(ErrorCodes.SDK_INIT_FAILED, e.getMessage() + "");
            }
        }
    }


    /***
     * 使用缓存中的设备号，无缓存或已过期时重新请求
     */
    static void useCachedId(Context context, final DeviceIdCallback deviceIdCallback) {

        String expireTime = DeviceIdPrefs.getExpireTime(context);
        String deviceId = DeviceIdPrefs.getDeviceId(context);
        // The literal "null" is treated like a missing expiry.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(expireTime) || "null".equals(expireTime)) {
            // 未获取过设备号或缓存已清除，重新向服务端请求一次
            DeviceIdFetcher.getInstance().setListener(deviceIdCallback);
            DeviceIdFetcher.getInstance().postFetch();
            return;
        }
        long current = System.currentTimeMillis();
        try {
            long expire = Long.parseLong(expireTime);
            // Expiry is compared as epoch milliseconds: expire 1000 with current 2000 fetches
            // again, while equal values still count as valid.
            if (current > expire) {
                // 已过期
                DeviceIdFetcher.getInstance().setListener(deviceIdCallback);
                DeviceIdFetcher.getInstance().postFetch();
            } else {
                // 没过期
                if (deviceIdCallback != null) {
                    deviceIdCallback.onSuccess(deviceId, DeviceIdPrefs.getZxid(context), DeviceIdPrefs.getVenderId(context));
                }
            }
        } catch (Exception e) {
            // A non-numeric expiry cannot be parsed, so it leads to a fresh request.
            e.printStackTrace();
            // 解析出问题了，再向服务端请求一次
            DeviceIdFetcher.getInstance().setListener(deviceIdCallback);
            DeviceIdFetcher.getInstance().postFetch();
        }
    }
}
