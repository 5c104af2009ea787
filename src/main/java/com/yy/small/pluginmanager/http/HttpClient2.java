package com.yy.small.pluginmanager.http;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The plugin manager's HTTP client: each request runs on a thread of its own and answers its
 * callback; an HTTP status other than 200 is an error with that code, a failed connection code -1.
 */
public class HttpClient2 {

    private static final int TIMEOUT_MS = 10000;

    /** Posts the params as a form. */
    public void post(final String url, final Map<String, Object> params, final HttpCallbacks.ReportCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri.Builder form = new Uri.Builder();
                    for (Map.Entry<String, Object> e : params.entrySet()) {
                        form.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                    }
                    HttpURLConnection conn = open(url);
                    try {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        try {
                            String query = form.build().getEncodedQuery();
                            out.write((query == null ? "" : query).getBytes("UTF-8"));
                        } finally {
                            out.close();
                        }
                    } catch (IOException e) {
                        conn.disconnect();
                        throw e;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    int code = receive(conn, body);
                    if (code == HttpURLConnection.HTTP_OK) {
                        callback.onSuccess(body.toString("UTF-8"));
                    } else {
                        callback.onError(code, "http " + code + " for " + url);
                    }
                } catch (IOException e) {
                    callback.onError(-1, e.toString());
                }
            }
        }, "PluginHttpPost").start();
    }

    /** Downloads the url into the file at path. */
    public void download(final String url, final String path, final HttpCallbacks.FileCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    OutputStream out = new FileOutputStream(path);
                    int code;
                    try {
                        code = receive(conn, out);
                    } finally {
                        out.close();
                    }
                    if (code == HttpURLConnection.HTTP_OK) {
                        callback.onSuccess(path);
                    } else {
                        callback.onError(code, "http " + code + " for " + url);
                    }
                } catch (IOException e) {
                    callback.onError(-1, e.toString());
                }
            }
        }, "PluginHttpDownload").start();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    /** The response's status; on 200 its body is copied to out. */
    private static int receive(HttpURLConnection conn, OutputStream out) throws IOException {
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return code;
            }
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return code;
        } finally {
            conn.disconnect();
        }
    }
}
