package com.yy.small.pluginmanager;

/**
 * One plugin of the plugin config. For an in-host plugin (packageName "main") path names the host
 * class that takes the plugin's actions; action is a comma-separated list.
 */
public class PluginEntry {
    public String id;
    public String packageName;
    public String version;
    public String path;
    public String action;
    public int launchMode;
}
