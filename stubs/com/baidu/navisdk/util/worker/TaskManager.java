// Stand-in for the navigation SDK's task manager (com.baidu.navisdk.util.worker): runs posted
// tasks on worker threads, off the main thread.
package com.baidu.navisdk.util.worker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    private static final TaskManager instance = new TaskManager();
    private final ExecutorService workers = Executors.newCachedThreadPool();

    public static TaskManager get() {
        return instance;
    }

    public void post(Runnable task, TaskParams params) {
        workers.execute(() -> {
            Thread.currentThread().setName("task-" + params.type + "-" + params.priority);
            task.run();
        });
    }
}
