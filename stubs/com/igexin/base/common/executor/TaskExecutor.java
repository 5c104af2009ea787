// Stand-in for the GeTui SDK's task executor: one worker thread runs the submitted tasks when they are
// due (earliest first), and keeps a repeating task that is not cancelled for its next run.
package com.igexin.base.common.executor;

import com.igexin.base.common.log.Logger;
import com.igexin.base.common.task.BaseTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static final TaskExecutor sInstance = new TaskExecutor();
    private final List<BaseTask> queue = new ArrayList<>();
    private Thread worker;

    public static TaskExecutor getInstance() {
        return sInstance;
    }

    /**
     * Queues the task. A timed task (not immediate) waits for its delay, as set now or later; any
     * other runs as soon as the worker is free. False when the task is already queued.
     */
    public synchronized boolean submit(BaseTask task, boolean immediate, boolean timed) {
        if (queue.contains(task)) {
            return false;
        }
        if (immediate || !timed) {
            task.setDelay(0, TimeUnit.MILLISECONDS);
        }
        queue.add(task);
        start();
        notifyAll();
        return true;
    }

    /** Queues the task again at the delay it now has. */
    public synchronized void resubmit(BaseTask task) {
        submit(task, false, true);
    }

    /** A task's due time changed. */
    public synchronized void moved() {
        notifyAll();
    }

    private void start() {
        if (worker == null) {
            worker = new Thread(this::work, "getui-tasks");
            worker.setDaemon(true);
            worker.start();
        }
    }

    private synchronized BaseTask next() throws InterruptedException {
        while (true) {
            BaseTask first = null;
            for (BaseTask task : queue) {
                if (first == null || task.getDueTime() < first.getDueTime()
                        || task.getDueTime() == first.getDueTime() && task.priority < first.priority) {
                    first = task;
                }
            }
            long wait = first == null ? 0 : first.getDueTime() - System.currentTimeMillis();
            if (first != null && wait <= 0) {
                queue.remove(first);
                return first;
            }
            wait(first == null ? 0 : wait);
        }
    }

    private void work() {
        while (true) {
            BaseTask task;
            try {
                task = next();
            } catch (InterruptedException e) {
                return;
            }
            if (!task.isCancelled()) {
                try {
                    task.onStart();
                    task.execute();
                    task.done();
                } catch (Throwable t) {
                    Logger.log("task " + task.getClass().getSimpleName() + " failed: " + t);
                }
            }
            synchronized (this) {
                if (task.isRepeating() && !task.isCancelled()) {
                    submit(task, false, true);
                } else if (!queue.contains(task)) {
                    task.dispose();
                }
            }
        }
    }
}
