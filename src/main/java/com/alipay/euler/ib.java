package com.alipay.euler;

/**
 * These are compile-time constants inlined into callers, so changing one means rebuilding them.
 */
public final class ib {
  public static final String aao = "com.alipay.euler";
  public static final String aap = "release";
  public static final String aaq = "";
  public static final int aar = 5470;
  public static final String aas = "88.2.0";
  public static final boolean aan = false;
}
