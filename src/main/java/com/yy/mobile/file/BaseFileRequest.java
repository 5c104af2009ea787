/*
 * Holds the state every file request shares (tag, sequence, priority, listeners, latest Response,
 * cancel and finish flags) and hands results back to listeners. FileDispatcher calls
 * performRequest and processResult, then markFinished and deliver; on failure it calls
 * deliverError, which stores an error Response first. Delivery runs on the FileDelivery's Handler
 * when one exists, or on the calling thread when there is none. The delivery tasks check
 * cancellation only when they run, so a cancel made after posting still suppresses the callbacks.
 * compareRequests orders queued requests by priority, then by sequence.
 */
package com.yy.mobile.file;

import android.os.Handler;

import com.yy.mobile.util.log.Logger2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * FileRequest基类
 */
public abstract class BaseFileRequest<T> implements FileRequest {

    protected Object tag;

    /**
     * Boxed, so it is null until setSequence runs; getSequence and compareRequests unbox it and
     * would throw NullPointerException if it was never set.
     */
    protected Integer sequence;

    /**
     * Set by setDelivery; while it is null, finish, deliver and deliverProgress do nothing at all.
     */
    protected FileDelivery delivery;

    protected SuccessListener successListener;

    protected ErrorListener errorListener;

    protected ProgressListener progressListener;

    /**
     * Filled by a subclass's processResult or by deliverError, and read when deliver builds its
     * task.
     */
    protected Response<T> response;

    /**
     * Atomic so that a cancel from another thread is seen by the dispatcher and by the handler
     * thread without locking.
     */
    protected AtomicBoolean canceled = new AtomicBoolean(false);

    /**
     * A plain field with no synchronization; it records completion and does not block delivery.
     */
    protected boolean finished = false;

    protected Priority priority = Priority.NORMAL;

    @Override
    @SuppressWarnings("unchecked")
    public int compareTo(Object other) {
        // The unchecked cast means a queue must hold only FileRequests; any other element makes
        // this throw ClassCastException.
        return compareRequests((FileRequest<T>) other);
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void finish(String tag) {
        // The reason string is not used; the only effect is handing this request back to the
        // delivery.
        if (delivery != null) {
            delivery.finish(this);
        }
    }

    @Override
    public void setDelivery(FileDelivery delivery) {
        this.delivery = delivery;
    }

    @Override
    public FileDelivery getDelivery() {
        return delivery;
    }

    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public void cancel() {
        // Only sets the flag; work already running in performRequest is not interrupted, and
        // delivery tasks check the flag later.
        canceled.set(true);
    }

    @Override
    public boolean isCanceled() {
        return canceled.get();
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public Response<T> getResponse() {
        return response;
    }

    @Override
    public void markFinished() {
        finished = true;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public SuccessListener getSuccessListener() {
        return successListener;
    }

    @Override
    public ErrorListener getErrorListener() {
        return errorListener;
    }

    @Override
    public ProgressListener getProgressListener() {
        return progressListener;
    }

    @Override
    public void setSuccessListener(SuccessListener successListener) {
        this.successListener = successListener;
    }

    @Override
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void deliver() {
        // With no after-delivery runnable, nothing runs once the listener call returns.
        deliver(null);
    }

    @Override
    public void deliver(Runnable afterDelivery) {
        if (delivery != null) {
            // The task captures getResponse() now, so a response set later does not change what
            // this task delivers.
            Handler handler = delivery.getHandler();
            if (handler == null) {
                // Without a handler the listener runs synchronously on the current thread, usually
                // the dispatcher thread.
                new ResponseDeliveryTask(this, getResponse(), afterDelivery).run();
            } else {
                handler.post(new ResponseDeliveryTask(this, getResponse(), afterDelivery));
            }
        }
    }

    @Override
    public void deliverError(FileRequestException error) {
        // Replaces any earlier result, so an exception thrown after processResult still ends in
        // the error listener.
        response = Response.error(error);
        deliver();
    }

    @Override
    public void deliverProgress(ProgressInfo progressInfo) {
        if (delivery != null) {
            Handler handler = delivery.getHandler();
            // Progress is routed the same way as responses: posted to the handler, or run inline
            // when there is none.
            if (handler == null) {
                new ProgressDeliveryTask(this, progressListener, progressInfo).run();
            } else {
                handler.post(new ProgressDeliveryTask(this, progressListener, progressInfo));
            }
        }
    }

    /** A Runnable used for delivering progress info of the file. */
    protected class ProgressDeliveryTask implements Runnable {
        /**
         * The listener is captured when the task is built, so swapping listeners later does not
         * affect tasks already posted.
         */
        private final FileRequest request;
        private final ProgressListener progressListener;
        private final ProgressInfo progressInfo;

        public ProgressDeliveryTask(FileRequest request, ProgressListener progressListener, ProgressInfo progressInfo) {
            this.request = request;
            this.progressListener = progressListener;
            this.progressInfo = progressInfo;
        }

        @Override
        public void run() {
            // If we canceled then don't deliver the response.
            if (request.isCanceled()) {
                // A canceled request is finished here without calling the progress listener.
                request.finish("Canceled in delivery runnable");
                return;
            }

            if (null != progressListener) {
                if (!Logger2.isLogLevelAboveVerbose()) {
                    Logger2.verbose("FileRequest", "On progress delivery " + progressInfo);
                }
                progressListener.onProgress(progressInfo);
            }
        }
    }

    /** A Runnable used for delivering FileResponses to the listener. */
    private class ResponseDeliveryTask implements Runnable {
        private final FileRequest request;
        private final Runnable afterDelivery;
        /**
         * Raw type, so result and error are read without the request's generic type.
         */
        private final Response response;

        public ResponseDeliveryTask(FileRequest request, Response response, Runnable afterDelivery) {
            this.request = request;
            this.afterDelivery = afterDelivery;
            this.response = response;
        }

        @Override
        public void run() {
            // If we canceled then don't deliver the response.
            if (request.isCanceled()) {
                // Neither listener nor afterDelivery runs for a canceled request.
                request.finish("canceled-at-delivery");
                return;
            }

            // Deliver a normal response or error, depending.
            if (response.isSuccess()) {
                if (request.getSuccessListener() != null) {
                    request.getSuccessListener().onSuccess(response.result);
                }
            } else {
                // Only the listener for the response's outcome is called; with no listener set,
                // the outcome is dropped silently.
                if (request.getErrorListener() != null) {
                    request.getErrorListener().onError(response.error);
                }
            }

            // If this is an intermediate response, add a marker, otherwise we're done
            // and the request can be finished.
            if (response.intermediate) {
                if (!Logger2.isLogLevelAboveDebug()) {
                    Logger2.debug("FileRequest", "intermediate-response");
                }
            } else {
                // Only a final response releases the request back to the delivery; intermediate
                // ones leave it open for more deliveries.
                request.finish("done");
            }

            // If we have been provided a post-delivery runnable, run it.
            if (afterDelivery != null) {
                // Runs after the listener and after finish, and only when the request was not
                // canceled.
                afterDelivery.run();
            }
        }
    }

    /**
     * 比较当前请求的
     */
    public int compareRequests(FileRequest<T> other) {
        // A negative result sorts this request first; for example, ordinals 2 here and 1 there
        // give 1 - 2 = -1, so the higher ordinal wins.
        FileRequest.Priority left = this.getPriority();
        FileRequest.Priority right = other.getPriority();

        // High-priority requests are "lesser" so they are sorted to the front.
        // Equal priorities are sorted by sequence number to provide FIFO ordering.
        return left == right ? this.getSequence() - other.getSequence() : right.ordinal() - left.ordinal();
    }

    @Override
    public String toString() {
        // getUrl is supplied by the concrete request; the text has no separator or opening brace
        // before mUrl.
        return getClass().getName() + "mUrl='" + getUrl() + "'}";
    }

}
