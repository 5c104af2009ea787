package com.yy.mobile.ui.user;

import android.app.Application;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.update.IUpdateClient;
import com.garvato.core.update.UpdateRequest;
import com.garvato.core.update.UpdateResult;
import com.garvato.core.update.UpdateService;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 43/45: "check update" asks the environment's update server, offers the newer version with its
 * note, downloads the package and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private final List<UpdateResult> results = new ArrayList<>();

    private void await(UpdateResult expected) {
        for (int i = 0; i < 100 && !results.contains(expected); i++) {
            AppHost.settle(100);
        }
        assertTrue(results + " lacks " + expected, results.contains(expected));
    }

    @Test
    public void checkDownloadAndInstall() {
        AppHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app);
        RequestManager.getInstance().init(app, "test");
        CoreManager.addClient(new IUpdateClient() {
            @Override
            public void onUpdateProgress(long current, long total) {
            }

            @Override
            public void onUpdateResult(UpdateResult result, boolean isForceUpdate) {
                results.add(result);
            }
        });
        UpdateService service = CoreManager.getCore(UpdateService.class);

        service.sendRequest(UpdateRequest.ManualCheck, false);
        await(UpdateResult.NeedDownload);
        assertEquals("1.1.0", service.getUpdateInfo().version);
        assertTrue(service.getUpdateInfo().getNote().startsWith("1.1.0"));

        service.sendRequest(UpdateRequest.Download, false);
        await(UpdateResult.Ready);
        assertTrue(results.contains(UpdateResult.DownloadSuccess));

        service.sendRequest(UpdateRequest.Install, false);
        Intent install = AppHost.nextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("update/1.1.0.apk"));
        // The installer may read the package, which lies in the app's private cache.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
