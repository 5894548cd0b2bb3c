package deviceid;

/**
 * Codes passed to DeviceIdCallback. 1010 to 1012 arrive through onFallback, and the rest through
 * onFailed.
 */
public interface ErrorCodes {

    int REQUEST_REJECTED      = 1001; // 请求被拒绝
    int RESPONSE_RESULT_EMPTY = 1002; // 返回结果为空
    int RE_CODE_EMPTY         = 1003; // 返回码为空
    int REQUEST_EXCEPTION     = 1004; // 请求异常
    int URL_EMPTY             = 1005; // 请求的url为空
    int API_NULL              = 1006; // 未初始化
    int SIGN_MISMATCH         = 1007; // 验签不通过
    int DEVICE_ID_EMPTY       = 1008; // 获取到的设备号或签名为空
    int DATA_PARSE_FAILED     = 1009; // 解析数据失败
    int ZXID_FAILED           = 1010; // 获取ZXID失败
    int SDK_INIT_FAILED       = 1011; // SDK初始化失败
    int VENDER_AID_EMPTY      = 1012; // 获取VENDERID为空
}
