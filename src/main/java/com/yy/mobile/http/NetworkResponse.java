package com.yy.mobile.http;

import java.util.Collections;
import java.util.Map;

/**
 * 服务器的回应：状态码、内容、头；cacheEntry 是解析时生成的缓存项（不缓存时为 null）。
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;
    public Cache.Entry cacheEntry;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
    }

    @Override
    public String toString() {
        return "NetworkResponse{statusCode=" + statusCode + ", length=" + (data == null ? 0 : data.length)
                + ", notModified=" + notModified + '}';
    }
}
