package com.garvato.core.host.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.Logger2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashSdkTest {
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    /** Crashes are written to the log's exception file, handed on, and counted until a normal launch. */
    @Test
    public void uncaughtExceptionsAreWrittenAndCounted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        // as the Application sets up before the start chain's crash step
        AppConfig.getInstance().setLogDir("yymelon" + File.separator + "logs");
        File logs = AppConfig.getInstance().getLogDir();
        Logger2.initialize(logs.getPath(), null);
        final List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));

        CrashSdk.initCrashReporting(app);
        CrashFrequencyChecker.getInstance().resetCrashRecord();
        for (int i = 1; i <= 3; i++) {
            assertFalse(CrashFrequencyChecker.getInstance().crashFrequencyCheck());
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash " + i));
        }

        assertEquals(3, handedOn.size());
        String written = new String(Files.readAllBytes(new File(logs, "uncaught_exception.txt").toPath()), "UTF-8");
        assertTrue(written.contains("IllegalStateException: crash 3"));
        assertTrue(CrashFrequencyChecker.getInstance().crashFrequencyCheck());
        CrashFrequencyChecker.getInstance().resetCrashRecord();
        assertFalse(CrashFrequencyChecker.getInstance().crashFrequencyCheck());
    }
}
