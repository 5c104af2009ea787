/*
 * Full-screen splash ad shown before the main screen. start() packs the ad path, link, label and
 * video flag into an intent, and onCreate reads them, shows an image or prepares a SurfaceView for
 * video, and starts a one-second countdown. The countdown reaching zero, the skip view, an ad
 * click, a playback error, an empty ad path or any resume after the first ends in navigateToMain
 * or, for a click with a link, navigateToLink, and each route finishes the activity. The
 * overridden finish() releases the player and cancels pending ticks, so every exit cleans up.
 */
package com.yy.mobile.host.ui.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.ui.notify.YYPushReceiverProxy;
import com.yy.mobile.util.MainThreadHandler;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.StringUtils3;
import com.yy.mobile.util.log.Logger2;

public class SplashAdActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    public static final String EXTRA_IMG_PATH = "EXTRA_IMG_PATH";
    public static final String EXTRA_LINK_URL = "EXTRA_LINK_URL";
    public static final String EXTRA_AD_LABEL = "EXTRA_AD_LABEL";
    public static final String EXTRA_IS_VIDEO = "EXTRA_IS_VIDEO";
    /**
     * Countdown length in seconds for image ads. Video ads replace it with the clip length once
     * playback starts.
     */
    public static final int DEFAULT_COUNTDOWN = 5;
    private static final String TAG = "SplashAdActivity";
    private TextView countdownText;
    private View skipView;
    private RecycleImageView adImageView;
    private SurfaceView videoSurface;
    private RelativeLayout videoContainer;
    private int countdown = DEFAULT_COUNTDOWN;
    /**
     * Each tick runs one second after the previous one. Starting from 5, the screen shows 4, 3, 2,
     * 1, 0, and the tick that reaches 0 at about five seconds navigates instead of reposting.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            countdownText.setText(String.valueOf(countdown));
            if (countdown > 0) {
                handler.postDelayed(this, 1000);
            } else {
                navigateToMain();
            }
        }
    };
    private MediaPlayer mediaPlayer;

    private String imgPath;
    private String linkUrl;
    private String adLabel;
    private boolean isVideo = false;
    /**
     * The first onResume is the initial display. Any later resume, for example after returning
     * from a link or from the background, goes straight to main.
     */
    private boolean isFirstResume = true;
    private Handler handler = new MainThreadHandler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info(TAG, "start AD activity");
        setContentView(R.layout.au);
        initViews();
        readIntentExtras();
        // Without an ad the screen has already left for main.
        if (isFinishing()) {
            return;
        }
        // Video ads also start this timer, and playVideo later overwrites countdown, so the ticks
        // already queued keep counting down from the clip length.
        startCountdown();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initViews() {
        countdownText = (TextView) findViewById(R.id.ga);
        skipView = findViewById(R.id.g_);
        adImageView = (RecycleImageView) findViewById(R.id.g8);
        videoSurface = (SurfaceView) findViewById(R.id.g9);
        videoContainer = (RelativeLayout) findViewById(R.id.gb);
    }

    private void readIntentExtras() {
        imgPath = getIntent().getStringExtra(EXTRA_IMG_PATH);
        adLabel = getIntent().getStringExtra(EXTRA_AD_LABEL);
        linkUrl = getIntent().getStringExtra(EXTRA_LINK_URL);
        isVideo = getIntent().getBooleanExtra(EXTRA_IS_VIDEO, false);

        Logger2.info(TAG, "[splashAd] videoType: %s", isVideo);

        // Without an ad path the activity navigates away and finishes at once, which makes the
        // isFinishing check in onCreate skip the countdown.
        if (StringUtils2.isEmpty(imgPath)) {
            navigateToMain();
            return;
        }

        if (skipView != null) {
            skipView.setOnClickListener(this);
        }

        // Image and video views only take clicks when there is a link, while the skip view always
        // does.
        if (!StringUtils2.isEmpty(linkUrl)) {
            if (adImageView != null) {
                adImageView.setOnClickListener(this);
            }
            if (videoSurface != null) {
                videoSurface.setOnClickListener(this);
            }
        }

        if (!isVideo) {
            ImageLoader.loadLegacy(imgPath, adImageView, com.yy.mobile.image.ImageSpec.getRgb565FullScreen(), R.drawable.bo);
            videoSurface.setVisibility(View.GONE);
        } else {
            adImageView.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);

            videoSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            videoSurface.getHolder().setKeepScreenOn(true);
            videoSurface.getHolder().addCallback(this);
        }
    }

    /**
     * prepare() blocks until the file is ready, and the display is attached before start. Any
     * failure, including a bad path, logs the error and navigates to main.
     */
    private void playVideo() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger2.info(TAG, "[splashAd]play video end");
            }
        });
        try {
            mediaPlayer.setDataSource(imgPath);
            mediaPlayer.prepare();
            mediaPlayer.setDisplay(videoSurface.getHolder());
            mediaPlayer.start();

            videoContainer.setVisibility(View.GONE);
            // The countdown becomes whole seconds of the clip plus one. A 12,400 ms video gives 12
            // + 1 = 13.
            countdown = mediaPlayer.getDuration() / 1000 + 1;
            countdownText.setText(String.valueOf(countdown));
            Logger2.info(TAG, "[splashAd]play success, setText count:%s", countdown);
        } catch (Throwable e) {
            Logger2.logThrowable(TAG, e);
            navigateToMain();
        }
    }

    private void startCountdown() {
        countdown = DEFAULT_COUNTDOWN;
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * finish() runs in finally, so the activity closes even when starting main throws.
     */
    private void navigateToMain() {
        try {
            Logger2.info(TAG, "[splashAd]navigation to mainActivity");
            gotoMain();
        } catch (Exception e) {
            Logger2.error(this, "startMainTask error:" + e);
        } finally {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            navigateToMain();
        }
    }

    @Override
    protected void onPause() {
        // Stopping here does not resume later: the next onResume navigates to main instead.
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * super.finish() comes first. The null check makes repeated calls harmless, and removing the
     * runnable stops a pending tick from navigating a second time.
     */
    @Override
    public void finish() {
        super.finish();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void onClick(View v) {
        // The uid comes from the same default-preference key NotifyCenter reads and stays 0 when
        // lookup fails.
        long uid = 0;
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SplashAdActivity.this);
            if (null != sp) {
                String loginUidStr = sp.getString(YYPushReceiverProxy.defaultUidKey, "0");
                uid = StringUtils3.safeParseLong(loginUidStr);
            } else {
                uid = 0;
            }
        } catch (Throwable e) {
            Logger2.warn(TAG, "get uid error:" + e);
        }
        switch (v.getId()) {
            case R.id.g8: //点击广告
            case R.id.g9:
                // The countdown stops first so a tick cannot navigate while the click is being
                // handled.
                handler.removeCallbacks(countdownRunnable);
                HiidoSDK.quc().qvd(uid, "1302", adLabel);
                if (StringUtils2.isEmpty(linkUrl)) {
                    navigateToMain();
                } else {
                    Logger2.info(TAG, "[splashAd]click bg linkUrl=" + linkUrl);
                    // The link route goes through navigateToLink, which, unlike navigateToMain,
                    // does not call StartupManager.markSplashFlag.
                    gotoLink(linkUrl);
                    finish();
                }
                break;
            case R.id.g_: //点击跳过
                Logger2.info(TAG, "[splashAd]click skip count:%s", countdown);
                handler.removeCallbacks(countdownRunnable);
                HiidoSDK.quc().qvd(uid, "1303", adLabel);
                navigateToMain();
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger2.info(TAG, "[splashAd]surfaceCreated");
        // The null check keeps a recreated surface from building a second player.
        if (mediaPlayer == null) {
            playVideo();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger2.info(TAG, "[splashAd]surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger2.info(TAG, "[splashAd]surfaceDestroyed");
    }

    private void gotoMain() {
        SplashNavigation.navigateToMain(this);
    }

    private void gotoLink(String link) {
        SplashNavigation.navigateToLink(this, link);
    }

    /**
     * data and uri are applied before the ad extras, so an ad extra overwrites a key of the same
     * name in data.
     */
    public static void start(Context context, String imgPath, String linkUrl, String adLabel, boolean isVideo, Bundle data, Uri uri) {
        Intent intent = new Intent(context, SplashAdActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        if (uri != null) {
            intent.setData(uri);
        }
        intent.putExtra(EXTRA_IMG_PATH, imgPath);
        intent.putExtra(EXTRA_LINK_URL, linkUrl);
        intent.putExtra(EXTRA_AD_LABEL, adLabel);
        intent.putExtra(EXTRA_IS_VIDEO, isVideo);
        launchActivity(context, intent);
    }

    /**
     * Starts an Activity.
     */
    public static void launchActivity(Context ctx, Intent intent) {
        // The cast to Activity sits inside the try, so a non-Activity context, like any failed
        // start, is only logged and nothing launches.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(ctx, R.anim.n, R.anim.o);
        try {
            ActivityCompat.startActivity((Activity) ctx, intent, options.toBundle());
        } catch (Throwable t) {
            Logger2.errorWithCause(ctx, "[alder][start activity exception] parcel data too large!", t);
        }
    }
}
