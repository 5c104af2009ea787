package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.UploadLog;
import com.yy.pushsvc.util.PushLog;

import java.io.File;

/** The server asked for the SDK's log: UploadLog zips the whole log and uploads it. */
public class PushUploadLogTimerTask extends PushTimerTask {
    public PushUploadLogTimerTask(long interval, boolean repeat) {
        super(interval, repeat);
    }

    @Override
    public void run(PushService service) {
        PushLog.inst().log("PushUploadLogTimerTask.run log upload requested, log=" + PushLog.inst().getLogPath());
        File log = new File(String.valueOf(PushLog.inst().getLogPath()));
        UploadLog upload = new UploadLog();
        if (upload.setOriLog(log.getParent(), log.getName())) {
            upload.setDstZip(log.getParent(), log.getName() + ".zip");
            upload.uploadLogDirectly();
        }
    }
}
