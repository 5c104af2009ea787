package com.yy.mobile.hardwareencoder.core.gles;

import com.yy.mobile.util.log.Logger2;

import javax.microedition.khronos.opengles.GL10;

/** 读出 GPU 的厂商、型号和 OpenGL 版本（编码方式的选择用） */
public class GlUtil {

    private static volatile String vendor;
    private static volatile String renderer;
    private static volatile String version;

    /** 在 GL 线程上调用 */
    public static void checkGpu(GL10 gl) {
        vendor = gl.glGetString(GL10.GL_VENDOR);
        renderer = gl.glGetString(GL10.GL_RENDERER);
        version = gl.glGetString(GL10.GL_VERSION);
        Logger2.info("GlUtil", "GPU vendor=%s renderer=%s version=%s", vendor, renderer, version);
    }
}
