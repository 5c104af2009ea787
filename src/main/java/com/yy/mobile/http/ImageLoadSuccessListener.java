package com.yy.mobile.http;

/**
 * 请求成功的回调（{@link ErrorHandler} 的另一个名字）。实现可以改写 onResponse、onSuccess 或
 * onLoadSuccess 中的任何一个，前一个默认交给后一个。
 */
public interface ImageLoadSuccessListener<T> extends ErrorHandler<T> {

    @Override
    default void onResponse(T response) {
        onSuccess(response);
    }

    default void onSuccess(T response) {
        onLoadSuccess(response);
    }

    default void onLoadSuccess(T response) {
    }
}
