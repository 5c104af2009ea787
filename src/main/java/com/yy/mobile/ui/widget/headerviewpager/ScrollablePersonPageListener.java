package com.yy.mobile.ui.widget.headerviewpager;

import android.view.View;

/**
 * A page of the person page's header pager.
 */
public interface ScrollablePersonPageListener<T extends View> extends ScrollableListener<T> {

    /** Whether the page's list stands at its top, so the header may be pulled down. */
    boolean isSlidingTop();
}
