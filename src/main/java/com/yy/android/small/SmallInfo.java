/*
 * Mutable settings holder passed to Small.preSetUp, which forwards the channel, version,
 * directories, app id, environment and debug flags to the plugin services.
 */
package com.yy.android.small;

public class SmallInfo {
    /**
     * Values for pluginEnvType; preSetUp maps only PlUGIN_ENV_TEST to the test server.
     */
    public static final int PlUGIN_ENV_PRODUCT = 0;
    public static final int PlUGIN_ENV_TEST = 1;
    public static final int PlUGIN_ENV_LOCAL = 2;

    public String channel;
    public String appVer;
    public long uid;
    public int loadMode;
    public String pluginInstallRootDir;
    public String pluginDownloadRootDir;
    public int pluginEnvType;
    public String baseSdkBuildVersion;
    public String appId;
    public boolean isDebuggable;
    public boolean isDebugPackage;
    public String builtinPluginsDir;
}
