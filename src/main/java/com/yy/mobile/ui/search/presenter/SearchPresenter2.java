package com.yy.mobile.ui.search.presenter;

/**
 * 搜索结果页签的Presenter：搜索、加载更多、设置关键字、无结果。
 */
public interface SearchPresenter2 extends SearchPresenter {

    void requestSearch();

    void loadMore(String searchKey, int searchType, String offset, String count);

    void setSearchKey(String key);

    void showEmptyState();
}
