package com.yy.mobile.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import java.io.File;

/**
 * 应用的全局设置：进程的 Context、调试开关，以及外部存储下的根目录、日志目录和配置目录。
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    /** 主题：0 夜间，1 日间 */
    public int themeMode = 1;

    private Context context;
    private Boolean debuggable;
    private File rootDir;
    private File logDir;
    private File configDir;
    private long userId;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static AppConfig instance() {
        return INSTANCE;
    }

    public void init(Context context) {
        setContext(context);
        init();
    }

    /** 没有设置过的目录取默认值 */
    public void init() {
        if (rootDir == null) {
            setRootDir("garvato");
        }
        if (logDir == null) {
            setLogDir("garvato" + File.separator + "logs");
        }
        if (configDir == null) {
            setConfigDir("garvato" + File.separator + "config");
        }
    }

    public void setContext(Context context) {
        this.context = context == null ? null
                : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setAppContext(Context context) {
        setContext(context);
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context;
    }

    public boolean isDebuggable() {
        if (debuggable == null) {
            if (context == null) {
                return false;
            }
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return debuggable;
    }

    public boolean isDebug() {
        return isDebuggable();
    }

    public boolean isDebugMode() {
        return isDebuggable();
    }

    /** 外部存储的根；没有外部存储时用应用的私有目录 */
    private File storageRoot() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
    }

    private File makeDir(String relative) {
        File dir = new File(storageRoot(), relative);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** @param dir 相对外部存储根的路径 */
    public void setRootDir(String dir) {
        rootDir = makeDir(dir);
    }

    public void setLogDir(String dir) {
        logDir = makeDir(dir);
    }

    public void setConfigDir(String dir) {
        configDir = makeDir(dir);
    }

    public File getRootDir() {
        return rootDir;
    }

    public File getLogDir() {
        return logDir;
    }

    /** 缓存根目录：应用的缓存目录 */
    public File getCacheRoot() {
        if (context != null && context.getCacheDir() != null) {
            return context.getCacheDir();
        }
        return rootDir != null ? new File(rootDir, "cache") : null;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void clearLoginState() {
        userId = 0;
    }
}
