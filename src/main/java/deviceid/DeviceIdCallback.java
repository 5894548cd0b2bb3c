package deviceid;

/**
 * 获取设备号的回调
 */
public interface DeviceIdCallback {

    /**
     * 降级通知，之后仍会使用缓存或重新请求设备号
     */
    void onFallback(int code, String msg);

    /**
     * 获取设备号成功
     *
     * @param deviceId 设备号
     * @param zxId zxId
     * @param venderId venderId
     */
    void onSuccess(String deviceId, String zxId, String venderId);

    /**
     * 获取设备号失败
     */
    void onFailed(int code, String msg);
}
