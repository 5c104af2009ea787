package com.yy.mobile.ui.onepiece.bs2;

import android.os.Handler;
import android.os.Looper;

import com.garvato.core.AppConstants;
import com.garvato.core.tieba.Bs2UploadCore;
import com.yy.mobile.util.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads local photos to the BS2 file store ({@link AppConstants#BS2_UPLOAD_URL}) on a thread of
 * its own and hands their addresses to the callback on the main thread.
 */
public class PhotoUploader {

    private final UploadCallback callback;

    public PhotoUploader(UploadCallback callback) {
        this.callback = callback;
    }

    public void upload(final List<String> paths) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> urls = new ArrayList<String>();
                for (String path : paths) {
                    try {
                        urls.add(send(new File(path)));
                    } catch (Exception e) {
                        Logger2.error("PhotoUploader", "upload failed: " + path, e);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadFinished(urls);
                    }
                });
            }
        }, "photo-upload").start();
    }

    private String send(File file) throws Exception {
        return Bs2UploadCore.send(null, file, file.getName(), null, "image/jpeg");
    }
}
