package com.yy.mobile.http;

/**
 * 请求失败。responseData 是服务器的回应（有回应时）。
 */
public class RequestError extends Exception {

    public final NetworkResponse responseData;

    public RequestError() {
        responseData = null;
    }

    public RequestError(NetworkResponse response) {
        responseData = response;
    }

    public RequestError(String message) {
        super(message);
        responseData = null;
    }

    public RequestError(String message, Throwable cause) {
        super(message, cause);
        responseData = null;
    }

    public RequestError(Throwable cause) {
        super(cause);
        responseData = null;
    }
}
