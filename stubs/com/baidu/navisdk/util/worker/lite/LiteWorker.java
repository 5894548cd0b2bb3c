// Stand-in for the navigation SDK's lite worker: runs tasks on the main looper, now or later,
// and cancels those not yet run. LiteTasks is the same worker under its other name.
package com.baidu.navisdk.util.worker.lite;

import android.os.Handler;
import android.os.Looper;

public class LiteWorker {
    private static Handler handler;

    private static synchronized Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    public static void post(LiteRunnable task) {
        handler().post(task);
    }

    public static void postDelayed(LiteRunnable task, long delayMs) {
        handler().postDelayed(task, delayMs);
    }

    public static void cancel(LiteRunnable task) {
        handler().removeCallbacks(task);
    }
}
