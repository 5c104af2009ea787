package com.yy.mobile.ui.social.common;

/**
 * 雷达扫描动画的控制。
 */
public interface RadarAnimatable {
    void start();

    void stop();

    boolean isRunning();

    void release();

    void showRadarViews();
}
