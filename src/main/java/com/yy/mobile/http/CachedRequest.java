package com.yy.mobile.http;

/**
 * 缓存的 GET 请求：缓存里有 ETag 时带上 If-None-Match，服务器回 304 时用缓存的内容。
 */
public class CachedRequest extends BaseRequest {

    public CachedRequest(Cache cache, String url, ErrorHandler<String> successListener, ErrorCallback errorListener) {
        super(cache, url, successListener, errorListener);
    }
}
