/*
 * Boots the application process. onCreate builds two state stores, sets HTTP common parameters and
 * initializes the plugin manager in every process, then branches by process. The main process
 * applies an on-disk patch, configures logging and log collection, wires the router, raises
 * main-thread priority and inspects the top task to choose between a normal launch and a restored
 * launch with crash-loop checking. Other processes set up push storage and notifications, and only
 * the ':channel' process registers the push SDK. attachBaseContext runs before onCreate and checks
 * install paths before MultiDex and RocooFix setup, while getHostApi gives plugins a lazily built
 * host API backed by the auth core.
 */
package com.yy.mobile;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.PluginInitalizer;
import com.alibaba.android.arouter.facade.template.IPluginInitalizer;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dodola.rocoofix.RocooFix;
import com.duowan.gamecenter.pluginlib.PluginManager;
import com.duowan.gamecenter.pluginlib.transport.api.IHostApi;
import com.duowan.gamecenter.pluginlib.transport.api.IHostApiFactory;
import com.duowan.gamecenter.pluginlib.transport.api.onGetTokenListener;
import com.yy.hiidostatis.inner.util.InnerUtil;
import com.yy.mobile.common.ReinForce;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.HttpHelper;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.memoryrecycle.drawablerecycle.DrawableRecycler;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.action.AppIdAction;
import com.yy.mobile.model.action.WeChatAppIdAction;
import com.yy.mobile.model.middleware.HostMiddleware;
import com.yy.mobile.model.reducer.HostReducer3;
import com.yy.mobile.model.reducer.HostReducer1;
import com.yy.mobile.model.reducer.HostReducer2;
import com.yy.mobile.model.reducer.HostReducer9;
import com.yy.mobile.model.reducer.HostReducer10;
import com.yy.mobile.model.reducer.HostReducer5;
import com.yy.mobile.model.reducer.HostReducer8;
import com.yy.mobile.model.reducer.HostReducer6;
import com.yy.mobile.model.reducer.HostReducer7;
import com.yy.mobile.model.reducer.HostReducer4;
import com.yy.mobile.model.store.HostState;
import com.yy.mobile.model.store.BizModelStore;
import com.yy.mobile.plugin.PluginPreloader;
import com.yy.mobile.rapidboot.StartupTracer;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.dialog.DialogManagerProxy;
import com.yy.mobile.ui.gamecenter.PluginManager2;
import com.yy.mobile.ui.login.LoginActivity;
import com.yy.mobile.ui.messagenotifycenter.MessageNotifyManager;
import com.yy.mobile.ui.notify.NotifyExtras;
import com.yy.mobile.ui.notify.StorageManager;
import com.yy.mobile.ui.splash.SplashActivity;
import com.yy.mobile.util.Logger;
import com.yy.mobile.util.asynctask.ThreadPool;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.SystemInit;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.LogCompressListener;
import com.yy.mobile.util.log.LogCompressor;
import com.yy.mobile.util.log.LogHelper;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PatchPreference;
import com.yy.pushsvc.PushMgr;
import com.yy.udbauth.CreditHelper;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.crash.CrashRecord;
import com.garvato.core.forebackground.ForegroundController;
import com.garvato.core.im.midware.ImMiddleware;
import com.garvato.core.im.model.reducer.ImReducer1;
import com.garvato.core.im.model.reducer.ImReducer2;
import com.garvato.core.im.model.reducer.ImReducer3;
import com.garvato.core.im.model.reducer.ImReducer4;
import com.garvato.core.im.model.reducer.ImReducer5;
import com.garvato.core.im.model.reducer.ImReducer6;
import com.garvato.core.im.model.reducer.ImReducer7;
import com.garvato.core.im.model.reducer.ImReducer8;
import com.garvato.core.im.model.reducer.ImReducer9;
import com.garvato.core.im.model.reducer.ImReducer10;
import com.garvato.core.im.model.reducer.ImReducer11;
import com.garvato.core.im.model.reducer.ImReducer12;
import com.garvato.core.im.model.reducer.ImReducer13;
import com.garvato.core.im.model.reducer.ImReducer14;
import com.garvato.core.im.model.reducer.ImReducer15;
import com.garvato.core.im.model.reducer.ImReducer16;
import com.garvato.core.im.model.reducer.ImReducer17;
import com.garvato.core.im.model.reducer.ImReducer18;
import com.garvato.core.im.model.reducer.ImReducer19;
import com.garvato.core.im.model.store.ImStore;
import com.garvato.core.im.model.store.state.ImState;
import com.garvato.core.performancemonitor.PerformanceMonitor;
import com.garvato.core.performancemonitor.PerformanceMonitorSwitchController;
import com.garvato.core.statistic.StatisticTracker;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IHostApiFactory so the plugin library can ask this application object for the host
 * API built in getHostApi.
 */
public class GarvaToApp extends Application implements IHostApiFactory {
    private final static String LOG_TAG = "GarvaToApp";
    /**
     * Set in onCreate before PluginManager.init and read by getAppContext, the delayed push
     * registration and initLeakCanary; it stays null until onCreate reaches that assignment.
     */
    public static Context appContext;
    public static boolean initFlag = false;
    //wechat相关
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    //推送相关
    public static String PUSH_APP_ID = "YOUR_PUSH_APP_ID";
    public static String PUSH_APP_KEY = "YOUR_PUSH_APP_KEY";

    /**
     * Cache for getHostApi: null until the first call, then the same anonymous instance is
     * returned on every later call.
     */
    private IHostApi hostApiInstance = null;

    //定义参数
    @PluginInitalizer
    public static IPluginInitalizer pluginInitializer;

    /***
     * leakcanary相关
     */
    private static Object leakCanaryRef;
    /**
     * Static, so the listener handed to BaseLinkFragment and the watcher in leakCanaryRef that it
     * calls into live as long as the process; both are set only when initLeakCanary gets a
     * non-null watcher.
     */
    private static BaseLinkFragment.LifeCycleListener fragmentLifeCycleListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // AppConfig is initialized first because later steps, such as setLogDir and getCacheRoot
        // in the main-process branch, go through it.
        AppConfig.getInstance().init(this);
        StartupTracer.INSTANCE.begin("GarvaToApp onCreate");

        PerformanceMonitor.init(this);

        // Registers the tracker by class, then the next line fetches the instance by that same
        // class key and starts it.
        StatisticManager.getInstance().registerTracker(StatisticTracker.class);

        StatisticManager.getInstance().getTracker(StatisticTracker.class).start();

        LaunchState.init();

        // 初始化 HostState
        StartupTracer.INSTANCE.begin("HostStore init");
        // The builder is given null here; the store below is seeded with this state, the single
        // HostMiddleware and the ten host reducers.
        HostState hostState = new HostState.HostStateBuilder(null).buildHostState();
        // 初始化 Reducer
        List<Reducer> reducers = Arrays.asList(
                new HostReducer1(),
                new HostReducer2(),
                new HostReducer3(),
                new HostReducer4(),
                new HostReducer5(),
                new HostReducer6(),
                new HostReducer7(),
                new HostReducer8(),
                new HostReducer9(),
                new HostReducer10()
        );
        // 初始化 BizModelStore
        BizModelStore.INSTANCE.initialize(hostState, Collections.singletonList(new HostMiddleware()), reducers);

        // Dispatching follows initialize, so these actions pass through the middleware and
        // reducers just registered; the compAppid parameter below reads getSessionId from the
        // state after these actions have gone through it.
        BizModelStore.INSTANCE.dispatch(new AppIdAction("YOUR_APP_KEY", "YOUR_APP_ID"));
        BizModelStore.INSTANCE.dispatch(new WeChatAppIdAction("YOUR_WECHAT_APP_ID"));
        StartupTracer.INSTANCE.end("HostStore init");

        // Sets the app type, then the data and index domains for each of the three environments.
        configureEnvDomains();
        HashMap<String, String> map = new HashMap<>();

        // The map passed to HttpHelper.setCommonParams holds a fixed stype of 1, the session id
        // from the host store and the version name of the installed package.
        map.put("stype", String.valueOf(1));
        map.put("compAppid", BizModelStore.INSTANCE.getState().getSessionId());
        map.put("version", VersionUtil.getVersionInfo(this).getVersionName());
        HttpHelper.setCommonParams(map);

        // Assigned before PluginManager.init and again after ImStore setup; the second assignment
        // writes the same value.
        appContext = this;
        StartupTracer.INSTANCE.begin("Gamecenter PluginManager init");
        PluginManager.init(this);
        StartupTracer.INSTANCE.end("Gamecenter PluginManager init");


                // 初始化 ImState
        ImState imState = new ImState.ImStateBuilder()
                .build();
        // ImStore gets its own state, one ImMiddleware and nineteen reducers in this fixed list
        // order, kept separate from the host store.
        List<Reducer> imReducers = Arrays.asList(
                new ImReducer7(),
                new ImReducer8(),
                new ImReducer1(),
                new ImReducer5(),
                new ImReducer17(),
                new ImReducer13(),
                new ImReducer9(),
                new ImReducer3(),
                new ImReducer6(),
                new ImReducer14(),
                new ImReducer10(),
                new ImReducer12(),
                new ImReducer2(),
                new ImReducer18(),
                new ImReducer19(),
                new ImReducer15(),
                new ImReducer4(),
                new ImReducer11(),
                new ImReducer16()
        );
        ImStore.INSTANCE.initialize(imState, Collections.singletonList(new ImMiddleware()), imReducers);
        appContext = this;


        try {
            // Runs in every process, but the name is only logged for the main process and the
            // ':channel' process. Any exception from the lookup or the comparison is caught and
            // logged, so startup continues.
            String curProcessName = getProcessName(android.os.Process.myPid());
            if (isMainProcess() || curProcessName.equals("com.duowan.mobile:channel")) {
                Logger2.debug(this, " curProcessName= " + curProcessName);
            }
        } catch (Exception e) {
            Logger2.debug(this, "RegisterUmengSdk error: " + e.toString());
        }

        // From here the work splits: the main process does the full startup, and every other
        // process only does push and notification setup.
        if (isMainProcess()) {
            Log.d("YYStartUp", "start");


            // Push SDK registration is posted to the thread pool with a 500 ms delay, so it runs
            // after this method has moved on.
            registerUmengSdkDelayed();

            StartupTracer.INSTANCE.begin("rocoofix");
            // The patch file sits at filesDir/<dir name from InnerUtil>/patch.jar. It is applied
            // only when it exists and is readable, and PatchPreference.patchApplied records that
            // it was.
            String patchpath = getFilesDir() + "/" + InnerUtil.getDirName(this) + "/patch.jar";
            File file = new File(patchpath);
            if (file.exists() && file.canRead()) {
                RocooFix.applyPatch(getAppContext(), patchpath);
                PatchPreference.patchApplied = true;
                Logger2.debug(this, "RocooFix Load success! Path =" + patchpath);
            }
            StartupTracer.INSTANCE.end("rocoofix");
            StartupTracer.INSTANCE.begin("BasicConfig");
            // Directories are set before the logger config reads getLogDir; if getLogDir returns
            // null, logFilePath keeps the Config default.
            AppConfig.getInstance().setLogDir("yygamgo" + File.separator +
                    "logs");
            AppConfig.getInstance().setConfigDir("yygamgo" + File.separator +
                    "config");
            AppConfig.getInstance().setRootDir("yygamgo");
            Logger.Config config = new Logger.Config();
            if (AppConfig.getInstance().getLogDir() != null) {
                config.logFilePath = AppConfig.getInstance().getLogDir().getAbsolutePath();
            }
            StartupTracer.INSTANCE.end("BasicConfig");

            StartupTracer.INSTANCE.begin("Logger init");
            Logger.init(config);
            // Supplies the files LogCompressor gathers: entries from LogHelper's log directory,
            // plain files from the compressor's cache directory, and no extra files.
            LogCompressor.getInstance().setFileCollector(new LogCompressor.FileCollector() {
                @Override
                public boolean collectLogFiles(final List<File> outFiles, LogCompressListener listener) {
                    boolean ok = false;
                    String path = LogHelper.getLogDir();
                    File dir = new File(path);
                    // A missing log directory reports error -8 and returns false. A null listing,
                    // which File.listFiles gives for a non-directory or an I/O error, reports -9.
                    // Otherwise every entry, subdirectories included, is added and true is
                    // returned. The listener may be null, so each report is guarded.
                    if (!dir.exists()) {
                        if (listener != null) {
                            listener.onCompressError(-8);
                        }
                    } else {
                        File[] files = dir.listFiles();
                        if (files == null) {
                            if (listener != null) {
                                listener.onCompressError(-9);
                            }
                        } else {
                            Collections.addAll(outFiles, files);
                            ok = true;
                        }
                    }
                    return ok;
                }

                @Override
                public boolean collectCacheFiles(final List<File> outFiles, LogCompressListener listener) {
                    File cacheDir = new File(LogCompressor.getInstance().getCacheDirPath());
                    // Returns true even when listFiles yields null, so a missing or unreadable
                    // cache directory simply contributes nothing; subdirectories are skipped, not
                    // walked.
                    File[] files = cacheDir.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            if (!f.isDirectory()) {
                                outFiles.add(f);
                            }
                        }
                    }
                    return true;
                }

                @Override
                public boolean collectExtraFiles(final List<File> outFiles, LogCompressListener listener) {
                    // Adds nothing and reports success.
                    return true;
                }
            });

            Logger2.debug("YYStartUp", "starting");
            StartupTracer.INSTANCE.end("Logger init");
            Logger2.debug("YYStartUp", "appId: %s", BizModelStore.INSTANCE.getState().getSessionId());
            SystemInit.init();
            ReinForce.init();
            NetworkUtils.setCacheDir(AppConfig.getInstance().getCacheRoot());
            DialogManagerProxy.INSTANCE.init(this);
            MessageNotifyManager.INSTANCE.init();

            StartupTracer.INSTANCE.begin("preSetupSmall");
            PluginPreloader.preSetup();
            StartupTracer.INSTANCE.end("preSetupSmall");

            // Recycling first follows the performance switch, then applyMemoryRecycleConfig can
            // turn it off again in debug mode, so this order decides which setting wins.
            DrawableRecycler.setEnabled(PerformanceMonitorSwitchController.isMemoryRecycleEnabled());
            applyMemoryRecycleConfig();

            // Order matters here. init comes first, then inject runs
            // GarvaToApp$$ARouter$$Autowired, which assigns the static pluginInitializer, and then
            // addPluginRouteMap reads it. Swapping the last two would pass whatever
            // pluginInitializer held before.
            ARouter.init(this);
            ARouter.getInstance().inject(this);
            ARouter.getInstance().addPluginRouteMap(pluginInitializer);

            {
                StartupTracer.INSTANCE.begin("mainThread setPriority");
                // Captures the main thread here, because the runnable runs on a pool thread where
                // currentThread would be a different thread.
                final Thread mainThread = Thread.currentThread();
                ThreadPool.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int priority = mainThread.getPriority();
                        // Moves priority halfway toward MAX_PRIORITY (10). From the normal 5, (5 +
                        // 10) / 2 = 7, so it is raised to 7. Integer division rounds down, so 9
                        // gives 9 and 10 gives 10, and in both cases nothing changes.
                        int newPriority = (priority + Thread.MAX_PRIORITY) / 2;
                        if (priority < newPriority) {
                            mainThread.setPriority(newPriority);
                        }
                    }
                }, 0);
                StartupTracer.INSTANCE.end("mainThread setPriority");
            }

            StartupTracer.INSTANCE.begin("PerformanceMonitorSwitchController init");
            PerformanceMonitorSwitchController.init();

            StartupTracer.INSTANCE.end("PerformanceMonitorSwitchController init");

            StartupTracer.INSTANCE.begin("activityManager check");
            ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at the top task only. SplashActivity as both top and base, or a base activity
            // from another package, counts as a normal launch: state 1 is set and the crash record
            // is cleared.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
            if (runningTaskInfos.size() > 0) {
                ActivityManager.RunningTaskInfo taskInfo = runningTaskInfos.get(0);

                Logger2.debug(this, new StringBuilder(128).
                        append("task top:").append(taskInfo.topActivity.getClassName()).
                        append(", task base:").append(taskInfo.baseActivity.getClassName()).toString());


                if ((taskInfo.topActivity.getClassName().equals(SplashActivity.class.getName()) &&
                        taskInfo.baseActivity.getClassName().equals(SplashActivity.class.getName()))
                        || !taskInfo.baseActivity.getPackageName().equals(this.getPackageName())) {

                    LaunchState.setState(1);
                    //抛出常规启动信号
                    Logger2.debug(this, "Normal launch, reset local CrashRecord");
                    //清掉之前记录的闪退数据
                    CrashRecord.getInstance().clear();
                } else {
                    // Any other task, meaning this app's own task sitting on a non-splash
                    // activity, is treated as the process starting into an existing task, so crash
                    // frequency is checked first.
                    Logger2.debug(this, "init in GarvaToApp");

                    // On a frequent crash, the crash is reported and onCreate returns at once,
                    // skipping state 2, AppStartup and the trace end calls below.
                    if (CrashRecord.getInstance().isFrequentCrash()) { //如果确定为闪退
                        Logger2.debug(this, "crashFrequencyCheck() : true");
                        Logger2.reportCrash();
                        return;
                    }
                    Logger2.debug(this, "crashFrequencyCheck() : false");
                    LaunchState.setState(2);
                    // Reached only when the crash check passes; LaunchState becomes 2 before
                    // AppStartup.start runs.
                    AppStartup.start();
                    //进程启动时，初始化并通知Core后台切换
                    ForegroundController fcontroller = CoreManager.getCore(ForegroundController.class);
                    if (fcontroller != null) {
                        try {
                            fcontroller.changeToBackground();
                        } catch (Throwable throwable) {
                            Logger2.error(this, "changeToBackground error", throwable);
                        }
                    }
                }
            } else {
                // An empty task list also counts as a normal launch, but the crash record is left
                // as it is.
                LaunchState.setState(1);
            }
            StartupTracer.INSTANCE.end("activityManager check");

        } else {
            // Among non-main processes, only the ':channel' process registers the push SDK; a
            // failed name lookup is logged and skipped.
            StartupTracer.INSTANCE.begin("registerUmengSdk");
            try {
                String curProcessName = getProcessName(android.os.Process.myPid());
                if (curProcessName.equals("com.duowan.mobile:channel")) {

                    Logger2.debug(this, " curProcessName= " + curProcessName);

                    registerUmengSdkDelayed();
                }
            } catch (Exception e) {
                Logger2.debug(this, "RegisterUmengSdk error: " + e.toString());
            }
            StartupTracer.INSTANCE.end("registerUmengSdk");

            Logger2.debug(LOG_TAG, "This is remote process just return");

            StartupTracer.INSTANCE.begin("PushConfig init");
            // Every non-main process, ':channel' or not, sets up the storage manager and then
            // starts NotifyExtras.
            StorageManager.getInstance().init(this);
            StartupTracer.INSTANCE.end("PushConfig init");

            StartupTracer.INSTANCE.begin("NotifyCenter init");
            NotifyExtras.getInstance().init(this);
            NotifyExtras.getInstance().start();
            StartupTracer.INSTANCE.end("NotifyCenter init");

        }
        StartupTracer.INSTANCE.end("GarvaToApp onCreate");
    }

    /**
     * Product points at one domain, while Dev and Test share another, for both data and index
     * URIs.
     */
    private void configureEnvDomains() {
        EnvUriSetting.setUriAppType("melon");
//生产环境
        EnvUriSetting.Product.setDataDomain("app.example");
        EnvUriSetting.Dev.setDataDomain("apptest.example");
        EnvUriSetting.Test.setDataDomain("apptest.example");

        EnvUriSetting.Product.setIdxDomain("app.example");
        EnvUriSetting.Dev.setIdxDomain("apptest.example");
        EnvUriSetting.Test.setIdxDomain("apptest.example");

    }

    /**
     * Used by attachBaseContext. Returns true only when application info exists and both the APK
     * path and the native library directory are non-null and present on disk; each failure logs
     * which path was bad.
     */
    private boolean isInstallPathValid(Context c) {
        boolean result = false;
        ApplicationInfo info = c.getApplicationInfo();
        if (info != null) {
            final String apkPath = info.sourceDir;
            final String libPath = info.nativeLibraryDir;
            if (apkPath == null || !new File(apkPath).exists()) {
                Log.e(LOG_TAG, "InvalidApkPath");
            } else if (libPath == null || !new File(libPath).exists()) {
                Log.e(LOG_TAG, "InvalidLibPath");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * appContext is read when the runnable runs, 500 ms later, not when it is posted.
     */
    private void registerUmengSdkDelayed() {
        ThreadPool.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                PushMgr.getInstace().RegisterUmengSdk(appContext);
            }
        }, 500);
    }

    //获取当前进程名称
    protected String getProcessName(int pid) {
        // Returns the name of the running process whose pid matches, or null when the system
        // returns no list or no entry matches.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == pid)
                return processInfo.processName;
        }
        return null;
    }

    /**
     * True only when an entry with this pid is named exactly like the package, which is the name
     * Android gives an app's default process.
     */
    protected boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        int myPid = android.os.Process.myPid();
        String mainProcessName = getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before MultiDex.install and RocooFix.init; when the APK or native library directory
        // is missing, the process is killed rather than loading further code.
        if (!isInstallPathValid(base)) {
            //检测apk和lib目录是否存在，如果不存在，杀进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // MultiDex is installed before anything else here and RocooFix.init follows it; the patch
        // itself is applied later, in onCreate.
        MultiDex.install(this);
        RocooFix.init(this);
    }

    @Override
    public IHostApi getHostApi() {
        // Built on the first call and reused. Each method calls CoreManager.getAuthCore() when
        // invoked, so results reflect the login state at that moment.
        if (hostApiInstance != null) {
            return hostApiInstance;
        }
        hostApiInstance = new IHostApi() {
            @Override
            public boolean isLogin(Context context) {
                // No auth core yet counts as not logged in.
                IAuthCore authCore = CoreManager.getAuthCore();
                if (authCore == null) {
                    return false;
                }
                return authCore.isLogined();
            }

            @Override
            public String getToken(onGetTokenListener tokenListener) {
                return null;
            }

            @Override
            public String getToken() {
                return CreditHelper.getToken();
            }

            @Override
            public long getYYUid(Context context) {
                IAuthCore authCore = CoreManager.getAuthCore();
                if (authCore == null) {
                    // Returns 0 both when there is no auth core and when nobody is logged in.
                    return 0;
                }
                return authCore.isLogined() ?
                        CoreManager.getAuthCore().getUserId() : 0;
            }

            @Override
            public String getLoginActivity() {
                return LoginActivity.class.getName();
            }

            @Override
            public String getPluginDir() {
                return PluginManager2.pluginDir;
            }

            @Override
            public String getUserName() {
                IAuthCore authCore = CoreManager.getAuthCore();
                if (authCore == null) {
                    // Null when there is no auth core; otherwise the account name the core holds.
                    return null;
                }
                return authCore.getAccountName();
            }
        };
        return hostApiInstance;
    }

    /**
     * Loads the leak watcher by reflection, so a build without those classes only logs a warning.
     * When the watcher is non-null, it registers a fragment listener that calls RefWatcher.watch
     * reflectively on each fragment it receives. appContext must already be set, since init
     * receives it.
     */
    public static void initLeakCanary() {
        Logger2.debug(LOG_TAG, "dev initLeakCanary start");

        try {
            Class leakCanary = Class.forName("com.yy.mobile.leakcanary.YYLeakcanary");
            Constructor constructor = leakCanary.getConstructor();
            Object yYLeakcanary = constructor.newInstance();
            Method initMetod = leakCanary.getMethod("init", Application.class);
            Object watcher = initMetod.invoke(yYLeakcanary, appContext);
            if (watcher != null) {
                leakCanaryRef = watcher;
                fragmentLifeCycleListener = new BaseLinkFragment.LifeCycleListener() {
                    @Override
                    public void watchFragment(BaseLinkFragment fragment) {
                        // Reflection failures while watching are logged and swallowed, so a
                        // fragment callback never throws.
                        if (leakCanaryRef != null) {
                            try {
                                Class leakCanary = Class.forName("com.squareup.leakcanary.RefWatcher");
                                Method method = leakCanary.getMethod("watch", Object.class);
                                method.invoke(leakCanaryRef, fragment);
                            } catch (Throwable ignored) {
                                Logger2.error(LOG_TAG, ignored);
                            }
                        }
                    }
                };
                BaseLinkFragment.setLifeCycleListener(fragmentLifeCycleListener);
            }
        } catch (ClassNotFoundException e) {
            Logger2.warn(LOG_TAG, "dev leakcanary init error =" + e);
        } catch (NoSuchMethodException e) {
            Logger2.warn(LOG_TAG, "dev leakcanary init error =" + e);
        } catch (InstantiationException e) {
            Logger2.warn(LOG_TAG, "dev leakcanary init error =" + e);
        } catch (IllegalAccessException e) {
            Logger2.warn(LOG_TAG, "dev leakcanary init error =" + e);
        } catch (InvocationTargetException e) {
            Logger2.warn(LOG_TAG, "dev leakcanary init error =" + e);
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Both image loaders drop their memory caches on low memory.
        ImageLoader.getInstance().clearMemory();
        com.yy.mobile.imageloader.ImageLoader.clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ImageLoader.getInstance().trimMemory();
        // On trim, the first loader trims without the level, while the second receives it.
        com.yy.mobile.imageloader.ImageLoader.trimMemory(level);
    }

    public static void applyMemoryRecycleConfig() {
        // In debug mode only, an autorecycleclose.txt file at the external storage root turns
        // drawable recycling off, overriding the switch value set earlier in onCreate.
        if (AppConfig.getInstance().isDebugMode()) {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            if (new File(sdcard + File.separator + "autorecycleclose.txt").exists()) {
                DrawableRecycler.setEnabled(false);
            }
        }
    }
}
