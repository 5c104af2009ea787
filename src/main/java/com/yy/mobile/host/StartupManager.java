/*
 * Runs the host app's startup as a fixed chain of crash reporting, plugin setup and plugin
 * activation. Each stage is wrapped in a Step that runs at most once and is traced by
 * RapidBootTracer. After each plugin stage, a set setup-failure flag stops the chain and is
 * reported to the weakly held IStartupListner. Otherwise the manager subscribes to EntLiveEvent
 * and starts the ENT_GET_CORE action, either at once or after a delay on a background handler
 * thread. The event handler notifies the listener, sets the static started flag and posts
 * CoreReadyEvent. Static fields also hold the start time, the splash and plugin-ready flags and
 * the start type.
 */
package com.yy.mobile.host;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.yy.android.small.Small;
import com.yy.mobile.EventBus;
import com.yy.mobile.baseapi.model.store.HostStore;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.event.CoreReadyEvent;
import com.yy.mobile.event.EntLiveEvent;
import com.yy.mobile.host.model.action.UpdateStartTypeAction;
import com.yy.mobile.host.plugin.SmallInitializer;
import com.yy.mobile.rapidboot.RapidBootTracer;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.host.crash.CrashSdk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

/**
 * This class assembles the initialization code and controls the execution flow.
 */
public class StartupManager {

    public static final String TAG = "HostYYStartUp";

    private Context appContext;

    /**
     * Read once when the class loads; it gates the begin-step and end-step logs in Step.run.
     */
    public static boolean debug = AppConfig.getInstance().isDebuggable();

    /**
     * Keyed by StepMsgDef ids and filled by the first constructor call, so the steps and their
     * run-once flags are shared.
     */
    private static volatile SparseArray<Step> steps = new SparseArray<Step>();

    public static final int START_TYPE_NORMAL = 1;
    public static final int START_TYPE_SPLASH = 2;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built manager.
     */
    private static volatile StartupManager instance;

    /**
     * Access {@link StartupManager}'s singleton.
     */
    public static StartupManager getInstance() {
        if (instance == null) {
            synchronized (StartupManager.class) {
                if (instance == null) {
                    instance = new StartupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set by markStartTime and read by getConsumeTime; it stays 0 until marked.
     */
    private static long startTime;
    private static boolean splashFlag = false;
    private static boolean smallReady = false;

    /**
     * Becomes true only once onEntLiveGetCore has run.
     */
    public static boolean isStarted() {
        return started;
    }

    public static void markSmallReady() {
        smallReady = true;
    }

    /**
     * The start type lives in HostStore state, and getStartType reads back whatever the last
     * dispatched action set.
     */
    public static void updateStartType(int type) {
        HostStore.INSTANCE.dispatch(new UpdateStartTypeAction(type));
    }

    public static int getStartType() {
        return HostStore.INSTANCE.getState().getStartType();
    }

    public static void markSplashFlag() {
        splashFlag = true;
    }

    /**
     * The guide pages were shown instead of the splash: the start went through a splash screen.
     */
    public static void onGuideShown() {
        markSplashFlag();
    }

    public static void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Returns elapsed milliseconds since markStartTime; for example, a mark at 10000 read at 12500
     * gives 2500. Without a mark, the result is the whole current time in milliseconds.
     */
    public static long getConsumeTime() {
        long current = System.currentTimeMillis();
        long consume = current - startTime;
        Logger2.info("YYStartUpConsume", "total time:" + consume);
        if (splashFlag) {
            if (!smallReady) {
            }
        }
        return consume;
    }

    /**
     * Weak, so the manager does not keep the listener alive; each use calls get() and skips the
     * callback once it has been cleared.
     */
    private volatile WeakReference<IStartupListner> listenerRef;

    /**
     * Each handler owns its own HandlerThread, made on first request, so posted work runs in order
     * on that one thread.
     */
    private Handler smallHandler;
    private Handler otherHandler;

    /**
     * This monitor will be notified when the plugin initialization finished.
     * 插件初始化的接口
     */
    public interface IStartupListner {
        /**
         * Fires right after plugin activation for an asynchronous start, or from the core event
         * for a synchronous one.
         */
        public void onMainShown();

        /**
         * Called from the core event after any onMainShown and before CoreReadyEvent is posted.
         */
        public void onGetCore();

        /**
         * Either failure callback ends doStartup, and no core action is started after it.
         */
        public void onSmallSetupFailed();

        public void onSmallActiveFailed();
    }

    /**
     * Private Constructor.
     */
    private StartupManager() {
        // The context comes from AppConfig, which must therefore be ready before the first
        // getInstance call.
        this.appContext = AppConfig.getInstance().getContext();
        // Fills the shared table only while it is empty; ids 0, 2 and 3 get steps, and the
        // reserved id 1 stays unset.
        if (steps.size() <= 0) {
            //now only 3 steps
            steps.clear();
            steps.put(StepMsgDef.STEP_INIT_CRASH_SDK, new StepInitCrashSdk());
            steps.put(StepMsgDef.STEP_SMALL_SETUP, new StepSmallInitializerSetup());
            steps.put(StepMsgDef.STEP_SMALL_ACTIVE_PLUGIN, new StepSmallInitializerActivePlugin());
        }
    }

    private Handler getSmallHandler() {
        if (smallHandler == null) {
            HandlerThread handlerThread = new HandlerThread("SmallHandler");
            handlerThread.start();
            smallHandler = new Handler(handlerThread.getLooper());
        }
        return smallHandler;
    }

    /**
     * Runs the delayed core action and the event handling of an asynchronous start; it is public,
     * so other code can post to the same thread.
     */
    public Handler getOtherHandler() {
        if (otherHandler == null) {
            HandlerThread handlerThread = new HandlerThread("OtherHandler");
            handlerThread.start();
            otherHandler = new Handler(handlerThread.getLooper());
        }
        return otherHandler;
    }

    /**
     * Quits both loopers and clears the fields, so the next getter call builds fresh threads.
     */
    private void releaseHandlers() {
        if (smallHandler != null) {
            smallHandler.getLooper().quit();
        }
        if (otherHandler != null) {
            otherHandler.getLooper().quit();
        }
        otherHandler = null;
        smallHandler = null;
    }

    private class StepSmallInitializerPreSetup extends Step {
        @Override
        public void execute() {
            SmallInitializer.preSetUp();
        }

        @Override
        public String getName() {
            return "@SmallInitializerSmallPerSetup";
        }
    }

    /**
     * doStartup checks SmallInitializer.isSetupFailed right after this step.
     */
    private class StepSmallInitializerSetup extends Step {
        @Override
        public void execute() {
            SmallInitializer.setUpPlugins();
        }

        @Override
        public String getName() {
            return "SmallInitializerSmallSetup";
        }
    }


    private class StepSmallInitializerActivePlugin extends Step {

        @Override
        public void execute() {
            SmallInitializer.activePlugins();
        }

        @Override
        public String getName() {
            return "@SmallInitializerActivePlugin";
        }
    }

    /**
     * Registered and run first, so crash reporting is active before plugin setup and activation.
     */
    private class StepInitCrashSdk extends Step {

        @Override
        public void execute() {
            CrashSdk.initCrashReporting(appContext);
        }

        @Override
        public String getName() {
            return "StepInitCrashSdkInit";
        }
    }

    /**
     * With true, the core action runs on the calling thread, event handling stays on the main
     * thread, and onMainShown waits for the core event. With false, onMainShown fires after
     * activation, and later work moves to the other handler thread.
     */
    public void startup(final boolean isSyncStartup) {
        doStartup(isSyncStartup);
    }

    /**
     * 插件执行的时机
     */
    private void doStartup(final boolean isSyncStartup) {
        if (AppConfig.getInstance().isDebuggable()) {
            Logger2.debug("StartUp", "Started!");
            Logger2.debug("CoreFactoryCreateMonitor", "Start monitoring!");
        }
        // This step runs before any failure check, so crash reporting starts even when plugin
        // setup fails.
        steps.get(StepMsgDef.STEP_INIT_CRASH_SDK).run();

        IStartupListner listener;

        //step1 initPlugins
        steps.get(StepMsgDef.STEP_SMALL_SETUP).run();

        // Ends startup after a failed setup: the listener gets onSmallSetupFailed, and no
        // subscription or core action follows.
        if (SmallInitializer.isSetupFailed()) {
            Logger2.error(TAG, "small setup failed, stop starting up");
            if (listenerRef != null && (listener = listenerRef.get()) != null) {
                listener.onSmallSetupFailed();
            }
            return;
        }

        //step2 activePlugins
        steps.get(StepMsgDef.STEP_SMALL_ACTIVE_PLUGIN).run();

        if (SmallInitializer.isSetupFailed()) {
            Logger2.error(TAG, "small active failed, stop starting up");
            if (listenerRef != null && (listener = listenerRef.get()) != null) {
                listener.onSmallActiveFailed();
            }
            return;
        }

        // An asynchronous start releases the main UI as soon as the plugins are active, without
        // waiting for the core.
        if (!isSyncStartup && listenerRef != null && (listener = listenerRef.get()) != null) {
            listener.onMainShown();
            if (AppConfig.getInstance().isDebuggable()) {
                Logger2.debug("StartUp", "SplashToMain!");
                Logger2.debug("CoreFactoryCreateMonitor", "SplashToMain monitoring!");
            }
        }
        // The subscription is made before the core action starts, so an event raised by that
        // action finds a subscriber. Events arrive on the main thread and, for an asynchronous
        // start, are passed on to the other handler thread.
        EventBus.getDefault().register(EntLiveEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EntLiveEvent>() {
                    @Override
                    public void accept(@NonNull EntLiveEvent entLiveEvent) throws Exception {
                        if (isSyncStartup) {
                            onEntLiveGetCore(isSyncStartup);
                        } else {
                            getOtherHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    onEntLiveGetCore(isSyncStartup);
                                }
                            });
                        }
                    }
                });
        // An asynchronous start delays the core action by 2500 ms on devices judged low on memory
        // and by 1000 ms on others.
        if (isSyncStartup) {
            startGetCoreAction();
        } else {
            getOtherHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startGetCoreAction();
                }
            }, isLowMemory() ? 2500 : 1000);
        }
    }

    /**
     * Every device below Lollipop counts as low on memory. Otherwise, low means total memory of at
     * most 1024 * 1024 * 1024 = 1073741824 bytes, so a device reporting exactly 1 GiB counts as
     * low and one with 1.5 GiB does not.
     */
    private boolean isLowMemory() {
        boolean res;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            res = true;
        } else {
            ActivityManager am = (ActivityManager)
                    AppConfig.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            if (memoryInfo.totalMem <= 1024 * 1024 * 1024) {
                res = true;
            } else {
                res = false;
            }
        }
        return res;
    }

    /**
     * Fires the ENT_GET_CORE action through Small with a null second argument.
     */
    private void startGetCoreAction() {
        Small.startAction(new Intent("ENT_GET_CORE"), null);
    }

    /**
     * Volatile because it is written where the core event is handled and read from any thread
     * through isStarted.
     */
    private static volatile boolean started;

    /**
     * Order matters: a synchronous start first shows the main UI, then onGetCore runs, and started
     * is set before CoreReadyEvent is posted, so its subscribers already see isStarted as true.
     */
    private void onEntLiveGetCore(final boolean isSyncStartup) {
        Logger2.info("StartupManager", "EntLiveGetCoreEvent");
        if (AppConfig.getInstance().isDebuggable()) {
            Logger2.debug("StartUp", "EntLiveGetCoreEvent!");
            Logger2.debug("CoreFactoryCreateMonitor", "EntLiveGetCoreEvent!");
        }
        IStartupListner listener;
        if (isSyncStartup && null != listenerRef
                && (listener = listenerRef.get()) != null) {
            listener.onMainShown();
        }
        if (listenerRef != null && (listener = listenerRef.get()) != null) {
            listener.onGetCore();
        }
        started = true;
        EventBus.getDefault().post(new CoreReadyEvent());
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly until startup
     * ends; each call replaces the earlier listener.
     */
    public void setStartupListener(IStartupListner listener) {
        listenerRef = new WeakReference<IStartupListner>(listener);
    }

    /**
     * Base for a startup stage: run wraps execute with optional logs and tracer begin and end
     * calls. A per-instance flag makes each step run once unless canRunAgain is overridden.
     */
    private abstract static class Step implements Runnable {
        private boolean started;

        public Step() {
            super();
        }

        @Override
        public final void run() {
            // Skips a step that already completed; a step whose execute threw is still unmarked
            // and runs again on the next call.
            if (!started || canRunAgain()) {
                // Cleared first, so a rerun allowed by canRunAgain stays unmarked if it fails
                // partway.
                started = false;
                String methodName = getName();
                if (debug && methodName != null) {
                    if (!Logger2.isAboveDebug()) {
                        Logger2.debug(TAG, "begin step: " + methodName);
                    }
                }
                RapidBootTracer.INSTANCE.begin(
                        methodName);
                execute();
                RapidBootTracer.INSTANCE.end(
                        methodName);
                if (debug && methodName != null) {
                    if (!Logger2.isAboveDebug()) {
                        Logger2.debug(TAG, "end step: " + methodName);
                    }
                }
                // Set only after execute returns normally.
                started = true;
            }
        }

        /**
         * The default of false makes each step run at most once per instance.
         */
        protected boolean canRunAgain() {
            return false;
        }

        public abstract void execute();

        public abstract String getName();
    }
}
