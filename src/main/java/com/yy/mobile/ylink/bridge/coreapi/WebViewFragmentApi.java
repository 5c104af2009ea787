/*
 * Abstract bridge contract for web view fragments. Seven createWebViewFragment overloads build a
 * BaseLinkFragment from a URL or Bundle with optional listener, navigation bar, progress and title
 * flags. Accessor methods then take that fragment back to reach its WebView or a method interface,
 * so callers must keep the fragment they created.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.os.Bundle;
import android.webkit.WebView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.BaseLinkFragment;

public abstract class WebViewFragmentApi extends BaseApi {
    public WebViewFragmentApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Listener sits in the middle here; in the commented title overload it comes third, after two
     * args, so the positions differ.
     */
    public abstract BaseLinkFragment createWebViewFragment(String url, IWebViewEventListener webViewEventListener, boolean hasWindowTitle);

    /**
     * The two booleans are showNavigateBar then hasWindowTitle, and swapping them still compiles.
     */
    public abstract BaseLinkFragment createWebViewFragment(String url, boolean showNavigateBar, boolean hasWindowTitle);

    public abstract BaseLinkFragment createWebViewFragment(String url, boolean showNavigateBar, IWebViewEventListener webViewEventListener, boolean useReportProgress, boolean hasWindowTitle);

    /**
     * The one-argument form leaves every option to the implementation.
     */
    public abstract BaseLinkFragment createWebViewFragment(String url);

    public abstract BaseLinkFragment createWebViewFragment(String url, boolean hasWindowTitle);

    /**
     * The only overload that starts from a Bundle instead of a URL string.
     */
    public abstract BaseLinkFragment createWebViewFragment(Bundle bundle, IWebViewEventListener webViewEventListener, boolean hasWindowTitle);

    // 创建支持普通的带有title栏目的webview
    public abstract BaseLinkFragment createWebViewFragment(String url, boolean hasWindowTitle, IWebViewEventListener webViewEventListener,
            boolean useReportProgress);

    /**
     * Reaches the WebView inside a fragment made by one of the create methods.
     */
    public abstract WebView getWebView(BaseLinkFragment baseLinkFragment);

    /**
     * Returns an interface for calling the fragment's web view methods without knowing its
     * concrete class.
     */
    public abstract IWebViewFragmentInterface getWebViewFragmentMethod(BaseLinkFragment current);

    public abstract BaseLinkFragment createWebViewTitleFragment();

    /**
     * Works like getWebViewFragmentMethod, but for fragments from createWebViewTitleFragment.
     */
    public abstract IWebViewTitleFragmentInterface getWebViewTitleFragmentMethod(BaseLinkFragment webViewTitleFragment);
}
