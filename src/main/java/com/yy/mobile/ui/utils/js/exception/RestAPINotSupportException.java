package com.yy.mobile.ui.utils.js.exception;

/**
 * 客户端不支持的网页 API 地址
 */
public class RestAPINotSupportException extends Exception {

    private final String uriString;

    public RestAPINotSupportException(String uriString) {
        super("unsupported api: " + uriString);
        this.uriString = uriString;
    }

    public String getUriString() {
        return uriString;
    }
}
