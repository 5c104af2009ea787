package com.yy.mobile.util.taskexecutor;

/**
 * 延时执行任务，执行完在主线程回调 callback；可以取消。
 */
public interface TaskScheduler {

    void schedule(Runnable task, long delay);

    void schedule(Runnable task, long delay, int priority);

    void schedule(Runnable task, Runnable callback, long delay);

    void schedule(Runnable task, Runnable callback, long delay, int priority);

    void cancel(Runnable task);
}
