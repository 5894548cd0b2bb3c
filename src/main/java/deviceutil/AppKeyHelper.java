/*
 * Decodes an app key string, which is Base64 of UTF-8 JSON, and reads fields from it. parse
 * gathers url, aid, sid and signKey into an AppKey, and getVerifyKey reads verifyKey alone. Each
 * call decodes the key again through read. getVersion reads the installed version name from the
 * package manager.
 */
package deviceutil;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

/**
 * Reads the app key the device-id service gives the app: Base64 of a JSON object
 * {"url", "aid", "sid", "signKey", "verifyKey"}. A key that can't be read carries empty values.
 */
public class AppKeyHelper {

    public static AppKey parse(String appKey) {
        JSONObject json = read(appKey);
        // optString gives an empty string for a missing field, so no getter of the result returns
        // null.
        return new AppKey(json.optString("url"), json.optString("aid"), json.optString("sid"),
                json.optString("signKey"));
    }

    /**
     * 校验服务端签名的 key
     */
    public static String getVerifyKey(String appKey) {
        return read(appKey).optString("verifyKey");
    }

    /**
     * 应用版本名，取不到时为空串
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null; it is mapped to an empty string, the same as a failed
            // lookup.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONObject read(String appKey) {
        try {
            // Bad Base64, text that isn't a JSON object and a null key all end in the catch,
            // giving an empty object.
            return new JSONObject(new String(Base64.decode(appKey, Base64.NO_WRAP), "UTF-8"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Immutable holder, built through the package-private constructor from inside deviceutil.
     */
    public static class AppKey {
        private final String url;
        private final String aid;
        private final String sid;
        private final String signKey;

        AppKey(String url, String aid, String sid, String signKey) {
            this.url = url;
            this.aid = aid;
            this.sid = sid;
            this.signKey = signKey;
        }

        public String getUrl() {
            return url;
        }

        public String getAid() {
            return aid;
        }

        public String getSid() {
            return sid;
        }

        public String getSignKey() {
            return signKey;
        }
    }
}
