package com.yy.mobile.ui.widget;

/**
 * Fills the swipe menu of a row of a {@link SwipeMenuListView}.
 */
public interface OnMenuCreator {
    void create(SwipeMenu menu);
}
