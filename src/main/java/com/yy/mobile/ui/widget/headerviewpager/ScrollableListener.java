package com.yy.mobile.ui.widget.headerviewpager;

import android.view.View;

/**
 * A page of a header pager: the view that scrolls in it and the checks for that view.
 */
public interface ScrollableListener<T extends View> {

    ScrollViewDelegate2<T> getViewDelegate();

    T getDelegateView();
}
