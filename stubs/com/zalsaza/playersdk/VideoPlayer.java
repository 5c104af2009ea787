// Stand-in for the video player SDK. It decodes nothing: an address it can open (a file that exists, or an
// http(s) address the server answers) is read on a thread of its own for its length (the MP4 header's
// mvhd box), then it reports what the player reports on the main thread: buffering (5, 0 then 100),
// playing (1), the position as time passes (3, every 500 ms, arg2 the buffered end), paused (4) and the end
// (6, arg1 the position, arg2 the duration). An address it cannot open gets the error event (7).
package com.zalsaza.playersdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoPlayer extends BasePlayer {
    private static final long TICK = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    /** counts the loads, so a late answer of an address no longer played is dropped */
    private int load;
    private boolean prepared;
    private boolean playing;
    private long duration;
    private long position;
    private long runningSince;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            long now = getCurrentPosition();
            if (now >= duration) {
                position = duration;
                playing = false;
                post(3, duration, duration);
                post(6, duration, duration);
                return;
            }
            post(3, now, duration);
            handler.postDelayed(this, TICK);
        }
    };

    public VideoPlayer(Context context, Bundle savedState, SurfaceView surfaceView) {
    }

    public void init(int type, long uid, String appId, int flags, String deviceId) {
    }

    public void initPlayer(int type, long uid, String appId, int flags, String deviceId) {
        init(type, uid, appId, flags, deviceId);
    }

    public void initPlayerLog(String dir, String fileName) {
    }

    public void playUrl(final String url) {
        stop();
        this.url = url;
        playing = true;
        final int current = load;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current == load) {
                    post(5, 0, 0);
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                long length;
                try {
                    length = open(url);
                } catch (IOException | RuntimeException e) {
                    length = -1;
                }
                final long opened = length;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current != load) {
                            return;
                        }
                        if (opened < 0) {
                            playing = false;
                            post(7, -1, 0);
                            return;
                        }
                        duration = opened;
                        position = Math.min(position, duration);
                        prepared = true;
                        post(5, 100, 0);
                        if (playing) {
                            start();
                        }
                    }
                });
            }
        }, "player-open").start();
    }

    public void play() {
        resume();
    }

    public void resume() {
        if (url == null || playing) {
            return;
        }
        playing = true;
        if (prepared) {
            start();
        }
    }

    private void start() {
        runningSince = SystemClock.uptimeMillis();
        post(1, 0, 0);
        handler.postDelayed(tick, TICK);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(tick);
        if (prepared) {
            post(4, position, duration);
        }
    }

    public void stop() {
        load++;
        handler.removeCallbacks(tick);
        playing = false;
        prepared = false;
        position = 0;
        duration = 0;
    }

    public void release() {
        stop();
        url = null;
    }

    public boolean isPlaying() {
        return playing && prepared;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (!isPlaying()) {
            return position;
        }
        return Math.min(duration, position + SystemClock.uptimeMillis() - runningSince);
    }

    public void seekTo(long time) {
        position = Math.max(0, prepared ? Math.min(time, duration) : time);
        runningSince = SystemClock.uptimeMillis();
    }

    public void setTime(long time) {
        seekTo(time);
    }

    public void setFullScreenSize(boolean fullScreen) {
    }

    /** Opens the address and reads its length in ms from the MP4 header (0 when it has none). */
    private static long open(String address) throws IOException {
        InputStream in;
        if (address.startsWith("http://") || address.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                throw new IOException(address + " answered " + connection.getResponseCode());
            }
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(new File(address.startsWith("file://") ? address.substring(7) : address));
        }
        try (DataInputStream data = new DataInputStream(in)) {
            return mp4Duration(data);
        }
    }

    /** Walks the boxes down to moov/mvhd: its duration over its time scale. */
    private static long mp4Duration(DataInputStream in) throws IOException {
        try {
            while (true) {
                long size = in.readInt() & 0xFFFFFFFFL;
                byte[] type = new byte[4];
                in.readFully(type);
                String name = new String(type, "ISO-8859-1");
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if ("moov".equals(name)) {
                    continue;
                }
                if ("mvhd".equals(name)) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3);
                    in.skipBytes(version == 1 ? 16 : 8);
                    long scale = in.readInt() & 0xFFFFFFFFL;
                    long length = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                    return scale == 0 ? 0 : length * 1000 / scale;
                }
                if (size == 0) {
                    return 0;
                }
                for (long left = size - header; left > 0; ) {
                    long skipped = in.skip(left);
                    if (skipped <= 0) {
                        return 0;
                    }
                    left -= skipped;
                }
            }
        } catch (EOFException e) {
            return 0;
        }
    }
}
