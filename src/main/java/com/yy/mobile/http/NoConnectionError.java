package com.yy.mobile.http;

/** 请求失败：连不上服务器 */
public class NoConnectionError extends NetworkError {

    public NoConnectionError() {
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
