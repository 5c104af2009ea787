/*
 * Decides, for an AbsListView page, whether a pull gesture may start. The touch must fall inside
 * the list's on-screen rectangle, and the list must be scrolled to its very top. The ScrollChecker
 * entry points cast the view. isEventWithinList runs the hit test with raw screen coordinates and
 * then defers to isListAtTop.
 */
package com.yy.mobile.ui.widget.headerviewpager;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public class AbsListScrollChecker implements ScrollChecker{

    /**
     * Reused on every call so that no buffers are allocated per touch event.
     */
    private final int[] location = new int[2];
    private final Rect bounds = new Rect();

    @Override
    public boolean isViewBeingDragged(MotionEvent event, View view) {
        return isEventWithinList(event, (AbsListView) view);
    }

    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        return isListAtTop((AbsListView) view, x, y);
    }

    public boolean isEventWithinList(MotionEvent event,
            AbsListView list) {
        boolean retVal = true;

        // 如果adapter是空的，事件也是属于该adapter的
        if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
            return true;
        }

        list.getLocationOnScreen(location);
        final int left = location[0];
        final int top = location[1];

        bounds.set(left, top, left + list.getWidth(), top + list.getHeight());

        int clickX = (int) event.getRawX();
        int clickY = (int) event.getRawY();

        if (bounds.contains(clickX, clickY)) {
            // Passes coordinates local to the list, although isListAtTop looks only at the scroll
            // position.
            retVal = isListAtTop(list, clickX - bounds.left, clickY - bounds.top);
        } else {
            retVal = false;
        }
        return retVal;
    }

    public boolean isListAtTop(AbsListView list, float lastMotionX, float lastMotionY) {
        if (list.getCount() == 0) {
            return true;
        } else if (list.getFirstVisiblePosition() == 0) {
            final View firstVisibleChild = list.getChildAt(0);
            if (firstVisibleChild != null) {
                // The list counts as at the top when the first child is not above the top padding.
                // With paddingTop 8, a child top of 8 gives true and a child top of -3 (partly
                // scrolled off) gives false. A list at position 0 with no child view yet returns
                // false.
                return firstVisibleChild.getTop() >= list.getPaddingTop();
            }
        }
        return false;
    }
}
