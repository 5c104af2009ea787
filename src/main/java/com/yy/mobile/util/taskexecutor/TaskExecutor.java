/*
 * Runs Runnables on a shared priority thread pool, optionally after a delay, and posts completion
 * callbacks, delayed starters and idle work to the main thread. Every submission goes through
 * executeInternal, which wraps the caller's runnable in a pooled RecyclableTask; delayed work
 * first waits on the main Handler and then enters the same pool. The maps delayedRunnables,
 * runningTasks and idleTasks are keyed by the caller's runnable, which lets cancel reach a task at
 * whichever stage it is waiting. SerialTaskScheduler adds one-at-a-time ordering by feeding its
 * own wrappers back through executeInternal.
 */
package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.taskexecutor.glideadapter.GlideExecutorBridge;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 线程任务分发。
 */
public class TaskExecutor {
    /**
     * High priority.
     */
    public static final int PRIORITY_HIGH = 0;
    /**
     * Low priority.
     */
    public static final int PRIORITY_LOW = 5;
    /**
     * Lowest priority.
     */
    public static final int PRIORITY_LOWEST = 14;
    /**
     * Default priority, used when no priority is given.
     */
    public static final int PRIORITY_DEFAULT = 10;

    /**
     * Background priority.
     */
    public static final int PRIORITY_BACKGROUND = 5;

    /**
     * Created lazily by getMainHandler and bound to the main Looper, so callbacks, delayed
     * starters and debug rethrows run on the main thread whichever thread posts them.
     */
    private static volatile NamedHandler mainHandler;

    ///////////////////////////////////////////////////////////////////////////
    //////////////////////////// Task executor ////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    private static final int threadCount;

    static {
        // CPU核数不超过2时使用4个线程，否则为核数的两倍。
        threadCount = HardwareUtil.getCpuCoreCount() > 2
                ? HardwareUtil.getCpuCoreCount() * 2 : 4;
    }
    // Thread pool executor, used to run all tasks (except UI tasks)
    private static FifoPriorityThreadPoolExecutor executor = new FifoPriorityThreadPoolExecutor(
            threadCount,
            AppConfig.getInstance().isDebuggable() ? FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.THROW
                    : FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG
    );

    ///////////////////////////////////////////////////////////////////////////
    //////////////////////////// Delayed tasks ////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    // Map for all delayed tasks waiting to be executed.
    // Using this map to easier cancel waited task.
    private static final HashMap<Runnable, Runnable> delayedRunnables = new HashMap<>();

    ///////////////////////////////////////////////////////////////////////////
    //////////////////////////// Running tasks ////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    // Map for all tasks handed to the executor.
    // Using this map to easier cancel running task.
    private static final HashMap<Runnable, Runnable> runningTasks = new HashMap<>();

    /**
     * Runnable base that carries an arbitrary caller-supplied tag object alongside the task.
     */
    public static abstract class TaggedRunnable implements Runnable {
        private Object tag;

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public Object getTag() {
            return tag;
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    //////////////////////////// Misc ////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 在线程池中执行任务。
     *
     * @param task 要执行的任务
     */

    public static void execute(Runnable task) {
        // Equivalent to executeDelayed with no delay, so the task goes straight to the pool at
        // PRIORITY_DEFAULT.
        executeDelayed(task, 0);
    }

    /**
     * Execute task after given interval.
     */
    public static void executeDelayed(Runnable task, long delay) {
        executeInternal(task, null, delay, PRIORITY_DEFAULT);
    }

    public static void executeWithPriority(Runnable task, long delay, int priority) {
        executeInternal(task, null, delay, priority);
    }

    public static void executeWithCallback(Runnable task, Runnable callback, long delay) {
        executeInternal(task, callback, delay, PRIORITY_DEFAULT);
    }

    /**
     * Null runnables are ignored and negative delays become 0; the clamped priority is later
     * applied to the worker thread via Process.setThreadPriority, where larger values mean lower
     * scheduling priority.
     */
    public static void executeInternal(final Runnable runnable,
                                       final Runnable callback,
                                       long delayMillis,
                                       int priority) {
        if (runnable == null) {
            return;
        }
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        // 负数使用默认优先级，超过最低优先级的按最低优先级处理。
        if (priority < PRIORITY_HIGH) {
            // After clamping the priority lies from 0 to 14, e.g. 19 becomes PRIORITY_LOWEST (14).
            priority = PRIORITY_DEFAULT;
        } else if (priority > PRIORITY_LOWEST) {
            priority = PRIORITY_LOWEST;
        }

        // Reuses a recycled wrapper when the pool has one; obtain returns null when the pool is
        // empty, and only then is a new anonymous task built.
        RecyclableTask task = RecyclableTask.obtain();
        if (task == null) {
            task = new RecyclableTask() {
                @Override
                public void run() {
                    try {
                        // PRIORITY_DEFAULT equals THREAD_PRIORITY_BACKGROUND (10), the value the
                        // thread is reset to afterwards, so default tasks leave the thread's
                        // priority alone.
                        if (this.priority != PRIORITY_DEFAULT) {
                            Process.setThreadPriority(this.priority);
                        }
                        // Dropped from runningTasks before running, so from here on cancel can no
                        // longer stop this task.
                        synchronized (runningTasks) {
                            runningTasks.remove(this.runnable);
                        }

                        this.runnable.run();

                        // The callback is posted to the main thread only after run returns
                        // normally; a throwing task skips it.
                        if (this.callback != null) {
                            getMainHandler().post(this.callback);
                        }
                    } catch (final Throwable t) {
                        try {
                            synchronized (runningTasks) {
                                runningTasks.remove(this.runnable);
                            }
                            Logger2.logError("YYTaskExecutor execute error one:", t);
                            // Debuggable builds rethrow on the main thread so the failure crashes
                            // the app instead of only being logged.
                            if (AppConfig.getInstance().isDebuggable()) {
                                getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        throw new RuntimeException(stackTraceOf(t), t);
                                    }
                                });
                            }
                        } finally {
                            if (this.priority != PRIORITY_DEFAULT) {
                                try {
                                    Process.setThreadPriority(
                                            Process.THREAD_PRIORITY_BACKGROUND);
                                } catch (Throwable ignored) {
                                }
                            }
                            // recycle clears the fields and returns this wrapper to the pool, so
                            // nothing may touch it afterwards; the early return keeps the success
                            // path below from recycling it a second time.
                            recycle();
                        }
                        return;
                    }
                    if (this.priority != PRIORITY_DEFAULT) {
                        try {
                            Process.setThreadPriority(
                                    Process.THREAD_PRIORITY_BACKGROUND);
                        } catch (Throwable ignored) {
                        }
                    }
                    recycle();
                }
            };
        }
        task.runnable = runnable;
        task.callback = callback;
        task.priority = priority;

        if (delayMillis > 0) {
            final RecyclableTask delayedTask = task;
            // Main-thread starter that, once the delay elapses, unregisters itself and submits the
            // wrapper to the pool; it is keyed by the caller's runnable so cancel can remove it
            // from the Handler first.
            Runnable runner = new Runnable() {
                @Override
                public void run() {
                    synchronized (delayedRunnables) {
                        delayedRunnables.remove(runnable);
                    }
                    runTask(delayedTask);
                }
            };

            synchronized (delayedRunnables) {
                delayedRunnables.put(runnable, runner);
            }
            postDelayed(runner, delayMillis);
        } else {
            runTask(task);
        }
    }


    /**
     * Registers the wrapper under the caller's runnable before submitting it, so cancel can pull
     * it out of the pool's queue; nothing is submitted once the pool reports shutdown.
     */
    private static void runTask(RecyclableTask task) {
        if (task == null || task.runnable == null) {
            return;
        }

        try {
            if (!executor.isShutdown()) {
                synchronized (runningTasks) {
                    runningTasks.put(task.runnable, task);
                }
                executor.execute(task);
            }
        } catch (final Throwable t) {
            // Submission failures are logged and, in debuggable builds, also rethrown on the main
            // thread.
            if (AppConfig.getInstance().isDebuggable()) {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException(stackTraceOf(t), t);
                    }
                });
            }
            Logger2.logError("YYTaskExecutor execute error two:", t);
        }
    }

    /**
     * Removes the runnable from every waiting stage: a pending delayed starter, the pool's queue,
     * and idle or main-Handler posts via removeIdle. A task that has already started keeps
     * running.
     */
    public static void cancel(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        Runnable delayedWrapper;
        synchronized (delayedRunnables) {
            delayedWrapper = delayedRunnables.remove(runnable);
        }
        if (delayedWrapper != null) {
            getMainHandler().removeCallbacks(delayedWrapper);
        }

        Runnable task;
        synchronized (runningTasks) {
            task = runningTasks.remove(runnable);
        }
        removeIdle(runnable);
        if (task != null) {
            try {
                if (executor != null)
                    executor.remove(task);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Each call returns an independent scheduler with its own queue; tasks of different schedulers
     * still share the one pool.
     */
    public static TaskScheduler createSerialScheduler() {
        return new SerialTaskScheduler();
    }

    /**
     * Posts the raw runnable to the main thread; removeIdle, and so cancel, can remove it again.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            getMainHandler().postDelayed(runnable, delayMillis);
        }
    }

    // Map for all idle tasks
    private static final HashMap<Runnable, IdleHandlerTask> idleTasks = new HashMap<>();

    /**
     * Runs the runnable once on the main thread when its queue next goes idle, or after 10 seconds
     * at the latest; posting the same runnable again cancels the earlier pending entry, so it
     * still runs only once.
     */
    public static void postIdle(Runnable runnable) {
        IdleHandlerTask idleTask = new IdleHandlerTask(runnable);
        IdleHandlerTask previous;
        synchronized (idleTasks) {
            previous = idleTasks.put(runnable, idleTask);
        }
        if (previous != null) {
            previous.cancel();
        }
        idleTask.schedule();
    }

    public static void removeIdle(Runnable runnable) {
        if (runnable != null) {
            getMainHandler().removeCallbacks(runnable);
            IdleHandlerTask idleTask;
            synchronized (idleTasks) {
                idleTask = idleTasks.remove(runnable);
            }
            if (idleTask != null) {
                idleTask.cancel();
            }
        }
    }

    /**
     * Examine current thread is in Main Thread.
     *
     * @return true if current thread is in Main Thread
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Shuts the pool down and drops the reference; initGlideExecutor called afterwards would pass
     * null.
     */
    public static synchronized void shutdown() {
        if (executor != null) {
            try {
                executor.shutdown();
            } catch (Throwable e) {
                Log.e("YYTaskExecutor","Empty Catch on destroy", e);
            }
            executor = null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //////////////////////////////// (Bean)classes /////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    private static abstract class RecyclableTask implements Prioritized, Comparable, Runnable {
        /**
         * The caller's task, its optional main-thread callback and the clamped priority, all
         * cleared by reset when the wrapper is recycled.
         */
        Runnable runnable;
        Runnable callback;
        int priority;

        /**
         * The cast means comparing with an object that isn't Prioritized throws
         * ClassCastException.
         */
        @Override
        public int compareTo(Object o) {
            return comparePriority((Prioritized) o);
        }

        @Override
        public int getPriority() {
            return priority;
        }

        /**
         * Equal-priority wrappers share a hash code; equals isn't overridden, so map lookups stay
         * identity-based.
         */
        @Override
        public int hashCode() {
            return priority;
        }

        /**
         * Returns the other priority minus this one, e.g. this 5 against that 10 gives 5, and this
         * 10 against that 5 gives -5.
         */
        public int comparePriority(Prioritized that) {
            return that.getPriority() - this.priority;
        }

        ///////////////////////////////////////////////////////////////////////////
        //////////////////////////////// Object pool /////////////////////////////////////
        ///////////////////////////////////////////////////////////////////////////

        private static RecyclableTask poolHead;

        private static final int POOL_CAPACITY = 100;

        private static int poolSize = 0;
        private static final Object POOL_LOCK = new Object();

        private RecyclableTask nextInPool;

        private void reset() {
            runnable = null;
            callback = null;
            priority = PRIORITY_DEFAULT;
        }

        /**
         * Pops the head of the singly linked free list under POOL_LOCK; returns null when the pool
         * is empty.
         */
        public static RecyclableTask obtain() {
            synchronized (POOL_LOCK) {
                RecyclableTask task = null;
                if (poolHead != null) {
                    task = poolHead;
                    poolHead = task.nextInPool;
                    task.nextInPool = null;
                    poolSize--;
                }
                return task;
            }
        }

        /**
         * Pushes this wrapper onto the free list unless it already holds 100; only
         * executeInternal's anonymous wrapper calls it, so DelayedTask instances are never pooled.
         */
        void recycle() {
            reset();
            synchronized (POOL_LOCK) {
                if (poolSize < POOL_CAPACITY) {
                    nextInPool = poolHead;
                    poolHead = this;
                    poolSize++;
                }
            }
        }
    }

    /**
     * RecyclableTask that also remembers how long to wait once SerialTaskScheduler starts it.
     */
    private static abstract class DelayedTask extends RecyclableTask {
        long delayMillis;
    }

    /**
     * Runs scheduled tasks one at a time, in scheduling order. runNext submits the head of
     * pendingTasks through executeInternal with its own delay and priority, and the wrapper's
     * finally block removes it and starts the next, so each delay counts from when the previous
     * task finished: A with 100 ms then B with 200 ms makes B start about 200 ms after A ends.
     */
    private static class SerialTaskScheduler implements TaskScheduler {
        /**
         * Caller runnables in start order; taskMap maps each to its current wrapper.
         */
        private ArrayList<Runnable> pendingTasks;
        private ArrayMap<Runnable, DelayedTask> taskMap;
        /**
         * True from the moment runNext hands a wrapper to the pool until that wrapper finishes or
         * is cancelled.
         */
        private boolean running;
        /**
         * The wrapper runNext last submitted; its run method checks this to detect cancellation
         * and clears it once started.
         */
        private DelayedTask current;

        public SerialTaskScheduler() {
            pendingTasks = new ArrayList<>();
            taskMap = new ArrayMap<Runnable, DelayedTask>();
            running = false;
        }

        /**
         * Picks the head under the lock and submits it after releasing the lock; nothing happens
         * while a task is running or the queue is empty.
         */
        private void runNext() {
            DelayedTask nextTask = null;
            synchronized (this) {
                if (!running && pendingTasks.size() > 0) {
                    nextTask = taskMap.get(pendingTasks.get(0));
                    running = true;
                    current = nextTask;
                }
            }
            if (nextTask != null) {
                // The wrapper posts its own callback, so none is passed here and it isn't posted
                // twice.
                executeInternal(nextTask, null, nextTask.delayMillis,
                        nextTask.priority);
            }
        }

        @Override
        public void schedule(Runnable task, long delay) {
            schedule(task, delay, PRIORITY_DEFAULT);
        }

        @Override
        public void schedule(Runnable task, long delay, int priority) {
            schedule(task, null, delay, priority);
        }

        @Override
        public void schedule(Runnable task, Runnable callback, long delay) {
            schedule(task, callback, delay, PRIORITY_DEFAULT);
        }

        /**
         * Null tasks are ignored. Scheduling a runnable that is already pending moves it to the
         * end of the queue and replaces its wrapper with one carrying the new delay, callback and
         * priority.
         */
        @Override
        public void schedule(Runnable task, Runnable callback, long delay, int priority) {
            if (task == null) {
                return;
            }

            DelayedTask wrappedTask = new DelayedTask() {
                @Override
                public void run() {
                    // A wrapper that cancel dropped is no longer current and returns without
                    // running; clearing current here means a later cancel no longer treats this
                    // task as the one to release.
                    synchronized (SerialTaskScheduler.this) {
                        // A wrapper cancelled before it started must not run.
                        if (current != this) {
                            return;
                        }
                        current = null;
                    }
                    try {
                        this.runnable.run();
                        if (this.callback != null) {
                            getMainHandler().post(this.callback);
                        }
                    } finally {
                        // Runs even when the task throws, so the queue still advances; the
                        // exception then reaches executeInternal's wrapper, which logs it.
                        synchronized (SerialTaskScheduler.this) {
                            pendingTasks.remove(this.runnable);
                            taskMap.remove(this.runnable);
                        }
                        running = false;
                        runNext();
                    }
                }
            };
            wrappedTask.runnable = task;
            wrappedTask.callback = callback;
            wrappedTask.delayMillis = delay;
            wrappedTask.priority = priority;

            synchronized (this) {
                pendingTasks.remove(task);
                pendingTasks.add(task);
                taskMap.put(task, wrappedTask);
            }
            runNext();
        }

        /**
         * Drops the task from the queue and withdraws its wrapper from the delay or the pool; if
         * it was the submitted one and had not yet started, the next task starts at once.
         */
        @Override
        public void cancel(Runnable task) {
            if (task != null) {
                RecyclableTask wrappedTask;
                boolean release = false;
                synchronized (this) {
                    pendingTasks.remove(task);
                    wrappedTask = taskMap.remove(task);
                    if (current != null && current.runnable == task) {
                        current = null;
                        running = false;
                        release = true;
                    }
                }
                if (wrappedTask != null) {
                    TaskExecutor.cancel(wrappedTask);
                }
                if (release) {
                    runNext();
                }
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    //////////////////////////// Glide ////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public static void initGlideExecutor() {
        // Shares the same pool instance with GlideExecutorBridge; call it before shutdown, which
        // nulls the pool.
        GlideExecutorBridge.setExecutor(executor);
    }

    ///////////////////////////////////////////////////////////////////////////
    //////////////////////////////// Private methods ////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    private static NamedHandler getMainHandler() {
        // Lazy creation; the field is volatile so a handler created on one thread is seen by
        // others.
        if (mainHandler == null) {
            mainHandler = new NamedHandler("MainThreadHandler + 8", Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static String stackTraceOf(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /**
     * One-shot main-thread idle task with a 10-second fallback: whichever of queueIdle or
     * timeoutRunnable fires first runs the task and disarms the other.
     */
    private static class IdleHandlerTask implements MessageQueue.IdleHandler {
        /**
         * The main MessageQueue is read by reflection from the main Looper's mQueue field; when it
         * is null, schedule throws and cancel does nothing.
         */
        private static final MessageQueue mainQueue = (MessageQueue) ReflectionUtil.getFieldValue(
                Looper.getMainLooper(), "mQueue");
        private static final Handler timeoutHandler = new NamedHandler("IdleHandler", Looper.getMainLooper());

        private Runnable task;
        /**
         * Fires if the queue never went idle within the timeout; it unregisters the idle handler
         * first so the task cannot run a second time.
         */
        private final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (mainQueue != null) {
                    mainQueue.removeIdleHandler(IdleHandlerTask.this);
                }
                task.run();
                synchronized (idleTasks) {
                    idleTasks.remove(task);
                }
            }
        };

        public IdleHandlerTask(Runnable task) {
            this.task = task;
        }

        @Override
        public boolean queueIdle() {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            task.run();
            synchronized (idleTasks) {
                idleTasks.remove(task);
            }
            // Returning false tells MessageQueue to remove this idle handler after this one call.
            return false;
        }


        public void schedule() {
            if (mainQueue == null) {
                throw new Error("CustomIdelHandler main thread queue is null!");
            }
            // The task runs at the latest about 10 seconds after scheduling, even if the main
            // queue never goes idle.
            timeoutHandler.postDelayed(timeoutRunnable, 10000);
            mainQueue.addIdleHandler(this);
        }

        public void cancel() {
            if (mainQueue != null) {
                mainQueue.removeIdleHandler(this);
                timeoutHandler.removeCallbacks(timeoutRunnable);
            }
        }

    }
}
