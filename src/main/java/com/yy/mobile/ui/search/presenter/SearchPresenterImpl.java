package com.yy.mobile.ui.search.presenter;

import com.garvato.core.CoreManager;
import com.garvato.core.search.SearchCore;
import com.yy.mobile.ui.search.view.SearchView;

/**
 * 搜索主页的Presenter：关键字取自SearchCore，类型取自页面。
 */
public class SearchPresenterImpl implements SearchPresenter {
    protected final SearchView view;

    public SearchPresenterImpl(SearchView view) {
        this.view = view;
    }

    @Override
    public String getSearchKey() {
        String key = CoreManager.getCore(SearchCore.class).getSearchKeyword();
        return key == null ? "" : key;
    }

    @Override
    public int getSearchType() {
        return view.onGetSearchType();
    }
}
