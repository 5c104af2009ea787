// Stand-in for the multi-thread downloader library's task (package downloader): downloads the url
// into dir/name on a thread of its own with one connection (the thread count is kept but not
// split), reporting start, progress, completion or the error to the listener.
package downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {

    public static final int ERROR_HTTP = 1;
    public static final int ERROR_IO = 2;

    private final String url;
    private final String destPath;
    private final int threadCount;
    private final DownloadListener listener;

    private DownloadTask(Builder b) {
        url = b.url;
        destPath = new File(b.dir, b.name).getPath();
        threadCount = b.threadCount;
        listener = b.listener;
    }

    public String getUrl() {
        return url;
    }

    public String getDestPath() {
        return destPath;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "DownloadTask").start();
    }

    private void download() {
        if (listener != null) {
            listener.onStart(this);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    error(ERROR_HTTP, "http " + conn.getResponseCode());
                    return;
                }
                long total = conn.getContentLengthLong();
                File dest = new File(destPath);
                if (dest.getParentFile() != null) {
                    dest.getParentFile().mkdirs();
                }
                long current = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        current += n;
                        if (listener != null) {
                            listener.onProgress(this, current, total);
                        }
                    }
                }
            } finally {
                conn.disconnect();
            }
            if (listener != null) {
                listener.onComplete(this);
            }
        } catch (Exception e) {
            error(ERROR_IO, String.valueOf(e));
        }
    }

    private void error(int type, String message) {
        if (listener != null) {
            listener.onError(this, type, message);
        }
    }

    public static class Builder {
        private final String url;
        private final String dir;
        private final String name;
        private int threadCount = 1;
        private DownloadListener listener;

        public Builder(String url, String dir, String name) {
            this.url = url;
            this.dir = dir;
            this.name = name;
        }

        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public Builder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
