/*
 * Presenter contract for the splash screen: intent handling, splash ad loading and teardown.
 */
package com.yy.mobile.host.ui.splash;

import android.content.Intent;

public interface ISplashPresenter {

    void handleIntent(Intent intent);

    void loadSplashAd();

    void onDestroy();
}
