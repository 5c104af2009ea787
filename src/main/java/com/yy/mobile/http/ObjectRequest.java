package com.yy.mobile.http;

import java.io.UnsupportedEncodingException;

/**
 * 调用方设好 URL（和 POST 时的内容）的请求，结果是回应的文字。
 */
public class ObjectRequest extends Request<Object> {

    public ObjectRequest(Cache cache, ErrorHandler<Object> successListener, ErrorCallback errorListener) {
        super(cache, null, successListener, errorListener);
    }

    @Override
    public void parseNetworkResponse(NetworkResponse response) throws RequestError {
        networkResponse = response;
        try {
            result = new String(response.data, HeaderUtils.getCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            throw new ServerError(e);
        }
    }
}
