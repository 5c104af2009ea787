package com.yy.mobile.ui.search.view;

/**
 * 一个搜索结果页签：按当前关键字搜索、加载更多、重新搜索、显示无结果。
 */
public interface SearchResultView extends SearchView {

    void onDoSearch();

    void onDoSearchMorePage(String searchKey, int searchType, String offset, String count);

    void onResearch(int tabId);

    void onShowEmptyView();
}
