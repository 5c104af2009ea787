package com.yy.mobile.ylink.bridge.coreapi;

import android.view.View;

/**
 * What plugin code may do with a host web view screen.
 */
public interface IWebViewFragmentInterface {

    void setEnablePullRefresh(boolean enable);

    IWebViewEventListener getWebViewEventLister();

    void setWebViewEventLister(IWebViewEventListener listener);

    View.OnClickListener getLoadListener();

    void setUrl(String url);

    void setUrl(String url, boolean refresh);
}
