/*
 * Shows one search-result tab as a pull-to-refresh list that loads more rows as the user scrolls,
 * and reports to the statistics service whether the tab has results. onCreate fixes the presenter
 * and the search type. onCreateView connects the adapter, the endless-scroll listener and the
 * refresh listener to that presenter. Results come back through handleSearchResult. Paging state
 * is read from the page infos that SearchCore keeps under key 1, which is the same value as
 * searchType, so the two must be changed together.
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
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.search.SearchCore;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.statistic.StatisticCore;

import java.util.List;

public class SearchResultAnchorFragment extends AbstractSearchResultFragment {

    public static SearchResultAnchorFragment newInstance() {
        return new SearchResultAnchorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two must be set here, before onCreateView, because the adapter, the load-more call
        // and the refresh handler all read presenter and searchType.
        presenter = new AllSearchPresenter(this);
        searchType = 1;
    }

    @Override
    protected void handleSearchResult(int type, String key, List<BaseSearchResultModel> resultList) {
        super.handleSearchResult(type, key, resultList);
        // Replies for another tab or for an earlier keyword are skipped, so a late reply is not
        // counted for the current search. super runs before this check, so the base class handles
        // every reply whatever its type or key.
        if (type == searchType && key.equals(getSearchKey())) {
            if (CollectionUtils.isEmpty(resultList)) {
                // 没有数据
                ServiceLocator.getService(StatisticCore.class).sendEventStatistic(ServiceLocator.getService(IAuthCore.class).getUserId(),
                        "0606", "0003");
            } else {
                // 有数据
                ServiceLocator.getService(StatisticCore.class).sendEventStatistic(ServiceLocator.getService(IAuthCore.class).getUserId(),
                        "0606", "0002");
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Sends the same event as handleSearchResult each time the tab becomes visible, using
            // the state the base class recorded. Any other resultState sends nothing.
            if (resultState == 2) {
                // 没有数据
                ServiceLocator.getService(StatisticCore.class).sendEventStatistic(ServiceLocator.getService(IAuthCore.class).getUserId(),
                        "0606", "0003");
            }
            if (resultState == 1) {
                // 有数据
                ServiceLocator.getService(StatisticCore.class).sendEventStatistic(ServiceLocator.getService(IAuthCore.class).getUserId(),
                        "0606", "0002");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds its own inflater from the fragment's context instead of using the one passed in.
        // attachToRoot is false, so the container adds the view itself.
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.fragment_search_result_list, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.search_result_list_view);
        adapter = new AnchorResultAdapter().withPresenter(presenter);
        listView.setAdapter(adapter);
        scrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.search_result_status_layout));
        scrollListener.setThreshold(3);
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Asks for the page after the last known one: the offset stored by shouldLoadData
                // plus pageSize.
                if (presenter != null)
                    presenter.loadMore(getSearchKey(), searchType, String.valueOf(offset + pageSize), pageSize + "");
            }

            @Override
            public boolean shouldLoadData() {

                // Reads offset and total from SearchCore afresh on every check and stores them in
                // the fields that onLoadData uses to build its request.
                resultInfoMap = CoreManager.getCore(SearchCore.class).getPageInfos();
                if (resultInfoMap.size() > 0 && resultInfoMap.get(1) != null) {
                    offset = resultInfoMap.get(1).offset;
                    total = resultInfoMap.get(1).total;
                    // Loads more only while the next page starts before total and the offset is
                    // under 1000. For example, offset 40, pageSize 20 and total 70 give 60 < 70,
                    // so a page loads; with total 60 it stops.
                    return (offset + pageSize) < total && offset < 1000;
                }
                return false;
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
        // The wrapper receives the list's scroll events for image loading and is handed
        // scrollListener, so the paging checks still run.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, scrollListener));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh drops this tab's models and its cached page info before searching
                // again, so paging restarts instead of continuing from the old offset.
                clearModels(1);
                setSearchType(1);
                removeCachedInfo(searchType);
                if (null != presenter)
                    presenter.requestSearch();
            }
        });
        showLoading(view);
        return view;
    }

    /**
     * Adds nothing to RecommendAdapter; withPresenter ties each instance to this fragment's
     * presenter.
     */
    public class AnchorResultAdapter extends RecommendAdapter {
    }
}
