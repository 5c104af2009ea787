/*
 * Shows a splash advertisement, either a still image or a video played from the same path extra,
 * with a countdown and a skip control before it hands over to the main screen. onCreate binds the
 * views; readIntent then reads the extras and either loads the image or registers this activity as
 * the surface callback, so that surfaceCreated starts the player. startCountdown posts a runnable
 * that ticks once a second on the activity handler. Countdown end, skip, ad click, playback
 * failure and a second resume all leave through finish, which stops and releases the player and
 * removes the pending tick.
 */
package com.yy.mobile.ui.splash;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.statistic.AppResumeStatistic;
import com.garvato.core.statistic.StatisticCore;

/**
 * 闪屏广告界面，支持图片和视频两种方式
 */
public class SplashAdActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String LOG_TAG = "SplashAdActivity";

    /**
     * Intent extra keys read by readIntent; EXTRA_IMG_PATH holds the image path or, when
     * EXTRA_IS_VIDEO is true, the video data source.
     */
    public static final String EXTRA_IMG_PATH = "EXTRA_IMG_PATH";
    public static final String EXTRA_LINK_URL = "EXTRA_LINK_URL";
    public static final String EXTRA_AD_LABEL = "EXTRA_AD_LABEL";
    public static final String EXTRA_IS_VIDEO = "EXTRA_IS_VIDEO";

    /**
     * 跳过倒计时的默认常量
     */
    public static final int DEFAULT_COUNTDOWN_SECONDS = 5;

    //倒计时文字
    private TextView countdownText;
    //跳过
    private View skipView;
    //广告图片
    private RecycleImageView adImage;
    //surfaceview 用于展示视频界面
    private SurfaceView videoSurface;
    private RelativeLayout videoLayout;

    private String linkUrl;
    private String adLabel;
    private String imgPath;

    private MediaPlayer mediaPlayer;

    /**
     * Seconds left, shown in countdownText. startCountdown resets it to the default, and
     * startVideo overwrites it from the clip length once playback starts.
     */
    private int countdown = DEFAULT_COUNTDOWN_SECONDS;

    //倒计时任务，每秒更新一次
    private Runnable countdownRunnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // Decrements before displaying, so from 5 the text shows 4, 3, 2, 1, 0 and navigation
            // happens on the fifth tick, about five seconds after startCountdown.
            countdown--;
            countdownText.setText(String.valueOf(countdown));
            if (countdown > 0) {
                // Re-posts itself instead of using a repeating timer, so removing
                // countdownRunnable from the handler stops the whole sequence.
                getHandler().postDelayed(countdownRunnable, 1000);
            } else {
                navigateToMain();
            }
        }
    };

    //是否是视频类型
    private boolean isVideo = false;
    /**
     * Lets onResume tell the first resume after creation apart from a return to this screen.
     */
    private boolean firstResume = true;

    public SplashAdActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp);

        initViews();
        // Must follow initViews because it sets listeners and visibility on the views bound there;
        // it may call navigateToMain and finish the activity.
        readIntent();
        // Without an ad the screen has already left for the main screen.
        if (isFinishing()) {
            return;
        }
        // Runs in both modes; for video, startVideo later replaces the count with one based on the
        // clip length while the same runnable keeps ticking.
        startCountdown();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        countdownText = (TextView) findViewById(R.id.wr);
        skipView = findViewById(R.id.wq);
        adImage = (RecycleImageView) findViewById(R.id.wo);
        videoSurface = (SurfaceView) findViewById(R.id.wp);
        videoLayout = (RelativeLayout) findViewById(R.id.ws);
    }

    /**
     * 读取页面数据并初始化显示
     */
    private void readIntent() {
        imgPath = this.getIntent().getStringExtra(EXTRA_IMG_PATH);
        adLabel = this.getIntent().getStringExtra(EXTRA_AD_LABEL);
        linkUrl = this.getIntent().getStringExtra(EXTRA_LINK_URL);
        isVideo = this.getIntent().getBooleanExtra(EXTRA_IS_VIDEO, false);
        Logger2.info(LOG_TAG, "[splashAd] videoType: %s", isVideo);

        // With no path there is nothing to show in either mode, so the screen moves on at once,
        // and returning here leaves no listeners or surface callback registered.
        if (StringUtils.isNullOrEmpty(imgPath)) {
            navigateToMain();
            return;
        }

        //跳过处理
        if (skipView != null) {
            skipView.setOnClickListener(this);
        }

        //有链接时才响应点击
        if (!StringUtils.isNullOrEmpty(linkUrl)) {
            if (adImage != null) {
                adImage.setOnClickListener(this);
            }

            if (videoSurface != null) {
                videoSurface.setOnClickListener(this);
            }
        }


        //视频控制
        if (!isVideo) {
            // Image mode loads the path through ImageLoader with a fallback drawable and hides the
            // video surface.
            ImageLoader.getInstance().displayImage(imgPath, adImage, ImageOptions.getDefaultOptions(),
                    R.drawable.e3);
            videoSurface.setVisibility(View.GONE);
        } else {
            // Video mode hides the image and shows videoLayout, which startVideo hides again once
            // playback has started.
            adImage.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            videoSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            videoSurface.getHolder().setKeepScreenOn(true);
            // Playback waits for surfaceCreated because setDisplay needs a created surface.
            videoSurface.getHolder().addCallback(this);
        }
    }

    /**
     * 初始化视频播放
     */
    private void startVideo() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger2.info(LOG_TAG, "[splashAd]play video end");
            }
        });

        try {
            // prepare is synchronous, so an unreadable source fails here; any failure in this
            // block is caught below and skips to the main screen.
            mediaPlayer.setDataSource(imgPath);
            mediaPlayer.prepare();
            mediaPlayer.setDisplay(videoSurface.getHolder());
            mediaPlayer.start();

            videoLayout.setVisibility(View.GONE);
            //控制倒计时
            countdown = mediaPlayer.getDuration() / 1000 + 1;
            countdownText.setText(String.valueOf(countdown));
            Logger2.info(LOG_TAG, "[splashAd]play success, setText count:%s", countdown);
        } catch (Throwable e) {
            Logger2.error(LOG_TAG, e);
            navigateToMain();
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        countdown = DEFAULT_COUNTDOWN_SECONDS;
        getHandler().postDelayed(countdownRunnable, 1000);
    }

    /**
     * 跳转到主界面
     */
    private void navigateToMain() {
        try {
            Logger2.info(LOG_TAG, "[splashAd]navigation to mainActivity");
            // When getNotSplash returns a value, it is passed on as the main screen's target;
            // otherwise the plain main screen is opened.
            if (getNotSplash() != null) {
                NavigationUtils.toMainWithTarget(this, getNotSplash(), false);
            } else
                NavigationUtils.toMain(this);
        } catch (Exception e) {
            Logger2.error(this, "startMainTask error:" + e);
        } finally {
            // Runs even when navigation throws, so the splash does not stay open after this call.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first call follows onCreate. A later call means the user came back after onPause
        // stopped the countdown and video, so the ad is not resumed: the screen moves straight on
        // and reports an app-resume statistic.
        if (firstResume) {
            firstResume = false;
        } else {
            navigateToMain();
            StatisticManager.getInstance().getStatistic(AppResumeStatistic.class).report();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
        // Stops the countdown while in the background; nothing re-posts it, because the next
        // onResume leaves instead.
        getHandler().removeCallbacks(countdownRunnable);
    }

    @Override
    public void finish() {
        // Overridden so that every exit, including navigateToMain's finally block, releases the
        // player and cancels the pending tick; clearing mediaPlayer keeps a second finish from
        // touching a released player.
        super.finish();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        getHandler().removeCallbacks(countdownRunnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wo:
            case R.id.wp:
                // Cancels the tick first, so the countdown cannot fire navigateToMain while the
                // click is being handled.
                getHandler().removeCallbacks(countdownRunnable);
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(),
                        "1302", adLabel);
                if (StringUtils.isNullOrEmpty(linkUrl)) {
                    navigateToMain();
                } else {
                    Logger2.info(LOG_TAG, "[splashAd]click bg linkUrl=" + linkUrl);
                    // Opens the ad link and closes the splash without also opening the main
                    // screen.
                    NavigationUtils.handleLink(this, linkUrl, false);
                    this.finish();
                }
                break;
            case R.id.wq:
                Logger2.info(LOG_TAG, "[splashAd]click skip count:%s", countdown);
                getHandler().removeCallbacks(countdownRunnable);
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(),
                        "1303", adLabel);
                navigateToMain();
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger2.info(LOG_TAG, "[splashAd]surfaceCreated");
        // Creates a player only when none exists, so a re-created surface does not start a second
        // one.
        if (null == mediaPlayer) {
            startVideo();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger2.info(LOG_TAG, "[splashAd]surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger2.info(LOG_TAG, "[splashAd]surfaceDestroyed");
    }

}
