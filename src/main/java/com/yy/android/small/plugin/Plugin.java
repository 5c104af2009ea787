/*
 * Holds one plugin's config entry (id, version, package, launch mode, action, component type) plus
 * build data filled in from within the package, and answers the matching queries used to pick
 * plugins. The APK location is resolved lazily from PluginService using id, version and package
 * name. The native library path is derived from that APK's directory.
 */
package com.yy.android.small.plugin;

import android.text.TextUtils;

import com.yy.small.pluginmanager.PluginService;

import java.io.File;
import java.util.HashMap;

/**
 * Describe Plugin Resource Bundle
 */
public class Plugin {

    private static final String TAG = "Plugin";

    public static final int LAUNCH_MODE_WHEN_START = 0;
    public static final int LAUNCH_MODE_WHEN_NEEDED = 1;
    private static final String PLUGIN_CURRENT_VERSION = "small-plugin-version";
    private String mId;

    int mLaunchMode;
    private String mAction;
    private String mVersion;
    private String mPackageName;
    private String mPath;
    private int mComType;
    private File mApkFile;
    private String mBuildVersion;
    private String mBuildDate;
    private HashMap<String, String> mDependedInfo = new HashMap<>();

    public Plugin(String id, int launchMode, String action, String version, String pkgname, int comType) {
        this.mId = id;
        this.mLaunchMode = launchMode;
        this.mAction = action;
        this.mVersion = version;
        this.mPackageName = pkgname;
        this.mComType = comType;
    }

    /**
     * A plugin as the plugin config lists it. For an in-host plugin (package "main") the path
     * names the host class that takes its actions.
     */
    public Plugin(String id, String pkgname, String version, String path, String action, int launchMode) {
        // The config form always uses component type 0.
        this(id, launchMode, action, version, pkgname, 0);
        this.mPath = path;
    }

    public String path() {
        return mPath;
    }


    void setBuildVersion(String buildVersion) {
        this.mBuildVersion = buildVersion;
    }

    String buildVersion() {
        return mBuildVersion;
    }

    void setDependedInfo(HashMap<String, String> dependedInfo) {
        this.mDependedInfo = dependedInfo;
    }

    HashMap<String, String> dependedInfo() {
        return mDependedInfo;
    }


    public boolean matchLaunchMode(int mode) {
        return mLaunchMode == mode;
    }

    public boolean matchAction(String action) {
        // An empty query matches only plugins with no action; otherwise it is a substring test, so
        // an action "a.b.view" matches the query "view" and also "b.v".
        if (TextUtils.isEmpty(action)) {
            return TextUtils.isEmpty(mAction);
        } else {
            if (TextUtils.isEmpty(mAction)) {
                return false;
            }
            return mAction.contains(action);
        }
    }

    public String getAction() {
        return this.mAction;
    }

    public String id() {
        return mId;
    }

    public String version() {
        return mVersion;
    }

    public String packageName() {
        return mPackageName;
    }

    public File apkFile() {
        // The path is computed on first call and cached; id, version and package name are set only
        // in the constructors, so the cached file keeps matching them.
        if (mApkFile == null) {
            mApkFile = new File(PluginService.getApkPath(mId, mVersion, mPackageName));
        }
        return mApkFile;
    }

    void setBuildDate(String buildDate) {
        this.mBuildDate = buildDate;
    }

    public String buildDate() {
        return mBuildDate;
    }

    public String getLibraryPath() {
        // Returns null until apkFile() has been called, since it reads the cached field rather
        // than resolving the path; otherwise it is the lib folder beside the APK.
        return mApkFile == null ? null : new File(mApkFile.getParentFile(), "lib").getPath();
    }

    public boolean matchComType(int comType) {
        return mComType == comType;
    }
}
