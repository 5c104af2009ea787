package com.yy.mobile.file;

/** 文件请求成功，参数是请求的结果 */
public interface SuccessListener<T> {

    void onSuccess(T result);
}
