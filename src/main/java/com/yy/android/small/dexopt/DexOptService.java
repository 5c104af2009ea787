/*
 * Runs plugin dex optimization in the background and records completion with a marker file. start
 * posts a DexOptTask to AsyncTask's serial executor. That task only sends this IntentService an
 * intent carrying the plugin id, version, APK path and hot-fix flag. onHandleIntent then runs on
 * the service's worker thread: it wipes earlier optimization output for the plugin id, installs
 * the APK's dex through PluginDexLoader into the per-version directory from optDir, and creates
 * the marker. isDexOpted checks for that marker in the same directory optDir builds.
 */
package com.yy.android.small.dexopt;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.yy.android.small.util.PluginDexLoader;
import com.yy.small.pluginmanager.file.FileUtils;

import java.io.File;

/**
 * 在后台对插件的 dex 进行预优化，优化完成后在优化目录中写入标记文件，
 * 之后可通过 {@link #isDexOpted(Context, String, String)} 判断是否已经优化过。
 */

public class DexOptService extends IntentService {
    private static final String TAG = "DexOptService";
    private static final String PLUGIN_ID = "id";
    private static final String PLUGIN_VER = "ver";
    private static final String APK_PATH = "apk";
    private static final String IS_HOT_FIX = "isHotFix";
    private static final String DEXOPT_MARK_FILE = "dexopt";

    public DexOptService() {
        super("Dex2OptService");
    }

    /**
     * The posted task does no optimizing itself; it only hands the work to the service, so a
     * failure to start the service is logged and dropped.
     */
    public static synchronized void start(final Context context, String plugId, String plugVer, String apkPath, boolean isHotFix) {
        AsyncTask.execute(new DexOptTask(context, plugId, plugVer, apkPath, isHotFix));
    }

    /**
     * optDir creates the version directory as a side effect, so this check leaves an empty
     * directory behind even when it answers false.
     */
    public static boolean isDexOpted(Context context,String pid,String version){
    	String optPath = optDir(context, pid, version);
    	return new File(optPath,DEXOPT_MARK_FILE).exists();
    }


    private static class DexOptTask implements Runnable {
        private final Context mContext;
        private final String mPid;
        private final String mVersion;
        private final String mApkFile;
        private final boolean mIsHotFix;

        public DexOptTask(Context context, String pid, String version, String apkFile, boolean isHotFix) {
            this.mContext = context;
            this.mPid = pid;
            this.mVersion = version;
            this.mApkFile = apkFile;
            this.mIsHotFix = isHotFix;
        }

        @Override
        public void run() {
            try {
                Intent intent = new Intent(mContext, DexOptService.class);
                intent.putExtra(PLUGIN_ID, mPid);
                intent.putExtra(PLUGIN_VER, mVersion);
                intent.putExtra(APK_PATH, mApkFile);
                intent.putExtra(IS_HOT_FIX, mIsHotFix);
                mContext.startService(intent);
            } catch (Exception e) {
                Log.e(TAG, "DexOptService start failed: srcpath = " + mApkFile, e);
            }
        }

    }

    /**
     * Builds filesDir/plugin_opt/<plugId>/<plugVersion> and creates it if absent, e.g. plugin id
     * foo and version 1.0 give .../files/plugin_opt/foo/1.0; returns an empty string when the
     * files directory is unavailable.
     */
    public static String optDir(Context context, String plugId, String plugVersion) {
        String DEXOPT_PATH_TEMP = null;
        if (context.getFilesDir() != null) {
            DEXOPT_PATH_TEMP = context.getFilesDir() + File.separator + "plugin_opt" + File.separator + plugId + File.separator + plugVersion;
            File dex = new File(DEXOPT_PATH_TEMP);
            if (!dex.exists()) {
                dex.mkdirs();
            }
            return dex.getAbsolutePath();
        } else {
            return "";
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String plugId = intent.getStringExtra(PLUGIN_ID);
            String plugVer = intent.getStringExtra(PLUGIN_VER);
            String apkPath = intent.getStringExtra(APK_PATH);
            boolean isHotFix = intent.getBooleanExtra(IS_HOT_FIX,false);

            try {
                Log.e(TAG, "DexFile loadDex: srcpath = " + apkPath);
                File apkFile = new File(apkPath);
                String optPath = optDir(this, plugId, plugVer);
                File optFile = new File(optPath);
                // The parent is plugin_opt/<plugId>, so this clears output and markers for every
                // version of the plugin, including the version directory optDir just made.
                if (optFile != null && optFile.getParentFile() != null && optFile.getParentFile().exists()) {
                	FileUtils.cleanDirectory(optFile.getParentFile());
                }
                // Recreates the version directory removed by the cleanup above before dex output
                // is written into it.
                if (!optFile.exists()) {
                    optFile.mkdirs();
                }
                PluginDexLoader.install(DexOptService.class.getClassLoader(), apkFile, new File(optPath), isHotFix);
                // The marker is written only after install returns; if install throws, the catch
                // below skips it and isDexOpted keeps returning false.
                new File(optPath, DEXOPT_MARK_FILE).createNewFile();
                Log.e(TAG, "DexFile loadDex: srcpath = " + apkPath + " finished!");
            } catch (Exception e) {
                Log.e(TAG, "DexFile loadDex fail: srcpath = " + apkPath, e);
            }
        }
    }

}
