package com.yy.mobile.ui.onepiece.title;

import com.yy.mobile.ui.widget.SimpleTitleBar;

/**
 * Dresses a screen's title bar for one kind of page while the screen lives: the screen calls
 * onHostResume each time it comes to the front, and onHostDestroy when it goes.
 */
public abstract class TitleBarHelper {
    protected SimpleTitleBar titleBar;

    public TitleBarHelper(SimpleTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public void onHostResume() {
        if (titleBar != null) {
            dress(titleBar);
        }
    }

    public void onHostDestroy() {
        titleBar = null;
    }

    protected abstract void dress(SimpleTitleBar titleBar);
}
