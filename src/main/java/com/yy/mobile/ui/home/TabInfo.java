package com.yy.mobile.ui.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * 一个tab：id、标题、图标和它的fragment。
 */
public class TabInfo {
    private final ITabId tabId;
    private final String title;
    private final Drawable icon;
    private final String fragmentName;

    public TabInfo(ITabId tabId, String title, Drawable icon, String fragmentName) {
        this.tabId = tabId;
        this.title = title;
        this.icon = icon;
        this.fragmentName = fragmentName;
    }

    public ITabId getTabId() {
        return tabId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Class<?> getFragmentClz() {
        return tabId.getFragment();
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public Bundle getBundle() {
        return tabId.getBundle();
    }
}
