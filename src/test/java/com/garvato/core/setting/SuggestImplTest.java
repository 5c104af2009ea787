package com.garvato.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.util.log.Logger2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.CorePaths;

@RunWith(RobolectricTestRunner.class)
public class SuggestImplTest {
    private final List<String> categories = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        AppHost.startServers();
    }

    @CoreEvent(coreClientClass = ISuggestClient.class)
    public void onFeedbackClassify(ArrayList<FeedbackCategory> list) {
        for (FeedbackCategory c : list) {
            categories.add(c.getSuperClassify() + "/" + c.getmClassify().size());
        }
    }

    /** The screens' names reach the feedback core: categories from the server, feedback with zipped logs. */
    @Test
    public void categoriesAndFeedbackWithLogs() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        Logger2.initialize(new File(app.getFilesDir(), "logs").getPath(), null);
        Logger2.info("SuggestImplTest", "a line of the log");
        RequestManager.getInstance().init(app, "http");
        CoreManager.addClient(this);

        SuggestClassifyCore core = ServiceLocator.getCore(SuggestClassifyCore.class);
        core.requestClassifies(app);
        for (int i = 0; i < 40 && categories.isEmpty(); i++) {
            AppHost.settle(100);
        }
        assertEquals("[直播问题/2, 登录问题/1]", categories.toString());
        assertEquals(2, core.getClassifies().size());

        ((ISuggestCore) core).sendFeedback(app, "2026-01-01 10:00:00", "", "直播问题 黑屏", null, "13800000000", "");
        for (int i = 0; i < 40 && CorePaths.RECEIVED.isEmpty(); i++) {
            AppHost.settle(100);
        }
        String sent = CorePaths.RECEIVED.get(0);
        assertTrue(sent, sent.startsWith("/feedback/submit") && sent.contains("filename=\"logsZip.zip\""));
        CoreManager.removeClient(this);
    }
}
