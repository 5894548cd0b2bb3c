// Stand-in for the navigation SDK's route planning interface. Progress goes to the caller's
// handler: 1000 start, 1001 canceled, 1002 success, 1003 failed, 8000 ready to navigate.
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;
import java.util.List;

public interface IBNRoutePlanManager {
    boolean routePlan(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler);
}
