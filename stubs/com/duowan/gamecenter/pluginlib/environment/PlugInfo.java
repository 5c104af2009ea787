// Stand-in for the game center plug-in loader's record of a loaded plug-in package.
package com.duowan.gamecenter.pluginlib.environment;

import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import java.io.File;

public class PlugInfo {

    private final PackageInfo packageInfo;
    private final File file;

    public PlugInfo(PackageInfo packageInfo, File file) {
        this.packageInfo = packageInfo;
        this.file = file;
    }

    public String getPackageName() {
        return packageInfo.packageName;
    }

    /** The first activity the package declares. */
    public ResolveInfo getMainActivity() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = packageInfo.activities[0];
        return info;
    }

    public File getFile() {
        return file;
    }
}
