// Stand-in for the navigation SDK's route planning: no routing engine. It checks the request
// (at least two nodes, coordinates in range) and keeps the nodes as the planned route, posting
// 1000 (start) and then 1003 (failed) or 1002 (success) and 8000 (to navi) to the caller's handler.
package com.baidu.navisdk.adapter.impl;

import android.os.Bundle;
import android.os.Handler;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.IBNRoutePlanManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BNRoutePlanManagerImpl implements IBNRoutePlanManager {
    public static final int MSG_START = 1000, MSG_SUCCESS = 1002, MSG_FAILED = 1003, MSG_TO_NAVI = 8000;
    public volatile List<BNRoutePlanNode> route = Collections.emptyList();
    public volatile Bundle extras = new Bundle();

    @Override
    public boolean routePlan(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
        handler.sendEmptyMessage(MSG_START);
        boolean valid = nodes != null && nodes.size() >= 2;
        for (int i = 0; valid && i < nodes.size(); i++) {
            BNRoutePlanNode n = nodes.get(i);
            valid = Math.abs(n.latitude) <= 90 && Math.abs(n.longitude) <= 180;
        }
        if (!valid) {
            route = Collections.emptyList();
            handler.sendEmptyMessage(MSG_FAILED);
            return false;
        }
        route = Collections.unmodifiableList(new ArrayList<>(nodes));
        this.extras = new Bundle(extras);
        handler.sendEmptyMessage(MSG_SUCCESS);
        handler.sendEmptyMessage(MSG_TO_NAVI);
        return true;
    }
}
