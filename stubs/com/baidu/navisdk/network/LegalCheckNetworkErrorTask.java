// Stand-in for the navigation SDK's legality result task (com.baidu.navisdk.network): when run,
// tells the listener onNetworkError.
package com.baidu.navisdk.network;

import com.baidu.navisdk.util.worker.lite.LiteRunnable;

public class LegalCheckNetworkErrorTask extends LiteRunnable {
    private final LegalCheckHelper.LegalCheckListener listener;

    public LegalCheckNetworkErrorTask(LegalCheckHelper.LegalCheckListener listener) {
        super("LegalCheckNetworkErrorTask");
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onNetworkError();
    }
}
