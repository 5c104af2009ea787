package com.yy.mobile.ui.shortcutRecharge;

import android.webkit.WebView;

/**
 * The quick recharge dialog that a web page or a live room opens when the balance is short.
 */
public interface ShortCutRechargeController {

    boolean isShowing();

    void setShowing(boolean showing);

    /** Opened by a web page, which is told when the dialog closes. */
    void setFromWeb(boolean fromWeb);

    void setBalance(int balance);

    void setWebView(WebView webView);
}
