/*
 * Shows game search results for the type given by setType, which must be called before the view is
 * created. onCreateView picks the presenter for type -23 or -25 and requests the first page at
 * offset 0, using the keyword held by SearchCore. Replies arrive through the onGetSearchGameResult
 * core event. There they are combined with earlier pages kept in searchResultsMap and passed to
 * the presenter, while onShowGameView puts a list into the adapter. Paging reads this type's entry
 * in SearchCore's page infos, and refresh and onDestroy clear that entry together with the stored
 * pages.
 */
package com.yy.mobile.ui.search.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.search.adapter.GameResultAdapter;
import com.yy.mobile.ui.search.presenter.GameSearchPresenter;
import com.yy.mobile.ui.search.presenter.GameListSearchPresenter;
import com.yy.mobile.ui.search.presenter.GameSectionSearchPresenter;
import com.yy.mobile.ui.search.view.GameResultView;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.search.ISearchClient;
import com.garvato.core.search.SearchCore;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchResultModelFooter;
import com.garvato.core.search.model.gson.SearchPageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultGameFragment extends BaseFragment implements GameResultView {

    /**
     * Used both as the page size in each request and as the step from one offset to the next.
     */
    private final int pageSize = 20;

    private PullToRefreshListView listView;
    private List<BaseSearchResultModel> results;
    /**
     * Stays -1 unless setType runs first. Only -23 and -25 create a presenter, so any other value
     * leaves the list with no search at all.
     */
    private int searchType = -1;
    private GameResultAdapter adapter;
    private GameSearchPresenter presenter;
    private EndlessListScrollListener scrollListener;
    /**
     * loadedOffset and total are copied from SearchCore's page info in shouldLoadData; onLoadData
     * requests loadedOffset plus pageSize.
     */
    private long loadedOffset;
    private long total;
    private SparseArray<SearchPageInfo> cachedResults;
    /**
     * Holds earlier pages for each search type, so that every new reply can be combined with them.
     */
    protected Map<Integer, List<BaseSearchResultModel>> searchResultsMap;



    public static SearchResultGameFragment newInstance() {
        return new SearchResultGameFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result_game, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.game_result_list_view);
        initAdapter();
        showLoading(view);
        initScrollListener(view);
        initRefresh();
        // The presenter is chosen after the listeners are set up, then asked for the first page at
        // offset "0".
        if (searchType == -23) {
            presenter = new GameSectionSearchPresenter(this);
        } else if (searchType == -25) {
            presenter = new GameListSearchPresenter(this);
        }
        if (presenter != null) {
            presenter.search(CoreManager.getCore(SearchCore.class).getSearchKeyword(), searchType, "0", pageSize + "");
        }
        return view;
    }

    private void initAdapter() {
        adapter = new GameResultAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    private void initScrollListener(View view) {
        scrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.game_result_status_layout));
        scrollListener.setThreshold(3);
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                if (presenter != null)
                    presenter.search(CoreManager.getCore(SearchCore.class).getSearchKeyword(), searchType, String.valueOf(loadedOffset + pageSize), pageSize + "");
            }

            @Override
            public boolean shouldLoadData() {
                cachedResults = CoreManager.getCore(SearchCore.class).getPageInfos();
                if (cachedResults.size() > 0 && cachedResults.get(searchType) != null) {
                    loadedOffset = cachedResults.get(searchType).offset;
                    total = cachedResults.get(searchType).total;
                    // No offset cap applies here. For example, loadedOffset 20 and total 45 give
                    // 40 < 45, so another page loads; with total 40 it stops.
                    return (loadedOffset + pageSize) < total;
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
    }

    private void initRefresh() {
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, scrollListener));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Empties this type's stored pages and its page info, so the new search and later
                // paging start from offset 0.
                clearResults(searchType);
                removeCachedResults();
                if (presenter != null)
                    presenter.search(CoreManager.getCore(SearchCore.class).getSearchKeyword(), searchType, "0", pageSize + "");
            }
        });
    }

    @CoreEvent(coreClientClass = ISearchClient.class)
    public void onGetSearchGameResult(int type, String key, List<BaseSearchResultModel> resultList) {
        // Replies for any other type are ignored.
        if (type == searchType) {
            // The loading status, the refresh spinner and load-more are all finished first,
            // including when the reply turns out to be empty.
            hideStatus();
            listView.onRefreshComplete();
            scrollListener.onLoadComplete();
            if (results == null) {
                results = new ArrayList<>();
            }
            if(searchResultsMap == null){
                searchResultsMap = new HashMap<>();
            }
            // results is rebuilt from the map on every reply, so it holds this type's earlier
            // pages and is empty for the first page.
            results.clear();
            if (searchResultsMap.containsKey(type) && !StringUtils.isEmptyList(searchResultsMap.get(type))) {
                results.addAll(searchResultsMap.get(type));
            }
            // With nothing stored yet, a reply of at most one item counts as empty. A two-item
            // reply also counts as empty when its second item is a footer. Because the size <= 1
            // test comes first, get(1) is reached only when the reply has exactly two items.
            if (searchType == -23) {
                // a result holding nothing but a footer at index 1 counts as empty
                if ((results.size() <= 0 && resultList.size() <= 1)
                        || (results.size() <= 0 && resultList.size() <= 2 && resultList.get(1) instanceof SearchResultModelFooter)
                        ) {
                    showNoData(R.drawable.search_no_result_icon, R.string.search_no_result);
                    return;
                }
            } else if (searchType == -25) {
                // For this type, only a first-page reply of at most one item counts as empty;
                // there is no footer check.
                if (results.size() <= 0 && resultList.size() <= 1) {
                    showNoData(R.drawable.search_no_result_icon, R.string.search_no_result);
                    return;
                }
            }
            // The presenter receives the new reply, the earlier pages and the map. onShowGameView
            // is the method here that puts a list into the adapter.
            if(presenter != null)
                presenter.mergeResults(resultList, results, searchResultsMap, type);
        }
    }

    @Override
    public void onShowGameView(List<BaseSearchResultModel> resultList) {
        adapter.setData(resultList);
    }

    private void clearResults(int type) {
        // The stored list is cleared in place rather than removed, so the map keeps its entry for
        // this type.
        if (searchResultsMap != null && searchResultsMap.size() > 0 && searchResultsMap.containsKey(type)) {
            searchResultsMap.get(type).clear();
        }
    }

    private void removeCachedResults() {
        SparseArray<SearchPageInfo> pageInfoArray = CoreManager.getCore(SearchCore.class).getPageInfos();
        // Removes only this type's page info from the SearchCore array that the other result
        // fragments also read.
        if (!StringUtils.isEmptyArray(pageInfoArray)) {
            pageInfoArray.remove(searchType);
        }
    }



    /**
     * Must be called before onCreateView, which uses the type to choose the presenter.
     */
    public void setType(int type){
        searchType = type;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pages and page info for this type are dropped, so the next fragment for the same
        // type starts from offset 0.
        clearResults(searchType);
        removeCachedResults();
    }
}
