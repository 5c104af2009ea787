package com.yy.mobile.ylink.bridge.coreapi;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;

/**
 * What a web view screen tells its host: its height and animation, its view, the data the page
 * sends, and the page's loading events.
 */
public interface IWebViewEventListener {

    void changeHeight(int height);

    Animation createAnim(int transit, boolean enter, int nextAnim);

    void onViewCreated(View view);

    void onActWebData(String data);

    void onReceivedTitle(WebView view, String title);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void handleBackAction();
}
