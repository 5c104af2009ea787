/*
 * Holds one encoded video frame's type, timestamps, length and data buffer; native class bindings
 * are set up when the class loads, before any instance exists.
 */
package com.yy.mobile.hardwareencoder.softwareencoder;

import com.dodola.rocoo.Hack;

import java.nio.ByteBuffer;

public class JVideoEncodedData {
     //视频帧类型
    public int mFrameType = 0xFF;
    public long mPts = 0;
    public long mDts = 0;
    public long mDataLen = 0;
    public ByteBuffer mByteBuffer = null;

    public static native void nativeClassInit();

    static {
        nativeClassInit();
    }

    public JVideoEncodedData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
