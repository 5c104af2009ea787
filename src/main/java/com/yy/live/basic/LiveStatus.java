package com.yy.live.basic;

/** Whether the live room screen is in the foreground (false while it runs minimised). */
public class LiveStatus {
    public static volatile boolean isLiveForeground;
}
