package com.yy.mobile.ui.pay;

import android.view.View;

import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.util.log.Logger2;

/**
 * Shortcut pay on the recharge page: holds the page and its recharge session while the page lives.
 * The shortcut itself is offered by the pay gateway's quick-pay SDK, which this build does not have;
 * the page's one-shot "to_recharge_by_shortcut_pay" preference stays as the page reads it.
 */
public class ShortcutPayHelper {
    private BaseActivity activity;
    private View root;
    private String session;

    public void init(BaseActivity activity, View root, String session) {
        this.activity = activity;
        this.root = root;
        this.session = session;
        Logger2.info(this, "shortcut pay for session " + session);
    }

    public void release() {
        activity = null;
        root = null;
        session = null;
    }
}
