package com.yy.mobile.ui.search.fragment;

import com.garvato.core.search.model.gson.SearchResultTabInfo;
import com.yy.mobile.ui.widget.pager.PagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的页签：哪些页签id有结果页、各自的结果页，以及搜索页当前显示的页签（页签适配器与页签统计共用）。
 */
final class SearchTabs {
    static final int TAB_ALL = 1;
    static final int TAB_ANCHOR = 2;
    static final int TAB_DUANPAI = 3;
    static final int TAB_TOPIC = 5;
    static final int TAB_SHENQU = 6;
    static final int TAB_LIVE = 9;

    private static final List<SearchResultTabInfo> TABS = new ArrayList<>();

    private SearchTabs() {
    }

    static List<SearchResultTabInfo> getTabs() {
        return TABS;
    }

    static boolean isSupported(int tabId) {
        switch (tabId) {
            case TAB_ALL:
            case TAB_ANCHOR:
            case TAB_DUANPAI:
            case TAB_TOPIC:
            case TAB_SHENQU:
            case TAB_LIVE:
                return true;
            default:
                return false;
        }
    }

    static PagerFragment createFragment(SearchResultTabInfo tab) {
        switch (tab.id) {
            case TAB_ANCHOR:
                return SearchResultAnchorFragment.newInstance();
            case TAB_DUANPAI:
                return SearchResultDuanpaiFragment.newInstance();
            case TAB_TOPIC:
                return SearchResultTopicFragment.newInstance();
            case TAB_SHENQU:
                return SearchResultShenquFragment.newInstance();
            case TAB_LIVE:
                return SearchResultLiveFragment.newInstance();
            default:
                return SearchResultAllFragment.newInstance();
        }
    }
}
