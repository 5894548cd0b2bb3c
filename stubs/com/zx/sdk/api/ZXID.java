// Stand-in for the ZX id SDK's id (com.zx.sdk.api.ZXID): the value, its expiry (epoch ms), the
// aids {appAid, venderAid} and the openid that ZXManager.getZXID hands over.
package com.zx.sdk.api;

import org.json.JSONObject;

public class ZXID {
    private final String value;
    private final long expiredTime;
    private final JSONObject aids;
    private final String openid;

    ZXID(String value, long expiredTime, JSONObject aids, String openid) {
        this.value = value;
        this.expiredTime = expiredTime;
        this.aids = aids;
        this.openid = openid;
    }

    public String getValue() {
        return value;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public JSONObject getAids() {
        return aids;
    }

    public String getOpenid() {
        return openid;
    }
}
