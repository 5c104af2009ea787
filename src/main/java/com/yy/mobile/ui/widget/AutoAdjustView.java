package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/**
 * Frame layout sized by an AutoAdjustHelper (the AutoAdjust attributes) while auto adjusting is on, and
 * measured as usual while it is off.
 */
public class AutoAdjustView extends FrameLayout {

    private final AutoAdjustHelper adjuster = new AutoAdjustHelper();
    private boolean autoAdjust = true;

    public AutoAdjustView(Context context) {
        this(context, null);
    }

    public AutoAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adjuster.initAttributes(context, attrs);
    }

    public void setAutoAdjust(boolean autoAdjust) {
        this.autoAdjust = autoAdjust;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!autoAdjust) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        adjuster.adjustMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(adjuster.getAdjustedWidthSpec(), adjuster.getAdjustedHeightSpec());
    }
}
