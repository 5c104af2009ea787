package com.yy.android.small.pluginbase;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.Map;

/**
 * What the plugin manager offers to plugins: a registry of host services, library paths and actions.
 */
public interface IPluginManager {

    <T> T query(Class<T> clazz);

    <T> void register(Class<T> clazz, T obj);

    <T> void unregister(Class<T> clazz);

    String getLibraryPath(String id);

    void startAction(Intent intent, Activity act);

    void startAction(Intent intent, Activity act, ViewGroup view);

    void setRnPluginLoadedListener(onRnPluginLoadedListener listener);

    Map<String, String> getRnPluginList();

    interface onRnPluginLoadedListener {
        void onRnPluginLoad(String id, String path);
    }
}
