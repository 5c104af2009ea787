// Stand-in for the media framework SDK's encoder choice (com.yy.mediaframework.base.VideoEncoderType).
package com.yy.mediaframework.base;

public enum VideoEncoderType {
    HARD_ENCODER_H264,
    HARD_ENCODER_H265,
    SOFT_ENCODER_X264
}
