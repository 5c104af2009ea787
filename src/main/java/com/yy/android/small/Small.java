/*
 * Static facade that starts and drives the plugin system. preSetUp stores the application and app
 * id, warns on low storage, restores the saved uid, registers the activity and APK launchers, and
 * flags a new host app when the installed versionCode differs from the saved one. When
 * ReflectAccelerator.init succeeds, it also initializes the launchers, PluginService and
 * resources. setUp requires preSetUp to have run and loads plugins once; preparePlugin in turn
 * requires a successful setUp. Most other methods delegate to PluginManager or PluginService. The
 * uid and the launched host version code persist in the small-plugin SharedPreferences.
 */
package com.yy.android.small;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StatFs;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yy.android.small.launcher.ActivityLauncher;
import com.yy.android.small.launcher.ApkPluginLauncher;
import com.yy.android.small.plugin.Plugin;
import com.yy.android.small.plugin.PluginManager;
import com.yy.android.small.util.ReflectAccelerator;
import com.yy.small.pluginmanager.PluginService;
import com.yy.small.pluginmanager.download.Downloader;
import com.yy.small.pluginmanager.logging.Logger2;
import com.yy.small.statistics.StatisticsReporter;

import java.util.List;

/**
 * Provide management of plugins.
 * <code>Small.preSetUp()</code> should be called from the application
 * before <code>Small.setUp()</code> loads the plugins.
 */
public final class Small {

    /**
     * Const interface
     */
    public static class Const {

        /**
         * hostReceiver broadcast receiver intent action
         */
        public static final String ACTION_PLUGIN_FILTER = "action_plugin_filter";

        /**
         * Represent no define which mode to load a plugin, using default mode
         */
        public static final int LOAD_MODE_NORMAL = -1;

        /**
         * Represent load plugin on host start
         */
        public static final int LOAD_MODE_LAUNCH = 0;

        /**
         * Represent load plugin on user open some activity of the plugin
         */
        public static final int LOAD_MODE_NEEDED = 1;

        /**
         * Represent load plugin on plugin open complete
         */
        public static final int LOAD_MODE_PLUGIN_CENTER = 2;
    }

    /**
     * 100 MiB, which is 100 * 1024 * 1024 = 104,857,600 bytes; ensureFreeSpace shows a warning
     * toast when free space under getFilesDir is below this.
     */
    private static final int WARNING_SPACE = 100 * 1024 * 1024;

    /**
     * Assigned in preSetUp; setUp checks it to detect that preSetUp ran, and every
     * SharedPreferences helper reads through it.
     */
    private static Application sContext;
    private static String sAppId;
    private static long sUid = 0L;
    /**
     * Both flags only ever change from false to true: sIsNewHostApp only inside preSetUp,
     * sHasSetUp only after a successful setUp.
     */
    private static volatile boolean sIsNewHostApp = false;
    private static volatile boolean sHasSetUp = false;
    private static String sHostPackageName;

    private static final String TAG = "Small";

    private static final String SHARED_PREFERENCES_SMALL = "small-plugin";
    private static final String SHARED_PREFERENCES_KEY_VERSION = "version";

    /**
     * versionCode of the running host, read in preSetUp; setLaunchedHostVersionCode saves it so a
     * later preSetUp can compare against it.
     */
    public static int sLaunchingVersion;

    private static final String SHARED_PREFERENCES_LAST_UID = "last_uid";

    /**
     * Set up plugins before setUp() invoke.
     *
     * @param application
     * @param appId
     * @param downloadRootDir download dir
     */
    @Deprecated
    public static void preSetUp(Application application, String appId, String downloadRootDir) {
        // Deprecated overload: not debuggable, not a debug package, production server and an empty
        // base SDK build version; the boolean result is dropped.
        preSetUp(application, appId, downloadRootDir, false, false, false, "");
    }

    public static boolean preSetUp(final Application application, final SmallInfo smallInfo) {
        // App info and the built-in plugins directory go to PluginService before the main preSetUp
        // calls PluginService.init.
        setAppInfo(smallInfo.channel, smallInfo.appVer);
        setBuiltInPluginsDirectory(smallInfo.builtinPluginsDir);
        // Only PlUGIN_ENV_TEST selects the test server; PRODUCT and LOCAL both pass false.
        boolean testServer = smallInfo.pluginEnvType == SmallInfo.PlUGIN_ENV_TEST;
        return preSetUp(application, smallInfo.appId, smallInfo.pluginDownloadRootDir,
                smallInfo.isDebuggable, smallInfo.isDebugPackage, testServer, smallInfo.baseSdkBuildVersion);
    }

    /**
     * Returns false when ReflectAccelerator.init fails; sContext and sAppId are already set by
     * then, so setUp's preSetUp check still passes.
     */
    public static boolean preSetUp(final Application application, String appId,
                                   String downloadRootDir, boolean isDebuggable,
                                   boolean isDebugPackage,
                                   boolean isTestServer, String baseSdkBuildVersion) {
        Logger2.info(TAG, "preSetUp");
        sAppId = appId;
        sContext = application;

        boolean isInitSucc = false;

        // Only warns the user and never stops initialization.
        ensureFreeSpace(application);

        StatisticsReporter.init(application, appId, isDebuggable);

        // Must come after sContext is assigned, because getLastUid reads preferences through
        // getContext(); it restores the uid saved by setUid, or 0, without writing it back.
        setUidWithoutSave(getLastUid());
        PluginManager.INSTANCE.registerLauncher(new ActivityLauncher());
        PluginManager.INSTANCE.registerLauncher(new ApkPluginLauncher());

        PackageManager packageManager = application.getPackageManager();
        sHostPackageName = application.getPackageName();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(sHostPackageName,
                    0);
            sLaunchingVersion = packInfo.versionCode;
            // Defaults to 0 when nothing was saved, so a first run normally counts as new; for
            // example, a saved 120 against an installed 121 also marks the app new.
            int version = getLaunchedHostVersionCode();
            Logger2.info("TAG", "last version: " + version + " new version: "
                    + sLaunchingVersion);

            // Debug packages count as a new host app whatever version is stored.
            if (isDebugPackage || version != sLaunchingVersion) {
                sIsNewHostApp = true;
            }
        } catch (PackageManager.NameNotFoundException x) {
            // If the host's own package info can't be read, the app is treated as new.
            sIsNewHostApp = true;
        }

        Logger2.info("TAG", "sIsNewHostApp:" + sIsNewHostApp);

        // A failed init skips launcher init, PluginService.init and the resource update, since
        // these rely on the reflection setup.
        isInitSucc = ReflectAccelerator.init(application);
        if (isInitSucc) {
            PluginManager.INSTANCE.initLaunchers(application, isDebugPackage, baseSdkBuildVersion);
            PluginService.init(Small.sContext, appId, downloadRootDir, isDebuggable,
                    isDebugPackage, isTestServer);
            ReflectAccelerator.updateResource(sContext);
        }

        return isInitSucc;
    }

    /**
     * Free bytes are available blocks times block size; for example, 25,000 blocks of 4,096 bytes
     * gives 102,400,000 bytes, under the 104,857,600 threshold, so the toast appears. Returns
     * without checking when getFilesDir() is null.
     */
    private static void ensureFreeSpace(Context context) {
        if (null == context.getFilesDir()) {
            return;
        }
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long availableSize = availableBlocks * blockSize;
        Logger2.info(TAG, "availableSize :" + availableSize);
        if (availableSize < WARNING_SPACE) {
            Toast.makeText(context, "当前手机剩余空间较少，运行可能会出现异常，" +
                    "请清理手机存储", Toast.LENGTH_SHORT).show();
        }
    }

    public static void setBuiltInPluginsDirectory(String builtinPluginsDirectory) {
        PluginService.setBuiltInPluginsDirectory(builtinPluginsDirectory);
    }

    /**
     * setUp with the application passed to preSetUp()
     *
     * @param listener
     * @param autoUpdate
     */
    public static void setUp(final OnSetupListener listener, boolean autoUpdate) {
        // Maps onComplete to PluginSetupSuccess and onFailed to PluginSetupFail; a null listener
        // just gets no callback.
        setUp(sContext, new OnCompleteListener() {
            @Override
            public void onComplete() {
                if (null != listener) {
                    listener.onSetup(SetupResult.PluginSetupSuccess);
                }
            }

            @Override
            public void onFailed() {
                if (null != listener) {
                    listener.onSetup(SetupResult.PluginSetupFail);
                }
            }
        }, autoUpdate);
    }

    /**
     * Throws if preSetUp never ran. A repeated call skips loading and calls onComplete at once. It
     * returns false and calls onFailed only when PluginManager.setup fails, and sHasSetUp then
     * stays false, so a later call tries again.
     */
    public static boolean setUp(Context context, OnCompleteListener callback,
                                boolean autoUpdate) {
        Logger2.info(TAG, "setUp");
        if (sContext == null) {
            throw new UnsupportedOperationException(
                    "Please call `Small.preSetUp' in your application first");
        }

        if (sHasSetUp) {
            Logger2.info(TAG, "setUp, sHasSetUp is true");
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            if (PluginManager.INSTANCE.setup(context)) {
                // Unlike the already-set-up branch, this path does not call onComplete itself; the
                // callback is handed to loadPlugins, and sHasSetUp is set only after loadPlugins
                // and checkUpdate are called.
                PluginManager.INSTANCE.loadPlugins(callback, autoUpdate);
                PluginManager.INSTANCE.checkUpdate();
                sHasSetUp = true;
                Logger2.info(TAG, "setUp successfully");
            } else {
                Logger2.warn(TAG, "setUp failed");
                if (callback != null) {
                    callback.onFailed();
                }
                return false;
            }
        }

        return true;
    }

    public static void updatePlugins(int planetId, final OnUpdatePluginListener listener) {
        // Passes the configure success flag unchanged to onFinish; a null listener is tolerated.
        getServerConfig(planetId, new OnConfigureListener() {
            @Override
            public void onConfigure(boolean success) {
                if (listener != null) {
                    listener.onFinish(success);
                }
            }
        });
    }

    public static void getServerConfig(int planetId, OnConfigureListener listener) {
        PluginManager.INSTANCE.getServerConfig(planetId, listener);
    }

    /**
     * setUp form local apk file
     *
     * @param pluginPath apk path
     * @param listener
     */
    public static void setUp(String pluginPath, final OnSetupListener listener) {
        // Uses an empty local plugin dir. Only PrepareResPluginSuccess maps to PluginSetupSuccess,
        // and the other three results become PluginSetupFail.
        Small.preparePlugin(pluginPath, "", new OnPrepareListener() {
            @Override
            public void onPrepare(PrepareResType resType) {
                if (null != listener) {
                    listener.onSetup(resType == PrepareResType.PrepareResPluginSuccess ?
                            SetupResult.PluginSetupSuccess : SetupResult.PluginSetupFail);
                }
            }
        });
    }

    public static void preparePlugin(String filePath, String localPluginDir,
                                     OnPrepareListener listener) {
        // Needs a successful setUp, not just preSetUp.
        if (!sHasSetUp) {
            throw new IllegalStateException("Small not setup");
        }

        PluginManager.INSTANCE.preparePlugin(filePath, localPluginDir, listener);
    }

    /**
     * Updates the resources of the application context
     */
    public static void updateResource() {
        ReflectAccelerator.updateResource(sContext);
    }


    public static void activePlugin() {
        PluginManager.INSTANCE.activePlugin();
    }

    public static void activePlugin(OnActivePluginListener listener) {
        PluginManager.INSTANCE.activePlugin(listener);
    }

    public static void setCorePluginList(List<String> corePluginList) {
        PluginManager.INSTANCE.setCorePluginList(corePluginList);
    }

    /**
     * To start the activity belongs to the plug-in
     *
     * @param intent
     * @param activity
     */
    public static void startAction(Intent intent, Activity activity) {
        PluginManager.INSTANCE.startAction(intent, activity, null);
    }

    public static void startAction(Intent intent, Activity activity, ViewGroup viewGroup) {
        PluginManager.INSTANCE.startAction(intent, activity, viewGroup);
    }

    public interface OnConfigureListener {
        void onConfigure(boolean successed);
    }

    public interface OnCompleteListener {

        void onComplete();

        void onFailed();
    }

    public interface OnPrepareListener {
        void onPrepare(PrepareResType resType);
    }

    public interface OnUpdatePluginListener {
        void onFinish(boolean successed);
    }

    public interface OnSetupListener {
        void onSetup(SetupResult result);
    }

    public enum SetupResult {
        PluginSetupSuccess, PluginSetupFail
    }

    public interface OnActivePluginListener {
        void onActiveComplete(ActivePluginResult result);
    }

    public enum ActivePluginResult {
        PluginActiveSuccess, PluginActiveFailed
    }

    public enum PrepareResType {
        PrepareResPluginFailed, PrepareResPluginNotExist,
        PrepareResPluginIsInUpdate, PrepareResPluginSuccess
    }

    /**
     * set the downloader for PluginService
     *
     * @param downloader download implementation
     */
    public static void setDownloader(Downloader downloader) {
        PluginService.setDownloader(downloader);
    }

    /**
     * Whether the plugin specified by the plugin ID is found
     *
     * @param pluginId plugin ID
     * @return true isShouldRun
     */
    public static boolean isPluginShouldRun(String pluginId) {
        // Only checks that findById returns a plugin; loading state is checked separately by
        // isPluginLoaded.
        return getPluginById(pluginId) != null;
    }

    public static Plugin getPluginById(String pluginId) {
        return PluginManager.INSTANCE.findById(pluginId);
    }

    /**
     * Whether the plug-in specified plugin ID is loaded
     *
     * @param pluginId plugin ID
     * @return true loaded
     */
    public static boolean isPluginLoaded(String pluginId) {
        return PluginManager.INSTANCE.isPluginLoaded(pluginId);
    }

    /**
     * Get the plugin list
     *
     * @return plugin list
     */
    public static List<Plugin> geShouldRunPluginList() {
        return PluginManager.INSTANCE.pluginList();
    }

    public static List<Plugin> getRunningPluginList() {
        return PluginManager.INSTANCE.getRunningPluginList();
    }

    public static Application getContext() {
        return sContext;
    }

    /**
     * Updates the uid in Small, PluginService and StatisticsReporter, then persists it so the next
     * preSetUp restores it; setUidWithoutSave skips the persistence.
     */
    public static void setUid(long uid) {
        setUidWithoutSave(uid);
        setLastUid(uid);
    }

    public static void setUidWithoutSave(long uid) {
        sUid = uid;
        PluginService.setUid(uid);
        StatisticsReporter.setUid(uid);
    }

    public static void setAppInfo(String channel, String appVer) {
        PluginService.setAppInfo(channel, appVer);
    }

    public static long getUid() {
        return sUid;
    }

    public static boolean isNewHostApp() {
        return sIsNewHostApp;
    }

    public static boolean isUseTestServer() {
        return PluginService.isUseTestServer();
    }

    /**
     * Switches the plugin config server (the test server or the product one) from the next
     * config request on.
     */
    public static void setUseTestServer(boolean useTestServer) {
        PluginService.setUseTestServer(useTestServer);
    }

    public static String appId() {
        return sAppId;
    }

    public static String hostPackageName() {
        return sHostPackageName;
    }

    /**
     * @return the SharedPreferences
     */
    public static SharedPreferences getSharedPreferences() {
        // Dereferences sContext, so before preSetUp assigns it every preference-based method
        // throws NullPointerException.
        return getContext().getSharedPreferences(SHARED_PREFERENCES_SMALL, Context.MODE_PRIVATE);
    }

    /**
     * get the host launched version code
     * @return
     */
    public static int getLaunchedHostVersionCode() {
        return getSharedPreferences().
                getInt(SHARED_PREFERENCES_KEY_VERSION, 0);
    }

    /**
     * set the hsot version code which has launched
     */
    public static void setLaunchedHostVersionCode() {
        // apply() writes asynchronously; until this runs after an upgrade, each preSetUp keeps
        // flagging a new host app.
        SharedPreferences.Editor eidtor = getSharedPreferences().edit();
        eidtor.putInt(SHARED_PREFERENCES_KEY_VERSION, sLaunchingVersion);
        eidtor.apply();
    }

    private static long getLastUid() {
        // Yields 0 when no uid has been saved.
        return getSharedPreferences().getLong(SHARED_PREFERENCES_LAST_UID, 0);
    }

    private static void setLastUid(long uid) {
        SharedPreferences.Editor eidtor = getSharedPreferences().edit();
        eidtor.putLong(SHARED_PREFERENCES_LAST_UID, uid);
        eidtor.apply();
    }

    public static String currentProcessName(Application application) {
        return ReflectAccelerator.currentProcessName(application);
    }

}
