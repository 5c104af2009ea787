package com.yy.mobile.http;

/** 请求成功的回调，带解析后的结果 */
public interface ErrorHandler<T> {

    void onResponse(T response);
}
