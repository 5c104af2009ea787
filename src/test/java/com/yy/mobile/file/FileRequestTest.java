package com.yy.mobile.file;

import android.app.Application;
import android.os.Looper;

import com.duowan.mobile.AppHost;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.file.data.BaseFileRequest;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FilePutRequest;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.file.data.FileTarget;
import com.yy.mobile.file.data.SavedFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The file request manager saves a photo into the gallery folder and reads files back. */
@RunWith(RobolectricTestRunner.class)
public class FileRequestTest {

    private static <T> T await(AtomicReference<T> ref) {
        for (int i = 0; i < 50 && ref.get() == null; i++) {
            AppHost.settle(100);
        }
        assertNotNull("nothing delivered", ref.get());
        return ref.get();
    }

    @Test
    public void savesPhotoAndReadsItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app);
        final AtomicReference<FileRequestException> error = new AtomicReference<>();
        try {
            FileRequestManager.getInstance().submit(new FileGetRequest(app, new FileTarget("x", "y")));
        } catch (FileRequestException notStarted) {
            error.set(notStarted);
        }
        FileRequestManager.getInstance().init(app);

        final byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        FileRequest save = new BaseFileRequest(app, new FileTarget("yygamgo" + File.separator + "saved", "1.png")) {
            @Override
            public byte[] readBytes() {
                return photo;
            }
        };
        final AtomicReference<SavedFile> saved = new AtomicReference<>();
        save.setSuccessListener(new OnRequestSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                saved.set((SavedFile) result);
            }
        });
        FileRequestManager.getInstance().execute(save);
        File file = await(saved).getFile();
        assertTrue(file.getPath(), file.getPath().endsWith("yygamgo/saved/1.png"));

        FileRequest<byte[]> read = new FileGetRequest(app, new FileTarget("yygamgo" + File.separator + "saved", "1.png"));
        final AtomicReference<byte[]> bytes = new AtomicReference<>();
        read.setResponseListener(new FileResponseListener<byte[]>() {
            @Override
            public void onResponse(byte[] result) {
                bytes.set(result);
            }
        });
        FileRequestManager.getInstance().submit(read);
        assertArrayEquals(photo, await(bytes));

        FileRequest<byte[]> missing = new FileGetRequest(app, new FileTarget("yygamgo", "none.txt"));
        missing.setErrorListener(new FileErrorListener() {
            @Override
            public void onError(FileRequestException e) {
                error.set(e);
            }
        });
        error.set(null);
        FileRequestManager.getInstance().add(missing);
        assertTrue(String.valueOf(await(error)), error.get().getMessage().contains("none.txt"));

        // A put whose data file cannot be written (its folder is not there) reaches the error listener.
        FileRequest<FilePutResult> put = new FilePutRequest(app, new FileTarget("yygamgo" + File.separator + "none", "put.txt"), photo);
        final AtomicReference<FilePutResult> putDone = new AtomicReference<>();
        put.setResponseListener(new FileResponseListener<FilePutResult>() {
            @Override
            public void onResponse(FilePutResult result) {
                putDone.set(result);
            }
        });
        put.setErrorListener(new FileErrorListener() {
            @Override
            public void onError(FileRequestException e) {
                error.set(e);
            }
        });
        error.set(null);
        FileRequestManager.getInstance().submit(put);
        assertTrue(String.valueOf(await(error)), error.get().getMessage().contains("put.txt"));
        assertEquals(null, putDone.get());
    }
}
