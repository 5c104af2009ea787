package com.yy.mobile.http;

/** 请求失败：连接或读取超时 */
public class TimeoutError extends RequestError {

    public TimeoutError() {
    }

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
