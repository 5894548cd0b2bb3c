// Stand-in for the navigation SDK's legality result task (com.baidu.navisdk.network): when run,
// tells the listener onSuccess.
package com.baidu.navisdk.network;

import com.baidu.navisdk.util.worker.lite.LiteRunnable;

public class LegalCheckSuccessTask extends LiteRunnable {
    private final LegalCheckHelper.LegalCheckListener listener;

    public LegalCheckSuccessTask(LegalCheckHelper.LegalCheckListener listener) {
        super("LegalCheckSuccessTask");
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onSuccess();
    }
}
