/*
 * Plays a guide video on a SurfaceView through a single MediaPlayer and switches to an end screen
 * when it finishes. initViews wires the views, the completion listener and the surface callback,
 * then starts an asynchronous prepare, and playback begins in onPrepared. If the surface is
 * destroyed while the video plays, the position is saved and playback stops. When a surface is
 * created again with a saved position, resumeVideo prepares the player again, starts it and seeks
 * back. The host supplies its listeners and an optional start position through the setters.
 */
package com.yy.mobile.host.ui.splash.views;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yy.meplus.R;
import com.yy.mobile.util.log.Logger2;

/**
 * 显示导航视频的界面
 */
public class VideoGuideFragment extends Fragment {
    private View rootView;
    private FrameLayout coverLayout;
    private LinearLayout controlLayout;
    private RelativeLayout endLayout;
    private SurfaceView surfaceView;
    /**
     * Created in initViews each time the view is built and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Read when playback completes, so it may be set at any time before the video ends.
     */
    private View.OnClickListener skipClickListener;
    /**
     * Read once in initViews, so it must be set before onCreateView to take effect.
     */
    private View.OnClickListener videoClickListener;

    private final String logTag = "VideoGuideFragment";
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set on completion, read by showCoverIfCompleted, and cleared again in onDestroy.
     */
    private boolean playbackCompleted;//已经播放完毕了
    /**
     * Milliseconds; a value above 0 makes the next surfaceCreated restart playback from this
     * point.
     */
    private int seekPosition;//播放的进度

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.az, null, true);
        initViews();
        return rootView;
    }

    private void initViews() {
        coverLayout = (FrameLayout)rootView.findViewById(R.id.gq);
        surfaceView = (SurfaceView)rootView.findViewById(R.id.gp);
        controlLayout = (LinearLayout)rootView.findViewById(R.id.gr);
        endLayout = (RelativeLayout)rootView.findViewById(R.id.gs);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger2.info(logTag, "mMediaPlayer  setOnCompletionListener ");
                playbackCompleted = true;
                controlLayout.setVisibility(View.GONE);
                endLayout.setVisibility(View.VISIBLE);
                // The end button is looked up only here and gets whichever skip listener is set at
                // completion time.
                Button controlButton = (Button)rootView.findViewById(R.id.gt);
                controlButton.setVisibility(View.VISIBLE);
                controlButton.setBackgroundResource(R.drawable.bm);
                controlButton.setOnClickListener(skipClickListener);
            }
        });

        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(new SurfaceListener());
        controlLayout.setOnClickListener(videoClickListener);

        playGuideVideo();
    }

    private void playGuideVideo() {
        Logger2.info(logTag, "playGuideVideo");
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The display is attached only in onPrepared, once preparation has succeeded; an
            // exception while configuring is logged and playback does not start.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Logger2.info(logTag, "onPrepared  MediaPlayer  mp");
                    mediaPlayer.setDisplay(surfaceView.getHolder());
                    mediaPlayer.start();
                }
            });

            // Returns at once; preparation finishes later and the listener above starts playback.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {

            Logger2.error(this, "MediaPlayer error=" + e);
        }
    }

    private void resumeVideo() {
        Logger2.info(logTag, "playContinueGuideVideo");
        // 稍微延迟后再重新初始化播放器并恢复进度
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDisplay(surfaceView.getHolder());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    if (seekPosition > 0) {
                        mediaPlayer.seekTo(seekPosition);
                        seekPosition = 0;
                    }
                } catch (Exception e) {
                    Logger2.error(this, "MediaPlayer error=" + e);
                }
            }
        }, 20);
    }

    public void setSkipClickListener(View.OnClickListener clickListener) {
        this.skipClickListener = clickListener;
    }

    public void setVideoClickListener(View.OnClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    /**
     * Milliseconds; used only when the next surface is created, and only if greater than 0.
     */
    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Stops only while playing, then releases the player in every case.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }

        skipClickListener = null;
        playbackCompleted = false;
        seekPosition = 0;
    }

    private class SurfaceListener implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger2.info(logTag, "surfaceCreated");
            // A position of 0 means nothing was interrupted, so the first surface leaves playback
            // to onPrepared.
            if (seekPosition > 0) {
                try {
                    resumeVideo();
                } catch (Throwable e) {
                    Logger2.logThrowable(logTag, e);
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger2.info(logTag, "surfaceDestroyed");
            // Saving only while playing means a finished video keeps seekPosition at 0 and is not
            // restarted when the surface returns.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                seekPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
            }
        }
    }


    /**
     * Before the video has completed this does nothing; afterwards each call makes the cover
     * visible.
     */
    public void showCoverIfCompleted() {
        if (playbackCompleted) {
            coverLayout.setVisibility(View.VISIBLE);
        }
    }
}
