/*
 * Stores device identity values as strings in one app-private preferences file. Each public method
 * reads or writes a single fixed key through get or save, and both go through prefs. A key that
 * was never saved reads as an empty string, so callers test for emptiness and never for null.
 */
package deviceutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备号相关的本地存储；没有存过的值读出来是空串
 */
public class DeviceIdPrefs {
    /**
     * All keys share this file, so renaming it loses everything stored under the old name.
     */
    private static final String NAME = "device_id_prefs";

    public static String getDeviceId(Context context) {
        return get(context, "deviceId");
    }

    public static void saveDeviceId(Context context, String value) {
        save(context, "deviceId", value);
    }

    public static String getExpireTime(Context context) {
        return get(context, "expireTime");
    }

    public static void saveExpireTime(Context context, String value) {
        save(context, "expireTime", value);
    }

    public static String getZxid(Context context) {
        return get(context, "zxid");
    }

    public static void saveZxid(Context context, String value) {
        save(context, "zxid", value);
    }

    public static String getZxidInvalidTime(Context context) {
        return get(context, "zxidInvalidTime");
    }

    public static void saveZxidInvalidTime(Context context, String value) {
        save(context, "zxidInvalidTime", value);
    }

    public static String getZxAppAid(Context context) {
        return get(context, "zxAppAid");
    }

    public static void saveZxAppAid(Context context, String value) {
        save(context, "zxAppAid", value);
    }

    public static String getVenderId(Context context) {
        return get(context, "venderId");
    }

    public static void saveVenderId(Context context, String value) {
        save(context, "venderId", value);
    }

    public static void saveOpenid(Context context, String value) {
        save(context, "openid", value);
    }

    public static String getOaid(Context context) {
        return get(context, "oaid");
    }

    private static SharedPreferences prefs(Context context) {
        // The application context, with MODE_PRIVATE, so only this app can read the file.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        // The default "" is returned for an absent key, including one removed by saving null.
        return prefs(context).getString(key, "");
    }

    private static void save(Context context, String key, String value) {
        // apply writes to disk in the background, but get sees the new value at once. A null value
        // removes the key.
        prefs(context).edit().putString(key, value).apply();
    }
}
