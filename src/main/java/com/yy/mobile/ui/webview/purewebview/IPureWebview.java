/*
 * Declares what a web view wrapper offers its callers. They can load a URL, reach the
 * pull-to-refresh container and the inner WebView, and run JavaScript. They can also attach
 * appearance and web view event listeners, add client filter parameters, and call release.
 */
package com.yy.mobile.ui.webview.purewebview;

import android.view.View;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.yy.mobile.ui.sharpgirls.WebViewFragment.AppearanceCallback;
import com.yy.mobile.ui.webview.webviewclient.ClientParams;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewEventListener;

public interface IPureWebview {
    void setUrl(String url);

    void setUrl(String url, boolean p);
    /**
     * 获取这个webview本身的PullToRefreshWebView
     */
    PullToRefreshWebView getPullToRefreshWebView();

    /**
     * 获取这个webview中包含的webview实体。
     */
    WebView getWebView();


    View getRootView();

    void loadJavaScript(String script);

    void setAppearanceCallback(AppearanceCallback appearanceCallback);

    void release();

    void setWebViewEventLister(IWebViewEventListener webViewEventLister); //set a listener

    /**
     * 添加需要webviewclient的过滤器进去
     */
    void addWebViweClientFilterList(ClientParams clientParams);
}
