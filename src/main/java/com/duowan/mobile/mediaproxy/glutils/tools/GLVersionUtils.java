package com.duowan.mobile.mediaproxy.glutils.tools;

import android.app.ActivityManager;
import android.content.Context;

import com.duowan.mobile.YYApp;

/** 设备是否支持 OpenGL ES 2.0 */
public class GLVersionUtils {

    public static boolean isGLES20Supported() {
        ActivityManager am = (ActivityManager) YYApp.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }
}
