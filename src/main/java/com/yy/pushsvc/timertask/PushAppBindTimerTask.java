/*
 * Once an app ID and account have been set, this timer task asks the service to bind them over
 * HTTP and passes the service's bind-result values to PushReporter for metrics and Hiido. While
 * either value is unset, each run only logs.
 */
package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.util.PushLog;

public class PushAppBindTimerTask extends PushTimerTask
{
	public static long INTERVAL = 5 * 1000; /* 5 seconds */
	private int mAppID = -1;
	private String mAccount = null;

	public PushAppBindTimerTask(long interval, boolean repeat) {
		super(interval, repeat);
	}

	@Override
	public void run(PushService service) {
		PushLog.inst().log("PushAppBindTimerTask.run appid="+mAppID+", account="+mAccount);
		// Both setters must have run, with an ID above zero and a non-null account; the default -1
		// and null make the run a no-op apart from the log.
		if ((mAppID > 0) && (mAccount != null)) {
			service.setAppBindValuebyHttp(String.valueOf(mAppID), mAccount);
			PushReporter.getInstance().reportReturnCodeToMetrics(service.getUploadAppBindResToMetrics(), "AppBindState",
					"appBindResTimeoutCnt");
			// Long.parseLong throws NumberFormatException for a non-numeric account, so the
			// metrics report has already gone out but the Hiido report does not;
			// PushTimerWorker.onTimer catches and logs the exception.
			PushReporter.getInstance().reportFailEvtToHiido(service.getUploadAppBindResToHiido(), Long.parseLong(mAccount), 
					"AppBindResEventId", "0", null, service.getTokenID());
		}
	}

	public void setAppID(int appID) {
		this.mAppID = appID;
	}

	public void setAccount(String account) {
		this.mAccount = account;
	}
}
