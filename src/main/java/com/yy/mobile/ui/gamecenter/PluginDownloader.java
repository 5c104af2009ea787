package com.yy.mobile.ui.gamecenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the game-center plugin package on a thread of its own, reporting progress, the error
 * or the completion to the listener.
 */
public class PluginDownloader extends Thread {

    private final String url;
    private final String path;
    private final long size;
    private final InitActivity.DownloadListener listener;

    public PluginDownloader(String url, String path, long size, InitActivity.DownloadListener listener) {
        this.url = url;
        this.path = path;
        this.size = size;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("http " + conn.getResponseCode());
                }
                long total = conn.getContentLength() > 0 ? conn.getContentLength() : size;
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    long cur = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        cur += n;
                        listener.onProgress(cur, total, total > 0 ? (int) (cur * 100 / total) : 0);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
            listener.onComplete(url);
        } catch (Exception e) {
            listener.onError(e, url, path);
        }
    }
}
