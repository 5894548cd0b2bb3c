// Stand-in for the ZX id SDK's callback (com.zx.sdk.api.ZXIDListener): the two answers to getZXID.
package com.zx.sdk.api;

public interface ZXIDListener {
    void onFailed(int code, String message);

    void onSuccess(ZXID zxid);
}
