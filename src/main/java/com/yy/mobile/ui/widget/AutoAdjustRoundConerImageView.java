/*
 * A rounded-corner pressed image view that hands its measuring to an AutoAdjustHelper and gives it
 * a reference size on each pass. That size is the pair set through setCustWidth and setCustHeight
 * when both are nonzero. Otherwise it is the current drawable's intrinsic size, or 0 by 0 when
 * there is no drawable. Every constructor also puts its own pressed-state selector drawable in
 * place.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.yy.mobile.framework.R;
import com.yy.mobile.image.RoundConerPressedImageView;

public class AutoAdjustRoundConerImageView extends RoundConerPressedImageView {

    private AutoAdjustHelper adjuster = new AutoAdjustHelper();
    /**
     * Zero means unset, and a value only takes effect once its partner is also nonzero.
     */
    private int customWidth;
    private int customHeight;

    public AutoAdjustRoundConerImageView(Context context) {
        this(context, null);

        this.pressedDrawable = getContext().getResources().getDrawable(R.drawable.pressed_auto_adjust_round_coner_selector);
    }

    public AutoAdjustRoundConerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);

        // here we use custom pressed drawable state
        this.pressedDrawable = getContext().getResources().getDrawable(R.drawable.pressed_auto_adjust_round_coner_selector);
    }

    public AutoAdjustRoundConerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);

        // here we use custom pressed drawable state
        this.pressedDrawable = getContext().getResources().getDrawable(R.drawable.pressed_auto_adjust_round_coner_selector);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        adjuster.initAttributes(context, attrs);
    }

    public void setCustWidth(int width) {
        customWidth = width;
    }

    public void setCustHeight(int height) {
        customHeight = height;
    }

    public void setAdjustType(int type) {
        adjuster.setAdjustType(type);
    }

    public void setScaleRate(float rate) {
        adjuster.setScaleRate(rate);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int iw = 0, ih = 0;
        // Setting only one of the pair, for example setCustWidth(100) with the height left at 0,
        // is ignored and falls back to the drawable's size. A drawable with no intrinsic size
        // reports -1, and that value is passed on unchanged.
        if (customHeight != 0 && customWidth != 0) {
            iw = customWidth;
            ih = customHeight;
        } else {
            Drawable d = getDrawable();
            if (d != null) {
                iw = d.getIntrinsicWidth();
                ih = d.getIntrinsicHeight();
            }
        }
        // The reference size must be stored on the helper before adjustMeasure runs in the same
        // pass.
        adjuster.setCustomHeight(ih);
        adjuster.setCustomWidth(iw);
        adjuster.adjustMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(adjuster.getAdjustedWidthSpec(), adjuster.getAdjustedHeightSpec());
    }

    public boolean usesCustomPressedDrawable() {
        return true;
    }

}
