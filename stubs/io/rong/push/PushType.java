// Stand-in for the push SDK's PushType (io.rong.push): the push channels a token comes from.
package io.rong.push;

public enum PushType {
    RONG, XIAOMI, HUAWEI, MEIZU, VIVO, OPPO, FCM, HONOR
}
