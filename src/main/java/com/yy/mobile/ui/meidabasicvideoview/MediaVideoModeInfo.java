/*
 * A serializable, mutable holder of video layout values with preset defaults: size, position, top
 * margin, vertical and horizontal style codes, screen count and two special-case flags. Its
 * toString prints them for logging.
 */
package com.yy.mobile.ui.meidabasicvideoview;

import java.io.Serializable;

public class MediaVideoModeInfo implements Serializable {
    public int height = 240;
    public int width = 140;

    public int x = 0;
    public int y = 56;

    /**
     * A shared default, so callers can reset videoHeightMarginTop to its starting value.
     */
    public static final int defaultVideoHeightMarginTop = 80;
    public int videoHeightMarginTop = defaultVideoHeightMarginTop;

    public int verticalStyle = 0;//竖直模式
    public int horizontalStyle = 0;//水平模式

    public int originalScreen = 0;//原始屏数

    public boolean mNeedSpecialDeal = false;//是否需要特殊处理（比如隐藏头部栏等）
    public int isConneectorLive = 0;//连麦视频尺寸参数标志，仅用于修改底部预留高度

    @Override
    public String toString() {
        // The printed fields leave out videoHeightMarginTop.
        return "default " + "MediaVideoModeInfo{" +
                "  height=" + height +
                ", width=" + width +
                ", x=" + x +
                ", y=" + y +
                ", verticalStyle=" + verticalStyle +
                ", horizontalStyle=" + horizontalStyle +
                ", originalScreen =" + originalScreen +
                ", mNeedSpecialDeal =" + mNeedSpecialDeal +
                ", isConneectorLive =" + isConneectorLive +
                '}';
    }
}
