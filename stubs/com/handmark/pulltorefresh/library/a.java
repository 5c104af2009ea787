package com.handmark.pulltorefresh.library;

/**
 * Stands in for the pull listener of Android-PullToRefresh (not served): told when the user pulls
 * to refresh.
 */
public interface a {
    void a();
}
