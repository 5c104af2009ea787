/*
 * Extends TaskScheduler with a shutdown check, urgent and background submission, and an
 * ExtendedTaskScheduler accessor.
 */
package com.yy.mobile.perf.taskexecutor;

public interface ControllableTaskScheduler extends TaskScheduler {
    boolean isShutdown();

    void executeUrgent(Runnable task);

    void executeBackground(Runnable task);

    void scheduleBackgroundDelayed(Runnable task, long delayMillis);

    ExtendedTaskScheduler getPriorityScheduler();
}
