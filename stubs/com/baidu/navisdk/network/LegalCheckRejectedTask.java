// Stand-in for the navigation SDK's legality result task (com.baidu.navisdk.network): when run,
// tells the listener onRejected.
package com.baidu.navisdk.network;

import com.baidu.navisdk.util.worker.lite.LiteRunnable;

public class LegalCheckRejectedTask extends LiteRunnable {
    private final LegalCheckHelper.LegalCheckListener listener;

    public LegalCheckRejectedTask(LegalCheckHelper.LegalCheckListener listener) {
        super("LegalCheckRejectedTask");
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onRejected();
    }
}
