package com.yy.mobile.http;

/**
 * 取回字节（如图片）的 GET，可缓存。
 */
public class ByteArrayRequest extends Request<ByteArrayRequest.Result> {

    /** 回应的字节和回应头 */
    public static class Result {
        public final byte[] data;
        public final NetworkResponse response;

        Result(byte[] data, NetworkResponse response) {
            this.data = data;
            this.response = response;
        }

        @Override
        public String toString() {
            return "Result{length=" + (data == null ? 0 : data.length) + '}';
        }
    }

    private Object requestOptions;

    public ByteArrayRequest(Cache cache, String url, ErrorHandler<Result> successListener,
                            ErrorCallback errorListener, ProgressListener progressListener) {
        super(cache, url, successListener, errorListener);
        this.progressListener = progressListener;
    }

    /** 调用方的附加选项（如图片的解码要求），随请求带着 */
    public void setRequestOptions(Object options) {
        this.requestOptions = options;
    }

    public Object getRequestOptions() {
        return requestOptions;
    }

    @Override
    public void parseNetworkResponse(NetworkResponse response) throws RequestError {
        networkResponse = response;
        result = new Result(response.data, response);
        if (isCacheable() && !response.notModified) {
            response.cacheEntry = makeCacheEntry(response);
        }
    }
}
