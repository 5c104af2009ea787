package com.yy.mobile.http;

/**
 * 把 setBody 的内容按 setContentType 的类型 POST；参数加在 URL 上。
 */
public class BodyRequest extends BaseRequest {

    public BodyRequest(String url, RequestParams2 params, ErrorHandler<String> successListener,
                       ErrorCallback errorListener) {
        super(new DefaultCache(), RequestManager.appendParams(url, params), successListener, errorListener);
        this.params = params;
        setShouldCache(false);
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
