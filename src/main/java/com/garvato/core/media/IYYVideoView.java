/*
 * Lets a video view report its current playback state as one of three VideoState values.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;

/**
 * 视频播放view，视频播放控制。
 */
 public interface IYYVideoView {
	public enum VideoState{
		Video_NULL,//视频未初始化
		Video_Loading,
		Video_Start;

		VideoState() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	public VideoState getVideoState();
}
