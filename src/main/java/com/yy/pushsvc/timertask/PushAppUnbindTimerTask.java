/*
 * Mirrors the bind task for unbinding: once an app ID and account are set, each run asks the
 * service to unbind over HTTP and reports the unbind-result values to metrics and Hiido. It then
 * sends the app an unregister response with result code -1. The default interval is 60 seconds
 * instead of 5.
 */
package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.util.PushLog;

public class PushAppUnbindTimerTask extends PushTimerTask
{
	public static final long INTERVAL = 60 * 1000; /* 60 seconds */
	private int mAppID = -1;
	private String mAccount = null;

	public PushAppUnbindTimerTask(long interval, boolean repeat) {
		super(interval, repeat);
	}

	@Override
	public void run(PushService service) {
		PushLog.inst().log("PushAppUnbindTimerTask.run appid="+mAppID+", account="+mAccount);
		if ((mAppID > 0) && (mAccount != null)) {
			service.setAppUnBindValuebyHttp(String.valueOf(mAppID), mAccount);
			PushReporter.getInstance().reportReturnCodeToMetrics(service.getUploadAppUnBindResToMetrics(), "AppUnBindState",
					"appUnBindResTimeoutCnt");
			// A non-numeric account makes parseLong throw here, so neither the Hiido report nor
			// the unregister response below is sent; the worker's onTimer logs the exception.
			PushReporter.getInstance().reportFailEvtToHiido(service.getUploadAppUnBindResToHiido(), Long.parseLong(mAccount), 
					"AppUnBindResEventId", "0", null, service.getTokenID());
			// The -1 result code is passed as is; this step runs only after both reports have been
			// made.
			service.getPush2AppSender().sendUnregPushAppRes(mAppID, mAccount, -1);
		}
	}

	public void setAppID(int appID) {
		this.mAppID = appID;
	}

	public void setAccount(String account) {
		this.mAccount = account;
	}
}
