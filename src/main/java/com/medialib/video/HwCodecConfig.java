package com.medialib.video;

import com.duowan.mobile.media.H264DecRender;

/** H.264 硬解码是否打开：有硬件解码器时打开 */
public class HwCodecConfig {

    public static boolean isHw264DecodeEnabled() {
        return H264DecRender.IsAvailable();
    }
}
