package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.yy.mobile.framework.R;

/**
 * Keeps a view's aspect: with {@link #ADJUST_HEIGHT} the height follows the measured width, with
 * {@link #ADJUST_WIDTH} the width follows the height. The ratio is height/width of the custom
 * (content) size when one is set, else the scale rate.
 */
public class AutoAdjustHelper {

    public static final int ADJUST_NONE = 0;
    public static final int ADJUST_HEIGHT = 1;
    public static final int ADJUST_WIDTH = 2;

    private int adjustType = ADJUST_NONE;
    private float scaleRate = 1f;
    private int customWidth;
    private int customHeight;
    private int adjustedWidthSpec;
    private int adjustedHeightSpec;

    public void initAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoAdjust);
        adjustType = a.getInt(R.styleable.AutoAdjust_adjustType, ADJUST_NONE);
        scaleRate = a.getFloat(R.styleable.AutoAdjust_scaleRate, 1f);
        a.recycle();
    }

    public void setAdjustType(int type) {
        adjustType = type;
    }

    public void setScaleRate(float rate) {
        scaleRate = rate;
    }

    public void setCustomWidth(int width) {
        customWidth = width;
    }

    public void setCustomHeight(int height) {
        customHeight = height;
    }

    public void adjustMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        adjustedWidthSpec = widthMeasureSpec;
        adjustedHeightSpec = heightMeasureSpec;
        float ratio = customWidth > 0 && customHeight > 0 ? (float) customHeight / customWidth : scaleRate;
        if (adjustType == ADJUST_HEIGHT && View.MeasureSpec.getSize(widthMeasureSpec) > 0) {
            int height = (int) (View.MeasureSpec.getSize(widthMeasureSpec) * ratio);
            adjustedHeightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else if (adjustType == ADJUST_WIDTH && View.MeasureSpec.getSize(heightMeasureSpec) > 0 && ratio > 0) {
            int width = (int) (View.MeasureSpec.getSize(heightMeasureSpec) / ratio);
            adjustedWidthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        }
    }

    public int getAdjustedWidthSpec() {
        return adjustedWidthSpec;
    }

    public int getAdjustedHeightSpec() {
        return adjustedHeightSpec;
    }
}
