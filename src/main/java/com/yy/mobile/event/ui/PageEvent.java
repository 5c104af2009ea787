package com.yy.mobile.event.ui;

/**
 * Posted on the event bus when a home list page is shown: the nav's biz and the sub-nav's biz (empty
 * for the nav's own page).
 */
public class PageEvent {
    public final String navBiz;
    public final String subNavBiz;

    public PageEvent(String navBiz, String subNavBiz) {
        this.navBiz = navBiz;
        this.subNavBiz = subNavBiz;
    }
}
