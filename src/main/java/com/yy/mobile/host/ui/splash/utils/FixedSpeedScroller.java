/*
 * A Scroller whose startScroll ignores the duration the caller passes and uses its own
 * scrollDuration instead, so every scroll it drives takes the same time. Calling
 * setUseGivenDuration(true) switches back to the caller's duration. A new value set with
 * setScrollDuration takes effect on the next startScroll.
 */
package com.yy.mobile.host.ui.splash.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller{

    private boolean useGivenDuration = false;

    private int scrollDuration;

    public FixedSpeedScroller(Context context, int scrollDuration) {
        super(context);
        this.scrollDuration = scrollDuration;
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator, int scrollDuration)
    {
        super(context, interpolator);
        this.scrollDuration = scrollDuration;
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        if (!useGivenDuration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        } else {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    public int getScrollDuration() {
        return scrollDuration;
    }

    public void setUseGivenDuration(boolean useGivenDuration) {
        this.useGivenDuration = useGivenDuration;
    }

}
