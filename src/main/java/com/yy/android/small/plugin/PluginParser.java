package com.yy.android.small.plugin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yy.android.small.Small;

import java.io.File;

/**
 * The parsed manifest of a plugin package (its package, version and activities), read with the
 * host's package manager.
 */
public class PluginParser {

    private final PackageInfo mPackageInfo;

    private PluginParser(PackageInfo packageInfo) {
        mPackageInfo = packageInfo;
    }

    /** The parsed package, or null when the file is missing or no package. */
    public static PluginParser parsePackage(File apkFile) {
        if (apkFile == null || !apkFile.isFile()) {
            return null;
        }
        PackageInfo info = Small.getContext().getPackageManager()
                .getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_ACTIVITIES);
        return info == null ? null : new PluginParser(info);
    }
}
