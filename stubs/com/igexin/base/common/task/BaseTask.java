// Stand-in for the GeTui SDK's task base: a task the SDK's TaskExecutor runs once its delay has run out
// (onStart, execute, done); a repeating task is run again when it has set its next delay.
package com.igexin.base.common.task;

import com.igexin.base.common.executor.TaskExecutor;

import java.util.concurrent.TimeUnit;

public abstract class BaseTask {
    /** Order among tasks due at the same time: the lower runs first. */
    public final int priority;
    protected boolean repeating;
    protected volatile boolean cancelled;
    private volatile long dueTime = System.currentTimeMillis();

    public BaseTask(int priority) {
        this.priority = priority;
    }

    /** The task becomes due this long from now; a queued task is moved at once. */
    public void setDelay(long delay, TimeUnit unit) {
        dueTime = System.currentTimeMillis() + unit.toMillis(delay);
        TaskExecutor.getInstance().moved();
    }

    public long getDueTime() {
        return dueTime;
    }

    public boolean isRepeating() {
        return repeating;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    public void onStart() {
    }

    /** The task's work; the base has none of its own. */
    public void execute() {
    }

    public void done() {
    }

    /** Called once the executor lets go of the task. */
    protected abstract void onDispose();

    public int getTypeId() {
        return 0;
    }

    public final void dispose() {
        onDispose();
    }
}
