package com.yy.mobile.ui.common;

/**
 * The steps a screen runs once its content view is set: look up its views, fill them, then set their
 * listeners.
 */
public interface ActivityInitializer {

    void injectView();

    void init();

    void setListener();
}
