package com.yy.small.pluginmanager;

import android.content.Context;
import android.net.Uri;

import com.garvato.core.EnvUriSetting;
import com.yy.small.pluginmanager.download.Downloader;
import com.yy.small.pluginmanager.logging.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The plugin service of the host: installs the built-in plugin config (asset small/plugins.json,
 * or plugins.json of the built-in plugins directory), keeps the current config in the install
 * directory and updates it from the plugin config server of the app's environment
 * (http://&lt;data domain&gt;/plugin/android/config; the test environment's domain when the test
 * server is used).
 */
public final class PluginService {

    private static final String TAG = "PluginService";
    private static final String CONFIG_FILE = "plugins.json";
    private static final String BUILTIN_CONFIG_ASSET = "small/plugins.json";
    private static final int DEFAULT_TIMEOUT_MS = 10000;

    private static Context sContext;
    private static String sAppId;
    private static String sDownloadRootDir;
    private static boolean sDebuggable;
    private static boolean sDebugPackage;
    private static volatile boolean sTestServer;
    private static String sBuiltinDir;
    private static Downloader sDownloader;
    private static volatile long sUid;
    private static String sChannel;
    private static String sAppVer;
    private static PluginConfig sConfig;

    private PluginService() {
    }

    public static void init(Context context, String appId, String downloadRootDir, boolean debuggable,
                            boolean debugPackage, boolean testServer) {
        sContext = context;
        sAppId = appId;
        sDownloadRootDir = downloadRootDir;
        sDebuggable = debuggable;
        sDebugPackage = debugPackage;
        sTestServer = testServer;
    }

    public static void setBuiltInPluginsDirectory(String dir) {
        sBuiltinDir = dir;
    }

    public static void setDownloader(Downloader downloader) {
        sDownloader = downloader;
    }

    public static void setUid(long uid) {
        sUid = uid;
    }

    public static void setAppInfo(String channel, String appVer) {
        sChannel = channel;
        sAppVer = appVer;
    }

    public static boolean isUseTestServer() {
        return sTestServer;
    }

    /**
     * Switches the config server from the next config request on.
     */
    public static void setUseTestServer(boolean testServer) {
        sTestServer = testServer;
    }

    private static File installDir() {
        return sContext.getDir("plugins", Context.MODE_PRIVATE);
    }

    /**
     * Copies the built-in plugin config into the install directory as the current config.
     */
    public static boolean installBuiltinPlugins() {
        try {
            InputStream in;
            File builtin = sBuiltinDir == null ? null : new File(sBuiltinDir, CONFIG_FILE);
            if (builtin != null && builtin.isFile()) {
                in = new FileInputStream(builtin);
            } else {
                in = sContext.getAssets().open(BUILTIN_CONFIG_ASSET);
            }
            String json = new String(read(in), "UTF-8");
            saveConfig(PluginConfig.parse(json), json);
            Logger2.info(TAG, "builtin plugins installed, config version %s", sConfig.getVersion());
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "install builtin plugins failed: %s", e);
            return false;
        }
    }

    /**
     * The current config, read from the install directory on first use; null when none is installed.
     */
    public static synchronized PluginConfig getPluginConfig() {
        if (sConfig == null) {
            File file = new File(installDir(), CONFIG_FILE);
            if (file.isFile()) {
                try {
                    sConfig = PluginConfig.parse(new String(read(new FileInputStream(file)), "UTF-8"));
                } catch (Exception e) {
                    Logger2.error(TAG, "read plugin config failed: %s", e);
                }
            }
        }
        return sConfig;
    }

    private static synchronized void saveConfig(PluginConfig config, String json) throws IOException {
        OutputStream out = new FileOutputStream(new File(installDir(), CONFIG_FILE));
        try {
            out.write(json.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        sConfig = config;
    }

    /**
     * No plugin package is downloaded by this build, so none is ever in update.
     */
    public static boolean isPluginInUpdate(String id) {
        return false;
    }

    public static String getApkPath(String id, String version, String packageName) {
        String name = packageName == null ? id : packageName.replaceAll("\\.", "_");
        return installDir().getPath() + File.separator + id + File.separator + version + File.separator
                + "lib" + name + ".so";
    }

    public static void checkUpdate(ConfigCallback callback) {
        getServerConfig(DEFAULT_TIMEOUT_MS, callback);
    }

    /**
     * Fetches the config from the server on a thread of its own; a config the server sends
     * replaces the current one and the callback gets true, otherwise false.
     */
    public static void getServerConfig(final int timeout, final ConfigCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    String json = fetch(configUrl(), timeout > 0 ? timeout : DEFAULT_TIMEOUT_MS);
                    PluginConfig config = PluginConfig.parse(json);
                    saveConfig(config, json);
                    Logger2.info(TAG, "server plugin config version %s", config.getVersion());
                    success = true;
                } catch (Exception e) {
                    Logger2.error(TAG, "get server plugin config failed: %s", e);
                }
                if (callback != null) {
                    callback.onFinish(success);
                }
            }
        }, "PluginConfigUpdate").start();
    }

    static String configUrl() {
        String domain = sTestServer ? EnvUriSetting.Test.getDataDomain()
                : EnvUriSetting.getUriSetting().getDataDomain();
        return Uri.parse("http://" + domain + "/plugin/android/config").buildUpon()
                .appendQueryParameter("appId", sAppId)
                .appendQueryParameter("channel", sChannel)
                .appendQueryParameter("hostVersion", sAppVer)
                .appendQueryParameter("uid", String.valueOf(sUid))
                .build().toString();
    }

    private static String fetch(String url, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode() + " for " + url);
            }
            return new String(read(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
