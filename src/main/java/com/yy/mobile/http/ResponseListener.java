package com.yy.mobile.http;

/** 请求成功的回调，结果不定类型 */
public interface ResponseListener {

    void onSuccess(Object response);
}
