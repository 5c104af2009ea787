package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.mobile.image.RecycleImageView;

/**
 * Image view sized by an AutoAdjustHelper (the AutoAdjust attributes) while auto adjusting is on, and
 * measured as usual while it is off.
 */
public class AutoAdjustImageView extends RecycleImageView {

    private final AutoAdjustHelper adjuster = new AutoAdjustHelper();
    private boolean autoAdjust = true;

    public AutoAdjustImageView(Context context) {
        this(context, null);
    }

    public AutoAdjustImageView(Context context, AttributeSet attrs) {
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
