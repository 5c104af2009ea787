package com.garvato.core.sharpgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharpGirlsCoreTest {
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        AppHost.startServers();
    }

    @CoreEvent(coreClientClass = ISharpTabsClient.class)
    public void onPraisePhoto(boolean success, int result, int count) {
        events.add("praise " + success + " " + result + " " + count);
    }

    @CoreEvent(coreClientClass = IPhotoSubmitClient.class)
    public void onImageFormSubmitSuccess(String response) {
        events.add(response);
    }

    private void await(int n) {
        for (int i = 0; i < 40 && events.size() < n; i++) {
            AppHost.settle(100);
        }
    }

    /** A praise counts once per ticket and is remembered; picked photos go up as multipart file parts. */
    @Test
    public void praiseOnceAndUploadPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        RequestManager.getInstance().init(app, "http");
        CoreManager.addClient(this);
        SharpGirlsCore core = ServiceLocator.getService(SharpGirlsCore.class);
        core.initCache();

        assertFalse(core.isPhotoPraised("p7"));
        core.praisePhoto("p7", "11", "2");
        await(1);
        core.praisePhoto("p7", "11", "2");
        await(2);
        assertEquals("[praise true 1 1, praise false -2 1]", events.toString());
        assertTrue(core.isPhotoPraised("p7"));

        File photo = new File(app.getCacheDir(), "a.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        PhotoSubmitItem item = new PhotoSubmitItem();
        item.path = photo.getPath();
        List<PhotoSubmitItem> photos = new ArrayList<>();
        photos.add(item);
        core.submitPhotos(app, "http://upload.example/dream/mobile/photoBatchUpload.action", "11", "h", photos);
        await(3);
        String answer = events.get(2);
        assertTrue(answer, answer.contains("\"result\":0") && answer.contains("\"files\":[\"file0\"]")
                && answer.contains("photoBatchUpload.action"));
        CoreManager.removeClient(this);
    }
}
