// Stand-in for the Alipay SDK's log upload: POSTs the JSON to the upload address it was made with and
// reports whether the server took it. Without an address nothing is sent.
package com.alipay.base.core.common.net.upload;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LogSender {
    private final String uploadUrl;

    public LogSender() {
        this(null);
    }

    public LogSender(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public boolean send(String json) {
        if (uploadUrl == null || json == null || json.isEmpty()) {
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        }
    }
}
