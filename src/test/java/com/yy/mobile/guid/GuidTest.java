package com.yy.mobile.guid;

import android.app.Application;

import com.duowan.mobile.AppHost;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.data.DataRequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The device GUID is made once, kept encrypted in prefs and a file, and read back on the next start. */
@RunWith(RobolectricTestRunner.class)
public class GuidTest {

    @Test
    public void madeOnceKeptEncryptedAndReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app);
        FileRequestManager.getInstance().init(app);

        GuidManager.getInstance().init();
        File file = new File(new DataRequestParams(DefaultGuidService.GUID_FILE_PATH, DefaultGuidService.UUID_KEY).getDirectory(),
                DefaultGuidService.UUID_KEY);
        for (int i = 0; i < 50 && !file.isFile(); i++) {
            AppHost.settle(100);
        }
        String guid = GuidFactory.getInstance().getGuid();
        assertTrue(guid, guid.matches("[0-9a-f\\-]{36}"));

        byte[] stored = Files.readAllBytes(file.toPath());
        assertFalse(new String(stored, "ISO-8859-1").contains(guid));
        assertEquals(guid, new String(new AesCrypto().decrypt(stored)));
        String pref = GuidPrefs.getInstance().loadUuid();
        assertFalse(pref.isEmpty() || pref.contains(guid));

        // The next start reads the same GUID back instead of making a new one.
        DefaultGuidService next = new DefaultGuidService();
        next.init();
        AppHost.settle(500);
        assertEquals(guid, next.getGuid());
    }
}
