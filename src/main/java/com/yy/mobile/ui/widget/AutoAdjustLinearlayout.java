/*
 * Each measure pass hands the incoming width and height specs to an AutoAdjustHelper, and the
 * LinearLayout is measured with the specs the helper returns. The setters and the attributes read
 * at construction all go to that one helper.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoAdjustLinearlayout extends LinearLayout {

    private AutoAdjustHelper adjuster = new AutoAdjustHelper();

    public AutoAdjustLinearlayout(Context context) {
        this(context, null);
    }

    public AutoAdjustLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public AutoAdjustLinearlayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        adjuster.initAttributes(context, attrs);
    }

    public void setAdjustType(int type) {
        adjuster.setAdjustType(type);
    }

    public void setScaleRate(float rate) {
        adjuster.setScaleRate(rate);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // adjustMeasure must run before the two getters so that they reflect this pass's specs and
        // not an earlier pass.
        adjuster.adjustMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(adjuster.getAdjustedWidthSpec(), adjuster.getAdjustedHeightSpec());
    }

}
