/*
 * Object exposed to WebView JavaScript through @JavascriptInterface methods, each forwarding to
 * the wrapped JsBridge client. Messages from JavaScript go to returnValueFromJavaScript; reports
 * of a missing JS handler are logged first and then forwarded.
 */
package com.yy.mobile.ui.utils.js.bridge;

import android.webkit.JavascriptInterface;

import com.yy.mobile.util.log.Logger2;

/**
 * 与js进行通信的Bridge，该类必须暴露给JS调用
 */
public class JSBridge {
    private JsBridge bridgeClient = null;

    public JSBridge(JsBridge bridgeClient) {
        this.bridgeClient = bridgeClient;
    }

    @JavascriptInterface
    public void javaScriptMessageBridge(String message) {
        // When the client is null, the message is dropped without any notice.
        if (bridgeClient != null) {
            bridgeClient.returnValueFromJavaScript(message);
        }
    }

    @JavascriptInterface
    public void onJsHandlerNotFound(String callbackId, String handlerName) {
        // The log call runs before the null check, so a missing handler is recorded even when
        // there is no client.
        Logger2.info(this, "devuser, onJsHandlerNotFound, callbackId = " + callbackId + ", handlerName = " + handlerName);
        if (bridgeClient != null) {
            bridgeClient.onJsHandlerNotFound(callbackId, handlerName);
        }
    }


}
