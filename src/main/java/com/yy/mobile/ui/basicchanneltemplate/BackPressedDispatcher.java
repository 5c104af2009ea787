package com.yy.mobile.ui.basicchanneltemplate;

/**
 * 维护返回键点击的Listener的回调
 */

public interface BackPressedDispatcher {
    /**
     * 添加
     * @param listener
     * @return 添加的这个Listener的Id
     */
    int careBackPressed(BackPressedListener listener);

    /**
     * 取消
     * @param keyId 添加的时候获取到的id
     */
    void cancel(int keyId);
}
