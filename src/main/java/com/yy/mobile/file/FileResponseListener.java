package com.yy.mobile.file;

/** 成功的回调，方法名为 onResponse（{@link SuccessListener} 的另一个名字） */
public interface FileResponseListener<T> extends SuccessListener<T> {

    void onResponse(T result);

    @Override
    default void onSuccess(T result) {
        onResponse(result);
    }
}
