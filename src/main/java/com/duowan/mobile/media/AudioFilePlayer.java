/*
 * Wraps a native audio file player whose context handle is created in the constructor and passed
 * to every native call. Each public method forwards its arguments to the matching native method
 * without checking the handle. Calls made after Destroy therefore reach native code with whatever
 * value nativeDestroy returned. The constructor hands the native side this object.
 * postAudioFilePlayerEvent turns an incoming event into an OnPlayerEnd callback on the registered
 * PlayerEndNotify.
 */
package com.duowan.mobile.media;

import com.dodola.rocoo.Hack;

public class AudioFilePlayer {

	public interface PlayerEndNotify {
		public void OnPlayerEnd();
	}

	/**
	 * When this is null, end events are ignored.
	 */
	public PlayerEndNotify mPlayerEndNotify = null;

	public void SetPlayerEndHandle(PlayerEndNotify playEndNotify) {
		mPlayerEndNotify = playEndNotify;
	}
	public AudioFilePlayer() {
		// Runs the native create during construction and passes this object to it; the returned
		// value becomes the handle for all later calls.
		nativeCtxPointer = nativeCreateAudioFilePlayer(this);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	// JNI entries

	private long nativeCtxPointer;

	private native long nativeCreateAudioFilePlayer(Object playerObj);

	private native long nativeDestroy(long nativeCtxPointer);

	// 打开指定路径的音乐文件。
	private native boolean nativeOpen(long nativeCtxPointer, String file_path);

	private native void nativePlay(long nativeCtxPointer);

	private native void nativeStop(long nativeCtxPointer);

	private native void nativePause(long nativeCtxPointer);

	private native void nativeResume(long nativeCtxPointer);

	private native void nativeSeek(long nativeCtxPointer, long new_position);

	private native void nativeSetPlayerVolume(long nativeCtxPointer,
			long play_volume);

	private native void nativeSetKaraokeMixGain(long nativeCtxPointer,
			float karaoke_mix_gain);

	private native void nativeSetFeedBackToMicMode(long nativeCtxPointer,
			long feed_mode);

	// 启用播放器的音效功能。
	private native void nativeEnableEqualizer(long nativeCtxPointer,
			boolean enable_equalizer);

	// 设置播放器的音效选项
	private native void nativeSetToneSelValue(long nativeCtxPointer,
			long tone_sel);



	// 获得该音频文件的总播放时长，单位：毫秒。
	private native long nativeGetTotalPlayLengthMS(long nativeCtxPointer);

	private native long nativeGetCurrentPlayTimeMS(long nativeCtxPointer);

	/**
	 * Casts its argument to AudioFilePlayer, so an object of any other type throws
	 * ClassCastException. The event carries no data and only ever leads to OnPlayerEnd.
	 */
	private static void postAudioFilePlayerEvent(Object player) {
		((AudioFilePlayer) player).OnAudioFilePlayerEvent();
	}

	private void OnAudioFilePlayerEvent() {
		if (mPlayerEndNotify != null)
			mPlayerEndNotify.OnPlayerEnd();
	}

	/**
	 * Replaces the handle with nativeDestroy's return value rather than clearing it in Java.
	 */
	public void Destroy() {
		nativeCtxPointer = nativeDestroy(nativeCtxPointer);
	}
	

	// 打开指定路径的音乐文件。
	public boolean Open(String file_path) {
		return nativeOpen(nativeCtxPointer, file_path);
	}

	public void Play() {
		nativePlay(nativeCtxPointer);
	}

	public void Stop() {
		nativeStop(nativeCtxPointer);
	}

	public void Pause() {
		nativePause(nativeCtxPointer);
	}

	public void Resume() {
		nativeResume(nativeCtxPointer);
	}

	// Seek到音频文件的指定时间点。
	public void Seek(long new_position) {
		nativeSeek(nativeCtxPointer, new_position);
	}

	// 设置音频播放时的音量大小。
	public void SetPlayerVolume(long play_volume) {
		nativeSetPlayerVolume(nativeCtxPointer, play_volume);
	}

	// 设置Karaoke混音模式下，背景音乐与人声的混音比例。
	public void SetKaraokeMixGain(float karaoke_mix_gain) {
		nativeSetKaraokeMixGain(nativeCtxPointer, karaoke_mix_gain);
	}

	// 设置播放音频同时，人声是否回灌到听筒。
	public void SetFeedBackToMicMode(long feed_mode) {
		nativeSetFeedBackToMicMode(nativeCtxPointer, feed_mode);
	}

	// 启用播放器的音效功能。
	public void EnableEqualizer(boolean enable_equalizer) {
		nativeEnableEqualizer(nativeCtxPointer, enable_equalizer);
	}

	// 设置播放器的音效选项。
	public void SetToneSelValue(long tone_sel) {
		nativeSetToneSelValue(nativeCtxPointer, tone_sel);
	}


	// 获得该音频文件的总播放时长，单位：毫秒。
	public long GetTotalPlayLengthMS() {
		return nativeGetTotalPlayLengthMS(nativeCtxPointer);
	}

	// 获得该音频的当前播放时的时间点，单位：毫秒。
	public long GetCurrentPlayTimeMS() {
		return nativeGetCurrentPlayTimeMS(nativeCtxPointer);
	}
}
