package com.yy.mobile.util.asynctask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程池：立即或延时执行，按 Runnable 取消。
 */
public class ThreadPool {

    private static final ThreadPool DEFAULT = new ThreadPool(4, "ThreadPool");

    private final ScheduledThreadPoolExecutor executor;
    private final Map<Runnable, List<Future<?>>> pending = new ConcurrentHashMap<Runnable, List<Future<?>>>();

    private ThreadPool(int threads, final String name) {
        executor = new ScheduledThreadPoolExecutor(threads, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        executor.setRemoveOnCancelPolicy(true);
    }

    public static ThreadPool getInstance() {
        return DEFAULT;
    }

    public static ThreadPool getDefault() {
        return DEFAULT;
    }

    /** 一个单线程的池，任务按顺序执行 */
    public static ThreadPool create() {
        return new ThreadPool(1, "SerialPool");
    }

    public void execute(Runnable task) {
        execute(task, 0);
    }

    public void execute(final Runnable task, long delayMs) {
        final Future<?>[] future = new Future<?>[1];
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    List<Future<?>> futures = pending.get(task);
                    if (futures != null && futures.remove(future[0]) && futures.isEmpty()) {
                        pending.remove(task);
                    }
                }
                task.run();
            }
        };
        synchronized (pending) {
            future[0] = executor.schedule(wrapper, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
            List<Future<?>> futures = pending.get(task);
            if (futures == null) {
                futures = new ArrayList<Future<?>>();
                pending.put(task, futures);
            }
            futures.add(future[0]);
        }
    }

    public void executeDelayed(Runnable task) {
        execute(task, 0);
    }

    public void executeDelayed(Runnable task, long delayMs) {
        execute(task, delayMs);
    }

    public void postDelayed(Runnable task) {
        execute(task, 0);
    }

    public void postDelayed(Runnable task, long delayMs) {
        execute(task, delayMs);
    }

    public void schedule(Runnable task, long delayMs) {
        execute(task, delayMs);
    }

    /** 取消还没开始的任务（同一个任务排了几次，都取消） */
    public void cancel(Runnable task) {
        List<Future<?>> futures;
        synchronized (pending) {
            futures = pending.remove(task);
        }
        if (futures != null) {
            for (Future<?> f : futures) {
                f.cancel(false);
            }
        }
    }

    public void remove(Runnable task) {
        cancel(task);
    }
}
