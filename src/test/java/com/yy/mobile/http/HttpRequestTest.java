package com.yy.mobile.http;

import android.app.Application;
import android.os.Looper;

import com.duowan.mobile.AppHost;
import com.yy.mobile.config.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The request manager against the replacement server, results delivered on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private static String base;

    @BeforeClass
    public static void startServer() {
        base = AppHost.startServers();
    }

    private static void init() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app);
        RequestManager.getInstance().init(app, "test" + File.separator + "http");
        HttpStack.setDefaultParams(Collections.singletonMap("stype", "1"));
    }

    /** Waits for a result delivered on the main thread. */
    private static <T> T await(AtomicReference<T> ref) {
        for (int i = 0; i < 100 && ref.get() == null; i++) {
            AppHost.settle(100);
        }
        assertNotNull("no result delivered", ref.get());
        return ref.get();
    }

    private static <T> ErrorHandler<T> onMain(final AtomicReference<T> ref) {
        return new ErrorHandler<T>() {
            @Override
            public void onResponse(T response) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                ref.set(response);
            }
        };
    }

    private static ErrorCallback failOn(final AtomicReference<RequestError> ref) {
        return new ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                ref.set(error);
            }
        };
    }

    @Test
    public void getPostDownloadCacheAndErrors() throws Exception {
        init();
        AtomicReference<RequestError> error = new AtomicReference<>();

        RequestParams query = new RequestParams();
        query.putString("q", "live room");
        AtomicReference<String> got = new AtomicReference<>();
        RequestManager.getInstance().get(base + "/baselib/echo", query, onMain(got), failOn(error));
        String echo = await(got);
        assertTrue(echo, echo.contains("\"method\":\"GET\"") && echo.contains("\"q\":\"live room\"")
                && echo.contains("\"stype\":\"1\""));

        MultipartDataPacker packer = new MultipartDataPacker();
        packer.addPart("appId", "demo");
        File upload = File.createTempFile("log", ".txt");
        Files.write(upload.toPath(), "log line".getBytes("UTF-8"));
        packer.addFilePart("file", new DataPacker.FilePart(upload, "log.txt"));
        AtomicReference<String> posted = new AtomicReference<>();
        HttpRequestManager.getInstance().submitMultipartRequest(base + "/baselib/echo", packer, onMain(posted),
                failOn(error), null);
        assertTrue(await(posted), posted.get().contains("\"parts\":[\"appId\",\"file\"]"));

        AtomicReference<String> json = new AtomicReference<>();
        RequestManager.getInstance().postJson(base + "/baselib/echo", "{\"uid\":42}", new RequestParams(),
                onMain(json), failOn(error));
        assertTrue(await(json), json.get().contains("\"json\":{\"uid\":42}"));

        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        AtomicReference<String> path = new AtomicReference<>();
        final AtomicReference<ProgressInfo> progress = new AtomicReference<>();
        RequestManager.getInstance().addDownloadRequest(base + "/baselib/files/notes.txt", target.getPath(),
                onMain(path), failOn(error), new ProgressListener() {
                    @Override
                    public void onProgress(ProgressInfo info) {
                        progress.set(info);
                    }
                });
        assertEquals(target.getPath(), await(path));
        assertEquals(19800, target.length());
        AppHost.settle(200);
        assertEquals(19800, progress.get().getProgress());

        // The second GET is answered 304 and served from the disk cache.
        for (int i = 0; i < 2; i++) {
            AtomicReference<String> cached = new AtomicReference<>();
            RequestManager.getInstance().get(base + "/baselib/files/notes.txt", null, onMain(cached), failOn(error));
            assertTrue(await(cached).startsWith("line 0000"));
        }
        assertNotNull(RequestManager.getInstance().getCache().get(RequestManager.appendAllParams(
                base + "/baselib/files/notes.txt", null, null)));

        assertEquals(null, error.get());
        RequestManager.getInstance().get(base + "/baselib/files/missing.txt", null, onMain(new AtomicReference<String>()),
                failOn(error));
        assertTrue(await(error) instanceof ServerError);
        assertEquals(404, error.get().responseData.statusCode);
    }
}
