/*
 * Decides, for a ScrollView page, whether a pull may start. The touch must land inside the view's
 * on-screen bounds, and the view must be scrolled to the top. The ScrollChecker methods cast the
 * view and delegate to the two public checks.
 */
package com.yy.mobile.ui.widget.headerviewpager;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewScrollChecker implements ScrollChecker {

    private final int[] location = new int[2];
    /**
     * Reused on every call so that no buffers are allocated per touch event.
     */
    private final Rect bounds = new Rect();

    @Override
    public boolean isViewBeingDragged(MotionEvent event, View view) {
        return isEventWithinScrollView(event, (ScrollView) view);
    }

    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        return isScrollViewAtTop((ScrollView) view, x, y);
    }

    /**
     * @return Whether the event lies within the scroll view while it is scrolled to the top.
     */
    public boolean isEventWithinScrollView(MotionEvent event, ScrollView parent) {
        boolean retVal = true;

        // 没有子view时，事件也是属于该view的
        if (parent.getChildCount() == 0) {
            return true;
        }

        parent.getLocationOnScreen(location);
        final int left = location[0];
        final int top = location[1];

        // The bounds use screen coordinates to match the raw event position.
        bounds.set(left, top, left + parent.getWidth(), top + parent.getHeight());

        int clickX = (int) event.getRawX();
        int clickY = (int) event.getRawY();

        if (bounds.contains(clickX, clickY)) {
            // Passes local coordinates, but the top check uses only scrollY.
            retVal = isScrollViewAtTop(parent, clickX - bounds.left, clickY - bounds.top);
        } else {
            retVal = false;
        }

        return retVal;
    }

    public boolean isScrollViewAtTop(ScrollView parent, float lastMotionX, float lastMotionY) {
        // A scrollY of 0 or less counts as the top, so an unscrolled view returns true and any
        // downward scroll returns false.
        return parent.getScrollY() <= 0;
    }
}
