/*
 * Shows a web page whose URL comes from the EXTRA_PAGE_URL intent extra, under a title bar whose
 * back button finishes the activity. The page's own title replaces the default title once
 * received, and every link opened in the page is also offered to RechargeSessionManager, which can
 * close the activity.
 */
package com.yy.mobile.ui.pay;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class YYPayWebviewActivity extends BaseActivity {

	private SimpleTitleBar titleBar;
	private WebView webView;

	public static final String EXTRA_PAGE_URL = "page_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d7);
		setupTitleBar();
		setupWebView();
		// Without the extra no page is loaded.
		String url = getIntent().getStringExtra(EXTRA_PAGE_URL);
		if (url != null) {
			this.webView.loadUrl(url);
		}
	}

	private void setupTitleBar() {
		titleBar = (SimpleTitleBar) findViewById(R.id.ii);
		titleBar.setTitlte(getString(R.string.al));
		titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void setupWebView() {
		webView = (WebView) findViewById(R.id.a8);
		// Each title the page reports overwrites the title bar text set in setupTitleBar.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleBar.setTitlte(title);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation loads inside this WebView, and returning true skips the default
				// handling. If the recharge session accepts the URL, the activity closes.
				webView.loadUrl(url);
				if (RechargeSessionManager.getInstance().handleUrl(url, view.getContext()))
					finish();
				return true;
			}
		});
		WebSettings webSettings = webView.getSettings();
		// JavaScript is turned on for the loaded pages, and the view takes focus so it can receive
		// input.
		webSettings.setJavaScriptEnabled(true);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}
}
