package com.yy.mobile.ui.home;

/**
 * 持有返回键监听栈的Activity。
 */
public interface BackPressHost {
    void pushBackPressedListener(BackPressedListener listener);

    /** Pops the top listener if its hashCode is the given one. */
    void popBackPressedListener(int hashCode);
}
