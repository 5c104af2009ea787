package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.util.PushLog;

/** The server asked for the SDK's log; the log uploader (UploadLog) is not in this build, so this logs the request. */
public class PushUploadLogTimerTask extends PushTimerTask {
    public PushUploadLogTimerTask(long interval, boolean repeat) {
        super(interval, repeat);
    }

    @Override
    public void run(PushService service) {
        PushLog.inst().log("PushUploadLogTimerTask.run log upload requested, log=" + PushLog.inst().getLogPath());
    }
}
