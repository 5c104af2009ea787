/*
 * The all-results search tab: it searches type -20 as soon as it is created, pages further as type
 * -21 through an EndlessListScrollListener, and starts over from the first page on
 * pull-to-refresh. Paging reads offset and total from SearchCore's page info for -20. Each
 * accepted result, and each time the tab becomes visible, records a statistic event chosen by
 * whether results were found.
 */
package com.yy.mobile.ui.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.duowan.mobile.utils.CollectionUtils;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.search.adapter.RecommendAdapter;
import com.yy.mobile.ui.search.presenter.AllSearchPresenter;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.search.SearchCore;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchResultModelEmpty;
import com.garvato.core.statistic.StatisticCore;

import java.util.List;

public class SearchResultAllFragment extends AbstractSearchResultFragment {

    public static SearchResultAllFragment newInstance() {
        return new SearchResultAllFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchType = -20;
        presenter = new AllSearchPresenter(this);
        // The search is requested before onCreateView runs; a result handled while adapter is
        // still null sets the state but caches and shows nothing.
        presenter.requestSearch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.g5, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.a7y);
        adapter = new AllResultAdapter().withPresenter(presenter);
        listView.setAdapter(adapter);

        scrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.a7x));
        scrollListener.setThreshold(3);
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Switching to -21 makes the base class append the next page to the cached -20
                // rows instead of clearing them.
                setSearchType(-21);
                if (presenter != null) {
                    ServiceLocator.getService(StatisticCore.class).recordEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50305", "0005");
                    // Example: page info offset 20 gives a request at offset "40" for "20" items.
                    presenter.loadMore(getSearchKey(), searchType, String.valueOf(offset + pageSize), pageSize + "");
                }
            }

            @Override
            public boolean shouldLoadData() {
                boolean shouldLoadData = false;
                // offset and total are copied from the -20 page info as a side effect. Example:
                // offset 40, total 100 loads (60 < 100); offset 80, total 100 stops (100 is not
                // below 100); offset 1000 stops whatever the total. Without -20 page info nothing
                // more loads.
                resultInfoMap = CoreManager.getCore(SearchCore.class).getPageInfos();
                if (resultInfoMap.size() > 0 && resultInfoMap.get(-20) != null) {
                    offset = resultInfoMap.get(-20).offset;
                    total = resultInfoMap.get(-20).total;
                    shouldLoadData = (offset + pageSize) < total && offset < MAX_LOAD_OFFSET;
                }
                return shouldLoadData;
            }
        });
        scrollListener.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, scrollListener));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The type goes back to -20 before removeCachedInfo so the -20 page info is
                // removed, and the emptied cache makes the next result a fresh first page.
                clearModels(-20);
                setSearchType(-20);
                removeCachedInfo(searchType);
                if (presenter != null) {
                    presenter.requestSearch();
                }
            }
        });
        showLoading(view);
        return view;
    }

    @Override
    protected void handleSearchResult(int searchType, String searchKey, List<BaseSearchResultModel> resultModels) {
        // The base runs first so resultState is settled; the same check then skips the statistic
        // for dropped results. Load-more pages pass it too, since the type is then -21.
        super.handleSearchResult(searchType, searchKey, resultModels);
        if (searchType != this.searchType || !searchKey.equals(getSearchKey())) return;

        // A non-empty list whose first model is not a SearchResultModelEmpty counts as found.
        if (!CollectionUtils.isEmpty(resultModels) && !(resultModels.get(0) instanceof SearchResultModelEmpty)) {
            ServiceLocator.getService(StatisticCore.class).recordEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "0603", "0012");
        } else {
            ServiceLocator.getService(StatisticCore.class).recordEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "0604", "0001");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The base's key check and requestSearch run while searchType may still be -21; it becomes
        // -20 only afterwards.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setSearchType(-20);
        }
        if (isVisibleToUser) {
            // STATE_IDLE records nothing.
            if (resultState == STATE_EMPTY) {
                ServiceLocator.getService(StatisticCore.class).recordEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "0604", "0001");
            }
            if (resultState == STATE_HAS_RESULTS) {
                ServiceLocator.getService(StatisticCore.class).recordEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "0603", "0012");
            }
        }
    }

    public class AllResultAdapter extends RecommendAdapter {
    }

    @Override
    public void onResearch(int tabId) {
        Logger2.debug(this, "[hana][searchv3]onResearch tabId=" + tabId);
        setLastSearchKey("!@#$%^&*()_+");
        showLoading();
        if (getUserVisibleHint()) {
            if (presenter != null) {
                Logger2.debug(this, "onResearch");
                clearAllModels();
                clearCachedInfo();
                // Called with -21, so searchType always becomes -20 here, whatever it was.
                resetSearchType(-21);

                presenter.requestSearch();
                if (listView != null) {
                    listView.getRefreshableView().setSelection(0);
                }
            } else {
                Logger2.debug(this, "[hana][searchv3]onResearch presenter = null");
            }
        }
    }

    /**
     * Only an argument of -21 has effect, setting the type to -20; any other argument leaves
     * searchType unchanged.
     */
    void resetSearchType(int searchType) {
        if (searchType == -21)
            this.searchType = -20;
    }
}
