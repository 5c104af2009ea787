package com.yy.small.pluginmanager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin config: its version and the plugins it lists, read from JSON
 * {"version": "...", "plugins": [{"id", "packageName", "version", "path", "action", "launchMode"}]}.
 */
public class PluginConfig {

    private final String mVersion;
    private final List<PluginEntry> mPlugins;

    PluginConfig(String version, List<PluginEntry> plugins) {
        mVersion = version;
        mPlugins = plugins;
    }

    static PluginConfig parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONArray array = root.getJSONArray("plugins");
        List<PluginEntry> plugins = new ArrayList<PluginEntry>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            PluginEntry entry = new PluginEntry();
            entry.id = item.getString("id");
            entry.packageName = item.optString("packageName", null);
            entry.version = item.optString("version", "1");
            entry.path = item.optString("path", null);
            entry.action = item.optString("action", null);
            entry.launchMode = item.optInt("launchMode", 0);
            plugins.add(entry);
        }
        return new PluginConfig(root.optString("version", "1.0.0"), plugins);
    }

    public String getVersion() {
        return mVersion;
    }

    public List<PluginEntry> getPlugins() {
        return mPlugins;
    }

    public PluginEntry findPlugin(String id) {
        for (PluginEntry entry : mPlugins) {
            if (entry.id.equals(id)) {
                return entry;
            }
        }
        return null;
    }
}
