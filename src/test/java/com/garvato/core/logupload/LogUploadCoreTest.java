package com.garvato.core.logupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.util.log.Logger2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

import stubserver.CorePaths;

@RunWith(RobolectricTestRunner.class)
public class LogUploadCoreTest {

    @BeforeClass
    public static void servers() {
        AppHost.startServers();
    }

    /** After login the ent service's collect notice makes the core upload the log window and report it. */
    @Test
    public void collectNoticeUploadsTheLogWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        // what the start chain sets up before the cores run
        Logger2.initialize(new File(app.getFilesDir(), "logs").getPath(), null);
        RequestManager.getInstance().init(app, "http");
        Logger2.info("LogUploadCoreTest", "line inside the window");

        CoreManager.getCore(ILogUploadCore.class);
        CoreManager.notifyClients(IAuthClient.class, "onLoginSucceed", 10000001L);
        for (int i = 0; i < 40 && !"上传文件成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppHost.settle(250);
        }

        assertEquals("上传文件成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, CorePaths.UPLOADS.size());
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(CorePaths.UPLOADS.values().iterator().next()));
        assertEquals("logs.txt", zip.getNextEntry().getName());
        assertTrue(new Scanner(zip, "UTF-8").useDelimiter("\\A").next().contains("line inside the window"));
    }
}
