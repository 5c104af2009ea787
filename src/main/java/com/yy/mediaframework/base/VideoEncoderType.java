package com.yy.mediaframework.base;

/** 视频编码方式 */
public enum VideoEncoderType {
    HARD_ENCODER_H264,
    HARD_ENCODER_H265,
    SOFT_ENCODER_X264
}
