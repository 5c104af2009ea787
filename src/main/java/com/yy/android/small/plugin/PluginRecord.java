package com.yy.android.small.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.yy.android.small.Small;
import com.yy.android.small.launcher.PluginLauncher;
import com.yy.small.pluginmanager.logging.Logger2;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The loaded state of one plugin: launched by the first launcher that resolves it, enabled by
 * activePlugin, and then taking the actions sent to the plugin (execPlugin).
 */
public class PluginRecord {

    private static final String TAG = "PluginRecord";

    public enum PluginStatus {
        PluginStatusLaunched, PluginStatusUnlaunch
    }

    private final Plugin mPlugin;
    private volatile PluginStatus mStatus = PluginStatus.PluginStatusUnlaunch;
    private volatile boolean mEnable;
    private PluginParser mParser;

    public PluginRecord(Plugin plugin) {
        mPlugin = plugin;
    }

    public Plugin plugin() {
        return mPlugin;
    }

    public String id() {
        return mPlugin.id();
    }

    public String packageName() {
        return mPlugin.packageName();
    }

    public String version() {
        return mPlugin.version();
    }

    public File apkFile() {
        return mPlugin.apkFile();
    }

    public String buildVersion() {
        return mPlugin.buildVersion();
    }

    public Map<String, String> dependedInfo() {
        return mPlugin.dependedInfo();
    }

    public String getLibraryPath() {
        return mPlugin.getLibraryPath();
    }

    public boolean isEnable() {
        return mEnable;
    }

    public PluginStatus launchStatus() {
        return mStatus;
    }

    /**
     * An in-host plugin lives in the host itself: no package, or the package "main".
     */
    public boolean isInHost() {
        return packageName() == null || "main".equals(packageName());
    }

    public void setParser(PluginParser parser) {
        mParser = parser;
    }

    public void preLaunch() {
        mStatus = PluginStatus.PluginStatusUnlaunch;
        mEnable = false;
    }

    public void launch(List<PluginLauncher> launchers) {
        if (launchers == null) {
            return;
        }
        for (PluginLauncher launcher : launchers) {
            if (launcher.resolvePlugin(this)) {
                mStatus = PluginStatus.PluginStatusLaunched;
                return;
            }
        }
        Logger2.warn(TAG, "no launcher resolves plugin [id:%s] [package:%s]", id(), packageName());
    }

    public void postLaunch() {
    }

    /**
     * Enables a launched plugin once its target is in the host: an activity the manifest declares,
     * or a Runnable class.
     */
    public void activePlugin(PluginManager manager) {
        if (mStatus != PluginStatus.PluginStatusLaunched) {
            return;
        }
        String target = mPlugin.path();
        mEnable = target == null || isDeclaredActivity(Small.getContext(), target) || isRunnable(target);
        if (!mEnable) {
            Logger2.error(TAG, "plugin [id:%s] target not in host: %s", id(), target);
        }
    }

    /**
     * Takes an action sent to this plugin: starts its activity with the intent's extras, data and
     * flags (from the given activity, or as a new task), or runs its Runnable on this thread.
     */
    public boolean execPlugin(Intent intent, Activity activity, ViewGroup parent) {
        String target = mPlugin.path();
        if (!mEnable || target == null) {
            return false;
        }
        Context context = activity != null ? activity : Small.getContext();
        try {
            if (isDeclaredActivity(context, target)) {
                Intent start = new Intent(intent);
                start.setComponent(new ComponentName(context.getPackageName(), target));
                if (activity == null) {
                    start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(start);
                Logger2.info(TAG, "plugin [id:%s] started %s for action %s", id(), target, intent.getAction());
            } else {
                ((Runnable) Class.forName(target).newInstance()).run();
                Logger2.info(TAG, "plugin [id:%s] ran %s for action %s", id(), target, intent.getAction());
            }
            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "plugin [id:%s] exec %s failed: %s", id(), target, e);
            return false;
        }
    }

    private static boolean isDeclaredActivity(Context context, String className) {
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(
                    new ComponentName(context.getPackageName(), className), 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isRunnable(String className) {
        try {
            return Runnable.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
