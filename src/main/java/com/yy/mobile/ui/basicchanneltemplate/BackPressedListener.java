/*
 * Back-key callback: onBackPressed says whether the press is consumed; persist says whether
 * registration is kept.
 */
package com.yy.mobile.ui.basicchanneltemplate;

public interface BackPressedListener {
    /**
     * 当返回键点击的时候
     * @return 如果返回true,则拦截(即当前的Listener将得不到返回键的消息),否则不拦截
     */
    boolean onBackPressed();

    /**
     * 如果返回为true，则该Listener仍是未处理消息, 否则该Listener将被删除并调用cancel
     */
    boolean persist();
}
