package com.yy.mobile.http;

/** 请求失败：服务器回应了错误的状态码或内容 */
public class ServerError extends RequestError {

    public ServerError() {
    }

    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError(String message) {
        super(message);
    }

    public ServerError(String message, Throwable cause) {
        super(message, cause);
    }

    public ServerError(Throwable cause) {
        super(cause);
    }
}
