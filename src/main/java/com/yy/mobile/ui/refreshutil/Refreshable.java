package com.yy.mobile.ui.refreshutil;

/**
 * A page that a double tap on its tab (or its title) scrolls back to the top and reloads.
 */
public interface Refreshable {
    void refresh();
}
