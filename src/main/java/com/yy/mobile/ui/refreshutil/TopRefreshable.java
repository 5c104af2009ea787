package com.yy.mobile.ui.refreshutil;

/**
 * A page that its host asks to reload from the top.
 */
public interface TopRefreshable {
    void refreshAndScrollToTop();
}
