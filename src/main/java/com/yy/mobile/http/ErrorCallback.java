package com.yy.mobile.http;

/**
 * 请求失败的回调。框架调用 onErrorResponse；实现可以改写 onErrorResponse、onError 或 onLoadError
 * 中的任何一个，前一个默认交给后一个。
 */
public interface ErrorCallback {

    default void onErrorResponse(RequestError error) {
        onError(error);
    }

    default void onError(RequestError error) {
        onLoadError(error);
    }

    default void onLoadError(RequestError error) {
    }
}
