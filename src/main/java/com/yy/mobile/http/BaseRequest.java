package com.yy.mobile.http;

import java.io.UnsupportedEncodingException;

/**
 * 结果是文字的请求：回应按 Content-Type 的字符集解码。可缓存的请求把回应存进缓存。
 */
public class BaseRequest extends Request<String> {

    public BaseRequest(Cache cache, String url, ErrorHandler<String> successListener, ErrorCallback errorListener) {
        super(cache, url, successListener, errorListener);
    }

    public void setSuccessCallback(final ResponseListener listener) {
        successListener = listener == null ? null : new ErrorHandler<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response);
            }
        };
    }

    public void setErrorCallback(ErrorCallback listener) {
        errorListener = listener;
    }

    public void setProgressCallback(ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void parseNetworkResponse(NetworkResponse response) throws RequestError {
        networkResponse = response;
        try {
            result = new String(response.data, HeaderUtils.getCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            result = new String(response.data);
        }
        if (isCacheable() && !response.notModified) {
            response.cacheEntry = makeCacheEntry(response);
        }
    }
}
