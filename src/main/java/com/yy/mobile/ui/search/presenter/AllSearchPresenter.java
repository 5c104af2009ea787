package com.yy.mobile.ui.search.presenter;

import com.garvato.core.CoreManager;
import com.garvato.core.search.SearchCore;
import com.yy.mobile.ui.search.view.SearchResultView;

/**
 * 结果页签共用的Presenter：请求交给页签去搜索，关键字放在SearchCore里。
 */
public class AllSearchPresenter extends SearchPresenterImpl implements SearchPresenter2 {

    public AllSearchPresenter(SearchResultView view) {
        super(view);
    }

    @Override
    public void requestSearch() {
        ((SearchResultView) view).onDoSearch();
    }

    @Override
    public void loadMore(String searchKey, int searchType, String offset, String count) {
        ((SearchResultView) view).onDoSearchMorePage(searchKey, searchType, offset, count);
    }

    @Override
    public void setSearchKey(String key) {
        CoreManager.getCore(SearchCore.class).setSearchKey(key);
    }

    @Override
    public void showEmptyState() {
        ((SearchResultView) view).onShowEmptyView();
    }
}
