/*
 * Hosts the splash screen as the view side of a presenter pair. onCreate records the launch intent
 * with SplashNavigation, builds a SplashPresenter around this activity, applies fullscreen flags,
 * hands the intent to the presenter and then posts the ad load. The presenter drives the screen
 * through the ISplashView methods, which swap loading, image-guide, video-guide or default
 * fragments into the container R.id.g7, open SplashAdActivity, or move on to the main screen. A
 * video position is carried across recreation under the saved-state key "playerTime".
 */
package com.yy.mobile.ui.splash;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import android.support.v4.app.FragmentActivity;
import com.yy.meplus.R;
import com.yy.mobile.host.ui.splash.ISplashPresenter;
import com.yy.mobile.host.ui.splash.ISplashView;
import com.yy.mobile.host.ui.splash.SplashAdActivity;
import com.yy.mobile.host.ui.splash.SplashNavigation;
import com.yy.mobile.host.ui.splash.SplashPresenter;
import com.yy.mobile.host.ui.splash.views.DefaultSplashFragment;
import com.yy.mobile.host.ui.splash.views.ImageGuideFragment;
import com.yy.mobile.host.ui.splash.views.SplashLoadingFragment;
import com.yy.mobile.host.ui.splash.views.VideoGuideFragment;
import com.yy.mobile.rapidboot.BootMonitor;
import com.yy.mobile.util.log.Logger2;

/**
 * 启动页
 */

public class SplashActivity extends FragmentActivity implements ISplashView {

    private static final String TAG = "SplashActivity";
    private ISplashPresenter presenter;
    private SplashLoadingFragment loadingFragment;
    /**
     * True between onResumeFragments and onPause; isLoading reports this flag.
     */
    private boolean resumed = false;
    private VideoGuideFragment videoGuideFragment;
    /**
     * Only restorePlayerTime assigns this, so onSaveInstanceState writes back the restored value
     * or 0.
     */
    private int playerTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BootMonitor.INSTANCE.markStart("SplashActivityOnCreate");
        super.onCreate(savedInstanceState);
        // Recorded before the presenter is built and before handleIntent runs, so the pending
        // intent is already set when the presenter starts.
        SplashNavigation.setPendingIntent(getIntent());
        presenter = new SplashPresenter(this);
        applyFullscreenFlags();
        presenter.handleIntent(getIntent());
        // The ad load runs later on the main thread, after onCreate, including restorePlayerTime,
        // has finished.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.loadSplashAd();
                }
            }
        });
        restorePlayerTime(savedInstanceState);
        BootMonitor.INSTANCE.markEnd("SplashActivityOnCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.info(TAG, "SplashActivity onNewIntent intent: %s", intent);
        if (intent != null) {
            SplashNavigation.setPendingIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Restores only a positive saved position, so a missing key or 0 leaves playerTime at 0. If
     * the video fragment already exists, it is also seeked to that position.
     */
    private void restorePlayerTime(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null && savedInstanceState.getInt("playerTime") > 0) {
                playerTime = savedInstanceState.getInt("playerTime");
                if (videoGuideFragment != null) {
                    videoGuideFragment.setSeekPosition(playerTime);
                }
            }
        } catch (Exception e) {
            Logger2.error(this, e);
        }

    }

    @Override
    public Context getContext() {
        return this;
    }

    @TargetApi(17)
    public boolean isActivityAlive() {
        return !isFinishing() && (Build.VERSION.SDK_INT < 17 || !isDestroyed());
    }

    /**
     * Called from onCreate and from every onResumeFragments, so a fixed set of system UI
     * visibility flags is reapplied each time the activity returns. It does nothing below API 19
     * or once the activity is finishing or destroyed.
     */
    private void applyFullscreenFlags() {
        if (isActivityAlive() && this.getWindow().getDecorView() != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                this.getWindow().getDecorView().setSystemUiVisibility(4866);
            }
        }

    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger2.info(TAG, "onResumeFragments");
        resumed = true;
        applyFullscreenFlags();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger2.info(TAG, "onRestart");
        // After coming back from the stopped state, lets an existing video fragment show its cover
        // if playback has completed.
        if (videoGuideFragment != null) {
            videoGuideFragment.showCoverIfCompleted();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.info(TAG, "onPause");
        resumed = false;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key restorePlayerTime reads.
        outState.putInt("playerTime", playerTime);
    }


    @Override
    public void hideAd() {
        SplashNavigation.navigateToMain(this);
    }

    @Override
    public void showAd(String adImgUrl, String adTitle, String callbackAction, boolean hasAd) {
        // Passes the launch intent's extras and data URI to SplashAdActivity along with the ad
        // fields; both stay null when there is no intent.
        Bundle bundle = null;
        Uri data = null;
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
            data = getIntent().getData();
        }
        SplashAdActivity.start(getContext(), adImgUrl, adTitle, callbackAction, hasAd, bundle, data);
    }

    @Override
    public boolean isAdShowing() {
        // True only while a loading fragment exists and reports that it has not finished loading.
        if (loadingFragment == null) {
            return false;
        }
        return !loadingFragment.finishLoading();
    }

    @Override
    public boolean isLoading() {
        return resumed;
    }

    @Override
    public void hideLoading() {
        // Replaces the entire content view rather than removing a fragment from R.id.g7.
        setContentView(R.layout.at);
    }

    @Override
    public void setLoadingListener(SplashLoadingFragment.LoadingListener loadingListener) {
        // Reuses one loading fragment across calls. commit only schedules the transaction, so the
        // listener is set before the fragment attaches. Throwable is caught because a commit after
        // onSaveInstanceState throws IllegalStateException.
        try {
            if (loadingFragment == null) {
                loadingFragment = SplashLoadingFragment.newInstance();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.g7, loadingFragment).commit();
            loadingFragment.setLoadingListener(loadingListener);
        } catch (Throwable e) {
            Logger2.error(this, e);
        }

    }

    @Override
    public void setAdClickListener(View.OnClickListener adClickListener) {
        try {
            // A new image guide fragment is made on every call, unlike the loading and video
            // fragments, which are reused.
            ImageGuideFragment imageGuideFragment = new ImageGuideFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.g7, imageGuideFragment).commit();
            imageGuideFragment.setLastPageClickListener(adClickListener);
        } catch (Throwable e) {
            Logger2.error(this, e);
        }

    }

    @Override
    public void setButtonClickListeners(View.OnClickListener skipClickListener, View.OnClickListener videoClickListener) {
        try {
            // Kept in a field so restorePlayerTime and onRestart can reach the same instance
            // later.
            if (videoGuideFragment == null) {
                videoGuideFragment = new VideoGuideFragment();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.g7, videoGuideFragment).commit();
            videoGuideFragment.setSkipClickListener(skipClickListener);
            videoGuideFragment.setVideoClickListener(videoClickListener);
        } catch (Throwable e) {
            Logger2.error(this, e);
        }
    }

    @Override
    public void showLoading() {
        // Commits a new default fragment on each call and, unlike the listener setters, has no
        // try/catch around the commit.
        getSupportFragmentManager().beginTransaction().replace(R.id.g7, DefaultSplashFragment.newInstance()).commit();
    }

    @Override
    public void showMessage(String message) {
        Logger2.info(TAG, "show error: %s", message);
        // The dialog cannot be dismissed by back or outside taps. Its only button finishes the
        // activity and then ends the whole process with System.exit(0).
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger2.info(TAG, "confirm error message, exiting app");
                SplashActivity.this.finish();
                System.exit(0);
            }
        }).show();
    }
}
