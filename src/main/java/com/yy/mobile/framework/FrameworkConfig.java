/*
 * Fixed build constants for the framework module: debugging off, release build type, an empty
 * flavor, and a version code and name.
 */
package com.yy.mobile.framework;

public final class FrameworkConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.yy.mobile.framework";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 5470;
    public static final String VERSION_NAME = "88.2.0";
}
