package com.duowan.mobile.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * H.264 硬解码渲染的可用性：系统有没有 video/avc 的硬件解码器。
 */
public class H264DecRender {

    public static boolean IsAvailable() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder() && info.isHardwareAccelerated()) {
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
