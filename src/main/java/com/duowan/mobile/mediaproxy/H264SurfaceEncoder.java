package com.duowan.mobile.mediaproxy;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * H.264 硬编码器的选择。默认只用硬件编码器；upDateCodecIgnoreCodecWhiteList 之后任何 video/avc
 * 编码器都可以（强开硬编码）。
 */
public class H264SurfaceEncoder {

    private static String codecName = find(true);

    private static String find(boolean hardwareOnly) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() && (!hardwareOnly || info.isHardwareAccelerated())) {
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)) {
                        return info.getName();
                    }
                }
            }
        }
        return null;
    }

    public static boolean IsAvailable() {
        return find(true) != null;
    }

    /** 选中的编码器名，没有时为 null */
    public static String getCodecName() {
        return codecName;
    }

    public static void upDateCodecIgnoreCodecWhiteList() {
        codecName = find(false);
    }
}
