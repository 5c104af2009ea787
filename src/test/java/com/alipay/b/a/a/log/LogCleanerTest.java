package com.alipay.b.a.a.log;

import static org.junit.Assert.assertEquals;

import com.alipay.base.core.common.net.upload.LogSender;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import stubserver.MediaPaths;
import stubserver.ReplacementServer;

/** The newest finished log is uploaded, then it and the older ones are deleted; today's log stays. */
@RunWith(RobolectricTestRunner.class)
public class LogCleanerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File log(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void uploadsNewestFinishedLogAndCleansUp() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
        log("20200101.log", "old");
        log("20200102.log", "newest finished");
        log(today, "today");
        String url = ReplacementServer.start() + "/media/log/upload";

        new LogCleaner(folder.getRoot().getPath(), new LogSender(url)).deleteOldLogs();
        assertEquals("newest finished", MediaPaths.RECEIVED_LOGS.get(MediaPaths.RECEIVED_LOGS.size() - 1));
        assertEquals(Arrays.asList(today), Arrays.asList(folder.getRoot().list()));

        // a failed upload keeps the newest finished log
        log("20200103.log", "");
        log("20200104.log", "");
        new LogCleaner(folder.getRoot().getPath(), new LogSender(url)).deleteOldLogs();
        String[] left = folder.getRoot().list();
        Arrays.sort(left);
        assertEquals(Arrays.asList("20200104.log", today), Arrays.asList(left));
    }
}
