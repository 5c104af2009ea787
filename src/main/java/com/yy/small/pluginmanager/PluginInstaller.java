package com.yy.small.pluginmanager;

import com.yy.small.pluginmanager.file.FileUtils;
import com.yy.small.pluginmanager.logging.Logger2;

import java.io.File;

/**
 * Installs a downloaded plugin package: copies it into the plugin's directory (root/id/version)
 * under its own name, where PluginService.getApkPath finds it.
 */
class PluginInstaller {

    private static final String TAG = "PluginInstaller";

    boolean install(File so, String pluginDir, PluginInfo info) {
        File dir = new File(pluginDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger2.error(TAG, "make plugin dir failed: %s", dir);
            return false;
        }
        Logger2.info(TAG, "install plugin %s %s to %s", info.id, info.version, pluginDir);
        return FileUtils.copyFile(so, new File(dir, so.getName()));
    }
}
