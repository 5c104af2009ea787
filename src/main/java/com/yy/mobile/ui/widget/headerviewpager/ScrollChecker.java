package com.yy.mobile.ui.widget.headerviewpager;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a header pager about a page's scrollable view: whether a touch drags that view, and
 * whether the view is at its top so that a pull moves the header.
 */
public interface ScrollChecker {

    boolean isViewBeingDragged(MotionEvent event, View view);

    boolean isReadyForPull(View view, float x, float y);
}
