package com.yy.mobile.ylink.bridge.coreapi;

import android.view.View;

/**
 * What plugin code may do with the title bar of a host web view screen.
 */
public interface IWebViewTitleFragmentInterface {

    void setTitleText(String text);

    void setBackBtnEnableState(boolean enable);

    void setBackListener(View.OnClickListener backListener);
}
