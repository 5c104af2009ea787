package com.yy.mobile.http;

/** 请求失败：网络读写出错 */
public class NetworkError extends RequestError {

    public NetworkError() {
    }

    public NetworkError(NetworkResponse response) {
        super(response);
    }

    public NetworkError(String message) {
        super(message);
    }

    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
