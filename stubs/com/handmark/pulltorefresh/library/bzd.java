package com.handmark.pulltorefresh.library;

/**
 * Stands in for the intercept switch of Android-PullToRefresh (not served): a child list turns
 * the parent's touch interception on and off.
 */
public interface bzd {
    void setInterceptTouchEvent(boolean intercept);
}
