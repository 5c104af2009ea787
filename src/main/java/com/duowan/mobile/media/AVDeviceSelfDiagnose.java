/*
 * Starts and stops a native device self-check and passes its result to a SelfDiagnoseNotify
 * listener. Start and Stop first confirm the native library is loaded before calling JNI, and they
 * report failure as false instead of throwing. The listener field is static, so setting it through
 * any instance replaces it for all instances.
 */
package com.duowan.mobile.media;

import android.os.Handler;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.mediaproxy.SelfDiagnoseNotify;
import com.duowan.mobile.utils.DebugLog;
import com.medialib.video.NativeLibLoader;

public class AVDeviceSelfDiagnose {
	private Handler mCallerThreadHandler = null;
	public static SelfDiagnoseNotify mSelfDiagnoseNotify = null;

	public AVDeviceSelfDiagnose(Handler callerThreadHandler) {
		mCallerThreadHandler = callerThreadHandler;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Forwards the result unchanged; when no listener is set the result is dropped.
	 */
	private static void postAVDeviceSelfDiagnoseEvent(int whatWrong, boolean cameraFault, boolean speakerFault, boolean micFault) {
		OnAVDeviceSelfDiagnoseEvent(whatWrong, cameraFault, speakerFault,micFault);
	}

	private static void OnAVDeviceSelfDiagnoseEvent(int whatWrong, boolean cameraFault, boolean speakerFault, boolean micFault) {
		if (mSelfDiagnoseNotify != null)
			mSelfDiagnoseNotify.OnResult(whatWrong, cameraFault, speakerFault,micFault);
	}

	private native boolean NativeStart();

	private native boolean NativeStop();
	
	public void SetSelfDiagnoseHandle(
			SelfDiagnoseNotify selfDiagnoseNotify) {
		mSelfDiagnoseNotify = selfDiagnoseNotify;
	}

	/**
	 * Returns false if the library is not loaded or the JNI call throws. NativeStart's own boolean
	 * is ignored, so true only means the call returned.
	 */
	public boolean Start() {
		boolean result = true;
		if(!NativeLibLoader.isLoaded()){
			DebugLog.error(this, "[call] LoadLibarary failed, AVDeviceSelfDiagnose.Start");
			result = false;
		}else{
			try{
				NativeStart();
			}catch(Throwable t){
				DebugLog.error(this, "[exception] Call JNI failed, AVDeviceSelfDiagnose.Start");
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Uses the same checks as Start, and NativeStop's boolean result is likewise ignored.
	 */
	public boolean Stop() {
		boolean result = true;
		if(!NativeLibLoader.isLoaded()){
			DebugLog.error(this, "[call] LoadLibarary failed, AVDeviceSelfDiagnose.Stop");
			result = false;
		}else{
			try{
				NativeStop();
			}catch(Throwable t){
				DebugLog.error(this, "[exception] Call JNI failed, AVDeviceSelfDiagnose.Stop");
				result = false;
			}
		}
		return result;
	}
}
