package com.yy.android.small.launcher;

import android.app.Application;
import android.content.Context;

import com.yy.android.small.plugin.PluginRecord;

/**
 * PluginLauncher 是支持Plugin启动前的extension
 */
public abstract class PluginLauncher {

    public void preSetUp(Application hostContext) {
    }

    public void setUp(Context hostContext) {

    }

    public void postSetUp() {
    }

    /**
     * resolve plugin by plugin record
     */
    public boolean resolvePlugin(PluginRecord pluginRecord) {
        // loadPlugin runs only when preloadPlugin accepts the record; the result tells the caller
        // whether loading happened.
        if (!preloadPlugin(pluginRecord)) {
            return false;
        } else {
            loadPlugin(pluginRecord);
            return true;
        }
    }

    /**
     * preload plugin , and prepares plugin for loading
     */
    public boolean preloadPlugin(PluginRecord pluginRecord) {
        // The default accepts every record; subclasses override this to filter or prepare.
        return true;
    }

    /**
     * do load actions for the plugin.
     */
    public void loadPlugin(PluginRecord pluginRecord) {

    }
}
