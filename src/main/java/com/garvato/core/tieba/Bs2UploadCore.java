package com.garvato.core.tieba;

import android.os.Handler;
import android.os.Looper;

import com.garvato.core.AppConstants;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a file a web page names to the BS2 file store under the remote name it gives, and answers
 * the page with {code, fileId, url}: code 0 uploaded, -1 failed.
 */
public class Bs2UploadCore {

    private static final String TAG = "Bs2UploadCore";

    public void uploadFile(final String bucketName, final String localFileName, final String remoteFileName,
                           final String postToken, String getToken, String putToken, final String fileType,
                           final String fileId, final IApiModule.ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = new JSONObject();
                try {
                    answer.put("fileId", fileId);
                    try {
                        answer.put("url", send(bucketName, new File(localFileName), remoteFileName, postToken, fileType));
                        answer.put("code", 0);
                    } catch (Exception e) {
                        Logger2.error(TAG, "upload " + localFileName + " failed", e);
                        answer.put("code", -1);
                        answer.put("msg", String.valueOf(e.getMessage()));
                    }
                } catch (Exception ignored) {
                }
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.invoke(JSONObject.quote(answer.toString()));
                        }
                    });
                }
            }
        }, "bs2-upload").start();
    }

    /** Posts the file to the BS2 store under the remote name (in the bucket, with the token, when given); answers its address. */
    public static String send(String bucket, File file, String remoteName, String token, String type) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.BS2_UPLOAD_URL + remoteName
                + (bucket == null ? "" : "?bucket=" + bucket)).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            if (token != null) {
                connection.setRequestProperty("Authorization", token);
            }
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
