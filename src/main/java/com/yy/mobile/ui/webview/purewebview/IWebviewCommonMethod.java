package com.yy.mobile.ui.webview.purewebview;

import android.view.View;
import android.webkit.WebView;

import com.yy.mobile.ui.webview.webviewclient.ClientParams;
import com.yy.mobile.util.javascript.apiModule.IApiModule;

/**
 * 承载网页的界面提供给 JS 模块的公共方法
 */
public interface IWebviewCommonMethod {

    WebView getWebView();

    View getDragView();

    void loadJavaScript(String script);

    /** 加入一个 JS 模块，同名的旧模块被替换 */
    void addApiModule(IApiModule module);

    /** 添加需要webviewclient的过滤器进去 */
    void addWebViweClientFilterList(ClientParams clientParams);
}
