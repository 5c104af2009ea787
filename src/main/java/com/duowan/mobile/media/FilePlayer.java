/*
 * Plays an audio file through a native player and reports status and progress to Java listeners.
 * startPlayback creates a native context for the file and plays it for its full duration.
 * stopPlayback stops and releases that context, and mRunning tracks whether a context is live.
 * Events arriving through postAudioPlayerEvent send position messages to the progress handler, and
 * send end-of-stream to a status update and the channel session callback.
 */
package com.duowan.mobile.media;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.DebugLog;
import com.medialib.video.ChannelSessionCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public class FilePlayer extends IPlayer {

	private long nativeCtxPointer;
	private ChannelSessionCallback mChannelSessionCallback = null;

	public void setChannelSessionCallback(
			ChannelSessionCallback handler) {
		mChannelSessionCallback = handler;
	}

	public FilePlayer(long aIdx) {
		DebugLog.info(this, "FilePlayer " + aIdx);
		idx = aIdx;
		mRunning = new AtomicBoolean(false);
		// status 0: created
		setAndSendStatus(0, -100);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	private static void postAudioPlayerEvent(Object IPlayer_ref, int message,
			int err_code, int arg1, int arg2, int arg3, int arg4, int arg5) {
		// Casts the reference to FilePlayer; a null reference is ignored, and an object of another
		// type throws ClassCastException.
		FilePlayer player = (FilePlayer) IPlayer_ref;
		if (player != null)
			player.onAudioPlayerEvent(message, err_code, arg1, arg2, arg3, arg4,
					arg5);
	}

	private void onAudioPlayerEvent(int message, int err_code, int arg1,
			int arg2, int arg3, int arg4, int arg5) {
		DebugLog.debug(this, "OnAudioPlayerEvent %d %d %d %d %d %d %d", message,
				err_code, arg1, arg2, arg3, arg4, arg5);
		// message 1: position changed, message 3: end of stream
		if (message == 1) {
			if (mProgressUpdateHandler != null) {
				// Computes arg1 as a percentage of arg3 in float math, e.g. arg1 1500 and arg3
				// 6000 give 25. An arg3 of 0 yields Integer.MAX_VALUE, or 0 when arg1 is also 0.
				int ratio = (int) ((float) arg1 / (float) arg3 * 100);
				mProgressUpdateHandler.onProgressUpdate(idx, ratio, arg1);
			}
		} else if (message == 3) {
			DebugLog.info(this, "Status::Playback finished");
			// Sets status 3 but leaves mRunning true, so a later stopPlayback still stops and
			// releases the context.
			setAndSendStatus(3, -100);
			if (mChannelSessionCallback != null)
				mChannelSessionCallback.onPlaybackFinished();
		}
	}

	/**
	 * Restarts playback if a context is already live, by stopping and releasing it before creating
	 * a new one. The file name is encoded with the platform default charset, and playback runs
	 * from position 0 to the reported total duration. The method returns true whatever the native
	 * calls return.
	 */
	public boolean startPlayback(String filename) {
		if (mRunning.get()) {
			MediaJobAudioPlayerStop(nativeCtxPointer);
			MediaJobAudioPlayerRelease(nativeCtxPointer);
		}
		mRunning.set(true);

		nativeCtxPointer = MediaJobAudioPlayerCreate(this,
				filename.getBytes(), 0);
		int duration = MediaJobAudioPlayerGetTotalDuration(nativeCtxPointer);
		DebugLog.debug(this, "Duration %d", duration);

		MediaJobAudioPlayerPlay(0, duration, nativeCtxPointer);

		// status 1: running
		setAndSendStatus(1, -100);
		return true;
	}

	@Override
	public void stopPlayback() {
		// The guard makes repeated calls do nothing, so status 2 is sent only once per started
		// playback.
		if (mRunning.get()) {
			DebugLog.info(this, "StopPlayback");
			MediaJobAudioPlayerStop(nativeCtxPointer);
			MediaJobAudioPlayerRelease(nativeCtxPointer);
			mRunning.set(false);
			// status 2: stopped
			setAndSendStatus(2, -100);
		}
	}

	// /---------------------native api---------------------
	private native long MediaJobAudioPlayerCreate(Object IPlayer_ref,
			byte[] filename, int ignore);

	private native int MediaJobAudioPlayerReadUserData(long nativeCtxPointer);

	private native int MediaJobAudioPlayerRelease(long nativeCtxPointer);

	private native int MediaJobAudioPlayerPlay(int position, int duration,
			long nativeCtxPointer);

	private native int MediaJobAudioPlayerPause(long nativeCtxPointer);

	private native int MediaJobAudioPlayerResume(long nativeCtxPointer);

	private native int MediaJobAudioPlayerStop(long nativeCtxPointer);

	private native int MediaJobAudioPlayerSeek(int position,
			long nativeCtxPointer);

	private native int MediaJobAudioPlayerSetAvailableFileLength(int duration,
			long nativeCtxPointer);

	private native int MediaJobAudioPlayerGetTotalDuration(long nativeCtxPointer);

}
