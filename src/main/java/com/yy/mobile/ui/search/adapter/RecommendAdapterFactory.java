package com.yy.mobile.ui.search.adapter;

import com.yy.mobile.ui.search.presenter.SearchPresenter;

/**
 * 为搜索页建推荐内容的列表adapter。
 */
public class RecommendAdapterFactory {

    public RecommendAdapter create(SearchPresenter presenter) {
        return new RecommendAdapter().withPresenter(presenter);
    }
}
