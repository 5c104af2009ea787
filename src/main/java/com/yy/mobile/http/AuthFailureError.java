package com.yy.mobile.http;

/** 请求失败：服务器拒绝认证（401/403） */
public class AuthFailureError extends RequestError {

    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthFailureError(Throwable cause) {
        super(cause);
    }
}
