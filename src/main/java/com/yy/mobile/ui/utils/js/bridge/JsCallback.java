package com.yy.mobile.ui.utils.js.bridge;

/**
 * 调用一端收到的回应
 */
public interface JsCallback {

    void onResponse(Object data);

    /** 对端没有找到 handlerName 对应的方法 */
    void onHandlerNotFound(String callbackId, String handlerName);
}
