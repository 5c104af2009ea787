package com.yy.mobile.ui.webview.webviewclient;

import android.net.Uri;
import android.webkit.WebView;

/**
 * SCHEMENOTHING：scheme 与 clientParams.scheme 相同的地址什么也不做。
 */
public class SchemeWebViewClient extends CommonWebViewClient {

    @Override
    public LoadValue shouldHandleUrl(WebView webView, String url) {
        LoadValue ret = super.shouldHandleUrl(webView, url);
        if (ret != LoadValue.NOT_CATCH || clientParams == null || url == null) {
            return ret;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(clientParams.scheme)) {
            return LoadValue.TRUE;
        }
        return LoadValue.NOT_CATCH;
    }
}
