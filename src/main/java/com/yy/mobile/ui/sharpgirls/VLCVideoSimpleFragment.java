/*
 * Plays one video URL inside a fragment. The player is created in onCreateView, started by a
 * delayed handler message on each resume, and released on pause (or on stop while a share is
 * pending). On release it keeps its position, so the next load seeks back there. Player events
 * arrive in onPlayerEvent, which sets bits in controlFlags and then calls refreshUi; refreshUi
 * reads those bits in a fixed order to lock orientation, fill the seek bar and time text, swap the
 * play icon, toggle the control bar and start or stop the progress loop. The layout switches
 * between a 4:3 portrait box and a full-window landscape view, vertical swipes on the surface
 * change the music volume, and off Wi-Fi a confirm dialog gates playback.
 */
package com.yy.mobile.ui.sharpgirls;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsaza.playersdk.BasePlayer;
import com.zalsaza.playersdk.VideoPlayer;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.TimeFormatUtils;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.DeviceInfoUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.garvato.core.CoreManager;
import com.garvato.core.shenqu.ShenquFollowerCore;
import com.garvato.core.utils.IConnectivityCore;

import java.io.File;
import java.lang.ref.WeakReference;

public class VLCVideoSimpleFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BasePlayer.OnMessageListener {
    /**
     * Null between releasePlayer and the next playCurrentMedia, which recreates it; the uses in
     * this class check for null first.
     */
    private VideoPlayer player;
    /**
     * URL taken from the arguments; it is trimmed only when passed to playUrl, and an empty value
     * skips playback entirely.
     */
    private String mediaPath;
    private View rootView;
    private TextView timeText;
    private ImageView playButton;
    private SeekBar seekBar;
    private ImageView unusedImageView;
    private ImageView fullScreenButton;
    private View controlBar;
    private RelativeLayout playerContainer;
    private View backButtonArea;
    private SurfaceView surfaceView;
    private ProgressBar loadingProgress;
    /**
     * Pixel thresholds converted from the dp constants in initGestureSupport; a move shorter than
     * these never changes volume or swipe mode.
     */
    private float minVerticalSwipePx;
    private float minHorizontalSwipePx;
    private AudioManager audioManager;
    private int maxVolume;
    /**
     * Baseline volume for the current swipe: each MOVE computes the new level from this value plus
     * the total swipe distance, and it is re-read only on ACTION_UP.
     */
    private int currentVolume;
    /**
     * Divisor of the volume scale even for vertical swipes, so a swipe as long as this width
     * changes the volume by maxVolume.
     */
    private int screenWidth;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private static final int SWIPE_SEEK = 1;
    private static final int SWIPE_VOLUME = 2;
    /**
     * 0 for no mode, or SWIPE_SEEK or SWIPE_VOLUME; once set during a gesture it blocks the other
     * mode until the next DOWN or UP resets it.
     */
    private int swipeMode = 0;
    /**
     * Records which layout was last applied, not the device orientation; the apply methods use it
     * to skip work when that layout is already in place.
     */
    private boolean isPortrait = true;
    /**
     * Position in milliseconds saved by releasePlayer; playCurrentMedia seeks there after the next
     * playUrl and then resets it to 0.
     */
    private long resumePosition = 0;
    private boolean unusedFlagA = true;
    /**
     * 1 means MSG_START_PLAY must check Wi-Fi and the traffic confirmation; confirming the dialog
     * sets 2, after which starts skip that check.
     */
    private int playMode = 1;
    /**
     * Preference key under which initGestureSupport stores the music volume read when the view is
     * created.
     */
    private final String VOLUME_PREF_KEY = "channel_video_current_volume";
    /**
     * While true, onPause keeps the player and onStop releases it instead; onResume resets it to
     * false.
     */
    public boolean shareRequested = false;
    /**
     * Set on a natural end so releasePlayer stores 0 rather than the end position; cleared when a
     * playing event arrives.
     */
    public boolean playbackEnded = false;
    private static final float MIN_VERTICAL_SWIPE_DP = 10;
    private static final float MIN_HORIZONTAL_SWIPE_DP = 50;
    // State flags kept in controlFlags
    private static final int FLAG_UPDATE_INFO = 1 << 0;
    private static final int FLAG_PAUSED = 1 << 1;
    private static final int FLAG_LANDSCAPE = 1 << 2;
    private static final int FLAG_PROGRESS_TIMER = 1 << 3;
    private static final int FLAG_PROGRESS_RESET = 1 << 4;
    private static final int FLAG_SHOW_CONTROLS = 1 << 5;
    private static final int FLAG_NEEDS_LOAD = 1 << 6;

    /**
     * Starts with FLAG_NEEDS_LOAD so the first playCurrentMedia loads the URL with playUrl instead
     * of calling play() to resume.
     */
    private int controlFlags = FLAG_NEEDS_LOAD;
    private static final int CONTROLS_HIDE_DELAY_MS = 5000;

    private View secondaryControls;
    private View unusedView;
    private FullScreenListener fullScreenListener;
    private static final int MSG_START_PLAY = 100;
    private static final int MSG_SPARE_101 = 101;
    /**
     * Sent by progressRunnable with the current whole second in arg1.
     */
    private static final int MSG_TIME_CHANGED = 102;
    private static final String PREF_SHOW_RELOAD_MSG_KEY = "pref_monthly_traffic_shenqu_show_reload_msg";
    private static final String PREF_SHOW_FREE_TEXT_DAY_KEY = "pref_monthly_traffic_shenqu_show_free_text_day";
    private static final int SPARE_CODE_251 = 251;
    private static final int SPARE_CODE_143 = 143;

    public static final String TAG_FRAGMENT = "com.yy.yyent.tag.yyplayVideoFragment";
    public static final String PARAM_ANCHOR_NAME = "param_anchor_name";
    public static final String PARAM_VIDEO_ID = "param_videoid";
    public static final String PARAM_UID = "param_uid";
    public static final String PARAM_COMMENT_QUANTITY = "param_comment_quantity";
    public static final String PARAM_COMFROM = "param_comfrom";
    public static final String PARAM_VIDEO_URL = "param_video_url";
    public static final String PARAM_VIDEO_FULL = "param_video_full";
    public static final String PARAM_VISIT_COUNT = "param_visitCount";
    public static final String PARAM_CREATE_TIME = "param_create_time";
    public static final String PARAM_PIC_URL = "param_pic_url";

    private boolean isFullVideo =false;


    /**
     * The URL and full flag travel in the arguments bundle and onCreate reads them back, so the
     * fragment has to be built through this method or given the same arguments.
     */
    public static VLCVideoSimpleFragment newInstance(String videoUrl,boolean isFull ) {
        VLCVideoSimpleFragment videoFragment = new VLCVideoSimpleFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_VIDEO_URL, videoUrl);
        args.putBoolean(PARAM_VIDEO_FULL,isFull);
        videoFragment.setArguments(args);
        return videoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoUrl = getArguments().getString(PARAM_VIDEO_URL);
        isFullVideo = getArguments().getBoolean(PARAM_VIDEO_FULL);
        this.mediaPath =videoUrl;
        // A non-full video starts with FLAG_LANDSCAPE, so the first refreshUi locks the screen to
        // landscape; a full video starts in the portrait box.
        if (!isFullVideo) {
            controlFlags |= FLAG_LANDSCAPE;
        }
        Logger2.info(this,"onCreate video url mFilePath="+this.mediaPath);
        // lastReportedSecond is static; resetting it here lets the first progress tick send a time
        // message even if an earlier instance stopped on the same second.
        lastReportedSecond = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.o3, container, false);
        bindViews(rootView);
        surfaceView = (SurfaceView)rootView.findViewById(R.id.b09);
        // createPlayer needs surfaceView, so the view is looked up first; initGestureSupport also
        // reads rootView and surfaceView, so it runs last.
        createPlayer(savedInstanceState);
        initGestureSupport();
        return rootView;
    }

    private void createPlayer(Bundle savedInstanceState) {
        // The player renders into surfaceView and reports its events to this fragment through
        // handleMsg.
        this.player = new VideoPlayer(getActivity(),savedInstanceState,surfaceView);
        this.player.setOnMessageListener(this);
        this.player.initPlayerLog( AppConfig.getInstance().getRootDir().getAbsolutePath() + File.separator + "/sdklog","playercore.txt");
        this.player.initPlayer(1,CoreManager.getAuthCore().getUserId(),"YOUR_APP_ID",0,DeviceInfoUtils.getDeviceId(getActivity()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the URL is saved; position and control flags start fresh after recreation.
        outState.putString(PARAM_VIDEO_URL, mediaPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info(this,"onResume");
        // Listeners are attached here and removed in onPause, so the controls do nothing while the
        // fragment is paused.
        registerListeners();
        if (shareRequested) {
            shareRequested =false;
        }
        // Starting through the handler makes the network and Wi-Fi checks in MSG_START_PLAY run on
        // every resume.
        startPlayVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.info(this,"onPause");
        unregisterListeners();
        // With a share pending, the player survives onPause and onStop releases it; otherwise it
        // is released here, keeping its position in resumePosition.
        if (!shareRequested) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.info(this,"onStop");
        if (shareRequested) {
            releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info(this,"onDestroy");
        // Drops the pending start message, the progress loop, the auto-hide runnable and the
        // delayed full-screen call still queued on the handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The player is normally already null after onPause or onStop; this releases one that
        // still exists.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onDestroyView() {
        Logger2.info(this,"onDestroyView");
        // Clears the landscape flag and full-screen layout and requests portrait before the view
        // goes, so the host activity is not left in landscape.
        forceLockProtrait();
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation only updates the flag and layout through landscape() or portrait().
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            landscape();
        } else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            portrait();
        }
    }

    /**
     * Back first leaves landscape; only from portrait does it finish the host, which must be a
     * SharpGirlDisplayActivity or the cast throws.
     */
    public void onBackPressed() {
        Logger2.info(this,"VLCVideoFragment onBackPressed");
        if (!isPortrait) {
            portrait();
            fullScreenButton.setImageResource(R.drawable.a38);
            if(fullScreenListener != null){
                fullScreenListener.onExitFullScreen();
            }
        } else {
            SharpGirlDisplayActivity activity=(SharpGirlDisplayActivity) getActivity();
            activity.finish();
        }
    }


    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState prev,IConnectivityCore.ConnectivityState state) {
        if (state == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            // On network loss a portrait screen gets the network toast. A landscape screen is
            // first asked to rotate back to portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                checkNetToast();
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reads the volume range and baseline, converts the dp thresholds to pixels and fetches the
     * touch slop and fling limits; it must run after rootView and surfaceView are set.
     */
    private void initGestureSupport() {
        this.audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        PrefHelper.instance().putInt(VOLUME_PREF_KEY,this.currentVolume);
        this.minVerticalSwipePx = DensityUtils.dip2px(getActivity(), MIN_VERTICAL_SWIPE_DP);
        this.minHorizontalSwipePx =DensityUtils.dip2px(getActivity(), MIN_HORIZONTAL_SWIPE_DP);
        // Captured once at view creation and not refreshed on rotation, so the volume scale keeps
        // the width from that moment.
        this.screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        ViewConfiguration vc = ViewConfiguration.get(getActivity());
        this.touchSlop = vc.getScaledTouchSlop();
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        loadingProgress = (ProgressBar)rootView.findViewById(R.id.b0a);
        // The spinner stays hidden until a buffering event below 99 shows it.
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
        // Vertical swipes change the volume
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            // These fields belong to the listener instance and persist between events, so MOVE
            // measures distance from the last DOWN.
            float deltaY;
            float deltaX;
            float downX;
            float downY;
            int pointerId;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        // The pointer id is kept so velocities are read for the finger that
                        // started the gesture.
                        pointerId = event.getPointerId(0);
                        swipeMode = 0;
                        trackVelocity(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        downY = 0.0f;
                        downX = 0.0f;
                        swipeMode = 0;
                        // The volume the swipe ended at becomes the baseline for the next swipe.
                        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        surfaceView.setFocusable(true);
                        surfaceView.setFocusableInTouchMode(true);
                        surfaceView.requestFocus();
                        recycleVelocityTracker();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        this.deltaX = event.getX() - this.downX;
                        this.deltaY = event.getY() - this.downY;
                        float absDeltaX = Math.abs(this.deltaX);
                        float absDeltaY = Math.abs(this.deltaY);
                        trackVelocity(event);
                        // Units of 1000 give pixels per second; Float.MAX_VALUE disables clamping,
                        // so the fling range check below sees the raw speed.
                        velocityTracker.computeCurrentVelocity(1000, Float.MAX_VALUE);
                        float absVelocityX = Math.abs(velocityTracker.getXVelocity(pointerId));
                        float absVelocityY = Math.abs(velocityTracker.getYVelocity(pointerId));
                        // Volume mode needs a mostly vertical move that is not already a seek,
                        // longer than both 10 dp and the slop, at a speed between the minimum and
                        // maximum fling velocity.
                        if (absDeltaY > absDeltaX && swipeMode != SWIPE_SEEK && absDeltaY >= minVerticalSwipePx && absDeltaY > touchSlop && absVelocityY <= maxFlingVelocity && absVelocityY >= minFlingVelocity) {
                            swipeMode = SWIPE_VOLUME;
                            // Upward swipes have negative deltaY, so they raise the volume; e.g.
                            // width 1080, maxVolume 15 and deltaY -216 give 216/1080*15 = 3, so a
                            // baseline of 5 becomes 8.
                            float volumeFraction = -(deltaY / screenWidth * maxVolume);
                            if (currentVolume + volumeFraction <= 0.0f) {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                            } else {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (currentVolume + volumeFraction), 0);
                            }
                            // After the absolute set, the stream is nudged one more step in the
                            // swipe direction with the system volume panel shown; the raw
                            // arguments match STREAM_MUSIC, ADJUST_LOWER or ADJUST_RAISE, and
                            // FLAG_SHOW_UI.
                            if (volumeFraction < 0.0f) {
                                audioManager.adjustStreamVolume(3, -1, 1);
                                break;
                            } else {
                                audioManager.adjustStreamVolume(3, 1, 1);
                                break;
                            }
                        } else if (absDeltaY < absDeltaX / 2.0f && swipeMode != SWIPE_VOLUME && deltaX > minHorizontalSwipePx && absDeltaX > touchSlop && absVelocityX <= maxFlingVelocity && absVelocityX >= minFlingVelocity) {
                            swipeMode = SWIPE_SEEK;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        recycleVelocityTracker();
                        break;
                }

                // Returning false lets the surface run its own touch handling, so its click
                // listener still receives taps.
                return false;
            }
        });
    }

    /**
     * playerContainer is looked up in the activity's layout rather than the inflated view, so the
     * host must contain it; it is sized to the 4:3 portrait box at once.
     */
    private void bindViews(View view) {
        this.playButton = (ImageView) view.findViewById(R.id.b0q);
        this.timeText = (TextView) view.findViewById(R.id.aeo);
        this.seekBar = (SeekBar) view.findViewById(R.id.qv);
        this.fullScreenButton = (ImageView) view.findViewById(R.id.b0r);
        this.controlBar = view.findViewById(R.id.b0_);
        this.playerContainer = (RelativeLayout)getActivity().findViewById(R.id.at9);
        playerContainer.setLayoutParams(getPortraitLayoutParams());
        this.backButtonArea = view.findViewById(R.id.b0p);
        backButtonArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a full video the back area first leaves landscape and finishes only from
                // portrait; otherwise it always finishes the activity.
                if (isFullVideo) {
                    if (!isPortrait) {
                        fullScreenButton.setImageResource(R.drawable.a38);
                        portrait();
                        if(fullScreenListener != null){
                            fullScreenListener.onExitFullScreen();
                        }
                    } else {
                        getActivity().finish();
                    }
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * The 10 ms delay queues the start behind the current lifecycle callback; the actual checks
     * run in FragmentHandler.
     */
    public void startPlayVideo() {
        if(handler!=null){
            handler.sendEmptyMessageDelayed(MSG_START_PLAY, 10);
        }
    }




    /**
     * Recreates the player if releasePlayer dropped it. With FLAG_NEEDS_LOAD set it reloads the
     * URL and seeks to resumePosition; without it, it resumes the existing stream with play() and
     * clears FLAG_PAUSED. Nothing happens when checkNetToast returns false or the URL is empty.
     */
    private void playCurrentMedia() {
        Logger2.verbose(this,"startPlay  mFilePath=%s, NetworkType=%d,(1:wifi 2:net_2G 3:net_3G 4:net_legacy 5:unknow)",this.mediaPath , Integer.valueOf(NetworkUtils.getNetworkType(getContext())));
        if (checkNetToast()) {
            if (this.player == null) {
                createPlayer(null);
            }
            if (!StringUtils.isEmpty(this.mediaPath) && this.player != null) {
                // FLAG_NEEDS_LOAD is set initially, on release, on stop and on end, and cleared
                // only by the playing event, so it decides between a full load and a resume.
                if ((this.controlFlags & FLAG_NEEDS_LOAD) == FLAG_NEEDS_LOAD) {
                    this.player.playUrl(this.mediaPath.trim());
                    // The seek happens right after playUrl and resumePosition is then zeroed, so
                    // it is applied only once.
                    if (this.resumePosition > 0) {
                        this.player.setTime(this.resumePosition);
                        Logger2.verbose(this,"YYPlayer setTime  time=%d ", Long.valueOf(this.resumePosition));
                        this.resumePosition = 0;
                    }
                } else {
                    this.player.play();
                    clearFlag(FLAG_PAUSED);
                    Logger2.verbose(this,"play  pause");
                }
            }
        }
    }

    /**
     * Whole seconds by integer division, e.g. 65432 ms gives 65; -1 while no player exists.
     */
    public int getCurrentTime() {
        return null != this.player ? (int) (this.player.getCurrentPosition() / 1000) : -1;
    }

    /**
     * The position is read before stop() so a later load can resume there; a natural end stores 0
     * instead. FLAG_NEEDS_LOAD makes the next playCurrentMedia reload the URL.
     */
    private void releasePlayer() {
        if (this.player != null) {
            this.resumePosition = this.player.getCurrentPosition();
            if (playbackEnded) {
                this.resumePosition = 0;
            }
            this.player.stop();
            this.player.release();
            this.player = null;
            this.controlFlags |= FLAG_NEEDS_LOAD;
        }
        lastReportedSecond=0;
    }

    /**
     * The tracker is obtained lazily, so MOVE events after a recycle get a fresh one.
     */
    private void trackVelocity(MotionEvent event) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
    }

    /**
     * Nulling after recycle lets trackVelocity obtain a new tracker on the next gesture.
     */
    private void recycleVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.clear();
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    /**
     * Full screen width and three quarters of it as height, e.g. 1080 px wide gives 810 px; it
     * modifies the container's existing params object.
     */
    private ViewGroup.LayoutParams getPortraitLayoutParams() {
        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
        int width =  DensityUtils.getScreenWidth(getActivity());
        params.height = (int)((width / 4.0f) * 3);
        params.width = width;
        return params;
    }

    private ViewGroup.LayoutParams getFullLayoutParams() {
        ViewGroup.LayoutParams params = this.playerContainer.getLayoutParams();
        // -1 is MATCH_PARENT, so the container fills its parent in landscape.
        params.height = -1;
        params.width = -1;
        return params;
    }


    /**
     * Called before leaving to share, so onPause keeps the player and onStop releases it.
     */
    public void setShare(boolean isShare) {
        this.shareRequested = isShare;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.player != null && fromUser && checkNetToast()) {
            if (progress == seekBar.getMax()) {
                progress -= 2;
            }
            this.player.setTime(progress);
            Logger2.verbose(this,"YYPlayer setTime  time=%d ", Integer.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any button handling.
        KeyboardUtils.hideKeyboard(getActivity());
        if (view == this.fullScreenButton) {
            // From portrait the button switches to the exit icon, notifies the listener and goes
            // landscape; from landscape it does the reverse.
            if (isPortrait) {
                fullScreenButton.setImageResource(R.drawable.a3g);
                if(fullScreenListener != null){
                    fullScreenListener.onEnterFullScreen();
                }
                landscape();
            } else {
                fullScreenButton.setImageResource(R.drawable.a38);
                if(fullScreenListener != null){
                    fullScreenListener.onExitFullScreen();
                }
                portrait();
            }
        } else if (view == this.playButton) {
            if (this.player != null) {
                // Pausing sets FLAG_PAUSED directly so refreshUi swaps the icon at once, without
                // waiting for the pause event.
                if (this.player.isPlaying()) {
                    this.player.pause();
                    this.controlFlags |= FLAG_PAUSED;
                } else {
                    playCurrentMedia();
                }
            } else {
                playCurrentMedia();
            }
            refreshUi();
        } else if (view == surfaceView) {
            // A surface tap only sets FLAG_SHOW_CONTROLS; refreshUi turns it into a single
            // control-bar toggle.
            this.controlFlags |= FLAG_SHOW_CONTROLS;
            refreshUi();
        }
    }

    private Handler handler = new FragmentHandler(this);

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep it alive;
     * messages arriving after it is collected are ignored.
     */
    private static class FragmentHandler extends SafeHandler{
        WeakReference<VLCVideoSimpleFragment> fragmentRef;

        public FragmentHandler(VLCVideoSimpleFragment fragmentRef) {
            this.fragmentRef = new WeakReference<>(fragmentRef);
        }

        @Override
        public void handleMessage(Message message) {
            final VLCVideoSimpleFragment fragment = fragmentRef.get();
            if(fragment!=null){
                switch (message.what) {
                    case MSG_START_PLAY:
                        // A failed network check stops here; otherwise Wi-Fi or playMode 2 plays
                        // at once.
                        if (fragment.checkNetToast()) {
                            if (fragment.playMode != 1 || NetworkUtils.isWifiActive(fragment.getContext())) {
                                fragment.playCurrentMedia();
                                return;
                            }
                            ShenquFollowerCore shenquFollowerCore = CoreManager.getCore(ShenquFollowerCore.class);
                            // Without the core, or once traffic play was confirmed, playback
                            // starts without asking.
                            if (shenquFollowerCore == null || shenquFollowerCore.isTrafficPlayConfirmed()) {
                                fragment.playCurrentMedia();
                                return;
                            } else {
                                // Not on Wi-Fi: ask before playing over mobile data
                                fragment.getDialogManager().showConfirmDialog(fragment.getString(R.string.a0c), fragment.getString(R.string.a96), fragment.getString(R.string.a95), false, new DialogManager.ConfirmListener() {
                                    @Override
                                    public void onCancel() {
                                        // Records the refusal; nothing is played and the next
                                        // start asks again.
                                        ShenquFollowerCore shenquFollowerCore = CoreManager.getCore(ShenquFollowerCore.class);
                                        if (shenquFollowerCore != null) {
                                            shenquFollowerCore.setTrafficPlayConfirmed(false);
                                        }
                                    }
                                    @Override
                                    public void onConfirm() {
                                        Logger2.verbose("VLCVideoFragment", "==onOk==");
                                        ShenquFollowerCore shenquFollowerCore = CoreManager.getCore(ShenquFollowerCore.class);
                                        if (shenquFollowerCore != null) {
                                            shenquFollowerCore.setTrafficPlayConfirmed(true);
                                            fragment.playCurrentMedia();
                                            fragment.playMode = 2;
                                        }
                                    }
                                });
                            }
                        }
                        break;
                 }
            }
        }
    }

    /**
     * Static, so shared by all instances; onCreate sets it to -1 and releasePlayer to 0, and
     * progressRunnable sends a message only when the second differs.
     */
    private static int lastReportedSecond = -1;

    /**
     * Auto-hide for the control bar, posted by toggleControls; secondaryControls is hidden too
     * when it is set.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            controlBar.setVisibility(View.GONE);
            if (secondaryControls != null) {
                secondaryControls.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Hiding cancels any pending auto-hide; showing restarts the 5-second countdown, so repeated
     * taps never stack hide callbacks.
     */
    private void toggleControls() {
        if (controlBar.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(hideControlsRunnable);
            controlBar.setVisibility(View.GONE);
        } else {
            controlBar.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, CONTROLS_HIDE_DELAY_MS);
        }
    }

    /**
     * Copies the position in milliseconds into the seek bar and the current/total time text. The
     * 850 ms period is shorter than a second, so each whole-second change is normally caught. It
     * stops rescheduling once FLAG_PROGRESS_TIMER is cleared.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                seekBar.setProgress((int) player.getCurrentPosition());
                Logger2.verbose(this,"progressUpdateRunnable total=%d,current=%d", Long.valueOf(player.getDuration()), Long.valueOf(player.getCurrentPosition()));
                try {
                    timeText.setText(TimeFormatUtils.formatSeconds((int)player.getCurrentPosition() / 1000) + "/" + TimeFormatUtils.formatSeconds((int)player.getDuration() / 1000));
                    updateTimeTextColor();
                }catch (Exception e){
                    Logger2.error(this,e.toString());
                }
                if (handler != null) {
                    // One MSG_TIME_CHANGED per new whole second, carrying that second in arg1.
                    int currentSeconds = (int) (player.getCurrentPosition() / 1000);
                    if (currentSeconds != lastReportedSecond) {
                        lastReportedSecond = currentSeconds;
                        Message message = handler.obtainMessage();
                        message.arg1 = currentSeconds;
                        message.what = MSG_TIME_CHANGED;
                        handler.sendMessage(message);
                    }
                }
            }
            if ((controlFlags & FLAG_PROGRESS_TIMER) == FLAG_PROGRESS_TIMER && handler != null) {
                handler.postDelayed(this, 850);
            }
        }
    };

    /**
     * Removing before posting keeps at most one progress loop running even when refreshUi runs
     * many times.
     */
    private void updateProgressTimer() {
        if (handler != null) {
            if ((controlFlags & FLAG_PROGRESS_TIMER) == FLAG_PROGRESS_TIMER) {
                handler.removeCallbacks(progressRunnable);
                handler.post(progressRunnable);
            } else {
                handler.removeCallbacks(progressRunnable);
            }
        }
    }

    /**
     * Runs the steps in a fixed order after every player event and button action; it does nothing
     * before surfaceView exists.
     */
    private synchronized void refreshUi() {
        if (this.surfaceView != null) {
            applyLockOrientation();
            updateInfoIfNeeded();
            updatePlayButton();
            handleControlTap();
            updateProgressState();
        }
    }

    private void applyLockOrientation() {
        if ((this.controlFlags & FLAG_LANDSCAPE) == FLAG_LANDSCAPE) {
            lockLandscape();
        } else {
            lockPortrait();
        }
    }

    /**
     * Used by the full-screen button and onConfigurationChanged; the flag makes refreshUi lock
     * landscape and apply the full layout.
     */
    public void landscape() {
        this.controlFlags |= FLAG_LANDSCAPE;
        refreshUi();
    }

    /**
     * Clearing the flag makes refreshUi lock portrait and restore the 4:3 box.
     */
    public void portrait() {
        clearFlag(FLAG_LANDSCAPE);
        refreshUi();
    }

    /**
     * After a natural end FLAG_PROGRESS_RESET shows 0 over the duration; the playing event clears
     * it.
     */
    private void updateProgressState() {
        if ((this.controlFlags & FLAG_PROGRESS_RESET) == FLAG_PROGRESS_RESET && this.player != null) {
            this.seekBar.setProgress(0);
            this.timeText.setText(TimeFormatUtils.formatSeconds(0) + "/" + TimeFormatUtils.formatSeconds(((int) this.player.getDuration()) / 1000));
            Logger2.verbose(this,"updateProgressState time=%s", this.timeText.getText());
            updateTimeTextColor();
        }
        updateProgressTimer();
    }

    /**
     * One-shot: the flag is cleared before toggling, so one tap toggles the bar once.
     */
    private void handleControlTap() {
        if ((this.controlFlags & FLAG_SHOW_CONTROLS) == FLAG_SHOW_CONTROLS) {
            clearFlag(FLAG_SHOW_CONTROLS);
            toggleControls();
        }
    }

    /**
     * The paused icon shows whenever FLAG_PAUSED is set; otherwise the playing icon.
     */
    private void updatePlayButton() {
        if ((this.controlFlags & FLAG_PAUSED) == FLAG_PAUSED) {
            this.playButton.setImageResource(R.drawable.ln);
        } else {
            this.playButton.setImageResource(R.drawable.lm);
        }
    }

    /**
     * One-shot after each playing event: sets the seek bar max to the duration in milliseconds and
     * fills the time text. toggleControls flips visibility, so a bar already shown at that moment
     * is hidden.
     */
    private void updateInfoIfNeeded() {
        if ((this.controlFlags & FLAG_UPDATE_INFO) == FLAG_UPDATE_INFO) {
            this.controlFlags &= ~FLAG_UPDATE_INFO;
            if (this.player != null) {
                int total = (int) this.player.getDuration();
                int current = (int) this.player.getCurrentPosition();
                Logger2.verbose(this,"updateInfo total=%d,current=%d", Integer.valueOf(total), Integer.valueOf(current));
                this.seekBar.setMax(total);
                this.seekBar.setProgress(current);
                this.timeText.setText(TimeFormatUtils.formatSeconds(current / 1000) + "/" + TimeFormatUtils.formatSeconds(total / 1000));
                updateTimeTextColor();
                toggleControls();
            }
        }
    }

    /**
     * Same result as clearing the bit unconditionally; an unset flag is left as it is.
     */
    private void clearFlag(int flag) {
        if ((this.controlFlags & flag) == flag) {
            this.controlFlags &= ~flag;
        }
    }

    /**
     * Draws a placeholder drawable scaled to the whole surface after the player is released. The
     * canvas is unlocked in finally, and any failure leaves the surface as it was.
     */
    private void drawPlaceholderFrame() {
        Canvas canvas = null;
        Rect rect = new Rect(0, 0, this.surfaceView.getWidth(), this.surfaceView.getHeight());
        try {
            canvas = this.surfaceView.getHolder().lockCanvas(rect);
            try {
                canvas.drawBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.agh), null, rect, null);
            } catch (Exception e) {
                Logger2.error(this,e.toString());
            }
        } catch (Exception e) {
            // The surface could not be locked; nothing is drawn
        } finally {
            if (canvas != null) {
                try {
                    this.surfaceView.getHolder().unlockCanvasAndPost(canvas);
                } catch (Exception e2) {
                }
            }
        }
    }



    @Override
    public void handleMsg(BasePlayer.PlayerMessage eventMsg) {
        onPlayerEvent(eventMsg);
    }

    /**
     * The msgType values map to playing, stopped, time changed, paused, buffering, end, error and
     * hard-decoder error, as the logs name them; every case ends in refreshUi.
     */
    public void onPlayerEvent(BasePlayer.PlayerMessage eventMsg) {
        switch (eventMsg.msgType) {
            // Playing: schedule the one-shot info update, start the progress loop, and clear the
            // paused, reset and load flags so the next play resumes instead of reloading.
            case 1:
                this.controlFlags |= FLAG_UPDATE_INFO;
                this.controlFlags |= FLAG_PROGRESS_TIMER;
                clearFlag(FLAG_PAUSED);
                clearFlag(FLAG_PROGRESS_RESET);
                clearFlag(FLAG_NEEDS_LOAD);
                playbackEnded = false;
                Logger2.info(this,"onPlayerEvent MSG_PLAYING");
                break;
            // Stopped: the next play must reload the URL, and the progress loop stops.
            case 2:
                this.controlFlags |= FLAG_PAUSED;
                this.controlFlags |= FLAG_NEEDS_LOAD;
                clearFlag(FLAG_PROGRESS_TIMER);
                Logger2.info(this,"onPlayerEvent MSG_PLAY_STOPPED");
                break;
            case 3:
                Logger2.info(this,"onPlayerEvent MSG_PLAY_TIME_CHANGED");
                break;
            // Paused: the stream stays loaded, so the next play resumes it with play().
            case 4:
                this.controlFlags |= FLAG_PAUSED;
                clearFlag(FLAG_PROGRESS_TIMER);
                Logger2.verbose(this,"onPlayerEvent  MSG_PLAY_PAUSED");
                break;
            case 5:
                Logger2.verbose(this,"onPlayerEvent  MSG_PLAY_BUFFERING=%d",eventMsg.value);
                // Buffering values below 99 show the spinner and 99 or more hide it.
                if (eventMsg.value < 99) {
                    loadingProgress.setVisibility(View.VISIBLE);
                } else {
                    loadingProgress.setVisibility(View.GONE);
                 }
                break;
            case 6:
                if(loadingProgress!=null){
                    loadingProgress.setVisibility(View.GONE);
                }
                Logger2.info(this,"onPlayerEvent MSG_PLAY_END");
                // Ending more than 10s before the duration counts as an interrupted stream
                if (this.player != null && this.player.getDuration() - this.player.getCurrentPosition() >= 10000) {
                    // E.g. duration 120000 ms at position 100000 ms leaves 20000 ms, so
                    // releasePlayer keeps 100000 as resumePosition and the next play seeks there.
                    checkNetToast();
                    releasePlayer();
                    drawPlaceholderFrame();
                } else {
                    // Natural end: the next play reloads from the start and the seek bar is reset
                    // to 0.
                    this.controlFlags |= FLAG_PAUSED;
                    this.controlFlags |= FLAG_NEEDS_LOAD;
                    this.controlFlags |= FLAG_PROGRESS_RESET;
                    clearFlag(FLAG_PROGRESS_TIMER);
                    this.resumePosition = 0;
                    // Makes releasePlayer() store 0 instead of the end position until playback starts again.
                    playbackEnded = true;
                    // Finishing playback in landscape returns to the portrait layout.
                    if (!isPortrait) {
                        portrait();
                    }
                }
                break;
            case 7:
                // After an error the player is released, keeping its position, and the placeholder
                // frame is drawn; the next start recreates the player.
                releasePlayer();
                drawPlaceholderFrame();
                Logger2.info(this,"onPlayerEvent MSG_PLAY_ERROR");
                break;
            case 8:
                releasePlayer();
                drawPlaceholderFrame();
                Logger2.info(this,"onPlayerEvent MSG_PLAY_HARDDECODERERROR");
                break;
        }
        this.refreshUi();
    }

    /**
     * Paired with unregisterListeners in onPause, so the controls react only while the fragment is
     * resumed.
     */
    private void registerListeners() {
        this.seekBar.setOnSeekBarChangeListener(this);
        this.playButton.setOnClickListener(this);
        this.fullScreenButton.setOnClickListener(this);
        this.surfaceView.setOnClickListener(this);
    }

    private void unregisterListeners() {
        this.seekBar.setOnSeekBarChangeListener(null);
        this.playButton.setOnClickListener(null);
        this.fullScreenButton.setOnClickListener(null);
        this.surfaceView.setOnClickListener(null);
    }


    /**
     * Asks for portrait only when the device is in landscape, then applies the portrait layout
     * whether or not a rotation follows.
     */
    public void lockPortrait() {
        if (getActivity() != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            applyPortraitLayout();
        }
    }

    /**
     * Skipped when the portrait layout is already in place; it removes full-screen, restores the
     * 4:3 box and turns off the player's full-screen sizing.
     */
    private void applyPortraitLayout() {
        if (!this.isPortrait) {
            clearFullscreenWindowFlags();
            try {
                this.playerContainer.setLayoutParams(getPortraitLayoutParams());
                if (this.player != null) {
                    this.player.setFullScreenSize(false);
                 }
                this.isPortrait = true;
            } catch (Exception e) {
                Logger2.exception(this,e);
            }
        }
    }

    /**
     * Unlike lockPortrait, this requests portrait unconditionally, and it logs and returns when
     * the fragment has no activity.
     */
    public void forceLockProtrait() {
        if (getActivity() == null) {
            Logger2.error(this,"Video force lock protrait fail.");
            return;
        }
        if ((this.controlFlags & FLAG_LANDSCAPE) == FLAG_LANDSCAPE) {
            clearFlag(FLAG_LANDSCAPE);
        }
        if (!this.isPortrait) {
            applyPortraitLayout();
        }
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Asks for landscape only when the device is in portrait, then applies the full layout.
     */
    public void lockLandscape() {
        if (getActivity() != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            applyLandscapeLayout();
        }
    }

    /**
     * Skipped when the landscape layout is already in place; it sets full-screen and resizes the
     * container to fill its parent.
     */
    private void applyLandscapeLayout() {
        if (this.isPortrait) {
            setFullscreenWindowFlags();
            try {
                this.playerContainer.setLayoutParams(getFullLayoutParams());
                // The player is told to use full-screen size 100 ms later, and only if the layout
                // is still landscape by then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (player != null && !isPortrait) {
                            player.setFullScreenSize(true);
                            Logger2.verbose(this,"applyLandscape  setFullScreenSize");
                        }
                    }
                }, 100);
                // Set at once, before the delayed call runs, so a quick switch back to portrait
                // cancels the full-screen sizing.
                this.isPortrait = false;
            } catch (Exception e) {
               Logger2.exception(this,e);
             }
        }
    }

    private void setFullscreenWindowFlags() {
        // FLAG_FULLSCREEN hides the status bar in landscape.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void clearFullscreenWindowFlags() {
        // FLAG_FULLSCREEN is removed through the window attributes.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setAttributes(params);
        // FLAG_LAYOUT_NO_LIMITS is cleared along with FLAG_FULLSCREEN when going back to portrait.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Rebuilds the time text with one color up to the slash and another from the slash on, e.g.
     * "01:05/03:20" has its slash at index 5, giving ranges 0..5 and 5..11. Each caller runs it
     * right after setText. A failure while adding spans is logged and the text is still set.
     */
    private void updateTimeTextColor() {
        if (timeText != null) {
            String timeString = timeText.getText().toString();
            SpannableString spannableString = new SpannableString(timeString);
            int index = timeString.indexOf("/");
            try {
                if (index != 0) {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.au)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at)), index, timeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (Exception e){
                Logger2.error(this,e.toString());
            }
            timeText.setText(spannableString);
        }
    }
    /**
     * Notified when the full-screen button or back action enters or leaves full screen.
     */
    public interface FullScreenListener{
        public void onExitFullScreen();
        public void onEnterFullScreen();
    }

    /**
     * Listener for the full-screen changes; null leaves them unreported.
     */
    public void setFullScrennClickListener(FullScreenListener fullScrennClickListener) {
        this.fullScreenListener = fullScrennClickListener;
    }
}
