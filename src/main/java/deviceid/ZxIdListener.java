/*
 * Receives the ZX id result, stores zxid, its expiry, app aid, openid and vender aid in
 * DeviceIdPrefs, then chooses how to get the device id. A changed, non-empty vender aid forces a
 * fresh server request; otherwise it defers to ZxDeviceIdLoader.useCachedId, adding an onFallback
 * when the ZX call fails or the vender aid is empty. Every path ends in either a cached onSuccess
 * or a queued fetch.
 */
package deviceid;

import android.text.TextUtils;

import com.zx.sdk.api.ZXID;
import com.zx.sdk.api.ZXIDListener;

import deviceutil.DeviceIdPrefs;

public class ZxIdListener implements ZXIDListener {


    private final ZxFetchTask task;

    public ZxIdListener(ZxFetchTask task) {
        this.task = task;
    }

    @Override
    public void onFailed(int code, String message) {
        // 获取ZXID失败，使用之前缓存的设备号
        // 缓存无效时重新向服务端请求一次

        ZxDeviceIdLoader.useCachedId(task.context, task.callback);
        if (task.callback != null) {
            task.callback.onFallback(ErrorCodes.ZXID_FAILED, "code:" + code + "||" + message);
        }
    }

    @Override
    public void onSuccess(ZXID zxid) {
        // 对zxid进行判断，若zxid为空则设置为空串
        if (zxid != null) {
            if (!TextUtils.isEmpty(zxid.getValue())) {
                //  获取到 ZXID，并保存
                DeviceIdPrefs.saveZxid(task.context, zxid.getValue());
                // The expiry is stored as a string, and the request body later sends it as
                // zxidInvalidTime.
                DeviceIdPrefs.saveZxidInvalidTime(task.context, zxid.getExpiredTime() + "");
            } else {
                // An empty value clears both the zxid and its expiry, so an older zxid is not sent
                // in the next request.
                DeviceIdPrefs.saveZxid(task.context, "");
                DeviceIdPrefs.saveZxidInvalidTime(task.context, "");
            }
            // optString yields "" when the key is absent, which stores an empty app aid.
            String zxAppAid = zxid.getAids().optString("appAid");
            // ZXAPPAID
            if (!TextUtils.isEmpty(zxAppAid)) {
                DeviceIdPrefs.saveZxAppAid(task.context, zxAppAid);
            } else {
                DeviceIdPrefs.saveZxAppAid(task.context, "");
            }
            String openid = zxid.getOpenid();

            // Unlike the other values, an empty openid leaves any stored openid in place.
            if (!TextUtils.isEmpty(openid)) {
                DeviceIdPrefs.saveOpenid(task.context, openid);
            }

            // Read before the overwrite below so the two can be compared: stored "A" with new "B"
            // queues a fetch, while stored "B" with new "B" uses the cache.
            String oldVenderAid = DeviceIdPrefs.getVenderId(task.context);
            String venderAid = zxid.getAids().optString("venderAid");
            if (!TextUtils.isEmpty(venderAid)) {
                DeviceIdPrefs.saveVenderId(task.context, venderAid);

                if (!oldVenderAid.equals(venderAid)) {
                    // 已拿到 venderId 并保存了，重新获取设备号
                    DeviceIdFetcher.getInstance().setListener(task.callback);
                    // This path skips the cache and its expiry entirely.
                    DeviceIdFetcher.getInstance().postFetch();
                } else {
                    // venderAid 未发生变化
                    ZxDeviceIdLoader.useCachedId(task.context, task.callback);
                }
            } else {
                // 未拿到 venderId ，使用缓存的设备号
                ZxDeviceIdLoader.useCachedId(task.context, task.callback);
                if (task.callback != null) {
                    // The message reads the zxid and app aid just saved above.
                    task.callback.onFallback(ErrorCodes.VENDER_AID_EMPTY, "zxid==" + DeviceIdPrefs.getZxid(task.context) + "||"
                            + "zxAppAid==" + DeviceIdPrefs.getZxAppAid(task.context) + "||" + "venderAid==" + "null");
                }
            }
        } else {
            // 若zxid为null 则设置为空串
            DeviceIdPrefs.saveZxid(task.context, "");
            DeviceIdPrefs.saveZxidInvalidTime(task.context, "");
            ZxDeviceIdLoader.useCachedId(task.context, task.callback);
        }
    }
}
