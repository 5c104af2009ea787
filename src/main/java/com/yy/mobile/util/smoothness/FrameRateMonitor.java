/*
 * Watches the gap between consecutive Choreographer frame callbacks and logs a warning when one
 * gap spans at least skipLimit frame intervals. init reads the refresh rate and the threshold
 * through hidden platform classes, falling back to 60 Hz and 30 frames, then posts the first
 * callback. doFrame measures the gap, may warn, and reposts itself, so monitoring keeps running on
 * the thread that called init.
 */
package com.yy.mobile.util.smoothness;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Choreographer;

import com.yy.mobile.util.log.FastDateFormat;
import com.yy.mobile.util.log.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Choreographer监听帧间隔，检测卡顿。
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FrameRateMonitor implements Choreographer.FrameCallback {

    public static boolean debug = true;

    private static FrameRateMonitor instance;

    /**
     * Lazily creates the shared monitor; synchronized so concurrent first calls get the same
     * instance.
     */
    public static synchronized FrameRateMonitor getInstance() {
        if (instance == null) {
            instance = new FrameRateMonitor();
        }
        return instance;
    }

    private long frameIntervalNanos;
    private long lastFrameTimeNanos;
    /**
     * Set at the end of every doFrame, so a warning prints the wall-clock time at which the frame
     * before the long gap was handled.
     */
    private long lastReportTime;

    private static int skipLimit;

    private static final FastDateFormat dateFormat = FastDateFormat.getInstance(
            "kk:mm:ss.SSS");

    public void init() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The int numerator is divided by a float and the cast truncates the result,
                // giving about 16.67 million ns per frame at 60 Hz.
                this.frameIntervalNanos = (long) (1000000000 / getRefreshRate());
                loadSkipLimit();
                scheduleFrame();

                if (debug) {
                    if (!Logger2.isLogLevelAboveDebug()) {
                        Logger2.debug(this, "Init interval:%d skipLimit:%d", frameIntervalNanos, skipLimit);
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.error(this, "Init error.", e);
        }
    }

    private void loadSkipLimit() {
        try {
            Class System = Class.forName("android.os.SystemProperties");
            Method getInt = System.getMethod("getInt", String.class, Integer.TYPE);
            // The threshold comes from the debug.choreographer.skipwarning system property,
            // defaulting to 30 when it is unset or when reflection fails.
            skipLimit = (int) getInt.invoke(null, "debug.choreographer.skipwarning", 30);
        } catch (Exception e) {
            Logger2.error(this, "Init SystemProperties error.", e);
            skipLimit = 30;
        }
    }

    /**
     * Reads refreshRate of display 0 from the hidden DisplayManagerGlobal and DisplayInfo classes;
     * any reflection failure yields 60.
     */
    private float getRefreshRate() {
        try {
            Class DisplayManagerGlobal = Class.forName("android.hardware.display.DisplayManagerGlobal");
            Method getInstance = DisplayManagerGlobal.getMethod("getInstance");
            Object instance = getInstance.invoke(null);

            Method getDisplayInfo = DisplayManagerGlobal.getMethod("getDisplayInfo", int.class);
            Object displayInfo = getDisplayInfo.invoke(instance, 0);

            Class DisplayInfo = Class.forName("android.view.DisplayInfo");
            Field field = DisplayInfo.getField("refreshRate");
            return field.getFloat(displayInfo);
        } catch (Exception e) {
            Logger2.error(this, "Init getRefreshRate error.", e);
            return 60;
        }
    }

    /**
     * A posted frame callback fires only once, so doFrame must call this again;
     * Choreographer.getInstance binds to the calling thread's Looper and fails on a thread without
     * one.
     */
    protected void scheduleFrame() {
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        long duration = frameTimeNanos - lastFrameTimeNanos;
        lastFrameTimeNanos = frameTimeNanos;
        if (duration > frameIntervalNanos) {
            // Whole frame intervals in the gap, e.g. 600 ms at 60 Hz gives 36, which reaches the
            // default limit of 30, while 100 ms gives 6 and logs nothing.
            long count = duration / frameIntervalNanos;
            if (count >= skipLimit) {
                String time = dateFormat.format(lastReportTime);
                Logger2.warn(this, "Skipped %d frames! The application may be doing too much work on its main thread.LastTime is %s", count, time);
            } else {
                if (debug) {
                }
            }
        }
        lastReportTime = System.currentTimeMillis();
        // 注册下一帧回调。
        scheduleFrame();
    }

    public void dumpAllStacks() {
        for (StackTraceElement[] items : Thread.getAllStackTraces().values()) {
            Throwable throwable = new Throwable("");
            throwable.setStackTrace(items);
            Logger2.error(this, "printStack", throwable);
        }
    }
}
