/*
 * Mutable holder for a plugin's PackageInfo, file path and launcher component names.
 */
package com.yy.mobile.ylink.pluginmanager;

import android.content.pm.PackageInfo;

public class PluginItem {
    public PackageInfo packageInfo;
    public String pluginPath;
    public String launcherActivityName;
    public String launcherServiceName;
}
