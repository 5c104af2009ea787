package com.yy.mobile.ui.search.presenter;

/**
 * 搜索列表的Presenter：当前的搜索关键字与搜索类型。
 */
public interface SearchPresenter {

    String getSearchKey();

    int getSearchType();
}
