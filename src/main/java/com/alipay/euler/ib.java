package com.alipay.euler;

/**
 * These are compile-time constants inlined into callers, so changing one means rebuilding them.
 */
public final class ib {
  public static final String PACKAGE_NAME = "com.alipay.euler";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5470;
  public static final String VERSION_NAME = "88.2.0";
  public static final boolean DEBUG = false;
}
