/*
 * Runs one stored push task a single time after its delay, by passing the task and its id to
 * PushActionHandler.executePushTask.
 */
package com.igexin.push.timer;

import com.igexin.push.core.action.PushActionHandler;
import com.igexin.push.core.bean.PushTaskBean;

public class PushTaskTimer extends BaseTimerTask {
    private PushTaskBean task;
    private String taskId;

    public PushTaskTimer(PushTaskBean task, String taskId, long targetTime) {
        // With a base of zero, targetTime is taken as a delay in milliseconds counted from now.
        super(targetTime);
        repeating = false;
        this.task = task;
        this.taskId = taskId;
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    @Override
    public void done() {
        super.done();
    }

    @Override
    protected void runTask() {
        PushActionHandler.getInstance().executePushTask(task, taskId);
    }
}
