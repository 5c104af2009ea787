// Stand-in for the video player SDK. Its native decoder is not part of this build: a played address is
// answered with the error event (7) on the main thread, and the player keeps its state (position,
// paused, stopped) so the screens' controls work.
package com.zalsaza.playersdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

public class VideoPlayer extends BasePlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private long position;
    private boolean playing;

    public VideoPlayer(Context context, Bundle savedState, SurfaceView surfaceView) {
    }

    public void init(int type, long uid, String appId, int flags, String deviceId) {
    }

    public void initPlayer(int type, long uid, String appId, int flags, String deviceId) {
        init(type, uid, appId, flags, deviceId);
    }

    public void initPlayerLog(String dir, String fileName) {
    }

    public void playUrl(String url) {
        this.url = url;
        playing = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                post(7, -1, 0);
            }
        });
    }

    public void play() {
        resume();
    }

    public void resume() {
        playing = url != null;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        position = 0;
    }

    public void release() {
        stop();
        url = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return position;
    }

    public void seekTo(long time) {
        position = Math.max(0, time);
    }

    public void setTime(long time) {
        seekTo(time);
    }

    public void setFullScreenSize(boolean fullScreen) {
    }
}
