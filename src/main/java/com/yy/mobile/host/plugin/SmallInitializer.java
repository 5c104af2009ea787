/*
 * Configures and starts the Small plugin framework for the host app and reports its failures.
 * preSetUp pushes the stored test-server flag into AppStore, installs the logger bridge and
 * downloader, registers core plugin ids, fills a SmallInfo and calls Small.preSetUp. setUpPlugins
 * starts plugin setup, attaches the ids of plugins that should run to every HTTP request, and adds
 * the running plugins' build dates to crash reports. activePlugins activates plugins. Setup and
 * activation failures both set one shared flag, read through isSetupFailed, and each posts its own
 * event through EventCenter.
 */
package com.yy.mobile.host.plugin;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.yy.android.small.Small;
import com.yy.android.small.SmallInfo;
import com.yy.android.small.plugin.Plugin;
import com.yy.mobile.AppFlavor;
import com.yy.mobile.EventCenter;
import com.yy.mobile.baseapi.model.action.UpdateUseSmallTestServerAction;
import com.yy.mobile.baseapi.model.store.AppStore;
import com.yy.mobile.host.GarvaToApp;
import com.yy.mobile.host.model.event.SmallActiveFailureEventArgs;
import com.yy.mobile.host.model.event.SmallSetupFailureEventArgs;
import com.yy.mobile.http.DiskBasedCache;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.RequestParams2;
import com.yy.mobile.util.ChannelUtils;
import com.yy.mobile.util.AppVersionHelper;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskManager;
import com.yy.mobile.util.log.Logger2;
import com.yy.sdk.crashreport.CrashReporter;
import com.yy.small.pluginmanager.download.Downloader;

import downloader.DownloadListener;
import downloader.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmallInitializer {
    private static final String logTag = "SmallInitializer";

    /**
     * Written from Small's setup and activation listeners and read by isSetupFailed, hence
     * volatile; nothing resets it to false once it is set.
     */
    private static volatile boolean setupFailed = false;

    public static void preSetUp() {
        // This one value feeds both the AppStore flag and pluginEnvType below, so the store and
        // Small start from a single reading of the preference.
        final boolean useTestServer = SmallPreference.isUseTestServer();
        AppStore.instance.dispatch(new UpdateUseSmallTestServerAction(useTestServer));

        com.yy.small.pluginmanager.logging.Logger2.setLogger(new MLogger());
        Small.setDownloader(new YYDownloader());
        setCorePluginList();

        SmallInfo info = new SmallInfo();
        info.channel = ChannelUtils.getChannel(GarvaToApp.appContext);
        info.appVer = AppVersionHelper.getAppVersion(GarvaToApp.appContext);
        if (AppFlavor.isAlternateFlavor()) {
            info.appId = "YOUR_ALT_APP_ID";
        } else {
            info.appId = "YOUR_APP_ID";
        }
        // Installed plugins go under a private app directory; Context.getDir names it with an app_
        // prefix, so this is app_plugins inside the app's data directory.
        info.pluginInstallRootDir = GarvaToApp.appContext.getDir("plugins", Context
                .MODE_PRIVATE).getAbsolutePath();
        // Downloads live under the cache directory chosen by DiskBasedCache, in the subpath
        // yymelon/pluginDownloads.
        info.pluginDownloadRootDir = DiskBasedCache.getCacheDirectory(GarvaToApp.appContext, "yymelon" + File.separator + "pluginDownloads").getAbsolutePath();
        info.isDebugPackage = false;
        info.isDebuggable = false;
        info.baseSdkBuildVersion = Integer.toString(5470);
        // 1 selects the test environment and 0 the normal one, matching the flag dispatched above.
        info.pluginEnvType = useTestServer ? 1 : 0;
        info.loadMode = -1;

        // Requires GarvaToApp.appContext to be the Application object itself; any other Context
        // fails this cast.
        Small.preSetUp((Application) GarvaToApp.appContext, info);
    }

    private static void setCorePluginList() {
        // Plugin ids are passed as strings; Arrays.asList gives a fixed-size list, so adding to or
        // removing from it throws UnsupportedOperationException.
        List<String> list = Arrays.asList("21", "20", "3", "2", "19", "13");
        Small.setCorePluginList(list);
    }

    public static void notifyPluginReady(String pluginId, Context context) {
    }

    public static void setUpPlugins() {
        Small.setUp(new Small.OnSetupListener() {
            @Override
            public void onSetup(Small.SetupResult setupResult) {
                Logger2.i(logTag, "plugins load complete, result: %s", setupResult);

                // Only PluginSetupFail marks the failure and posts SmallSetupFailureEventArgs;
                // every other result is just logged.
                if (setupResult == Small.SetupResult.PluginSetupFail) {
                    setupFailed = true;
                    EventCenter.getInstance().post(new SmallSetupFailureEventArgs());
                }
            }
        }, true);

        // The parameter set is built once here, so the plugin list is a snapshot: plugins that
        // later join the should-run list do not show up in requests.
        final RequestParams2 requestParams = new RequestParams();
        List<String> list = new ArrayList<String>();
        for (Plugin plugin : Small.geShouldRunPluginList()) {
            list.add(plugin.id());
        }
        // Ids are joined with commas; e.g. plugins 21 and 3 give yyplugins=21,3.
        final String pluginIds = StringUtils.join(list, ",");
        Logger2.i(logTag, "plugin ids: %s", pluginIds);
        requestParams.putString("yyplugins", pluginIds);
        // The provider returns the same RequestParams instance on every call rather than a fresh
        // one.
        RequestManager.getInstance().setParamsProvider(new RequestManager.ParamsProvider() {
            @Override
            public RequestParams2 provideParams() {
                return requestParams;
            }
        });

        // Unlike the request parameters, this map is rebuilt each time a crash report asks for it,
        // from the plugins running at that moment; e.g. running plugin 21 adds the key plugin_21
        // with its build date as the value.
        CrashReporter.setExtraInfoProvider(new CrashReporter.ExtraInfoProvider() {
            @Override
            public Map<String, String> getExtraInfo() {
                Map<String, String> extraMap = new HashMap<String, String>();
                final String keyPrefix = "plugin_";
                for (Plugin plugin : Small.getRunningPluginList()) {
                    Logger2.i(logTag, "get running plugin ext info, id: %s, build: %s", plugin.id(), plugin.buildDate());
                    extraMap.put(keyPrefix + plugin.id(), plugin.buildDate());
                }
                return extraMap;
            }
        });
    }

    public static boolean isSetupFailed() {
        return setupFailed;
    }

    /**
     * Only PluginActiveFailed counts as a failure. It sets the same flag as a setup failure, so
     * isSetupFailed cannot tell the two apart, though the posted events differ.
     */
    public static void activePlugins() {
        Small.activePlugin(new Small.OnActivePluginListener() {
            @Override
            public void onActiveComplete(Small.ActivePluginResult activePluginResult) {
                Logger2.i(logTag, "on small active plugin result: %s", activePluginResult);

                if (activePluginResult == Small.ActivePluginResult.PluginActiveFailed) {
                    setupFailed = true;
                    EventCenter.getInstance().post(new SmallActiveFailureEventArgs());
                }
            }
        });
    }

    /**
     * Writes every plugin-framework log line, at any level, to one text file under yymelon/logs,
     * on external storage or in the app cache directory.
     */
    public static class PluginServiceLog implements com.yy.small.pluginmanager.logging.Logger2.Listener {
        private String logDir = null;

        public PluginServiceLog(Context context) {
            try {
                String rootPath = null;
                //判断sd卡是否存在
                boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                if (!(sdCardExist) && Environment.isExternalStorageRemovable()) {  //没有sd卡，并且外部存储可移除
                    //没有sd卡
                    rootPath = context.getCacheDir().getPath();

                } else {  //否则使用外部存储目录
                    rootPath = Environment.getExternalStorageDirectory().getPath();
                }
                String logSubDir = "yymelon" + File.separator + "logs";

                File dirFile = new File(rootPath + File.separator + logSubDir);
                // If the directory is neither found nor created, or any step throws, logDir stays
                // null.
                if (!dirFile.exists() && !dirFile.mkdirs()) {
                    Logger2.e(logTag, "Can't create log dir " + dirFile.getAbsolutePath());
                } else {
                    logDir = dirFile.getAbsolutePath();
                }
            } catch (Exception e) {
                Logger2.e(logTag, "Set log dir error", e);
            }
        }

        @Override
        public void v(String tag, String format, Object... args) {
            // Every level formats the same way, as tag:message. String.format runs before
            // writeLog's try block, so a format that doesn't fit its args throws to the caller.
            writeLog(tag + ":" + String.format(format, args));
        }

        @Override
        public void d(String tag, String format, Object... args) {
            writeLog(tag + ":" + String.format(format, args));
        }

        @Override
        public void i(String tag, String format, Object... args) {
            writeLog(tag + ":" + String.format(format, args));
        }

        @Override
        public void w(String tag, String format, Object... args) {
            writeLog(tag + ":" + String.format(format, args));
        }

        @Override
        public void e(String tag, String format, Object... args) {
            writeLog(tag + ":" + String.format(format, args));
        }

        private void writeLog(String value) {
            try {
                File file = new File(logDir, "uncaught_exception.txt");
                // start a fresh file once the current one exceeds 2 MB
                if (file.exists() && file.length() > 1024 * 1024 * 2) {
                    try {
                        file.delete();
                        file = new File(logDir, "uncaught_exception.txt");
                    } catch (Exception e) {
                        Logger2.e("CrashHandler", " delete" + e.toString());
                    }
                }
                String flag = "\n ";
                // Each entry is written as a newline and a space, then the message, then a
                // newline, appended after the existing content.
                FileUtils.writeBytes(file, (flag + value + "\n").getBytes(), true, true);
            } catch (Exception e) {
                // Write failures are only logged, so a logging call never throws from inside
                // writeLog.
                Logger2.e(this, e);
            }
        }
    }

    /**
     * Adapts Small's Downloader interface to the app's DownloadTask engine, splitting the
     * destination path into a directory and a file name and downloading with five threads.
     */
    public static class YYDownloader implements Downloader {
        @Override
        public void download(String url, String destPath, final DownloadCallback callback) {
            if (!Logger2.isDebugDisabled()) {
                Logger2.d("Small", "plugin download [url:%s] [dest:%s]", url, destPath);
            }

            final File destFile = new File(destPath);
            // e.g. destPath /data/cache/p.apk becomes directory /data/cache and file name p.apk; a
            // path with no parent gives a null directory.
            final DownloadTask.Builder builder = new DownloadTask.Builder(url, destFile.getParent(), destFile.getName());
            builder.setThreadCount(5);
            builder.setListener(new DownloadListener() {
                @Override
                public void onStart(final DownloadTask task) {
                    Logger2.i("Small", "download start [url:%s] [dest:%s]", task.getUrl(), task.getDestPath());
                }

                @Override
                public void onProgress(final DownloadTask task, long currentSize, long totalSize) {
                }

                @Override
                public void onComplete(final DownloadTask task) {
                    Logger2.i("Small", "download complete [url:%s] [dest:%s]", task.getUrl(), task.getDestPath());
                    // Success is posted with zero delay, so onSuccess runs from
                    // ScheduledTaskManager rather than inside this listener. onError calls
                    // the callback's onError directly.
                    ScheduledTaskManager.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(task.getDestPath());
                        }
                    }, 0L);
                }

                @Override
                public void onError(final DownloadTask task, final int errorType, final String message) {
                    Logger2.e("Small", "download error [url:%s] [dest:%s] [errorType:%d] [errorInfo:%s]", task.getUrl(), task.getDestPath(), errorType, message);
                    callback.onError(errorType, message);
                }
            });

            final DownloadTask task = builder.build();
            task.start();
        }
    }

    /**
     * Bridges the plugin framework's logging into the app's Logger2: verbose and debug lines are
     * dropped when those levels are disabled, while info, warning and error always pass through.
     */
    public static class MLogger implements com.yy.small.pluginmanager.logging.Logger2.Listener {
        @Override
        public void v(String tag, String format, Object... args) {
            if (!Logger2.isVerboseDisabled()) {
                Logger2.v(tag, format, args);
            }
        }

        @Override
        public void d(String tag, String format, Object... args) {
            if (!Logger2.isDebugDisabled()) {
                Logger2.d(tag, format, args);
            }
        }

        @Override
        public void i(String tag, String format, Object... args) {
            Logger2.i(tag, format, args);
        }

        @Override
        public void w(String tag, String format, Object... args) {
            Logger2.w(tag, format, args);
        }

        @Override
        public void e(String tag, String format, Object... args) {
            Logger2.e(tag, format, args);
        }
    }
}
