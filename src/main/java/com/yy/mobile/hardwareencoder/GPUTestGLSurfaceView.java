/*
 * GL surface view used to probe the GPU. It asks for an OpenGL ES 2 context, and when the GL
 * thread creates the surface it names that thread and passes the GL10 handle to GlUtil.checkGpu.
 * It draws nothing, and its frame and resize callbacks are empty.
 */
package com.yy.mobile.hardwareencoder;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.dodola.rocoo.Hack;
import com.yy.mobile.hardwareencoder.core.gles.GlUtil;
import com.yy.mobile.util.DateFormats;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUTestGLSurfaceView extends GLSurfaceView {

    public GPUTestGLSurfaceView(Context context) {
        super(context);
        setupRenderer();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public GPUTestGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRenderer();
    }

    /**
     * Both calls must happen before the view is attached: GLSurfaceView requires the client
     * version and the renderer to be set before its render thread starts, and setRenderer may be
     * called only once per view.
     */
    private void setupRenderer() {

        // Request an OpenGL ES 2 context.
        setEGLContextClientVersion(2);

        // Assign the renderer.
        setRenderer(new GlRenderer());
    }

    private class GlRenderer implements GLSurfaceView.Renderer {

        private GlRenderer() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Runs on the GL thread with the new context current, which is why the GPU check is made
         * here rather than in the constructor.
         */
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            DateFormats.markThread("GPUTestGLSurfaceView GLThread");
            GlUtil.checkGpu(gl);
        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }
    }

}
