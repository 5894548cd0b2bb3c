/*
 * Entry point for the SDK: init and initLite build an SdkConfig, create an SdkSession that
 * registers itself with the DeviceIdFetcher singleton, then start the ZX id flow in
 * ZxDeviceIdLoader, which ends in a callback. The two differ only in whether utdid is set.
 * getDeviceId only reads the cached value.
 */
package deviceid;

import android.content.Context;

import deviceutil.DeviceIdPrefs;

/**
 * 管理器只是作为入口 具体工作会交给相关工具类和helper
 */
public class DeviceIdManager{

    private static volatile DeviceIdManager instance;
    private SdkSession session;

    private DeviceIdManager() {

    }


    public static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }


    /**
     * Reads the stored id without starting any request.
     */
    public static String getDeviceId(Context context) {
        return DeviceIdPrefs.getDeviceId(context);
    }

    /**
     * 带 utdid 初始化
     */
    public void init(Context context, String appKey, String appType, String oaid, String umid, String utdid,
            final DeviceIdCallback deviceIdCallback) {
        SdkConfig.ConfigBuilder builder = new SdkConfig.ConfigBuilder();
        builder.setOaid(oaid);
        builder.setUmid(umid);
        builder.setUtdid(utdid);
        builder.setAppKey(appKey);
        builder.setAppType(appType);
        // Each call replaces the session held here and, through SdkSession.init, the one held by
        // the fetcher.
        session = new SdkSession();
        session.init(context, builder.build());
        // Must follow session.init so the fetcher already has a session when the ZX flow queues a
        // fetch; otherwise fetch would report API_NULL.
        ZxDeviceIdLoader.init(context, deviceIdCallback);
    }

    /**
     * 不带 utdid 初始化
     */
    public void initLite(Context context, String appKey, String appType, String oaid, String umid,
            final DeviceIdCallback deviceIdCallback) {
        // utdid is left at the builder's default empty string.
        SdkConfig.ConfigBuilder builder = new SdkConfig.ConfigBuilder();
        builder.setOaid(oaid);
        builder.setUmid(umid);
        builder.setAppKey(appKey);
        builder.setAppType(appType);
        session = new SdkSession();
        session.init(context, builder.build());
        ZxDeviceIdLoader.init(context, deviceIdCallback);
    }


}
