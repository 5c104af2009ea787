package com.yy.mobile.ui.shenqu.tanmu;

/**
 * The smallest and largest of three edges, for the area that covers a rectangle over three frames.
 */
public class MathUtils {
    public static float min(float a, float b, float c) {
        return Math.min(a, Math.min(b, c));
    }

    public static float max(float a, float b, float c) {
        return Math.max(a, Math.max(b, c));
    }
}
