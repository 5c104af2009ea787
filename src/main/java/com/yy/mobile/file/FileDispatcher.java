package com.yy.mobile.file;

import android.os.Process;

import com.yy.mobile.util.log.Logger2;

import java.util.concurrent.BlockingQueue;

/**
 * FileDispatcher will get {@link FileRequest} to execute from requestQueue
 */
public class FileDispatcher extends Thread {

    private final BlockingQueue<FileRequest> requestQueue;
    private FileDelivery delivery;
    /**
     * Volatile so that the flag set by quit() on another thread is seen by this loop.
     */
    private volatile boolean quitting = false;

    public FileDispatcher(BlockingQueue<FileRequest> requestQueue,
                          String threadNamePrefix, FileDelivery delivery) {
        super(threadNamePrefix + "FileDispatcher");
        this.requestQueue = requestQueue;
        this.delivery = delivery;
    }

    /**
     * Forces this dispatcher to quit immediately. If any requests are still in the queue, they are not guaranteed to be
     * processed.
     */
    public void quit() {
        // The flag is set before interrupting, so the catch around take() already sees it.
        quitting = true;
        interrupt();
    }

    @Override
    public void run() {
        // Background priority keeps file I/O from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            FileRequest request;
            try {
                //从请求队列中获取下一个请求
                request = requestQueue.take();
                if (null == request) {
                    continue;
                }
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (quitting) {
                    return;
                }
                continue;
            }
            try {
                //判断是否已经取消
                if (request.isCanceled()) {
                    // Requests cancelled while queued are finished without running or delivering
                    // anything.
                    request.finish("FileRequest discard cancelled");
                    continue;
                }

                // Perform the file 请求
                FileResponse response = request.performRequest();
                if (!Logger2.isLogLevelAboveDebug()) {
                    Logger2.debug("FileRequest", "FileRequest %s perform complete", request);
                }
                // Parse the raw file to Result
                request.processResult(response);
                if (!Logger2.isLogLevelAboveDebug()) {
                    Logger2.debug("FileRequest", "FileRequest parse complete");
                }
                // Mark request complete and post to main thread
                request.markFinished();
                request.deliver();
            } catch (FileRequestException e) {
                handleError(request, e);
            } catch (Exception e) {
                Logger2.error("FileRequest", "Unhandled exception " + e.toString(), e);
                request.deliverError(new FileRequestException(e));
            } catch (Error e) {
                Logger2.error("FileRequest", "Unhandled error " + e.toString(), e);
                request.deliverError(new FileRequestException(e));
            }
        }
    }

    private void handleError(FileRequest request, FileRequestException e) {
        request.deliverError(e);
    }
}
