/*
 * View contract the splash presenter drives: it reports and toggles ad and loading display,
 * installs loading, ad-click and button listeners, shows messages, and exposes Activity-style
 * context, finish and task-root queries.
 */
package com.yy.mobile.host.ui.splash;

import android.content.Context;
import android.view.View;

import com.yy.mobile.host.ui.splash.views.SplashLoadingFragment;

public interface ISplashView {

    Context getContext();

    boolean isAdShowing();

    void hideAd();

    boolean isLoading();

    void hideLoading();

    void showAd(String path, String link, String label, boolean isVideo);

    void setLoadingListener(SplashLoadingFragment.LoadingListener listener);

    void setAdClickListener(View.OnClickListener listener);

    /**
     * Both button listeners are set in one call. The second parameter is named for the skip
     * action.
     */
    void setButtonClickListeners(View.OnClickListener onClickListener,
                                 View.OnClickListener skipClickListener);

    void showLoading();

    void showMessage(String message);

    void finish();

    boolean isTaskRoot();
}
