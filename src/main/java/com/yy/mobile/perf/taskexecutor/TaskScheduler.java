/*
 * Defines how a Runnable is submitted: at once, after a delay in milliseconds, with an int
 * priority, or paired with a fallback Runnable.
 */
package com.yy.mobile.perf.taskexecutor;

public interface TaskScheduler {
    void execute(Runnable task);

    void scheduleDelayed(Runnable task, long delayMillis);

    void scheduleDelayedWithPriority(Runnable task, long delayMillis, int priority);

    void scheduleWithFallback(Runnable task, Runnable fallback, long scheduleMillis);

    void scheduleWithFallbackAndPriority(Runnable task, Runnable fallback, long scheduleMillis, int priority);
}
