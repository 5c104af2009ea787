package com.yy.mobile.ui.utils.js.bridge;

/**
 * 客户端提供给网页调用的一个协议方法
 */
public interface JsHandler {

    /** data 为网页传来的 JSONObject、JSONArray、字符串或 null；结果交给 callback */
    void handle(Object data, JsCallback callback);
}
