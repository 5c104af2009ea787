package com.yy.y2aplayerandroid;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView drawn by a {@link Renderer} on its own GL thread, like GLSurfaceView. Messages sent with
 * {@link #sendRenderMessage} run on that thread through {@link #handleMessage} (kept until the surface
 * exists), each followed by a frame; while {@link #continuousRendering} is set, frames follow every
 * {@link #frameIntervalMs} and {@link #onFrameTime} sees each frame's time.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);

        void onSurfaceDestroyed(GL10 gl);
    }

    public enum GLESVersion {
        OpenGLES10(1), OpenGLES20(2), OpenGLES30(3);

        final int clientVersion;

        GLESVersion(int clientVersion) {
            this.clientVersion = clientVersion;
        }
    }

    protected final Object renderLock = new Object();
    protected volatile boolean continuousRendering;
    protected int frameIntervalMs = 16;
    protected final EglHelper eglHelper = new EglHelper();

    private Renderer renderer;
    private GLESVersion version = GLESVersion.OpenGLES20;
    private HandlerThread glThread;
    private Handler glHandler;
    private final List<Message> pending = new ArrayList<>();

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    public void setVersion(GLESVersion version) {
        this.version = version;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    /** A TextureView has no background of its own; the renderer clears the frame instead. */
    @Override
    public void setBackgroundColor(int color) {
    }

    public void sendRenderMessage(Message msg) {
        synchronized (pending) {
            if (glHandler == null) {
                pending.add(msg);
                return;
            }
            glHandler.sendMessage(msg);
        }
    }

    /** Runs on the GL thread for each message sent with {@link #sendRenderMessage}. */
    public void handleMessage(Message msg) {
    }

    /** Runs on the GL thread before each continuous frame with its time (uptime ms). */
    protected void onFrameTime(long currTime) {
    }

    private void drawFrame() {
        if (renderer != null && eglHelper.surface != null) {
            renderer.onDrawFrame(eglHelper.gl);
            eglHelper.swapBuffers();
        }
    }

    private final Runnable frameLoop = new Runnable() {
        @Override
        public void run() {
            if (continuousRendering) {
                onFrameTime(SystemClock.uptimeMillis());
                drawFrame();
            }
            if (glHandler != null) {
                glHandler.postDelayed(this, Math.max(frameIntervalMs, 1));
            }
        }
    };

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        glThread = new HandlerThread("GLTextureView");
        glThread.start();
        final Handler handler = new Handler(glThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                GLTextureView.this.handleMessage(msg);
                drawFrame();
                return true;
            }
        });
        synchronized (pending) {
            glHandler = handler;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    eglHelper.start(surface, version.clientVersion);
                    if (renderer != null) {
                        renderer.onSurfaceCreated(eglHelper.gl, eglHelper.config);
                        renderer.onSurfaceChanged(eglHelper.gl, width, height);
                    }
                    handler.post(frameLoop);
                }
            });
            for (Message msg : pending) {
                handler.sendMessage(msg);
            }
            pending.clear();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, final int width, final int height) {
        if (glHandler != null) {
            glHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (renderer != null) {
                        renderer.onSurfaceChanged(eglHelper.gl, width, height);
                    }
                    drawFrame();
                }
            });
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        final Handler handler;
        synchronized (pending) {
            handler = glHandler;
            glHandler = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (renderer != null) {
                        renderer.onSurfaceDestroyed(eglHelper.gl);
                    }
                    eglHelper.finish();
                    surface.release();
                }
            });
            glThread.quitSafely();
            return false;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /** The EGL display, context and window surface of the GL thread. */
    public static class EglHelper {
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        private static final int EGL_OPENGL_ES2_BIT = 4;
        private EGL10 egl;
        private EGLDisplay display;
        private EGLContext context;
        EGLConfig config;
        EGLSurface surface;
        GL10 gl;

        void start(SurfaceTexture texture, int clientVersion) {
            egl = (EGL10) EGLContext.getEGL();
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int[] attribs = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            egl.eglChooseConfig(display, attribs, configs, 1, count);
            config = configs[0];
            context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    new int[]{EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE});
            surface = egl.eglCreateWindowSurface(display, config, texture, null);
            egl.eglMakeCurrent(display, surface, surface, context);
            gl = (GL10) context.getGL();
        }

        public boolean swapBuffers() {
            return egl != null && surface != null && egl.eglSwapBuffers(display, surface);
        }

        void finish() {
            if (egl == null) {
                return;
            }
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (surface != null) {
                egl.eglDestroySurface(display, surface);
            }
            if (context != null) {
                egl.eglDestroyContext(display, context);
            }
            egl.eglTerminate(display);
            surface = null;
            context = null;
            egl = null;
        }
    }
}
