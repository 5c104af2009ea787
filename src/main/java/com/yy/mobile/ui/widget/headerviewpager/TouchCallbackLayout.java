/*
 * A FrameLayout that hands both its intercept decision and its own touch handling to one listener,
 * so an outside object can own the gesture without subclassing. When no listener is set, it
 * behaves as a plain FrameLayout.
 */
package com.yy.mobile.ui.widget.headerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchCallbackLayout extends FrameLayout {

    private TouchEventListener touchListener;

    public TouchCallbackLayout(Context context) {
        super(context);
    }

    public TouchCallbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchCallbackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchEventListener(TouchEventListener l) {
        touchListener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // The listener's answer fully replaces the FrameLayout decision. Returning true takes
            // the rest of the gesture away from the children.
            return touchListener.interceptTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // If this returns false for a down, no further events of that gesture reach this
            // method.
            return touchListener.handleTouch(ev);
        }
        return super.onTouchEvent(ev);
    }

    public interface TouchEventListener {
        boolean interceptTouch(MotionEvent ev);

        boolean handleTouch(MotionEvent ev);
    }
}
