/*
 * A ViewPager whose swipe paging can be turned off. While canScroll is false, both touch hooks
 * return false without calling ViewPager, so no drag starts. Exceptions thrown by ViewPager's own
 * handling are logged and the touch is reported as not consumed. That is an
 * IllegalArgumentException when intercepting and any Exception when handling touches.
 */
package com.yy.mobile.ui.channel.noble;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yy.mobile.util.log.Logger2;

public class NoScrollViewPager extends ViewPager {

    /**
     * Starts as true, so paging works until setCanScroll(false) is called.
     */
    boolean canScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return canScroll ? super.onInterceptTouchEvent(ev) : false;
        } catch (IllegalArgumentException ex) {
            Logger2.error(this, "jsmith, onTouchEvent fix touch viewpager error happens, ev = " + ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return canScroll ? super.onTouchEvent(ev) : false;
        } catch (Exception ex) {
            Logger2.error(this, "jsmith, onInterceptTouchEvent fix touch viewpager error happens, ev= " + ev);
        }
        return false;
    }
}
