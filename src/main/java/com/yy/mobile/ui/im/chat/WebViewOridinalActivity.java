/*
 * Shows a web page whose URL comes from the ORDINAL_URL intent extra. The title bar starts with a
 * fixed string resource and is replaced by the page title once the page reports one. Links are
 * loaded inside the same WebView, JavaScript is on, and mixed content runs in compatibility mode
 * on API 21 and later. onDestroy stops and destroys the WebView before the base teardown.
 */
package com.yy.mobile.ui.im.chat;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class WebViewOridinalActivity extends BaseActivity {

    /**
     * Intent extra key whose string value is the URL to open.
     */
    public static final String ORDINAL_URL = "ordinal_url";

    private WebView webView;
    private SimpleTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d6);
        initTitleBar();
        initWebView();
        String url = getIntent().getStringExtra(ORDINAL_URL);
        // With no URL extra, nothing is loaded and the WebView stays blank under the default
        // title.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte(getString(R.string.al));
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.a8);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleBar.setTitlte(title);
            }
        });

        // Loading the URL here and returning true keeps every link navigation inside this WebView
        // instead of passing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets some insecure content load on secure pages on API 21 and later; older versions
            // keep the platform default.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.requestFocus(View.FOCUS_DOWN);
        /**把滚动条置于WebView右侧*/
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped, destroyed and nulled before super.onDestroy, so later code in
        // this class sees null instead of a destroyed view.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
