/*
 * Bridges Java and a native push library. An instance stores a Context and an event handler, then
 * runs nativeInit in its constructor. onEvent passes events to that handler, and getSimType and
 * getNetState read device state from the Context, returning -1 when it is null. The static native
 * methods declare the library's other entry points: setup, service start and stop, requests,
 * logging, watchers and crash information.
 */
package com.yy.pushsvc.jni;

import android.content.Context;

import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;

public class nativeHelper{
	private Context mContext = null;
	private INativeEventHandler eventHandler = null;
	
	public nativeHelper(Context context, INativeEventHandler handler){
		mContext = context;
		eventHandler = handler;
		// nativeInit runs last, after the context and the handler are stored.
		nativeInit();
	}
	/**
	 * Passes the code and the data unchanged to the handler given at construction.
	 */
	public void onEvent(int code, byte[] data){
		eventHandler.onEvent(code, data);
	}
	public int getSimType(){
		int type = -1;
		if(mContext == null)
		{
			PushLog.inst().log("nativeHelper.getSimType, no context");
		}
		else
		{
			type = AppPackageUtil.getCurrentSimType(mContext);
		}
		return type;
	}
	
	public int getNetState(){
		int type = -1;
		if(mContext == null)
		{
			PushLog.inst().log("nativeHelper.getNetState, no context");
		}
		else
		{
			// Returns the ordinal of NetUtil's network state, so the numbers depend on the order
			// of that enum's constants; -1 means there is no context.
			type = NetUtil.getNetworkState(mContext).ordinal();
		}
		
		return type;
	}
		

	native public void nativeInit();
	native public static void setup(char chAppName, byte[] byAppVersion, byte[] bytExtraInfo, byte[] bytServerAddr, int wServerPort, byte[] bytUserData, long dwUserDataLen);
	native public static void startService();
	native public static void stopService();
	native public static void setAPIP(byte[] byAPIpBuffer);
	native public static void sendRequest(int dwSeq, byte[] bytBody);
	native public static void test();
	native public static void setTestFlag();
	native public static void setJNILogInfo(byte[] byLogPath, byte[] byLogName);
	native public static int startJNIWatcher(byte[] byWatchDirName, byte[] byTmpFileFullName, byte[] byOutPutFileFullName, byte[] byAppVersion, int dwJNIWatchIntervalMS);
	native public static int stopJNIWatcher(int dwJNIWatchID);
	native public static void setCrashInfo(int dwPushServerVersion, int dwPushClientVersion, byte[] bytDeviceID);
	native public static void nativeStart();
	native public static byte[] getPushNativeErrorMsg();
}
