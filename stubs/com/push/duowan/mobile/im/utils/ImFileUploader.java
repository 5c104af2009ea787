// Stands in for ImFileUploader of the push IM SDK (not served): POSTs a file, on its own thread, as the
// "file" part of a multipart form (with its media type in "type") to the app's feedback path, which is on the
// data domain of the environment in use (AppConstants.FEEDBACK_URL).
package com.push.duowan.mobile.im.utils;

import android.util.Log;

import com.garvato.core.AppConstants;
import com.push.duowan.mobile.im.im.UploadImCommon;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ImFileUploader {
    private static final String TAG = "ImFileUploader";

    public static void uploadFile(final String path, final UploadImCommon.MediaType type, boolean encrypt) {
        new Thread(() -> {
            try {
                File file = new File(path);
                String boundary = "----imupload" + System.nanoTime();
                HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.FEEDBACK_URL).openConnection();
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n" + type
                            + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                            + file.getName() + "\"\r\nContent-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(Files.readAllBytes(file.toPath()));
                    out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                }
                Log.i(TAG, "uploadFile " + path + " code=" + c.getResponseCode());
                c.disconnect();
            } catch (Exception e) {
                Log.e(TAG, "uploadFile " + path + " failed: " + e);
            }
        }, "ImFileUploader").start();
    }
}
