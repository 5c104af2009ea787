/*
 * Runs a background worker loop that takes requests from a shared blocking queue, stalls while the
 * owning RequestQueue's pause flag is set, and drives each request through its HttpStack, parsing,
 * delivery and optional cache write. Every failure, checked or not, ends in finishWithError on
 * that request, so the thread lives on to take the next one. quit() is the only way out of the
 * loop: it sets a flag and interrupts the thread, and the interrupt handler returns only when that
 * flag is set.
 */
package com.yy.mobile.http;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkDispatcher extends Thread {
    /**
     * Volatile so that the value quit() writes on another thread is seen by the worker's interrupt
     * handler.
     */
    private volatile boolean quit = false;
    private final BlockingQueue<Request> queue;
    private RequestQueue requestQueue;

    public NetworkDispatcher(BlockingQueue<Request> queue,
                             String taskTagHead,
                             RequestQueue requestQueue) {
        super(taskTagHead + "NetworkThread");
        this.queue = queue;
        this.requestQueue = requestQueue;
    }

    public void quit() {
        // The flag is set before interrupt() so that, when take() throws, the handler already sees
        // quit as true and returns instead of looping.
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            Request request;
            try {

                request = this.queue.take();
            } catch (InterruptedException e) {
                if(HttpLog.isHttpLogEnabled()){
                    HttpLog.logVerbose(this.getName() + " NetworkDispatcher interrupted.");
                }

                if (quit) {
                    if(HttpLog.isHttpLogEnabled())
                        HttpLog.logVerbose(this.getName()
                                + " NetworkDispatcher quit.");
                    return;
                }
                // An interrupt without quit, such as the one waitIfPaused restores, is ignored and
                // the loop goes back to take().
                continue;
            } catch (NullPointerException e) {
                HttpLog.logException(e, this.getName() + " Unhandled exception " + e.toString());
                continue;
            }
            try {
                // Pausing happens after take, so a request already removed from the queue waits
                // here rather than staying queued.
                waitIfPaused();
                HttpLog.logDebug(this.getName() + " Network queue take", request.getUrl());
                // Cancellation is checked after any pause, so a request cancelled while paused is
                // dropped without a network call.
                if (request.isCanceled()) {
                    request.markCancelled(this.getName()
                            + " Network discard cancelled");
                    continue;
                }
                NetworkResponse response = request.getHttpStack().performRequest(request);

                HttpLog.logDebug(this.getName() + " Network http complete response=" + response);

                // A not-modified answer only short-circuits for cacheable requests; otherwise it
                // falls through to parsing like a fresh response.
                if (response.notModified && request.isCacheable()) {
                    request.markNotModified(this.getName()
                            + " Network not modified");
                    continue;
                }
                request.parseNetworkResponse(response);

                HttpLog.logDebug(this.getName() + " Network parse complete");

                request.markDelivered();
                request.addMarker();
                // The cache write comes after markDelivered and runs only when parsing left a
                // cacheEntry on the network response.
                if (request.shouldCache()
                        && request.getNetworkResponse().cacheEntry != null) {
                    request.getCache().put(request.getCacheKey(),
                            request.getNetworkResponse().cacheEntry);
                    HttpLog.logDebug(this.getName() + " Network cache written");
                }

            } catch (RequestError error) {
                deliverError(request, error);
            } catch (Exception ex) {
                HttpLog.logException(ex, this.getName() + " Unhandled exception " + ex.toString());
                // Unexpected exceptions and Errors are wrapped in a RequestError so the request's
                // error path still runs.
                request.finishWithError(new RequestError(ex));
            } catch (Error error) {
                HttpLog.logException(error, this.getName() + " Unhandled error " + error.toString());
                request.finishWithError(new RequestError(error));
            }
        }
    }

    private void waitIfPaused() {
        AtomicBoolean pauseFlag = this.requestQueue.getPauseFlag();
        // The wait must hold the AtomicBoolean's monitor; the thread stays here until another
        // thread calls notify on that same object.
        synchronized (pauseFlag) {
            if (pauseFlag.get()) {
                HttpLog.logDebug(this.getName() + " Network Wait for pause");
                try {
                    pauseFlag.wait();
                } catch (InterruptedException e) {
                    HttpLog.logException(e, this.getName()
                            + " Network Wait for pause interrupted");
                    // Restores the interrupt status so the next take() throws at once and the quit
                    // check in run() decides whether to exit.
                    Thread.currentThread().interrupt();
                    return;
                }
                HttpLog.logDebug(this.getName() + " Network Resume pause");
            }
        }
    }

    private void deliverError(Request<?> request, RequestError error) {
        request.finishWithError(error);
    }
}
