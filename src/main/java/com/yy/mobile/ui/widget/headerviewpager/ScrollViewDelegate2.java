package com.yy.mobile.ui.widget.headerviewpager;

import android.view.View;

/**
 * The scroll checks a header pager asks of a page's scrollable view of type T.
 */
public interface ScrollViewDelegate2<T extends View> extends ScrollChecker {
}
