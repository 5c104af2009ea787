package com.yy.mobile.ui.webview.webviewclient;

import android.net.Uri;
import android.webkit.WebView;

/**
 * HOSTNOTHING：host 与 clientParams.host 相同的地址什么也不做。
 */
public class HostWebViewClient extends CommonWebViewClient {

    @Override
    public LoadValue shouldHandleUrl(WebView webView, String url) {
        LoadValue ret = super.shouldHandleUrl(webView, url);
        if (ret != LoadValue.NOT_CATCH || clientParams == null || url == null) {
            return ret;
        }
        Uri uri = Uri.parse(url);
        if (uri.getHost() != null && uri.getHost().equalsIgnoreCase(clientParams.host)) {
            return LoadValue.TRUE;
        }
        return LoadValue.NOT_CATCH;
    }
}
