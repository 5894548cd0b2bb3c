// Stand-in for the freight platform location SDK's result listener (com.hdgq.locationlib).
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnResultListener {
    void onSuccess(List<ShippingNoteInfo> data);

    void onFailure(String code, String message);
}
