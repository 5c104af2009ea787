package com.duowan.mobile;

public final class Manifest {

  /**
   * This string is a compile-time constant and is inlined into every class that reads it.
   */
  public static final class permission {
    /**
     * MiPush相关权限常量
     */
    public static final java.lang.String MIPUSH_RECEIVE_PERMISSION = "com.yy.meplus.permission.MIPUSH_RECEIVE";
  }
}
