package com.yy.mobile.http;

/**
 * 调用方设好 URL（和 POST 时的内容）的请求，结果是回应的字节。
 */
public class BinaryRequest extends Request<Object> {

    public BinaryRequest(Cache cache, ErrorHandler<Object> successListener, ErrorCallback errorListener) {
        super(cache, null, successListener, errorListener);
    }

    @Override
    public void parseNetworkResponse(NetworkResponse response) throws RequestError {
        networkResponse = response;
        result = response.data;
    }
}
