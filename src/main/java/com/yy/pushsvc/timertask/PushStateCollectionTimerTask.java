package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushDBHelper;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushTimeCalculator;

/**
 * Extends the service's running time and the app's running state to now; a changed app state
 * opens a new row.
 */
public class PushStateCollectionTimerTask extends PushTimerTask {
    public PushStateCollectionTimerTask(long interval, boolean repeat) {
        super(interval, repeat);
    }

    @Override
    public void run(PushService service) {
        PushDBHelper db = service.getDB();
        if (db == null) {
            return;
        }
        long now = PushTimeCalculator.getCurrentTimeSecond();
        db.updatePushSvcRunningTime(now);
        int status = AppPackageUtil.getAppRunningStatus(service);
        db.updateAppRunningStatusToTimeTable(now);
        if (db.getLastAppRunningStatus() != status) {
            db.addAppRunningStatusToTimeTable(status, now, now);
        }
    }
}
