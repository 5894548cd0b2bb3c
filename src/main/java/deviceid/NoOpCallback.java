package deviceid;

/**
 * 空操作 回调
 */
public class NoOpCallback implements DeviceIdCallback {

    /**
     * 获取设备号成功
     *
     * @param deviceId 设备号
     * @param zxId     zxId
     * @param venderId venderId
     */
    @Override
    public void onSuccess(String deviceId, String zxId, String venderId) {

    }

    /**
     * Ignores fallback notices; the cached or refetched device id still arrives through onSuccess
     * or onFailed.
     */
    @Override
    public void onFallback(int code, String msg) {

    }

    /**
     * 获取设备号失败
     */
    @Override
    public void onFailed(int code, String msg) {
    }
}
