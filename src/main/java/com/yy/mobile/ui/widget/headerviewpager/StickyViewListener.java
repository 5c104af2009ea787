package com.yy.mobile.ui.widget.headerviewpager;

import android.view.View;

/**
 * A page of a header pager with a view that sticks to the bottom of the screen while it scrolls.
 */
public interface StickyViewListener {

    View getStickyBottomView();
}
