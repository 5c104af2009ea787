package com.yy.mobile.backgroundprocess;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.duowan.mobile.AppHost;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper.DownloadCenterManager;
import com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper.ProgressListener;
import com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper.StateListener;
import com.yy.mobile.config.AppConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

import stubserver.ReplacementServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The download center binds the background process, whose download service fetches a file from
 * the replacement server, keeps the task in its table, reports progress and the states to the client,
 * resumes a paused task with a Range request, checks the ETag and unzips.
 */
@RunWith(RobolectricTestRunner.class)
// The background process runs in a process of its own; a sandbox of its own keeps its set-up (crash
// reporting, logs, push service) away from the other tests the same way.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadCenterTest {

    private static final String[] JVM_WIDE = {"yypush.ap.ip", "yypush.ap.port"};
    private static final String[] saved = new String[JVM_WIDE.length];

    /** The replacement server of this sandbox sets JVM-wide properties; the other sandbox's stay in force. */
    @BeforeClass
    public static void saveProperties() {
        for (int i = 0; i < JVM_WIDE.length; i++) {
            saved[i] = System.getProperty(JVM_WIDE[i]);
        }
    }

    @AfterClass
    public static void restoreProperties() {
        for (int i = 0; i < JVM_WIDE.length; i++) {
            if (saved[i] == null) {
                System.clearProperty(JVM_WIDE[i]);
            } else {
                System.setProperty(JVM_WIDE[i], saved[i]);
            }
        }
    }

    @Test
    public void downloadsThroughTheBackgroundProcess() throws Exception {
        String base = AppHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app);
        // The host binds the service the way the system would: the service is created, its binder handed over.
        RemoteBackgroundProcess service = Robolectric.buildService(RemoteBackgroundProcess.class).create().get();
        Intent bind = new Intent(app, RemoteBackgroundProcess.class).setAction(RemoteBackgroundProcess.class.getName());
        IBinder binder = service.onBind(bind);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, RemoteBackgroundProcess.class), binder);

        final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());
        final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());
        final int[] created = {-1};
        DownloadCenterManager center = DownloadCenterManager.getInstance();
        // The center holds its listeners weakly, as the screens that use it do, this test keeps them.
        StateListener stateListener = new StateListener() {
            @Override
            public void onTaskResult(int result, DownloadTaskInfo task, Object extra) {
                created[0] = result;
            }

            @Override
            public void onTaskStateChanged(int state, DownloadTaskInfo task, Object extra) {
                states.add(task.getIntOrDefault("state", -1));
            }
        };
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(int percent, DownloadTaskInfo task) {
                progress.add(percent);
            }
        };
        center.addStateListener(stateListener);
        center.addProgressListener(progressListener);

        File dir = new File(app.getFilesDir(), "downloads");
        DownloadTaskInfo task = DownloadTaskInfo.createTask(base + "/baselib/files/notes.txt", dir.getPath(), "notes.txt");
        center.notifyTaskStart(task);
        AppHost.settle(300);
        // The system delivers the sticky connectivity broadcast to the receiver the scheduler registers.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        File file = new File(dir, "notes.txt");
        for (int i = 0; i < 150 && !states.contains(5); i++) {
            AppHost.settle(100);
        }
        assertEquals(0, created[0]);
        assertTrue("states " + states, states.contains(3) && states.contains(5));
        assertTrue("progress " + progress, !progress.isEmpty() && progress.get(0) > 0 && progress.get(progress.size() - 1) <= 100);
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/baselib/notes.txt").toPath()),
                Files.readAllBytes(file.toPath()));

        // A paused download resumes from the offset its table keeps, with a Range request. The
        // server's answer is relayed and held after its first half until the pause arrives.
        final CountDownLatch held = new CountDownLatch(1);
        final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
        ReplacementServer.handle("/baselib/held/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            HttpURLConnection c = (HttpURLConnection) new URL(base + "/baselib/files/notes.txt").openConnection();
            if (range != null) {
                c.setRequestProperty("Range", range);
            }
            byte[] body = c.getInputStream().readAllBytes();
            ex.getResponseHeaders().set("Content-Range", String.valueOf(c.getHeaderField("Content-Range")));
            ex.sendResponseHeaders(c.getResponseCode(), body.length);
            int half = range == null ? body.length / 2 : 0;
            ex.getResponseBody().write(body, 0, half);
            ex.getResponseBody().flush();
            try {
                held.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            ex.getResponseBody().write(body, half, body.length - half);
            ex.close();
        });
        states.clear();
        progress.clear();
        DownloadTaskInfo paused = DownloadTaskInfo.createTask(base + "/baselib/held/notes.txt", dir.getPath(), "resumed.txt");
        paused.putInt("ctrans", 1);
        center.notifyTaskStart(paused);
        for (int i = 0; i < 100 && progress.isEmpty(); i++) {
            AppHost.settle(100);
        }
        center.notifyTaskCancel(paused);
        for (int i = 0; i < 50 && !states.contains(2); i++) {
            AppHost.settle(100);
        }
        held.countDown();
        AppHost.settle(500);
        assertTrue("states " + states, states.contains(2) && !states.contains(5));
        center.notifyTaskStop(paused);
        for (int i = 0; i < 100 && !states.contains(5); i++) {
            AppHost.settle(100);
        }
        int length = (int) new File("stubs/data/baselib/notes.txt").length();
        // The offset is what had arrived when the pause came: at most the first half.
        assertEquals("ranges " + ranges, 2, ranges.size());
        assertEquals("null", ranges.get(0));
        int offset = Integer.parseInt(ranges.get(1).replaceAll("bytes=(\\d+)-", "$1"));
        assertTrue("ranges " + ranges, offset > 0 && offset <= length / 2);
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/baselib/notes.txt").toPath()),
                Files.readAllBytes(new File(dir, "resumed.txt").toPath()));

        // A zip whose MD5 the server gives as ETag, checked and unzipped when the task asks for it.
        states.clear();
        DownloadTaskInfo zip = DownloadTaskInfo.createTask(base + "/baselib/files/pack.zip", dir.getPath(), "readme.txt");
        zip.putString("etagkey", "md5");
        zip.putInt("unzip", 1);
        center.notifyTaskStart(zip);
        for (int i = 0; i < 100 && !states.contains(5); i++) {
            AppHost.settle(100);
        }
        assertTrue("states " + states, states.contains(5));
        assertEquals("unzipped from pack.zip\n", new String(Files.readAllBytes(new File(dir, "readme.txt").toPath()), "UTF-8"));

        // With nothing left to download the process lets go of its wake lock.
        AppHost.settle(1000);
        assertTrue(!ShadowPowerManager.getLatestWakeLock().isHeld());

        // A pause sent with the client's own copy of a running task, holding the running state,
        // reaches the client as a pause.
        final CountDownLatch slow = new CountDownLatch(1);
        ReplacementServer.handle("/baselib/slow/", ex -> {
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write('a');
            ex.getResponseBody().flush();
            try {
                slow.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            ex.getResponseBody().write('b');
            ex.close();
        });
        states.clear();
        progress.clear();
        DownloadTaskInfo running = DownloadTaskInfo.createTask(base + "/baselib/slow/ab.txt", dir.getPath(), "ab.txt");
        center.notifyTaskStart(running);
        for (int i = 0; i < 100 && progress.isEmpty(); i++) {
            AppHost.settle(100);
        }
        DownloadTaskInfo copy = DownloadTaskInfo.fromBundle(new android.os.Bundle(running.getBundle()));
        copy.putInt("state", 3);
        center.notifyTaskCancel(copy);
        for (int i = 0; i < 50 && !states.contains(2); i++) {
            AppHost.settle(100);
        }
        slow.countDown();
        assertTrue("states " + states, states.contains(2));
        assertTrue(stateListener != null && progressListener != null);
    }
}
