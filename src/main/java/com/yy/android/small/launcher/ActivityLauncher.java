/*
 * Records the class names of activities declared in the host's own package at setup, and lets only
 * host-side plugin records pass preloading; containsActivity answers whether a class name is one
 * of those declared activities.
 */
package com.yy.android.small.launcher;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yy.android.small.plugin.PluginRecord;

import java.util.HashSet;

/**
 * launcher that collects the host's declared activity classes.
 */
public class ActivityLauncher extends PluginLauncher {

    private static HashSet<String> sActivityClasses;

    public static boolean containsActivity(String klassName) {
        return sActivityClasses != null && sActivityClasses.contains(klassName);
    }

    @Override
    public void setUp(Context context) {
        super.setUp(context);
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the shared set is left as it was; if it was never built,
            // preloadPlugin rejects every record and containsActivity returns false.
            return;
        }
        ActivityInfo[] activities = packageInfo.activities;
        if (activities != null) {
            sActivityClasses = new HashSet<String>();
            for (ActivityInfo activity : activities) {
                sActivityClasses.add(activity.name);
            }
        }
    }

    @Override
    public boolean preloadPlugin(PluginRecord pluginRecord) {
        if (sActivityClasses == null) {
            return false;
        }
        String packageName = pluginRecord.packageName();
        // Only records with no package name or the package "main" pass, and a false result makes
        // resolvePlugin skip loadPlugin.
        return packageName == null || packageName.equals("main");
    }
}
