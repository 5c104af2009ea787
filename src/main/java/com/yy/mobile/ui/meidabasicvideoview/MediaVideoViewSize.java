/*
 * A serializable pair of screen width and video height, delivered to clients through
 * onMediaVideoViewSizeChange.
 */
package com.yy.mobile.ui.meidabasicvideoview;

import java.io.Serializable;

public class MediaVideoViewSize implements Serializable {
    public int screenWidth; // 屏幕宽度
    public int videoHeight; // 视频高度


    @Override
    public String toString() {
        return "MediaVideoViewSize{" +
                "screenWidth=" + screenWidth +
                ", videoHeight=" + videoHeight +
                '}';
    }
}
