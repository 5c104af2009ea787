package com.yy.mobile.ui.webview.webviewclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.yy.mobile.util.log.Logger2;

/**
 * APP：打开 pkgName 对应的应用（没有安装时交给系统按地址打开），不在网页里加载。
 */
public class AppWebViewClient extends CommonWebViewClient {

    @Override
    public LoadValue shouldHandleUrl(WebView webView, String url) {
        LoadValue ret = super.shouldHandleUrl(webView, url);
        if (ret != LoadValue.NOT_CATCH || clientParams == null || url == null) {
            return ret;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(clientParams.scheme)) {
            Context context = webView.getContext();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(clientParams.pkgName);
            if (intent == null) {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger2.warn(this, "no app for " + url);
            }
            return LoadValue.TRUE;
        }
        return LoadValue.NOT_CATCH;
    }
}
