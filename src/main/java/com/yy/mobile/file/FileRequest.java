package com.yy.mobile.file;

/**
 * 一个文件请求：在文件线程上 performRequest，processResult 得出 {@link Response}，结果和进度由
 * {@link FileDelivery} 的 Handler 交给监听器。按优先级、同优先级按加入的顺序执行。
 */
public interface FileRequest<T> extends Comparable {

    enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    FileResponse performRequest() throws FileRequestException;

    void processResult(FileResponse response);

    String getUrl();

    void setTag(Object tag);

    Object getTag();

    void finish(String reason);

    void setDelivery(FileDelivery delivery);

    FileDelivery getDelivery();

    void setSequence(int sequence);

    int getSequence();

    void cancel();

    boolean isCanceled();

    Priority getPriority();

    void setPriority(Priority priority);

    Response<T> getResponse();

    void markFinished();

    boolean isFinished();

    SuccessListener getSuccessListener();

    ErrorListener getErrorListener();

    ProgressListener getProgressListener();

    void setSuccessListener(SuccessListener successListener);

    void setErrorListener(ErrorListener errorListener);

    void setProgressListener(ProgressListener progressListener);

    default void setResponseListener(SuccessListener successListener) {
        setSuccessListener(successListener);
    }

    default void setSuccessCallback(SuccessListener successListener) {
        setSuccessListener(successListener);
    }

    default void setListener(SuccessListener successListener) {
        setSuccessListener(successListener);
    }

    default void setErrorCallback(ErrorListener errorListener) {
        setErrorListener(errorListener);
    }

    void deliver();

    void deliver(Runnable afterDelivery);

    void deliverError(FileRequestException error);

    void deliverProgress(ProgressInfo progressInfo);
}
