/*
 * Runs an OAuth authorization-code login inside a WebView. It opens the provider's authorize page,
 * catches navigation to the registered redirect prefix and hands that URL to XiaomiHelper, which
 * completes the login. A loading indicator is shown from that hand-off until the base class
 * reports success or failure, and it is also cleared in onDestroy.
 */
package com.yy.mobile.ui.login.xiaomi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreError;
import com.garvato.core.auth.IAuthCore;

public class XiaoMiThirdPartyLoginActivity extends BaseActivity {

    public static final String TAG = XiaoMiThirdPartyLoginActivity.class.getSimpleName().toString();
    private SimpleTitleBar titleBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info(TAG, "XiaoMiThirdPartyLoginActivity onCreate()");

        setContentView(R.layout.dv);
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte("小米帐号快速登录");
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The webView field is assigned further down in onCreate, before any click can
                // arrive. Back steps through web history first and closes the screen only from the
                // first page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    XiaoMiThirdPartyLoginActivity.this.finish();
                }
            }
        });
        webView = (WebView) findViewById(R.id.a8);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拦截授权回调地址，交给登录流程处理
                if (url.startsWith("http://mobile.example/")) {
                    showLoading();
                    XiaomiHelper.getInstance().loginWithRedirectUrl(url);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        Logger2.info(TAG, "xiaomi third login starts ,loading page and getting xiaomi_authorization_code");
        // The redirect_uri in this request must match the prefix checked in
        // shouldOverrideUrlLoading, otherwise the code would never be intercepted.
        webView.loadUrl("https://account.xiaomi.com/oauth2/authorize?client_id=YOUR_XIAOMI_CLIENT_ID&redirect_uri=http://mobile.example/&response_type=code&scope=1");
    }

    @Override
    public void onLoginSucceed(long uid) {
        Logger2.info(TAG, "xiaomi login succeed");
        super.onLoginSucceed(uid);
        hideStatus();
        finish();
    }

    @Override
    public void onLoginFail(CoreError error, IAuthCore.ThirdType thirdType) {
        Logger2.info(TAG, "xiaomi login failed");
        super.onLoginFail(error, thirdType);
        hideStatus();
        // The activity is not finished on failure, so the WebView stays open for another attempt.
        toast("小米帐号授权登录失败");
    }
    
    @Override
    protected void onDestroy() {
    	Logger2.info(TAG, "XiaoMiThirdPartyLoginActivity onDestroy()");
    	super.onDestroy();
    	// Hides any indicator still showing if the screen closes in the middle of a login.
    	hideStatus();
    }

}
