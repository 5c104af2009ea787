package com.yy.mobile.host;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.lock.SpinLock;
import com.yy.mobile.util.log.Logger2;

import java.io.File;

/**
 * The sync running solution for the initialization that should be finished
 * before showing the main UI.
 */
public class UrgentRun {

    /**
     * After a failure state, ensureRun neither restarts nor waits, and ensureRunAsync calls back
     * at once.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_SETUP_FAILED = 3;
    public static final int STATE_ACTIVE_FAILED = 4;

    private static final String LOG_TAG = "HostUrgentRun";

    public interface Callback {
        void onComplete();
    }

    public Callback callback;

    /**
     * Set by ensureRunAsync. onMainShown calls it once and then clears it.
     */
    private static Callback pendingCallback;

    public volatile static int state = STATE_IDLE;
    public volatile static Thread runThread = null;
    /**
     * Taken when a run starts and released in onMainShown or on a setup or activation failure.
     * Waiters lock and unlock it just to block until then.
     */
    public static SpinLock runLock = new SpinLock();
    private volatile static StartupManager.IStartupListner startupListener = null;

    /**
     * Runs the startup synchronously on the calling thread.
     * Other threads calling this wait until the light-weight plugin initialization has finished.
     */
    public static void ensureRun() {
        Logger2.info(LOG_TAG, "ensureUrgentRun. state : " + state);
        if (state == STATE_IDLE) {
            runLock.lock();
            if (state != STATE_IDLE) {
                runLock.unlock();
                return;
            }
            // Recorded so a reentrant call from this thread does not block on the lock it already
            // holds.
            runThread = Thread.currentThread();
            state = STATE_RUNNING;
            createListener(true);
            initHttpAndImages();
            StartupManager.getInstance().setStartupListener(startupListener);
            StartupManager.getInstance().startup(true);
        } else {
            if (state == STATE_RUNNING) {
                // Waiting on the running thread would deadlock, so only other threads block here.
                if (runThread != Thread.currentThread()) {
                    runLock.lock();
                    runLock.unlock();
                }
            }
        }
    }

    public static boolean isDone() {
        return state == STATE_DONE;
    }

    public static boolean isRunning() {
        return state == STATE_RUNNING;
    }

    /**
     * create a listener for complete notice of small plugins
     * 创建一个插件初始化完成的监听器
     */
    private static void createListener(final boolean lazy) {
        // lazy is true for sync runs. LazyRun then runs on the thread delivering onGetCore;
        // otherwise it is posted to the OtherHandler thread.
        startupListener = new StartupManager.IStartupListner() {
            @Override
            public void onMainShown() {
                /**
                 * Marks the run as done and unlocks the waiting threads.
                 */
                state = STATE_DONE;
                // Unlocked before pendingCallback runs, so waiting threads do not wait for the
                // callback.
                runLock.unlock();
                if (pendingCallback != null) {
                    pendingCallback.onComplete();
                }
                runThread = null;
                pendingCallback = null;
            }

            @Override
            public void onGetCore() {
                /**
                 * Called once the core is ready; starts the lazy initialization.
                 */
                Logger2.info(LOG_TAG, "startLazyRun:" + lazy);
                if (lazy) {
                    new LazyRun().run();
                    Logger2.info(LOG_TAG, "startLazyRun end");
                } else {
                    StartupManager.getInstance().getOtherHandler()
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    new LazyRun().run();
                                    Logger2.info(LOG_TAG, "startLazyRun end");
                                }
                            });
                }
            }

            @Override
            public void onSmallSetupFailed() {
                // The run ends here, so the waiting threads are unlocked as in onMainShown.
                state = STATE_SETUP_FAILED;
                runLock.unlock();
            }

            @Override
            public void onSmallActiveFailed() {
                state = STATE_ACTIVE_FAILED;
                runLock.unlock();
            }
        };
    }

    /**
     * Only the IDLE check runs on the caller's thread. The run itself starts on the OtherHandler
     * thread, which checks state again under the lock.
     */
    public static final void ensureRunAsync(final Callback callback) {
        if (state == STATE_IDLE) {
            initHttpAndImages();
            StartupManager.getInstance().getOtherHandler().post(new Runnable() {

                @Override
                public void run() {
                    runLock.lock();
                    // Another run may have started between the caller's check and this post. In
                    // that case the lock is released at once.
                    if (state != STATE_IDLE) {
                        runLock.unlock();
                        callback.onComplete();
                        return;
                    }
                    Logger2.info(LOG_TAG, "ensureUrgentRunAsync. state : " + state);
                    if (state == STATE_IDLE) {
                        runThread = Thread.currentThread();
                        pendingCallback = callback;
                        state = STATE_RUNNING;
                        createListener(false);
                        StartupManager.getInstance().setStartupListener(
                                startupListener);
                        StartupManager.getInstance().startup(false);
                    }
                }
            });
        } else if (state == STATE_RUNNING) {
            if (runThread == Thread.currentThread()) {
                // Called from the running thread, this only replaces any earlier pending callback.
                // It fires when onMainShown runs.
                pendingCallback = callback;
            } else {
                runLock.lock();
                runLock.unlock();
                // Other threads block until onMainShown, then call back on their own thread.
                callback.onComplete();
            }
        } else {
            // DONE or a failure state, so the callback runs at once on the caller's thread.
            callback.onComplete();
        }
    }

    /**
     * Runs on the caller's thread in both entry points, before startup begins.
     */
    private static void initHttpAndImages() {
        // Initialize the image loader and the http client.
        ImageLoader.setCacheSizes(-1, -1);
        HttpManager.getInstance().init(AppConfig.getInstance().getContext(), "yymelon" + File.separator + "http");
        // The file requests (photo saving, log upload, GUID) need their delivery thread started.
        com.yy.mobile.file.FileRequestManager.getInstance().init(AppConfig.getInstance().getContext());
        // Client statistics are batched and posted to the data server of the environment in use.
        com.yy.mobile.statistic.StatisticScheduler.getInstance().register(
                com.yy.mobile.statistic.StatisticScheduler.DEFAULT_INTERVAL * 60 * 1000,
                "http://" + com.garvato.core.EnvUriSetting.getUriSetting().getDataDomain()
                        + com.yy.mobile.statistic.StatisticManager.STAT_PATH,
                com.yy.mobile.statistic.StatisticManager.getInstance());
    }
}
