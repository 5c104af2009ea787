package com.yy.mobile.http;

/**
 * {@link RequestManager} 的另一组名字。
 */
public class HttpRequestManager {

    private static final HttpRequestManager INSTANCE = new HttpRequestManager();

    public static HttpRequestManager getInstance() {
        return INSTANCE;
    }

    public static HttpRequestManager instance() {
        return INSTANCE;
    }

    public CachedRequest get(String url, RequestParams2 params, ErrorHandler<String> ok, ErrorCallback error) {
        return RequestManager.getInstance().get(url, params, ok, error);
    }

    public ParamsRequest submitRequest(String url, RequestParams2 params, ErrorHandler<String> ok, ErrorCallback error) {
        return RequestManager.getInstance().addRequest(url, params, ok, error);
    }

    public ParamsRequest sendRequest(String url, RequestParams2 params, ErrorHandler<String> ok, ErrorCallback error) {
        return RequestManager.getInstance().addRequest(url, params, ok, error);
    }

    public ParamsRequest postRequest(String url, RequestParams2 params, ErrorHandler<String> ok, ErrorCallback error) {
        return RequestManager.getInstance().addRequest(url, params, ok, error);
    }

    public ParamsRequest post(String url, RequestParams2 params, ErrorHandler<String> ok, ErrorCallback error) {
        return RequestManager.getInstance().addRequest(url, params, ok, error);
    }

    public ParamsRequest post(String url, RequestParams2 params, ErrorHandler<String> ok, ErrorCallback error,
                              ProgressListener progress) {
        return RequestManager.getInstance().addRequest(url, params, ok, error, progress);
    }

    public ParamsRequest submitMultipartRequest(String url, RequestParams2 params, ErrorHandler<String> ok,
                                                ErrorCallback error, ProgressListener progress) {
        return RequestManager.getInstance().addRequest(url, params, ok, error, progress);
    }
}
