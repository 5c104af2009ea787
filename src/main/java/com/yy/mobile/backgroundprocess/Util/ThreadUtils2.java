package com.yy.mobile.backgroundprocess.Util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yy.mobile.util.log.Logger2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 按类型在线程上执行：{@link #TYPE_BACKGROUND} 后台线程池，{@link #TYPE_MAIN} 主线程。
 */
public class ThreadUtils2 {

    public static final int TYPE_BACKGROUND = 0;
    public static final int TYPE_MAIN = 2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "bgprocess-worker");
            t.setDaemon(true);
            return t;
        }
    });

    public static void runOnThread(int type, Runnable task) {
        if (type == TYPE_MAIN) {
            MAIN.post(task);
        } else {
            POOL.execute(task);
        }
    }

    /** 延时执行；后台的任务先在主线程上等，到时再交给线程池 */
    public static void runDelayed(int type, final Runnable task, long delayMs) {
        if (type == TYPE_MAIN) {
            MAIN.postDelayed(task, delayMs);
        } else {
            MAIN.postAtTime(new Background(task), task, SystemClock.uptimeMillis() + delayMs);
        }
    }

    public static void postDelayed(int type, Runnable task, long delayMs) {
        runDelayed(type, task, delayMs);
    }

    /** 取消还没执行的延时任务 */
    public static void removeRunnable(Runnable task) {
        MAIN.removeCallbacks(task);
        MAIN.removeCallbacksAndMessages(task);
    }

    public static void cancelDelayed(Runnable task) {
        removeRunnable(task);
    }

    /** 在 type 的线程上执行 background，完成后执行 done（uiOnMain 时在主线程上） */
    public static void runAsync(int type, Object tag, Runnable background, Runnable done, boolean uiOnMain) {
        runAsyncTimed(type, tag, background, done, uiOnMain, 0);
    }

    /**
     * 同 runAsync；timeoutMs 大于 0 时，background 超时未完成也执行 done（只执行一次）。
     */
    public static void runAsyncTimed(int type, Object tag, final Runnable background, final Runnable done,
                                     final boolean uiOnMain, long timeoutMs) {
        final boolean[] finished = {false};
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                synchronized (finished) {
                    if (finished[0]) {
                        return;
                    }
                    finished[0] = true;
                }
                if (done != null) {
                    done.run();
                }
            }
        };
        runOnThread(type, new Runnable() {
            @Override
            public void run() {
                try {
                    background.run();
                } catch (Throwable t) {
                    Logger2.error("ThreadUtils2", "background task failed", t);
                }
                if (uiOnMain) {
                    MAIN.post(finish);
                } else {
                    finish.run();
                }
            }
        });
        if (timeoutMs > 0) {
            MAIN.postDelayed(finish, timeoutMs);
        }
    }

    /** 到时把任务交给线程池；以原任务为 token 投递，取消时按 token 移除 */
    private static final class Background implements Runnable {
        private final Runnable task;

        Background(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            POOL.execute(task);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Background && ((Background) o).task == task;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(task);
        }
    }
}
