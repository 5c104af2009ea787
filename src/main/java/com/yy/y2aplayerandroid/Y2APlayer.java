/*
 * A transparent OpenGL ES 2.0 texture view that plays animations through the native y2aplayer
 * library, drawing each frame over whatever lies behind it. Public calls such as load, play,
 * pause, stop, setAnchor and setBottomMargin only store values and post a Message with
 * sendRenderMessage. handleMessage later turns each message into native calls on the current
 * nativeHandle, which stays 0 until a load succeeds. Each successfully loaded handle is kept in
 * nativeHandles until destroyAll frees them all. Listener callbacks and the playing flag are
 * guarded by the inherited renderLock, which is shared with the render callbacks.
 */
package com.yy.y2aplayerandroid;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Y2APlayer
        extends GLTextureView
        implements GLTextureView.Renderer {
    private static final int MSG_LOAD = 1000;
    private static final int MSG_PLAY = 1001;
    private static final int MSG_PAUSE = 1002;
    private static final int MSG_STOP = 1003;
    private static final int MSG_ANCHOR = 1004;
    private static final int MSG_BOTTOM_MARGIN = 1005;

    /**
     * 锚点类型，0 为默认值
     */
    public static final int ANCHOR_TYPE_0 = 0;
    public static final int ANCHOR_TYPE_1 = 1;
    public static final int ANCHOR_TYPE_2 = 2;
    public static final int ANCHOR_TYPE_3 = 3;
    public static final int ANCHOR_TYPE_4 = 4;
    public static final int ANCHOR_TYPE_5 = 5;
    public static final int ANCHOR_TYPE_6 = 6;

    /**
     * Handle of the most recently loaded animation; 0 means none, which is also its value after a
     * failed applyLoad and after shutdown.
     */
    private long nativeHandle = 0;

    private PlayerListener listener;

    private boolean playing = false;
    /**
     * Surface size from the last onSurfaceChanged, reused by applyLoad and computeVideoRect.
     */
    private int viewWidth;
    private int viewHeight;

    private Rect videoRect = new Rect();

    private Point anchorOffset = new Point(0, 0);
    private int anchorType = ANCHOR_TYPE_0;
    private int bottomMargin = 0;

    /**
     * Baseline time for the once-per-second recycling in onFrameTime; 0 means no frame time has
     * been seen yet.
     */
    protected long lastRecycleTime = 0;

    private Point videoSize = new Point(0, 0);

    /**
     * Every handle a successful applyLoad produced; unlike nativeHandle, entries stay here after a
     * new load or a stop until destroyAll destroys and removes them.
     */
    private List<Long> nativeHandles = new LinkedList<Long>();

    private Context context;

    static final int MSG_LOAD_FILE = 1000;
    protected void applyLoad(String fileName) {
        nativeHandle = 0;
        long beginTime = System.currentTimeMillis();
        // nativeLoad is given a handle of 0, and its int result becomes the new handle; a result
        // of 0 marks a failed load.
        nativeHandle = nativeLoad(fileName, nativeHandle);
        if (nativeHandle != 0) {
            // Converts the native frame rate into the inherited frame interval, e.g. 25 fps gives
            // 1000 / 25 = 40 ms between frames.
            frameIntervalMs = 1000 / nativeGetFPS(nativeHandle);
        }
        synchronized (renderLock) {
            int result = nativeHandle == 0 ? -1 : 0;
            // Anchor, bottom margin and view size may have been set before this handle existed, so
            // they are applied to the new handle here.
            if (result == 0) {
                applyAnchor();
                nativeSetBottomMargin(bottomMargin, nativeHandle);
                computeVideoRect();

                nativeResize(viewWidth, viewHeight, nativeHandle);
                GLES20.glViewport(0, 0, viewWidth, viewHeight);
                // The contains check keeps one entry per handle value, so destroyAll never
                // destroys the same handle twice.
                if (!nativeHandles.contains(nativeHandle)) {
                    nativeHandles.add(nativeHandle);
                }
            }
            // onLoadResult gets 0 on success and -1 on failure.
            if (listener != null) {
                listener.onLoadResult(result);
            }
        }
        Log.i("+++++++++", String.format("load time %d ms", System.currentTimeMillis() - beginTime));
    }

    protected void applyPlay(PlayParams playParams) {
        int result = nativePlay(playParams.x, playParams.y, playParams.mode, nativeHandle);
        synchronized (renderLock) {
            if (listener != null) {
                listener.onPlayResult(result);
            }
            // Only a result of 0 sets playing and turns on the inherited continuousRendering flag;
            // any other result is still passed to the listener.
            if (result == 0) {
                playing = true;
                continuousRendering = true;
            }
        }
    }

    protected void applyPause(int flag) {
        nativePause(flag, nativeHandle);
    }

    /**
     * Destroys every handle in nativeHandles, including ones that are no longer current, and
     * empties the list; nativeHandle itself is not reset here, shutdown does that.
     */
    protected void destroyAll() {
        for (Long hand : nativeHandles) {
            nativeDestroy(hand);
        }
        nativeHandles.clear();
    }

    /**
     * With destroy true, every loaded handle is freed and onDestroyed is reported; with false,
     * only the current handle is stopped, it stays in nativeHandles and onStopped is reported.
     * Both paths then clear the screen, turn continuous rendering off and drop the current handle.
     */
    protected void shutdown(boolean destroy) {
        synchronized (renderLock) {
            if (destroy) {
                destroyAll();
                if (listener != null) {
                    listener.onDestroyed();
                }
            } else {
                nativeStop(nativeHandle);
                if (listener != null) {
                    listener.onStopped();
                }
            }
        }
        clearScreen();

        continuousRendering = false;
        nativeHandle = 0;
    }

    /**
     * Synchronized on the player, like setAnchor, so the anchor type and offset are read as the
     * pair last set together.
     */
    protected synchronized void applyAnchor() {
        nativeSetAnchor(anchorOffset.x, anchorOffset.y, anchorType, nativeHandle);
    }

    /**
     * After detach no listener callbacks are delivered; messages already posted still run but find
     * listener null.
     */
    public void detach() {
        synchronized (renderLock) {
            listener = null;
        }
        context = null;
    }

    public void setListener(PlayerListener listener) {
        synchronized (renderLock) {
            this.listener = listener;
        }
    }

    public Y2APlayer(Context context) {
        super(context);
        init();
        this.context = context;
        this.setVersion(GLESVersion.OpenGLES20);
    }

    public Y2APlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        this.context = context;
        this.setVersion(GLESVersion.OpenGLES20);
    }

    public Y2APlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        this.context = context;
        this.setVersion(GLESVersion.OpenGLES20);
    }

    public void load(String fileName) {
        Message msg = Message.obtain();
        // The file name travels in msg.obj; handleMessage casts it back to String for applyLoad.
        msg.obj = fileName;
        msg.what = MSG_LOAD;
        sendRenderMessage(msg);
    }

    public static class PlayParams {
        public float x;
        public float y;
        public int mode;

        public PlayParams(float x, float y, int mode) {
            this.x = x;
            this.y = y;
            this.mode = mode;
        }
    }

    public void play(float x, float y, int mode) {
        Message msg = Message.obtain();
        msg.obj = new PlayParams(x, y, mode);
        msg.what = MSG_PLAY;
        sendRenderMessage(msg);
    }

    public void pause(boolean enable) {
        Message msg = Message.obtain();
        msg.arg1 = enable ? 1 : 0;
        msg.what = MSG_PAUSE;
        sendRenderMessage(msg);
    }

    public void stop() {
        // MSG_STOP is posted only while playing, and playing is cleared at once, so a second stop
        // before the message runs posts nothing.
        if (playing) {
            Message msg = Message.obtain();
            msg.what = MSG_STOP;
            sendRenderMessage(msg);
            playing = false;
        }
    }

    public synchronized void setAnchor(int type, int offsetX, int offsetY) {
        anchorType = type;
        anchorOffset.set(offsetX, offsetY);
        Message msg = Message.obtain();
        msg.what = MSG_ANCHOR;
        sendRenderMessage(msg);
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
        Message msg = Message.obtain();
        msg.what = MSG_BOTTOM_MARGIN;
        sendRenderMessage(msg);
    }

    public int getAnchorType() {
        return anchorType;
    }

    /**
     * Returns the live Point, so later setAnchor calls change what the caller holds.
     */
    public Point getAnchorOffset() {
        return anchorOffset;
    }

    protected void resetAnchor() {
        setAnchor(ANCHOR_TYPE_0, 0, 0);
    }

    @Override
    public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
        clearScreen();
    }

    @Override
    public void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 gl, int width, int height) {
        // Stores the new size, then brings the GL viewport, the native renderer and videoRect in
        // line with it.
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        nativeResize(viewWidth, viewHeight, nativeHandle);
        computeVideoRect();
    }

    @Override
    public void onDrawFrame(javax.microedition.khronos.opengles.GL10 gl) {
        // Clears to fully transparent black and blends by source alpha, which together with
        // setOpaque(false) lets views behind the player show through.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        nativeRender(nativeHandle);

        // Detects playback ending on its own: the first frame where native reports 1 while playing
        // is set sends onStopped once and clears playing, so later stopped frames send nothing.
        int stopped = nativeIsStopped(nativeHandle);
        if (stopped == 1 && playing) {
            synchronized (renderLock) {
                if (listener != null) {
                    listener.onStopped();
                }
                playing = false;
            }
        }
    }

    @Override
    public void onSurfaceDestroyed(javax.microedition.khronos.opengles.GL10 gl) {
        // Losing the surface destroys all native handles, not only the current one.
        shutdown(true);
    }

    protected void clearScreen() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        eglHelper.swapBuffers();
    }

    /**
     * Called from each constructor before context is stored: makes the view transparent, selects
     * GLES 2.0 and registers this object as its own renderer.
     */
    protected void init() {
        setOpaque(false);
        setBackgroundColor(0x00000000);
        setVersion(GLESVersion.OpenGLES20);
        setRenderer(this);
    }

    public Rect getVisableRect() {
        // Returns the field itself, which computeVideoRect updates in place.
        return videoRect;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD:
                applyLoad((String) msg.obj);
                break;
            case MSG_PLAY:
                applyPlay((PlayParams) msg.obj);
                break;
            case MSG_PAUSE:
                applyPause(msg.arg1);
                break;
            case MSG_STOP:
                shutdown(false);
                break;
            case MSG_ANCHOR:
                applyAnchor();
                break;
            case MSG_BOTTOM_MARGIN:
                nativeSetBottomMargin(bottomMargin, nativeHandle);
                break;
            case 2000:
                // 释放所有已加载的 native 句柄
                destroyAll();
                break;
        }
    }

    private static native int nativeLoad(String fileName, long handle);

    private static native int nativeGetFPS(long handle);

    private static native void nativeDestroy(long handle);

    private static native int nativePlay(float x, float y, int mode, long handle);

    private static native void nativeStop(long handle);

    private static native void nativePause(int flag, long handel);

    private static native int nativeIsStopped(long handle);

    private static native long nativeGetSize(long handle);

    private static native void nativeSetAnchor(int x, int y, int type, long handle);

    private static native void nativeSetBottomMargin(int bottomMargin, long handle);

    private static native void nativeResourceRecycle();

    static {
        // Loads the native library when the class is initialised, before any native method here
        // can be called.
        System.loadLibrary("y2aplayer");
    }

    public interface PlayerListener {
        public void onLoadResult(int result);

        public void onPlayResult(int result);

        public void onDestroyed();

        public void onStopped();
    }

    private static native void nativeRender(long handle);

    private static native void nativeResize(int width, int height, long handle);

    /**
     * nativeGetSize packs the video width in the high 32 bits and the height in the low 32 bits.
     * The video is scaled by the smaller of the two view-to-video ratios so it fits inside the
     * view, then centred; shift binds looser than minus, so each offset is (view - scaled) >> 1.
     * Example: view 1080x1920 and video 1280x720 give ratios 0.84375 and 2.67, rate 0.84375,
     * scaled size 1080x607, offsets 0 and 656, rect (0, 656, 1080, 1263).
     */
    protected void computeVideoRect() {
        long value = nativeGetSize(nativeHandle);
        int w = (int) ((value >> 32) & 0xffffffff);
        int h = (int) (value & 0xffffffff);
        videoSize.set(w, h);
        float xrate = (float) viewWidth / w;
        float yrate = (float) viewHeight / h;
        float rate = Math.min(xrate, yrate);
        int nw = (int) (w * rate);
        int nh = (int) (h * rate);
        int offsetx = viewWidth - nw >> 1;
        int offsety = viewHeight - nh >> 1;
        videoRect.set(offsetx, offsety, offsetx + nw, offsety + nh);
    }

    public Point getY2ASizer() {
        return videoSize;
    }

    @Override
    protected void onFrameTime(long currTime) {
        if (lastRecycleTime == 0) {
            lastRecycleTime = currTime;
        } else {
            if (currTime - lastRecycleTime >= 1000) {
                nativeResourceRecycle();
                lastRecycleTime = currTime;
            }
        }
    }
}
