package com.yy.mobile.http;

/** 失败后是否重试以及超时时长 */
public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** 还能重试时调整超时后返回，否则抛出 error */
    void retry(RequestError error) throws RequestError;
}
