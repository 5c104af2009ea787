package com.yy.mobile.util;

import android.graphics.Paint;
import android.graphics.Rect;

/** 文字按给定字号画出来的范围 */
public class TextMeasurer {

    public static Rect getTextBounds(String text, float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        if (text != null) {
            paint.getTextBounds(text, 0, text.length(), bounds);
        }
        return bounds;
    }
}
