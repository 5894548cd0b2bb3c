// Stand-in for the navigation SDK's LiteTasks: the lite worker's other facade.
package com.baidu.navisdk.util.worker.lite;

public class LiteTasks {
    public static void post(LiteRunnable task) {
        LiteWorker.post(task);
    }
}
