package com.garvato.core.media;

/**
 * The size of a video stream being decoded, as the media clients are told of it.
 */
public class VideoDecodeInfo {
}
