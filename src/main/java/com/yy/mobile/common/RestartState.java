package com.yy.mobile.common;

/** 需要重启应用（如插件更新后）以及提示语 */
public class RestartState {
    public static boolean needRestart;
    public static String restartTip;
}
