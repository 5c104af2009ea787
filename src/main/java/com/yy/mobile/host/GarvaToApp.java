/*
 * Boots the host Android application: onCreate picks this process's role and runs a different
 * start-up sequence for the main process than for the others. Shared settings come first in every
 * process: the environment domains, the default HTTP parameters, the state stores and the plugin
 * manager. Push registration follows, then either the full main-process set-up (crash handler, log
 * directories, log compression, router, crash-loop check) or a short set-up for notifications and
 * plugins in other processes. attachBaseContext checks the install paths and installs MultiDex
 * before onCreate runs, and isMainProcess falls back through three ways of finding the process
 * name.
 */
package com.yy.mobile.host;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Handler;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.gamecenter.pluginlib.PluginManager;
import com.umeng.message.PushAgent;
import com.yy.android.small.Small;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.AppIdentity;
import com.yy.mobile.AppStartup;
import com.yy.mobile.baseapi.model.store.HostState;
import com.yy.mobile.baseapi.model.store.HostStore;
import com.yy.mobile.EventCenter;
import com.yy.mobile.common.ReinForce;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.event.StartupDoneEvent;
import com.yy.mobile.host.model.reducer.UpdateCurrentUidReducer;
import com.yy.mobile.host.model.reducer.UpdateIsUseSmallTestServerReducer;
import com.yy.mobile.host.model.reducer.UpdateStartTypeReducer;
import com.yy.mobile.host.plugin.SmallInitializer;
import com.yy.mobile.host.ui.notify.NotifyCenter;
import com.yy.mobile.http.HttpStack;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.model.store.BizModelStore;
import com.yy.mobile.rapidboot.BootTimer;
import com.yy.mobile.ui.notify.PushConfig;
import com.yy.mobile.ui.splash.SplashActivity;
import com.yy.mobile.util.Logger;
import com.yy.mobile.util.asynctask.ScheduledTaskManager;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.AppVersionHelper;
import com.yy.mobile.util.DateFormats;
import com.yy.mobile.util.log.LogCompressListener;
import com.yy.mobile.util.log.LogCompressManager;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefStore;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.YYPushKitErrorCodes;
import com.yy.pushsvc.YYPushToken;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.host.crash.CrashFrequencyChecker;
import com.garvato.core.host.statistic.hiido.HiidoManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GarvaToApp extends Application {
    /**
     * Preference key under which registerPushToken stores the latest push token, including an
     * empty one.
     */
    public static final String PUSH_NEW_TOKEN_TAG = "YY_PUSH_NEW_TOKEN_TAG";
    /**
     * Set at the start of onCreate and returned by getAppContext, so it is null before onCreate
     * runs; the local appContext inside the main-process branch shadows it.
     */
    public static Context appContext;
    private static final String TAG = "GarvaToApp";
    private static final int INITIAL_FLAG = 1;
    /**
     * Filled only by getProcessNameByPid and read by isMainProcess as its second fallback; within
     * onCreate it is still null at the first isMainProcess call, because getProcessNameByPid runs
     * later.
     */
    private String cachedProcessName;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        com.duowan.mobile.YYApp.appContext = this;
        boolean mainProcess;
        AppIdentity.setPackageName(getPackageName());
        AppConfig.getInstance().setContext(this);
        StartupManager.markStartTime();

        // The store starts from a state built with no prior state and takes the three reducers
        // that update start type, current uid and the test-server flag.
        HostStore.INSTANCE.init(new HostState.Builder(null).build(), new UpdateStartTypeReducer(), new UpdateCurrentUidReducer(), new UpdateIsUseSmallTestServerReducer());

        Map<String, String> params = new HashMap<>();
        // The app flavour decides both the environment domains and the compAppid sent with every
        // HTTP request, so the two must stay in step.
        if (AppIdentity.isMelonApp()) {
            configureMelonEnv();
            params.put("compAppid", "YOUR_COMP_APPID_MELON");
        } else {
            configureMobyyEnv();
            params.put("compAppid", "YOUR_COMP_APPID");
        }
        // Every request also carries stype "1" and the current version name, for example "version"
        // set to the installed versionName string.
        params.put("stype", String.valueOf(1));
        params.put("version", AppVersionHelper.getInstance(GarvaToApp.this).getVersionName());
        HttpStack.setDefaultParams(params);
        // The accounts and login status of the app; the older Application set this store up.
        BizModelStore.INSTANCE.initialize(new com.yy.mobile.model.store.HostState.HostStateBuilder()
                .setSessionId(params.get("compAppid")).buildHostState());

        PluginManager.init(this);

        BootTimer.INSTANCE.begin("registerUmengSdk");
        mainProcess = isMainProcess();
        try {
            // Only the main process registers the push token; the ":channel" process registers the
            // push SDK without a token; any other process does neither. Exceptions are logged, so
            // a push failure does not stop onCreate.
            if (mainProcess) {
                /*主进程下允许注册Token*/
                registerPushToken();
                PushAgent.getInstance(this).setResourcePackageName("com.duowan.mobile");
                PushMgr.getInstace().RegisterUmengSdk(AppConfig.getInstance().getContext());
            } else {
                String processName = getProcessNameByPid(Process.myPid());
                if (processName.equals(AppIdentity.getPackageName() + ":channel")) {
                    Logger2.info(this, " curProcessName= " + processName);
                    PushAgent.getInstance(this).setResourcePackageName("com.duowan.mobile");
                    PushMgr.getInstace().RegisterUmengSdk(appContext);

                }
            }
        } catch (Exception e) {
            Logger2.info(this, "RegisterUmengSdk error: " + e.toString());
        }
        BootTimer.INSTANCE.end("registerUmengSdk");

        // Everything below up to the crash check runs only in the main process; other processes go
        // to the short branch at the end.
        if (mainProcess) {
            Log.d("YYStartUp", "start");
            com.yy.mobile.ui.dialog.DialogManagerProxy.INSTANCE.init(this);
            com.yy.mobile.ui.activity.GlobalActivityManager.INSTANCE.init(this);
            com.yy.mobile.ui.setting.UpdateNotification.instance().init(this);
            PushMgr.getInstace().onAppCreate(appContext);
            // The push service and the notify layer run in this process here: the push process set-up too.
            PushConfig.getInstance().attach(GarvaToApp.this);
            com.yy.mobile.crash.CrashHandler.init(INITIAL_FLAG, GarvaToApp.this);
            // The directories must be set before Logger.init reads getLogDir; if it is null, the
            // logger keeps its default path.
            AppConfig.getInstance().setLogDir("yymelon" + File.separator + "logs");
            AppConfig.getInstance().setConfigDir("yymelon" + File.separator + "config");
            AppConfig.getInstance().setRootDir("yymelon");

            Logger.Config config = new Logger.Config();
            if (AppConfig.getInstance().getLogDir() != null) {
                config.logPath = AppConfig.getInstance().getLogDir().getAbsolutePath();
            }
            Logger.init(config);

            //setup log compress info
            LogCompressManager.getInstance().setFileCollector(new LogCompressManager.FileCollector() {
                @Override
                public boolean collectLogFiles(List<File> files, LogCompressListener callback) {
                    boolean ret = false;
                    final String logDir = Logger2.getLogPath();
                    File fileLogDir = new File(logDir);
                    // A missing directory and a failed listing are reported to the callback with
                    // different error codes, and both return false so compression gets nothing.
                    if (!fileLogDir.exists()) {
                        if (callback != null) {
                            callback.onCompressError(-8);
                        }
                    } else {
                        File[] logFiles = fileLogDir.listFiles();
                        if (logFiles == null) {
                            if (callback != null) {
                                callback.onCompressError(-9);
                            }
                        } else {
                            Collections.addAll(files, logFiles);
                            ret = true;
                        }
                    }

                    return ret;
                }

                @Override
                public boolean collectCrashFiles(List<File> files, LogCompressListener callback) {
                    final String crashLogDir = LogCompressManager.getInstance().getCrashLogPath();
                    File fileCrashLogDir = new File(crashLogDir);
                    File[] crashLogFiles = fileCrashLogDir.listFiles();
                    if (crashLogFiles != null) {
                        for (File crashFile : crashLogFiles) {
                            if (!crashFile.isDirectory()) {
                                files.add(crashFile);
                            }
                        }
                    }
                    // Returns true even when the crash directory is missing or empty, so an empty
                    // crash set never counts as a failure.
                    return true;
                }

                @Override
                public boolean collectExtraFiles(List<File> files, LogCompressListener callback) {
                    return true;
                }
            });

            Logger2.info("YYStartUp", "starting");

            ReinForce.init();
            // init network monitor
            final Context appContext = AppConfig.getInstance().getContext();
            NetworkUtils.initNetworkMonitor(appContext);

            // BootTimer begin/end pairs with the same name time each start-up section; names must
            // match for a section to be measured.
            BootTimer.INSTANCE.begin("@preSetupSmall");
            SmallInitializer.preSetUp();
            BootTimer.INSTANCE.end("@preSetupSmall");

            // The router the screens navigate through; set up here as the older Application did.
            ARouter.init(this);

            BootTimer.INSTANCE.begin("mainThreadSetPriority");
            /**
             * main thread priority to increase a little
             */
            final Thread mainThread = Thread.currentThread();
            ScheduledTaskManager.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int priority = mainThread.getPriority();
                    // Moves the priority halfway towards MAX_PRIORITY with integer division: at 5,
                    // (5 + 10) / 2 = 7, so it becomes 7; at 9, (9 + 10) / 2 = 9, so nothing
                    // changes.
                    if (priority < (priority + Thread.MAX_PRIORITY) / 2) {
                        mainThread.setPriority((priority + Thread.MAX_PRIORITY) / 2);
                    }
                }
            }, 0);
            // This timer covers only the posting, not the priority change itself, which runs
            // later.
            BootTimer.INSTANCE.end("mainThreadSetPriority");

            /**
             * check crash record in local storage
             */

            BootTimer.INSTANCE.begin("activityManagerCheck");
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, the one in front; an empty list counts as a normal
            // launch.
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (list.size() > 0) {
                ActivityManager.RunningTaskInfo info = list.get(0);
                Logger2.info(this, new StringBuilder(128).append("task top:")
                        .append(info.topActivity.getClassName())
                        .append(", task base:")
                        .append(info.baseActivity.getClassName())
                        .toString());
                // A task showing only the splash screen, or one whose base activity is in another
                // package, is a fresh launch: start type 1 and the crash record is cleared. Any
                // other task means the process was restarted into an existing task, so the
                // crash-frequency check decides.
                if ((info.topActivity.getClassName().equals(SplashActivity.class.getName()) && info.baseActivity.getClassName()
                        .equals(SplashActivity.class.getName())) || !info.baseActivity.getPackageName()
                        .equals(getPackageName())) {
                    StartupManager.updateStartType(1);
                    Logger2.info(this, "Normal launch, reset local CrashRecord");
                    CrashFrequencyChecker.getInstance().resetCrashRecord();
                } else {
                    Logger2.info(this, "init in GarvaToApp");
                    // When crashes are too frequent, the log is flushed and onCreate returns at
                    // once, skipping AppStartup.start and HiidoManager.init for this run.
                    if (CrashFrequencyChecker.getInstance().crashFrequencyCheck()) {
                        Logger2.info(this, "crashFrequencyCheck() : true");
                        Logger2.flush();
                        return;
                    } else {
                        Logger2.info(this, "crashFrequencyCheck() : false");
                        // Start type 2 marks a restart into an existing task; only this path calls
                        // AppStartup.start here.
                        StartupManager.updateStartType(2);
                        AppStartup.start();
                    }
                }
            } else {
                StartupManager.updateStartType(1);
            }
            // Reached on every main-process path except the early return for frequent crashes.
            HiidoManager.init(this);
            BootTimer.INSTANCE.end("activityManagerCheck");
        } else {
            // Non-main processes (for example the ":channel" process) only set up push
            // notification handling, push statistics and plugin readiness.
            Logger2.info("GarvaToApp", "This is remote process just return");
            //init notification
            BootTimer.INSTANCE.begin("PushConfigInit");
            PushConfig.getInstance().attach(GarvaToApp.this);
            BootTimer.INSTANCE.end("PushConfigInit");
            BootTimer.INSTANCE.begin("NotifyCenterInit");
            NotifyCenter.initLog(this);
            NotifyCenter.reportPushStats(this);
            BootTimer.INSTANCE.end("NotifyCenterInit");
            // Passes this process's name from the running-process list to the plugin initializer.
            SmallInitializer.notifyPluginReady(getProcessNameByPid(Process.myPid()), this);
        }
    }

    private void registerPushToken() {
        // The callback may run after onCreate returns; the token is stored first so it is kept
        // even when it cannot be reported.
        YYPushToken.getInstance().register(new YYPushToken.IYYPushTokenCallback() {
            @Override
            public void onSuccess(final String token) {
                PrefStore.getInstance().putString(PUSH_NEW_TOKEN_TAG, token);
                if (StringUtils.isEmpty(token)) {
                    Logger2.info("reportNewTokenToHiidoSdk", "deviceToken is empty");
                } else {
                    // Reports the token at once if start-up is done; otherwise it waits for
                    // StartupDoneEvent and reports on the main thread.
                    if (StartupManager.isStarted()) {
                        HiidoSDK.quc().qwa(token);
                        Logger2.info("reportNewTokenToHiidoSdk", "report1 %s", token);
                    } else {
                        EventCenter.getDefault().observe(StartupDoneEvent.class)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<StartupDoneEvent>() {
                                    @Override
                                    public void accept(@NonNull StartupDoneEvent event) throws Exception {
                                        HiidoSDK.quc().qwa(token);
                                        Logger2.info("reportNewTokenToHiidoSdk", "report2 %s", token);
                                    }
                                });
                    }
                }
            }

            @Override
            public void onFailed(YYPushKitErrorCodes errorCode) {
                Logger2.info(this, "reportNewTokenToHiidoSdk onFailed error_code : " + errorCode);
            }

        });

        // Logged when register returns, which can be before the callback has run.
        Logger2.info(this, "reportNewTokenToHiidoSdk done..");
    }

    private void configureMobyyEnv() {
        EnvUriSetting.setUriAppType("mobyy");
        EnvUriSetting.Product.setDataDomain("data.service.example");
        EnvUriSetting.Dev.setDataDomain("datadev.service.example");
        EnvUriSetting.Test.setDataDomain("datatest.service.example");
        EnvUriSetting.Product.setIdxDomain("idx.service.example");
        EnvUriSetting.Dev.setIdxDomain("idxdev.service.example");
        EnvUriSetting.Test.setIdxDomain("idxtest.service.example");
    }

    /**
     * The melon flavour uses the same domain for dev and test, for both the data and the idx
     * settings.
     */
    private void configureMelonEnv() {
        EnvUriSetting.setUriAppType("melon");
        EnvUriSetting.Product.setDataDomain("app.service.example");
        EnvUriSetting.Dev.setDataDomain("apptest.service.example");
        EnvUriSetting.Test.setDataDomain("apptest.service.example");

        EnvUriSetting.Product.setIdxDomain("app.service.example");
        EnvUriSetting.Dev.setIdxDomain("apptest.service.example");
        EnvUriSetting.Test.setIdxDomain("apptest.service.example");
    }

    /**
     * True only when both the APK file (sourceDir) and the native library directory exist; a null
     * ApplicationInfo gives false without logging.
     */
    private boolean isInstallPathValid(Context base) {
        boolean result = false;
        ApplicationInfo appInfo = base.getApplicationInfo();
        if (appInfo != null) {
            String sourceDir = appInfo.sourceDir;
            String nativeLibraryDir = appInfo.nativeLibraryDir;
            if (sourceDir != null && new File(sourceDir).exists()) {
                if (nativeLibraryDir != null && new File(nativeLibraryDir).exists()) {
                    result = true;
                } else {
                    Log.e(TAG, "InvalidLibPath");
                }
            } else {
                Log.e(TAG, "InvalidApkPath");
            }
        }

        return result;
    }

    /**
     * Looks up the running process with the given pid, caches its name for isMainProcess, and
     * returns null when no process matches or the list is null.
     */
    protected String getProcessNameByPid(int pid) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    cachedProcessName = process.processName;
                    return process.processName;
                }
            }
        }

        return null;
    }

    /**
     * Tries three checks in order and returns at the first match: a running process with this pid
     * and the package name as its name, then the cached name, then the plugin framework's current
     * process name. Each failed comparison is added to a trace.
     */
    protected boolean isMainProcess() {
        StringBuilder debugString = new StringBuilder();
        try {
            ActivityManager localActivityManager = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
            int pid = Process.myPid();
            String sProcessName = getPackageName();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : localActivityManager.getRunningAppProcesses()) {
                if (runningAppProcessInfo.pid == pid && sProcessName.equals(runningAppProcessInfo.processName)) {
                    debugString.append("isMainProcess: compare process name succeed by runningAppProcessInfo\n");
                    return true;
                }
                debugString.append(String.format("isMainProcess: compare process name %d , %d : %s, %s\n",
                        pid,
                        runningAppProcessInfo.pid,
                        sProcessName,
                        runningAppProcessInfo.processName));
            }
            if (cachedProcessName != null && cachedProcessName.equals(sProcessName)) {
                debugString.append("isMainProcess: compare process name succeed by cache\n");
                return true;
            } else {
                debugString.append(String.format("isMainProcess: get main process failed by cache %s,%s\n", sProcessName, cachedProcessName));
            }

            String curProcessName = Small.currentProcessName(GarvaToApp.this);
            if (curProcessName != null && curProcessName.equals(sProcessName)) {
                debugString.append("isMainProcess: compare process name succeed by small\n");
                return true;
            } else {
                debugString.append(String.format("isMainProcess: get main process failed by small %s, %s \n", sProcessName, curProcessName));
            }
        } finally {
            // log the collected trace on the main thread, whatever the outcome
            (new Handler(getMainLooper())).post(new Runnable() {
                // The field initializer runs when the Runnable is built in the finally block, so
                // the full trace is captured even when a check returned early.
                final String log = debugString.toString();

                @Override
                public void run() {
                    Logger2.info("GarvaToApp", log);
                }
            });
        }


        return false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before MultiDex.install: if the APK or native library directory is missing, the
        // process kills itself before any secondary dex or onCreate work.
        if (!isInstallPathValid(base)) {
            Process.killProcess(Process.myPid());
        }
        MultiDex.install(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory and trim events are passed on to the image loader, which frees its caches by
        // the given level.
        ImageLoader.clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ImageLoader.trimMemory(level);
    }

    /**
     * Traces methods only in the main process, into a file named by the current time in
     * yyyy.MM.dd_HH.mm.ss form, with a buffer of 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private void startTraceIfMainProcess() {
        if (isMainProcess()) {
            Debug.startMethodTracing(DateFormats.getDateFormat("yyyy.MM.dd_HH.mm.ss").format(new Date()), 10 *
                    1024 * 1024);
        }
    }
}
