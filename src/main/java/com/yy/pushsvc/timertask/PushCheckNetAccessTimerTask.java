/*
 * Checks whether the current network actually gives access, but only when the service's state is
 * not StateConnected and a network is reported available. The probe runs on a newly created
 * thread, off the handler thread that runs timer tasks. Its NetUtil.ENetworkAccess result goes
 * back to the service as INTERNAL_EVENT_NETWORK_ACCESS through sendEventToServiceOnMainThread, so
 * the service reacts on its main thread.
 */
package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.EventType;
import com.yy.pushsvc.sm.StateConnected;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

public class PushCheckNetAccessTimerTask extends PushTimerTask
{
	public static final long INTERVAL = 30 * 60 * 1000; /* 30 minutes */
	public PushCheckNetAccessTimerTask(long interval, boolean repeat) {
		super(interval, repeat);
	}
	@Override
	public void run(final PushService pushService) {
		final String tempStateName = pushService.getState().getName();
		PushLog.inst().log("PushCheckNetAccessTimerTask.run, current state="+
				tempStateName+", net="+NetUtil.isNetworkAvailable(pushService));
		// Both conditions are evaluated on every run; when connected, or with no network, nothing
		// is started.
		if ((!(pushService.getState() instanceof StateConnected)) && (NetUtil.isNetworkAvailable(pushService))) {
			final Runnable checkNetTask = new Runnable() {
				public void run() {
					PushLog.inst().log("PushCheckNetAccessTimerTask.run thread run, ping internet start");
					try {
						Thread.currentThread().setName("YY_Push_CheckNet");

						// If this check throws, the exception is only logged and no access event
						// reaches the service.
						NetUtil.ENetworkAccess access = NetUtil.getAccessToCurrentNetwork(pushService.getApplicationContext());
						pushService.sendEventToServiceOnMainThread(EventType.INTERNAL_EVENT_NETWORK_ACCESS, access);
						PushLog.inst().log("PushCheckNetAccessTimerTask.run thread run, ping internet end, getAccessToCurrentNetwork="+access.toString());
					} catch (Exception e) {
						PushLog.inst().log("PushCheckNetAccessTimerTask.run thread run, getAccessToCurrentNetwork has error: "+
									StringUtil.exception2String(e));
					}
				}
			};
			// Each qualifying run starts a separate, untracked thread, so a slow probe can overlap
			// the next one.
			final Thread checkNetTaskThread = new Thread(checkNetTask);
			checkNetTaskThread.start();
		}
	}
}
