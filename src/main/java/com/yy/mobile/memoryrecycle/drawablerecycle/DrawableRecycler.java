package com.yy.mobile.memoryrecycle.drawablerecycle;

/** 背景图回收的总开关 */
public class DrawableRecycler {

    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
