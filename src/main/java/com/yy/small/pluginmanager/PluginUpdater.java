/*
 * Downloads each pending plugin, checks it against its SHA-1, installs it, and tells a listener
 * once every plugin has finished. start copies the shared pendingPlugins list and asks the
 * downloader for each entry. Each download callback removes its plugin from that list under a
 * lock, and the callback that sees the list empty reports the combined outcome through onAllDone.
 * The success flag is reset to true by start and cleared by any checksum, install or download
 * failure. Verified downloads are also reported to an update server and to the statistics
 * reporter.
 */
package com.yy.small.pluginmanager;

import android.content.Context;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.DeviceInfoUtils;
import com.yy.small.pluginmanager.download.Downloader;
import com.yy.small.pluginmanager.file.FileDigest;
import com.yy.small.pluginmanager.http.HttpCallbacks;
import com.yy.small.pluginmanager.http.HttpClient2;
import com.yy.small.pluginmanager.logging.Logger2;
import com.yy.small.statistics.StatisticsReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PluginUpdater {

    private static final String TAG = "PluginUpdate";

    private static final int APP_ID = 10001;

    private static final String UPDATE_TEST_BASE_URL = "http://test.plugin-updates.example/plugin/android";

    private static final String UPDATE_BASE_URL = "https://plugin-updates.example/plugin/android";

    private final PluginInstaller installer = new PluginInstaller();

    private final Context context;
    private final HttpClient2 httpClient;
    private Downloader downloader;
    /**
     * Shared with the caller. Entries are removed as their downloads finish, and an empty list
     * means the whole batch is done; removal is synchronized on this list.
     */
    private final List<PluginInfo> pendingPlugins;
    private final String rootDir;
    private final String downloadDir;
    private boolean useTestServer;

    private UpdateCallback listener;

    /**
     * Combined outcome of the current batch. start resets it to true, any failure sets it to
     * false, and it is then passed to onAllDone.
     */
    boolean success = true;

    PluginUpdater(Context context, HttpClient2 httpClient, Downloader downloader, List<PluginInfo> pendingPlugins, String rootDir, String downloadDir, boolean useTestServer) {
        this.context = context;
        this.pendingPlugins = pendingPlugins;
        this.rootDir = rootDir;
        this.downloadDir = downloadDir;
        this.httpClient = httpClient;
        this.downloader = downloader;
        this.useTestServer = useTestServer;
    }

    PluginUpdater setListener(UpdateCallback listener) {
        this.listener = listener;
        return this;
    }

    void start() {
        success = true;
        // Iterates a copy because the download callbacks remove entries from pendingPlugins. An
        // empty list starts no download and so never reaches onAllDone.
        List<PluginInfo> pluginList = new ArrayList<>(pendingPlugins);
        downloadAll(pluginList);
    }

    private void downloadAll(List<PluginInfo> changed) {
        for (PluginInfo info : changed) {
            downloadPlugin(info);
        }
    }

    private void downloadPlugin(final PluginInfo info) {
        Logger2.info(TAG, "download plugin: %s", info.id);
        // Downloads go under downloadDir/id/version, separate from the install directory under
        // rootDir.
        String dir = pluginPath(downloadDir, info);
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                Logger2.error(TAG, "make download dir failed: %s", dirFile);
            }
        }
        final String soPath = soPath(downloadDir, info);
        File soFile = new File(soPath);
        // Any old file at the target path is removed first so the download writes a fresh one; a
        // failed delete is only logged.
        if (soFile.exists()) {
            if (!soFile.delete()) {
                Logger2.error(TAG, "delete existed download file failed: %s", soPath);
            }
        }
        // With no downloader nothing is fetched and no callback runs, so this plugin stays in
        // pendingPlugins.
        if (downloader != null) {
            downloader.download(info.url, soPath, new Downloader.DownloadCallback() {
                @Override
                public void onSuccess(String path) {
                    // A file whose digest differs from info.sha1 is not installed. The batch is
                    // marked failed, but the plugin still counts as finished below.
                    if (!checkSha1(path, info.sha1)) {
                        Logger2.error(TAG, "plugin download error for sha1 checksum not match: %s, path: %s", info.id, path);
                        reportFailure("checksum_not_match", "");
                        success = false;
                    } else {
                        Logger2.info(TAG, "plugin download success: %s, path: %s", info.id, path);
                        reportDownloaded(info);
                        StatisticsReporter.reportEvent("DOWNLOAD_PLUGIN_SUCCESS", info.id);
                        // Installs from the downloaded file into rootDir/id/version; only a true
                        // result reaches onPluginInstalled.
                        boolean installed = installer.install(new File(path), pluginDir(info), info);
                        if (installed) {
                            Logger2.info(TAG, "plugin install success: %s", info.id);
                            if (listener != null) {
                                listener.onPluginInstalled(info);
                            }
                        } else {
                            Logger2.error(TAG, "plugin install failed: %s", info.id);
                            success = false;
                        }
                    }
                    // The removal and the emptiness check share one lock so another callback
                    // cannot change the list between them.
                    boolean empty;
                    synchronized (pendingPlugins) {
                        pendingPlugins.remove(info);
                        empty = pendingPlugins.isEmpty();
                    }
                    if (empty) {
                        if (listener != null) {
                            Logger2.info(TAG, "all plugin install success " + success);
                            listener.onAllDone(success);
                        }
                    }
                }

                @Override
                public void onError(int code, String error) {
                    Logger2.error(TAG, "download plugin error, id: %s, url: %s code: %d, message: %s",
                            info.id, info.url, code, error);
                    // The numeric download error code becomes the reported code, so 404 is sent as
                    // code_404.
                    reportFailure(String.valueOf(code), error);
                    success = false;
                    boolean empty;
                    synchronized (pendingPlugins) {
                        pendingPlugins.remove(info);
                        empty = pendingPlugins.isEmpty();
                    }
                    // Unlike the success path, the last callback here also calls onPluginFailed
                    // after onAllDone; earlier errors in the batch only clear success.
                    if (empty) {
                        if (listener != null) {
                            Logger2.info(TAG, "all plugin install success " + success);
                            listener.onAllDone(success);
                            listener.onPluginFailed();
                        }
                    }
                }

                // Sends the id, the version, a code prefixed with code_ and the message. A
                // checksum mismatch is reported as code_checksum_not_match with an empty message.
                private void reportFailure(String code, String message) {
                    Property property = new Property();
                    property.putString("id", info.id);
                    property.putString("version", info.version);
                    property.putString("code", "code_" + code);
                    property.putString("message", message);
                    StatisticsReporter.reportEventWithProperty("DOWNLOAD_PLUGIN_FAILURE", info.id, property);
                }
            });
            // Recorded right after the request is handed to the downloader, before its outcome is
            // known.
            StatisticsReporter.reportEvent("DOWNLOAD_PLUGIN", info.id);
        }

    }

    /**
     * Any exception while hashing, such as a missing file, yields false, so the plugin is treated
     * as a checksum mismatch. The match is an exact string comparison.
     */
    private boolean checkSha1(String path, String sha1) {
        boolean result = false;
        try {
            result = FileDigest.sha1(path).equals(sha1);
        } catch (Exception e) {
            Logger2.error(TAG, "checksumSHA1 fail", e);
        }
        return result;
    }

    /**
     * Posts the plugin's id, version and rule id plus the device IMEI to downloaded_report, on the
     * test or production base URL chosen by useTestServer. The response is only logged and does
     * not affect success.
     */
    private void reportDownloaded(PluginInfo info) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", APP_ID);
        params.put("pluginId", info.id);
        params.put("pluginVer", info.version);
        params.put("ruleId", info.ruleId);
        params.put("imei", DeviceInfoUtils.getImei(context));
        String baseUrl = useTestServer ? UPDATE_TEST_BASE_URL : UPDATE_BASE_URL;
        String url = baseUrl + "/downloaded_report";
        httpClient.post(url, params, new HttpCallbacks.ReportCallback() {
            @Override
            public void onSuccess(String response) {
                Logger2.info(TAG, "report success");
            }

            @Override
            public void onError(int code, String error) {
                Logger2.error(TAG, "report error");
            }
        });
    }

    /**
     * Install location rootDir/id/version, passed to the installer.
     */
    private String pluginDir(PluginInfo info) {
        return pluginDirOf(info.id, info.version);
    }

    private String pluginDirOf(String id, String version) {
        return getRootDir() + File.separator + id + File.separator + version;
    }

    private String getRootDir() {
        return rootDir;
    }

    /**
     * Returns rootDir/id/version.
     */
    private static String pluginPath(String rootDir, PluginEntry info) {
        return rootDir + File.separator + info.id + File.separator + info.version;
    }

    /**
     * Builds the download file path from the package name, with dots turned into underscores.
     * Example: downloadDir /d, id a, version 1.0 and package com.x.y give /d/a/1.0/libcom_x_y.so.
     */
    static String soPath(String rootDir, PluginEntry info) {
        return pluginPath(rootDir, info) + File.separator + "lib" + info.packageName.replaceAll("\\.", "_") + ".so";
    }

    /**
     * onAllDone fires once the pending list empties. onPluginFailed fires only when the last
     * plugin to finish ended in a download error.
     */
    interface UpdateCallback {
        void onPluginInstalled(PluginInfo info);
        void onAllDone(boolean success);
        void onPluginFailed();
    }

}
