package com.yy.android.small.launcher;

import com.yy.android.small.plugin.PluginRecord;
import com.yy.small.pluginmanager.logging.Logger2;

/**
 * Launcher of plugins shipped as separate packages. This host-only build has no dex or so
 * loader for plugin packages, so it resolves none of them; in-host plugins are the
 * ActivityLauncher's.
 */
public class ApkPluginLauncher extends PluginLauncher {

    private static final String TAG = "ApkPluginLauncher";

    @Override
    public boolean preloadPlugin(PluginRecord pluginRecord) {
        if (!pluginRecord.isInHost()) {
            Logger2.warn(TAG, "plugin package not loadable in host-only build [id:%s] [package:%s]",
                    pluginRecord.id(), pluginRecord.packageName());
        }
        return false;
    }
}
