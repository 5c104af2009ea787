package com.yy.mobile.ui.utils.js.bridge;

/**
 * 网页 JS 与客户端之间的消息通道：客户端注册协议方法，调用网页的方法，并接收网页发来的消息
 */
public interface JsBridge {

    void registerHandler(String handlerName, JsHandler handler);

    void removeHandler(String handlerName);

    void callHandler(String handlerName);

    void callHandler(String handlerName, Object data);

    void callHandler(String handlerName, Object data, JsCallback callback);

    void reset();

    void destroy();

    /** 网页没有找到 handlerName 对应的方法 */
    void onJsHandlerNotFound(String callbackId, String handlerName);

    /** 网页发来的消息（一条或以分隔符连起来的多条） */
    void returnValueFromJavaScript(String messages);
}
