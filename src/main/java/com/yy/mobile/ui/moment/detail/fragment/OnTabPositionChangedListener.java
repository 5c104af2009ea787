package com.yy.mobile.ui.moment.detail.fragment;

/**
 * Told when the user picks another tab (forwards, comments, likes) of a moment's detail.
 */
public interface OnTabPositionChangedListener {
    void onTabPositionChanged(int position);
}
