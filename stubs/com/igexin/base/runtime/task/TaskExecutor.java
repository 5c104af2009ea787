// Stand-in for the GeTui SDK's runtime task executor: another name of the SDK's one executor
// (com.igexin.base.common.executor.TaskExecutor), to which it hands on.
package com.igexin.base.runtime.task;

public class TaskExecutor {
    public static com.igexin.base.common.executor.TaskExecutor getInstance() {
        return com.igexin.base.common.executor.TaskExecutor.getInstance();
    }
}
