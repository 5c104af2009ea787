/*
 * Holds plugin-manager constants: string template ids, the plugin entry class and init method
 * names, and live-plugin directory names, plus a static debug flag.
 */
package com.yy.mobile.ylink.pluginmanager;

public class PluginSetting {

    /**
     * 直播间模版id
     */
    public static final String ID_TEMPLATE_ENTERTAINMENT = "entertainment";
    public static final String ID_TEMPLATE_MOBILELIVE = "mobilelive";
    public static final String ID_TEMPLATE_ONE_PIECE = "onepiece";
    public static final String ID_TEMPLATE_GENERAL = "general";
    /**
     * 互联互通的模版
     */
    public static final String ID_TEMPLATE_TREASURE_HUNT = "treasurehunt";
    public static final String ID_TEMPLATE_PK = "pk";
    public static final String ID_TEMPLATE_SOCIAL = "social";


    /**
     * Starts false; setDebugMode and direct assignment to this public field both change it.
     */
    public static boolean isDebugMode = false;

    /**
     * Fully qualified class and method names kept as strings rather than as type references.
     */
    public static final String PLUGIN_ENTRY_CLASS = "me.kaede.ylinkplugindemo.PluginManager";
    public static final String PLUGIN_INIT_METHOD = "getComponent";

    public static final String DIR_LIVE_PLUGIN = "live_plugin";
    public static final String DIR_LIVE_PLUGIN_DEBUG = "live_plugin_debug";

    public static void setDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
    }
}
