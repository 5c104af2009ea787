package com.yy.mobile.ui.home;

/**
 * 处理返回键的页面，由{@link BackPressHost}按后进先出的顺序调用。
 */
public interface BackPressedListener {
    void onBackPressed();
}
