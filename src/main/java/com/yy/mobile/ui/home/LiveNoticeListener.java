package com.yy.mobile.ui.home;

/**
 * 首页tab页面：tab切换与tab双击的回调。
 */
public interface LiveNoticeListener {
    void onTabChange();

    void onTabDoubleClick();
}
