package com.yy.mobile.ui.webview.webviewclient;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.yy.mobile.util.log.Logger2;

/**
 * BROWSER：交给系统浏览器打开，不在网页里加载。
 */
public class BrowserWebViewClient extends CommonWebViewClient {

    @Override
    public LoadValue shouldHandleUrl(WebView webView, String url) {
        LoadValue ret = super.shouldHandleUrl(webView, url);
        if (ret != LoadValue.NOT_CATCH || clientParams == null || url == null) {
            return ret;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(clientParams.scheme)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                webView.getContext().startActivity(intent);
            } catch (Exception e) {
                Logger2.warn(this, "no browser for " + url);
            }
            return LoadValue.TRUE;
        }
        return LoadValue.NOT_CATCH;
    }
}
