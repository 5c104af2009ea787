package com.yy.small.pluginmanager;

/**
 * A plugin to update: its config entry (id, version, packageName, the name of its so) with the
 * package's download url, its SHA-1 and the update rule that chose it.
 */
public class PluginInfo extends PluginEntry {
    public String url;
    public String sha1;
    public String ruleId;
}
