package com.duowan.mobile;

/**
 * 应用依赖的库，每项 group:artifact:version。
 */
public class DependencyInfo {

    public static final String[] LIBS = AppBuildInfo.DEPENDENCIES;
}
