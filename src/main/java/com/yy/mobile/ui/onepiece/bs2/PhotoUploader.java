package com.yy.mobile.ui.onepiece.bs2;

import android.os.Handler;
import android.os.Looper;

import com.garvato.core.AppConstants;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.BS2_UPLOAD_URL + file.getName()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "image/jpeg");
            try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            if (answer.optInt("result", -1) != 0) {
                throw new IllegalStateException("BS2 refused: " + answer);
            }
            return answer.getString("url");
        } finally {
            connection.disconnect();
        }
    }
}
