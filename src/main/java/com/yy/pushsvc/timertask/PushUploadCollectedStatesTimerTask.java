package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushConfigHelper;
import com.yy.pushsvc.PushDBHelper;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.sm.StateConnected;
import com.yy.pushsvc.util.PushTimeCalculator;

/** While connected, uploads the collected states once the reporting interval has passed. */
public class PushUploadCollectedStatesTimerTask extends PushTimerTask {
    public PushUploadCollectedStatesTimerTask(long interval, boolean repeat) {
        super(interval, repeat);
    }

    @Override
    public void run(PushService service) {
        if (!(service.getState() instanceof StateConnected) || service.getDB() == null) {
            return;
        }
        PushDBHelper.PushCmdTime last = service.getDB().getCmdTime("PushCmdUploadCollectionInfo");
        long now = PushTimeCalculator.getCurrentTimeSecond();
        if (last == null || now - last.mTime >= PushConfigHelper.getInstance().getIntervalOfReportingCollectionStates()) {
            service.uploadPushStatesToServer();
        }
    }
}
