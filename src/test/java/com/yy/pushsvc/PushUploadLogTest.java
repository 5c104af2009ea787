package com.yy.pushsvc;

import com.yy.pushsvc.msg.EventType;
import com.yy.pushsvc.sm.StateConnectionBroken;
import com.yy.pushsvc.timertask.PushUploadLogTimerTask;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.PushServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertTrue;

/** The server's log upload request: the push SDK zips its log and the zip reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class PushUploadLogTest {
    private static String uploadedLog() throws Exception {
        for (byte[] body : PushServer.feedbacks()) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("filename=\"yypush.log.zip\"");
            if (start >= 0) {
                start = text.indexOf("\r\n\r\n", start) + 4;
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, start, body.length - start));
                return zip.getNextEntry().getName() + "\n" + new String(zip.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    @Test
    public void uploadRequestSendsThePushLog() throws Exception {
        ServiceController<PushService> svc = PushHost.start(RuntimeEnvironment.getApplication());
        PushHost.waitFor(() -> new File(PushLog.inst().getLogPath()).length() > 0);
        new PushUploadLogTimerTask(60000, false).run(svc.get());
        PushHost.waitFor(() -> uploadedLog() != null);
        String log = uploadedLog();
        assertTrue(log, log.startsWith("yypush.log\n") && log.contains("PushService"));
        svc.destroy();
    }

    @Test
    public void networkBackOnABrokenLinkSchedulesTheAutoUploadADayAfterTheLast() throws Exception {
        ServiceController<PushService> svc = PushHost.start(RuntimeEnvironment.getApplication());
        long dayAgo = PushTimeCalculator.getCurrentTimeSecond() - 86400;
        svc.get().getDB().updateCmdTimeTable("PushCmdUploadLog", dayAgo, dayAgo);
        PushConfigHelper.getInstance().setAutoUploadLog(true);
        svc.get().setState(new StateConnectionBroken());
        svc.get().sendEventToService(EventType.INTERNAL_EVENT_NETWORK_ACCESS, NetUtil.ENetworkAccess.ACCESS);
        PushConfigHelper.getInstance().setAutoUploadLog(false);
        assertTrue(svc.get().mTimerWorker.hasThisKindOfTask(PushUploadLogTimerTask.class.getName()));
        svc.destroy();
    }
}
