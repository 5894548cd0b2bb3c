// Stand-in for the navigation SDK's task parameters (com.baidu.navisdk.util.worker): the task's
// type and priority.
package com.baidu.navisdk.util.worker;

public class TaskParams {
    final int type;
    final int priority;

    public TaskParams(int type, int priority) {
        this.type = type;
        this.priority = priority;
    }
}
