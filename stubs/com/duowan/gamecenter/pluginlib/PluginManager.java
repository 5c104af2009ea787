// Stand-in for the game center's plug-in package loader (a DroidPlugin-style library): reads a
// plug-in package's manifest through the package manager and starts the plug-in's activities by
// component; it loads no code of the package.
package com.duowan.gamecenter.pluginlib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.duowan.gamecenter.pluginlib.environment.PlugInfo;

import java.io.File;
import java.io.IOException;

public class PluginManager {

    private static final PluginManager SINGLETON = new PluginManager();
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PluginManager getSingleton() {
        return SINGLETON;
    }

    /** Reads the plug-in package; fails when it is no package or declares no activity. */
    public PlugInfo loadPlugin(File apk) throws IOException {
        PackageInfo info = sContext.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES);
        if (info == null || info.activities == null || info.activities.length == 0) {
            throw new IOException("not a plug-in package: " + apk);
        }
        return new PlugInfo(info, apk);
    }

    public void startActivity(Activity from, String packageName, String activityName, Bundle extras) {
        Intent intent = new Intent().setComponent(new ComponentName(packageName, activityName));
        intent.putExtras(extras);
        from.startActivity(intent);
    }
}
