package com.yy.mobile.http;

/** 总是按 multipart 发送的请求参数 */
public class MultipartDataPacker extends RequestParams {

    @Override
    public boolean isMultipart() {
        return true;
    }
}
