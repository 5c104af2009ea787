/*
 * Crash-report callback that logs each crash's app ID, native flag and report, then records the
 * crash time through PushFileHelper, tagged "native" or "java".
 */
package com.yy.pushsvc.thirdparty;

import com.yy.pushsvc.PushFileHelper;
import com.yy.pushsvc.util.PushLog;
import com.yy.sdk.crashreport.dhv;

public class PushCrashReportCallBack implements dhv.dhw
{
	
	@Override
	public void crashCallback(String mAppId, boolean mIsNative, String mExceptionReport)
	{
		PushLog.inst().log("PushCrashReportCallBack error " + mAppId + " - " + mIsNative+ " - " + mExceptionReport);
		PushFileHelper.instance().setCrashTimeToCrashInfo(mIsNative ? "native" : "java");
	}
}
