package com.yy.mobile.util.log;

import com.duowan.mobile.AppHost;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Logger2 writes log files under AppConfig's log folder and the log compressor zips them. */
@RunWith(RobolectricTestRunner.class)
public class LogFilesTest {

    @Test
    public void writesUnderLogDirAndZips() throws Exception {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().setLogDir("yymelon" + File.separator + "logs");
        Logger.Config config = new Logger.Config();
        config.logPath = AppConfig.getInstance().getLogDir().getAbsolutePath();
        Logger.init(config);

        final AtomicReference<String> pathSeen = new AtomicReference<>();
        LogManager.getInstance().addLogPathListener(new LogPathListener() {
            @Override
            public void onLogPathChanged(String currentLogPath) {
                pathSeen.set(currentLogPath);
            }
        });
        File log = new File(AppConfig.getInstance().getLogDir(), "logs.txt");
        assertEquals(log.getPath(), pathSeen.get());

        Logger2.info(this, "live room %d opened", 42);
        Logger2.error("Net", "request failed", new IllegalStateException("timeout"));
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text, text.contains("I/LogFilesTest") && text.contains("live room 42 opened"));
        assertTrue(text, text.contains("E/Net") && text.contains("IllegalStateException: timeout"));

        LogCompressManager.getInstance().setFileCollector(new LogCompressManager.FileCollector() {
            @Override
            public boolean collectLogFiles(List<File> files, LogCompressListener callback) {
                Collections.addAll(files, new File(Logger2.getLogPath()).listFiles());
                return true;
            }

            @Override
            public boolean collectCrashFiles(List<File> files, LogCompressListener callback) {
                return true;
            }

            @Override
            public boolean collectExtraFiles(List<File> files, LogCompressListener callback) {
                return true;
            }
        });
        final AtomicReference<String> zipPath = new AtomicReference<>();
        LogManager.getInstance().setCompressListener(new LogCompressListener() {
            @Override
            public void onCompressFinished(String filePath) {
                zipPath.set(filePath);
            }

            @Override
            public void onCompressError(int error) {
                zipPath.set("error " + error);
            }
        });
        LogManager.getInstance().startPull(System.currentTimeMillis(), 3, 7L);
        for (int i = 0; i < 50 && zipPath.get() == null; i++) {
            AppHost.settle(100);
        }
        assertNotNull(zipPath.get());
        try (ZipFile zip = new ZipFile(zipPath.get())) {
            assertNotNull(zipPath.get(), zip.getEntry("logs.txt"));
            String zipped = new String(readAll(zip, "logs.txt"), "UTF-8");
            assertTrue(zipped.contains("live room 42 opened"));
        }
    }

    private static byte[] readAll(ZipFile zip, String name) throws Exception {
        try (java.io.InputStream in = zip.getInputStream(zip.getEntry(name))) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
