// Stand-in for the multi-thread downloader library's listener (package downloader).
package downloader;

public interface DownloadListener {
    void onStart(DownloadTask task);

    void onProgress(DownloadTask task, long currentSize, long totalSize);

    void onComplete(DownloadTask task);

    void onError(DownloadTask task, int errorType, String message);
}
