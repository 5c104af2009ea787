package com.yy.mobile.ui.widget.headerviewpager;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Answers the scroll checks for lists, scroll views and web views, with the checker of the view's
 * kind; any other view counts as at its top.
 */
public class ScrollViewDelegate<T extends View> implements ScrollViewDelegate2<T> {

    private final AbsListScrollChecker listChecker = new AbsListScrollChecker();
    private final ScrollViewScrollChecker scrollViewChecker = new ScrollViewScrollChecker();
    private final WebViewScrollChecker webViewChecker = new WebViewScrollChecker();

    private ScrollChecker checkerOf(View view) {
        if (view instanceof AbsListView) {
            return listChecker;
        } else if (view instanceof ScrollView) {
            return scrollViewChecker;
        } else if (view instanceof WebView) {
            return webViewChecker;
        }
        return null;
    }

    @Override
    public boolean isViewBeingDragged(MotionEvent event, View view) {
        ScrollChecker checker = checkerOf(view);
        return checker == null || checker.isViewBeingDragged(event, view);
    }

    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        ScrollChecker checker = checkerOf(view);
        return checker == null || checker.isReadyForPull(view, x, y);
    }
}
