package com.yy.mobile.ui.search.view;

/**
 * 搜索页面：说明当前在哪一种搜索里（搜索主页为SEARCH_TYPE_NONE）。
 */
public interface SearchView {

    int onGetSearchType();
}
