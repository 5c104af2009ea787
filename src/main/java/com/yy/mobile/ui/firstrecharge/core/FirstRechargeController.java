package com.yy.mobile.ui.firstrecharge.core;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The first-recharge banner a screen shows in a container of its own: it fetches the entry info
 * ({@link IFirstRechargeClient#onFirstRechargeInfo}), refreshes after a recharge effect and lets go
 * of the screen on release.
 */
public interface FirstRechargeController {
    void init(Activity activity, ViewGroup container, int from);

    void requestData();

    void refresh();

    void release();
}
