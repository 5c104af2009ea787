package com.yy.android.small.launcher;

import com.yy.android.small.plugin.PluginParser;
import com.yy.android.small.plugin.PluginRecord;
import com.yy.small.pluginmanager.logging.Logger2;

import java.io.File;

/**
 * 对非外部插件解析其安装包，并把解析结果设置到插件记录中。
 */
public abstract class SoPluginLauncher extends PluginLauncher {
    private static final String TAG = "SoBundle";

    @Override
    public boolean preloadPlugin(PluginRecord pluginRecord) {
        // In-host plugins have no package: they skip parsing and are always accepted.
        if (!pluginRecord.isInHost()) {
            // A null type list rejects plugin packages before the APK is parsed.
            if (getSupportingTypes() == null) {
                return false;
            }

            File apkFile = pluginRecord.apkFile();
            Logger2.log(TAG, " parse package %s ", apkFile);
            PluginParser parser = PluginParser.parsePackage(apkFile);
            // When parsing fails, the record is rejected and keeps no parser.
            if (parser == null) {
                return false;
            } else {
                pluginRecord.setParser(parser);
            }
        }
        return true;
    }

    protected abstract String[] getSupportingTypes();
}
