/*
 * Decides, for a WebView page, whether a pull may start. The touch must lie within the view's
 * on-screen rectangle, and the page must be scrolled to the top. Both checks are traced through
 * Logger2 when logging is on. The ScrollChecker methods cast the view and delegate to the two
 * public checks.
 */
package com.yy.mobile.ui.widget.headerviewpager;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.yy.mobile.util.log.Logger2;

public class WebViewScrollChecker implements ScrollChecker {

    private final int[] location = new int[2];
    private final Rect bounds = new Rect();

    @Override
    public boolean isViewBeingDragged(MotionEvent event, View view) {
        return isEventWithinWebView(event, (WebView) view);
    }

    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        return isWebViewAtTop((WebView) view, x, y);
    }

    /**
     * @return Whether the event lies within the web view while it is scrolled to the top.
     */
    public boolean isEventWithinWebView(MotionEvent event, WebView webView) {
        boolean retVal = true;

        if (Logger2.isLoggable()) {
            Logger2.log(this, "isViewBeingDragged");
        }

        // Unlike the list and scroll view checkers, this one has no empty-content shortcut, so the
        // hit test always runs.
        webView.getLocationOnScreen(location);
        final int left = location[0];
        final int top = location[1];

        bounds.set(left, top, left + webView.getWidth(), top + webView.getHeight());

        int clickX = (int) event.getRawX();
        int clickY = (int) event.getRawY();

        if (bounds.contains(clickX, clickY)) {
            // Passes local coordinates, but only scrollY is consulted.
            retVal = isWebViewAtTop(webView, clickX - bounds.left, clickY - bounds.top);
        } else {
            retVal = false;
        }
        return retVal;
    }

    public boolean isWebViewAtTop(WebView webView, float lastMotionX, float lastMotionY) {
        if (Logger2.isLoggable()) {
            Logger2.log(this, "isReadyForPull getScrollY() = " + webView.getScrollY());
        }
        // A scrollY of 0 or less counts as the top. For example, a page scrolled by 40 pixels
        // returns false.
        if (webView.getScrollY() <= 0) {
            return true;
        }

        return false;
    }
}
