package com.yy.pushsvc;

import android.app.Application;

import com.duowan.mobile.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.PushServer;

import static org.junit.Assert.assertEquals;

/** A push with skiptype 4 makes the app collect its logs and upload them, under the pull's file id. */
@RunWith(RobolectricTestRunner.class)
public class PushLogPullTest {
    private static boolean uploaded(String fileId) throws Exception {
        for (byte[] body : PushServer.feedbacks()) {
            String text = new String(body, "ISO-8859-1");
            if (text.contains("logsZip.zip") && text.contains("\"uid\":\"" + fileId + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void logPullPushUploadsTheLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PushService> svc = PushHost.start(app);
        String payload = "{\"type\":1,\"skiptype\":4,\"pushId\":1,\"skiplink\":\"garvato://log/pull/24680\"}";
        assertEquals(1, PushServer.push(1000, null, "", "", payload.getBytes("UTF-8")));
        PushHost.waitFor(() -> uploaded("24680"));
        svc.destroy();
    }

    @Test
    public void logPullPushWithoutAFileIdIsSkipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PushService> svc = PushHost.start(app);
        String payload = "{\"type\":1,\"skiptype\":4,\"pushId\":2,\"skiplink\":\"garvato://log/pull/latest\"}";
        assertEquals(1, PushServer.push(1000, null, "", "", payload.getBytes("UTF-8")));
        AppHost.settle(1000);
        payload = "{\"type\":1,\"skiptype\":4,\"pushId\":3,\"skiplink\":\"garvato://log/pull/13579\"}";
        assertEquals(1, PushServer.push(1000, null, "", "", payload.getBytes("UTF-8")));
        PushHost.waitFor(() -> uploaded("13579"));
        svc.destroy();
    }
}
