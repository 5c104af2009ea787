package com.medialib.video;

/**
 * Stand-in for the YY media SDK's channel session callback: told when a file playback job has ended.
 */
public interface ChannelSessionCallback {
    void onPlaybackFinished();
}
