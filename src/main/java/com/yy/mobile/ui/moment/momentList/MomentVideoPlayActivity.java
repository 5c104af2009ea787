/*
 * Plays one video full-screen from a URL passed in the launching intent, with a play/pause button,
 * a seek bar, elapsed and remaining time labels, a loading animation and a buffering indicator.
 * onCreate builds the VideoPlayer, starts playback and registers the activity as the player's
 * message listener. handleMsg then drives the UI from player events and keeps playStatus in step,
 * while lifecycle callbacks pause and resume the player unless playback has stopped. Media core
 * audio is turned off for the activity's life, and onStart/onStop bracket a play-length statistic.
 */
package com.yy.mobile.ui.moment.momentList;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.zalsaza.playersdk.BasePlayer;
import com.zalsaza.playersdk.VideoPlayer;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.TimeFormatUtils;
import com.yy.mobile.util.DeviceInfoUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.StatisticCore;

import java.io.File;

public class MomentVideoPlayActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BasePlayer.OnMessageListener {
    public static final String TAG = "MomentVideoPlayActivity";

    private SurfaceView surfaceView;
    private View coverView;
    private ImageView loadingImage;
    private View backButton;
    private View bufferingView;
    private TextView remainingTimeText;
    private TextView currentTimeText;
    private ImageView playButton;
    private SeekBar seekBar;

    private VideoPlayer player;

    private String videoUrl;
    private int duration;
    private int currentPosition;

    /**
     * Local playback state, one of the STATUS_ constants. It starts IDLE, so the first onResume
     * calls resume and marks it PLAYING. STATUS_STOPPED blocks lifecycle pause/resume and makes
     * the next play click or seek restart from videoUrl.
     */
    private int playStatus = STATUS_IDLE;
    /**
     * True while the user drags the seek bar, so progress events do not move the thumb or the time
     * labels under the finger.
     */
    private boolean seeking = false;

    /**
     * Wall-clock milliseconds when a buffering run began at 0 percent; 0 means no run is being
     * timed.
     */
    private long bufferStartTime;
    /**
     * Seconds since the epoch, taken in onStart and reported with the stop time in onStop.
     */
    private int startTime;
    private long resId;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_STOPPED = 3;
    public static final int STATUS_IDLE = 4;

    /**
     * The condition is always false, so the body never runs and the constructor has no effect.
     */
    public MomentVideoPlayActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cx);
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("moment_video_url");
        resId = intent.getLongExtra("moment_video_resid", 0);
        Logger2.info(this, "MomentVideoPlayActivity onCreate() called ,the playUrl is : " + videoUrl);
        // Without a URL there is nothing to play; the return stops the player and views from being
        // set up.
        if (ValidUtils.isBlank(videoUrl)) {
            finish();
            return;
        }
        CoreManager.getCore(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(),
                "50501", "0010");

        surfaceView = (SurfaceView) findViewById(R.id.qs);
        coverView = findViewById(R.id.qy);
        loadingImage = (ImageView) findViewById(R.id.qz);
        // Starts the loading animation only if the drawable is an AnimationDrawable that is not
        // already running. It keeps running until buffering passes 99 percent.
        loadingImage.setImageResource(R.drawable.ct);
        if (loadingImage != null && loadingImage.getDrawable() != null) {
            if (loadingImage.getDrawable() instanceof AnimationDrawable) {
                if (!((AnimationDrawable) loadingImage.getDrawable()).isRunning()) {
                    loadingImage.getDrawable().setVisible(true, true);
                    ((AnimationDrawable) loadingImage.getDrawable()).start();
                }
            }
        }
        player = new VideoPlayer(this, null, surfaceView);
        player.init(1, CoreManager.getAuthCore().getUserId(), "10001", 0, DeviceInfoUtils.getDeviceId(this));
        // The listener is registered before playUrl so that events raised once playback starts
        // reach handleMsg.
        player.setMessageListener(this);
        player.playUrl(videoUrl);
        player.initPlayerLog(AppConfig.getInstance().getRootDir().getAbsolutePath() + File.separator + "/sdklog", "playercore.txt");

        backButton = findViewById(R.id.qt);
        remainingTimeText = (TextView) findViewById(R.id.qx);
        currentTimeText = (TextView) findViewById(R.id.qw);
        playButton = (ImageView) findViewById(R.id.qu);
        seekBar = (SeekBar) findViewById(R.id.qv);
        bufferingView = findViewById(R.id.c5);

        seekBar.setOnSeekBarChangeListener(this);

        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // A failure here is only logged and playback goes on; onDestroy turns audio back on.
        try {
            CoreManager.getMediaCore().setAudioEnabled(false);
        } catch (Exception e) {
            Logger2.error(this, e);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where onCreate finished early on a blank URL and never
        // created the player.
        if (player != null) {
            player.stop();
            player.release();
        }
        super.onDestroy();
        try {
            CoreManager.getMediaCore().setAudioEnabled(true);
        } catch (Exception e) {
            Logger2.error(this, e);
        }
    }

    /**
     * 统计活动时长
     */
    @Override
    protected void onStart() {
        super.onStart();
        startTime = (int) (System.currentTimeMillis() / 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume while still IDLE, so playback continues after creation.
        if (playStatus != STATUS_STOPPED) {
            player.resume();
            playStatus = STATUS_PLAYING;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (playStatus != STATUS_STOPPED) {
            player.pause();
            playStatus = STATUS_PAUSED;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart sets the start time and this reports it, so each visible period is reported on
        // its own.
        reportPlayLength();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qt:
                finish();
                break;
            case R.id.qu:
                // The toggle asks the player whether it is playing rather than reading playStatus.
                // Anything else goes to onClickPlay, which resumes a pause or restarts after a
                // stop.
                if (player.isPlaying()) {
                    player.pause();
                    playStatus = STATUS_PAUSED;
                } else {
                    onClickPlay();
                }
                break;
        }
    }

    @Override
    public void handleMsg(BasePlayer.PlayerEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            // playing
            case 1:
                Logger2.info(this, "onPlayerEvent MSG_PLAYING ");
                // The seek bar max is the duration, so progress, positions and the label
                // arithmetic all share the player's millisecond units.
                duration = (int) player.getDuration();
                seekBar.setMax(duration);
                playButton.setImageResource(R.drawable.b4);
                break;
            // stopped
            case 2:
                Logger2.info(MomentVideoPlayActivity.TAG, "play stopped" + event.arg1 + " param2=" + event.arg2);
                playButton.setImageResource(R.drawable.b5);
                playStatus = STATUS_STOPPED;
                break;
            // progress
            case 3:
                currentPosition = (int) player.getCurrentPosition();
                // arg2 feeds the secondary bar. For example, with duration 65000 and position 5000
                // the labels get formatSeconds(60) after a minus sign and formatSeconds(5).
                seekBar.setSecondaryProgress((int) event.arg2);
                if (!seeking) {
                    seekBar.setProgress(currentPosition);
                    remainingTimeText.setText("-" + TimeFormatUtils.formatSeconds((duration - currentPosition) / 1000));
                    currentTimeText.setText(TimeFormatUtils.formatSeconds(currentPosition / 1000));
                }
                break;
            // paused
            case 4:
                Logger2.info(this, "onPlayerEvent MSG_PLAY_PAUSED ");
                playStatus = STATUS_PAUSED;
                playButton.setImageResource(R.drawable.b5);
                bufferingView.setVisibility(View.GONE);
                break;
            // buffering percent%
            case 5:
                Logger2.info(this, "onPlayerEvent MSG_PLAY_BUFFERING ");
                // arg1 is the buffering percent. A 0 with no timer starts timing. Values up to 99
                // show the indicator once 2 seconds have passed, for example 30 percent at start
                // plus 2500 ms. Anything above 99 ends the run, clears the timer and hides the
                // indicator, cover and animation.
                if (event.arg1 == 0 && bufferStartTime == 0) {
                    bufferStartTime = System.currentTimeMillis();
                } else if (event.arg1 <= 99) {
                    if (bufferStartTime != 0) {
                        if (System.currentTimeMillis() - bufferStartTime >= 2 * 1000) {
                            bufferingView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    bufferStartTime = 0;
                    bufferingView.setVisibility(View.GONE);

                    coverView.setVisibility(View.GONE);
                    if (loadingImage != null && loadingImage.getDrawable() != null) {
                        if (loadingImage.getDrawable() instanceof AnimationDrawable) {
                            ((AnimationDrawable) loadingImage.getDrawable()).stop();
                        }
                    }
                }
                break;
            // end
            case 6:
                Logger2.info(this, "onPlayerEvent MSG_PLAY_END ");
                if (player != null) {
                    // This local duration shadows the field. A toast appears when playback ended
                    // at least endTime(duration) short of the end. With duration 90000, ending at
                    // 70000 leaves 20000, which is at least 10000, so the toast shows; ending at
                    // 85000 leaves 5000, so it does not.
                    long current = event.arg1;
                    long duration = event.arg2;
                    if (duration - current >= endTime(duration)) {
                        Toast.makeText(this, "网络不给力，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
                playStatus = STATUS_STOPPED;
                playButton.setImageResource(R.drawable.b5);
                break;
            // error
            case 7:
                Logger2.info(MomentVideoPlayActivity.TAG, "play error:param1=" + event.arg1 + " param2=" + event.arg2);
                playButton.setImageResource(R.drawable.b5);
                playStatus = STATUS_STOPPED;
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for user drags and for setProgress from progress events, so the labels also follow
        // the thumb while dragging.
        remainingTimeText.setText("-" + TimeFormatUtils.formatSeconds((duration - progress) / 1000));
        currentTimeText.setText(TimeFormatUtils.formatSeconds(progress / 1000));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int time = seekBar.getProgress();
        // Nothing is seeked when offline, but seeking is still cleared below so progress updates
        // resume.
        if (checkNetToast()) {
            if (playStatus == STATUS_STOPPED) {
                Logger2.info(this, "zhangsan setTime time=%d ", time);
                // After a stop, playback is rebuilt from the same URL and then moved to the
                // dropped position.
                player.stop();
                player.release();
                playStatus = STATUS_PLAYING;
                player.playUrl(videoUrl);
                player.seekTo(time);
            } else {
                //拖到结尾附近时，跳转位置留出1秒
                if (time > 1000 && time >= seekBar.getMax() - 1000) {
                    time -= 1000;
                }
                player.seekTo(time);
                player.resume();
                Logger2.info(this, "YYPlayer setTime  time=%d ", time);
            }
        }
        seeking = false;
    }

    /**
     * Tolerance in milliseconds: 10000 for videos over 60 s, 5000 for those over 10 s up to 60 s,
     * and 500 otherwise. Exactly 60000 gives 5000.
     */
    public int endTime(long duration) {
        int seekTime;
        if (duration > 60 * 1000) {
            seekTime = 10 * 1000;
        } else if (duration > 10 * 1000) {
            seekTime = 5 * 1000;
        } else {
            seekTime = 500;
        }
        return seekTime;
    }

    @Override
    public boolean checkNetToast() {
        boolean flag = isNetworkAvailable();
        if (checkActivityValid() && !flag) {
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.be, Toast.LENGTH_SHORT).show();
            }
        }
        return flag;
    }


    public void onClickPlay() {
        Logger2.info(MomentVideoPlayActivity.TAG, "play mPlayStatus=" + playStatus);

        if (player != null) {
            try {
                // IDLE matches no branch, so a click before any state change does nothing. A
                // stopped player is stopped and released before replaying the URL. Any Throwable
                // is logged instead of crashing the screen.
                if (playStatus == STATUS_PLAYING) {
                    player.pause();
                    playStatus = STATUS_PAUSED;
                } else if (playStatus == STATUS_STOPPED) {
                    player.stop();
                    player.release();
                    player.playUrl(videoUrl);
                    playStatus = STATUS_PLAYING;
                } else if (playStatus == STATUS_PAUSED && player != null) {
                    player.resume();
                    playStatus = STATUS_PLAYING;
                }
            } catch (Throwable e) {
                Logger2.error(MomentVideoPlayActivity.TAG, e);
            }
        }
    }

    private void reportPlayLength() {
        int stopTime = (int) (System.currentTimeMillis() / 1000);
        final String MOMENT = "01";
        final String VIDEO = "02";
        String type;
        // Resource type 1 is reported as "01" and every other type as "02".
        if (ShenquUtils.getResourceType(resId) == 1) {
            type = MOMENT;
        } else {
            type = VIDEO;
        }
        Logger2.info(this, "statisticsPlayLength resid=" + resId + "starttime=" + startTime + "stopTime=" + stopTime + "type=" + type);
        Property property = new Property();
        // key1 to key4 carry the resource id, the start and stop seconds, and the type string,
        // sent under the current user id.
        property.putString("key1", "" + resId);
        property.putString("key2", "" + startTime);
        property.putString("key3", "" + stopTime);
        property.putString("key4", type);
        CoreManager.getCore(StatisticCore.class).reportEventWithProperty(CoreManager.getAuthCore().getUserId(), "50404", "0001", property);
    }
}
