/*
 * Loads the jniHooker native library once in a static initializer and passes plugin and host
 * resource paths to native code. Each path is recorded in a list, so a given path reaches native
 * code at most once. If loading fails, isInit stays false and both registration methods silently
 * do nothing.
 */
package com.yy.android.jniHooker;

import com.yy.small.pluginmanager.logging.Logger2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * plugin jni
 */
public class JniHooker {

    public static String TAG = "jniHooker";
    public static boolean isInit = false;

    /**
     * Shared by both registration methods, so a path already added as a host path is skipped if it
     * is later added as a plugin path, and the reverse.
     */
    private static List<String> sRespathList = null;

    static {
        try {
            System.loadLibrary("jniHooker");
            isInit = true;
        } catch (Throwable t) {
            // Any Throwable, including UnsatisfiedLinkError, is caught so the class still loads;
            // only isInit records the failure.
            t.printStackTrace();
            isInit = false;
        }

        sRespathList = new ArrayList<String>();
    }

    private static native void mark();

    public static native String hookAndroidContentResAssetManagerAddAssetPathNative(Method addAssetPathMethod, boolean isSystem28);

    public static void addPluginResourcePath(String path) {
        if (isInit) {
            if (!sRespathList.contains(path)) {
                sRespathList.add(path);
                addNativePath(path);
            }
        }
    }

    public static void setHostResourcePath(String path) {
        if (isInit) {
            if (!sRespathList.contains(path)) {
                sRespathList.add(path);
                setHostAssetPath(path);
            }
        }
    }

    // Called from native code.
    private static void onSystemCallAddNativePath(String path) {
        Logger2.info(TAG, path);
    }

    private static native void setHostAssetPath(String hostPath);

    private static native void addNativePath(String pluginPath);

}
