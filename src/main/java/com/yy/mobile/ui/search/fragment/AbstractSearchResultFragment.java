/*
 * Base for a search result tab that sends searches to SearchCore and receives results through
 * onGetV3SearchResult, caching pages per search type in modelsByType and feeding the merged list
 * to the adapter. onDoSearch starts a first page from offset 0 and onDoSearchMorePage a later one;
 * each arms a timer that handleSearchResult cancels once a result for the current type and key
 * arrives. The search key lives in the presenter while lastSearchKey records the key last
 * searched, so a tab that becomes visible with another key clears its cache and searches again.
 * Type -21 loads more pages of type -20 and shares its cache.
 */
package com.yy.mobile.ui.search.fragment;

import android.util.SparseArray;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.duowan.mobile.utils.CollectionUtils;
import com.yy.meplus.R;
import com.yy.mobile.ui.search.adapter.RecommendAdapter;
import com.yy.mobile.ui.search.presenter.SearchPresenter2;
import com.yy.mobile.ui.search.view.SearchResultView;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.search.ISearchResultClient;
import com.garvato.core.search.SearchCore;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.gson.SearchPageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base fragment of a search result tab.
 * More pages are loaded through {@link EndlessListScrollListener}.
 */
public abstract class AbstractSearchResultFragment extends PagerFragment implements SearchResultView,
        ISearchResultClient {
    /** 状态：待命状态（不显示任何多余信息） */
    public final static int STATE_IDLE = 0;
    /** 状态：已经显示搜索结果（隐藏加载、空数据等多余的背景信息） */
    public final static int STATE_HAS_RESULTS = 1;
    /** 状态：没有搜索结果（显示空数据得背景提示，并且标明正式结束加载） */
    public final static int STATE_EMPTY = 2;

    /**
     * Marks that no type is set; onDoSearch does nothing while searchType holds it.
     */
    public static final int SEARCH_TYPE_NONE = -65535;
    /**
     * Delay for both searchTimeoutTask and loadingTimeoutTask.
     */
    public static final int SEARCH_TIMEOUT_MS = 15000;

    /**
     * Offset at or beyond which subclasses stop loading more pages.
     */
    protected static final int MAX_LOAD_OFFSET = 1000;

    //view
    PullToRefreshListView listView;

    //listener and presenter
    protected EndlessListScrollListener scrollListener;
    SearchPresenter2 presenter;
    RecommendAdapter adapter;

    //data
    protected SparseArray<SearchPageInfo> resultInfoMap; //by search type
    /**
     * Keys are normalized types, so a -21 page lands in the -20 list.
     */
    protected Map<Integer, List<BaseSearchResultModel>> modelsByType; //by search type
    /**
     * The cached list a new page is appended to; set afresh in each onGetV3SearchResult before
     * handleSearchResult reads it.
     */
    private List<BaseSearchResultModel> currentModels;
    protected String searchFlag;
    protected long offset;
    protected long total;
    protected int pageSize = 20;
    String lastSearchKey = "";
    int searchType = SEARCH_TYPE_NONE;
    int resultState = STATE_IDLE;

    View.OnClickListener loadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showLoading();
            presenter.requestSearch();
        }
    };

    /**
     * If the tab is hidden when this fires it re-posts itself every SEARCH_TIMEOUT_MS, so the
     * reload prompt waits until the tab is visible; handleSearchResult removes it.
     */
    Runnable searchTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (getUserVisibleHint()) {
                showReload(R.drawable.r9, R.string.ao5);
            } else {
                getHandler().postDelayed(this, SEARCH_TIMEOUT_MS);
            }
        }
    };

    /**
     * With rows cached for the current type the endless loader is marked complete so those rows
     * stay; with none it calls oju on the list instead.
     */
    Runnable loadingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (hasCachedModels()) {
                if (scrollListener != null) {
                    scrollListener.onLoadComplete();
                }
            } else if (listView != null) {
                listView.oju();
            }
        }
    };

    public String getLastSearchKey() {
        return lastSearchKey;
    }

    public void setLastSearchKey(String lastSearchKey) {
        // An empty key is ignored and the previous one kept, so hasKeyChanged keeps comparing
        // against the last non-empty key.
        if (!CollectionUtils.isEmpty(lastSearchKey)) {
            this.lastSearchKey = lastSearchKey;
        } else {
            Logger2.debug(this, "[hana][searchv3] setLastSearchKey lastSearchKey = " + lastSearchKey);
        }
    }

    void applySearchKey(String key) {
        if (presenter != null) {
            presenter.setSearchKey(key);
        } else {
            Logger2.debug(this, "[hana][searchv3] setSearchKey presenter = null");
        }
    }

    /**
     * Gives "" when there is no presenter.
     */
    String getSearchKey() {
        String key = "";
        if (presenter != null) {
            key = presenter.getSearchKey();
        } else {
            Logger2.debug(this, "[hana][searchv3] getSearchKey presenter = null");
        }
        return key;
    }

    @Override
    public void onDoSearch() {

        if (searchType == SEARCH_TYPE_NONE) {
            Logger2.debug(this, "[hana][searchv3] onDoSearch useless searchType!");
            return;
        }

        resultState = STATE_IDLE;
        offset = 0;
        // lastSearchKey takes the key before the request, so hasKeyChanged is false for it
        // afterwards.
        setLastSearchKey(getSearchKey());
        showLoadingBeforeSearch();
        updateSearchFlag();
        Logger2.debug(this, "[hana][searchv3] onDoSearch searchType = " + searchType + " searchKey = " + getSearchKey());
        // The first page always starts at offset "0" with pageSize items and the flag set just
        // above.
        CoreManager.getCore(SearchCore.class).search(getSearchKey(), searchType, String.valueOf(offset), "" + pageSize,
                searchFlag);
    }

    @Override
    public void onDoSearchMorePage(String searchKey, int searchType, String offset, String count) {
        // The tab adopts the requested type so handleSearchResult accepts results of that type;
        // the flag is the one set by the last onDoSearch.
        this.searchType = searchType;
        hideEndlessLoading();
        Logger2.debug(this, "onDoSearchMorePage searchType = " + searchType + " searchKey = " + getSearchKey());
        CoreManager.getCore(SearchCore.class).search(getSearchKey(), searchType, offset, "" + count, searchFlag);
    }

    Boolean hasKeyChanged() {
        Logger2.debug(this, "lastKey = " + getLastSearchKey() + "  key = " + getSearchKey());
        return !getLastSearchKey().equals(getSearchKey());
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void onResearch(int tabId) {
        Logger2.debug(this, "[hana][searchv3]onResearch tabId=" + tabId);
        // Any search key other than this literal now counts as changed, so a hidden tab searches
        // again in setUserVisibleHint when it next becomes visible; only a visible tab clears and
        // re-searches at once.
        setLastSearchKey("!@#$%^&*()_+");
        showLoading();
        if (getUserVisibleHint()) {
            if (presenter != null) {
                Logger2.debug(this, "onResearch");
                clearAllModels();
                clearCachedInfo();
                presenter.requestSearch();
            } else {
                Logger2.debug(this, "[hana][searchv3]onResearch presenter = null");
            }
        }
    }

    public void showLoadingBeforeSearch() {
        Logger2.info("[pro]", "SearchResultFragment showLoading..");
        // Removing before posting keeps a single pending timer, restarted on each call;
        // hideEndlessLoading does the same for its own timer.
        getHandler().removeCallbacks(searchTimeoutTask);
        getHandler().postDelayed(searchTimeoutTask, SEARCH_TIMEOUT_MS);
    }

    public void hideEndlessLoading() {
        Logger2.debug(this, "SearchResultFragment hideEndlessLoading..");
        getHandler().removeCallbacks(loadingTimeoutTask);
        getHandler().postDelayed(loadingTimeoutTask, SEARCH_TIMEOUT_MS);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return loadClickListener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a changed key triggers a search; becoming visible with the same key leaves the rows
        // as they are.
        if (isVisibleToUser && hasKeyChanged()) {
            Logger2.debug(this, "setUserVisibleHint");
            clearModels(searchType);
            if (presenter != null) {
                presenter.requestSearch();
            }
        }
    }

    @Override
    public void onGetV3SearchResult(int searchType, String searchKey, List<BaseSearchResultModel> resultModels) {
        currentModels = new ArrayList<>();

        if (modelsByType == null) {
            modelsByType = new HashMap<>();
        }

        Logger2.debug(this, "listModeMap size ==== " + modelsByType.size());

        //a fresh first-page search of type -20 drops its old data
        if (searchType == -20 && modelsByType.containsKey(searchType) &&
                !CollectionUtils.isEmpty(modelsByType.get(searchType))) {
            modelsByType.get(searchType).clear();
        }

        // Checked with this.searchType, not the argument. First page -20: its list was just
        // cleared, so this is false and the list scrolls to the top. Load-more -21: the -20 rows
        // are cached, currentModels becomes that list and the loader is completed.
        if (hasCachedModels()) {
            currentModels = modelsByType.get(normalizeType(searchType));
            if (scrollListener != null) {
                scrollListener.onLoadComplete();
            }
        } else if (listView != null) {
            listView.getRefreshableView().setSelection(0);
            listView.oju();
        }

        handleSearchResult(searchType, searchKey, resultModels);
    }

    protected void handleSearchResult(int searchType, String searchKey, List<BaseSearchResultModel> resultModels) {
        // Results for another type or an older key are dropped here, before the timers are
        // cancelled; the clearing and scrolling in onGetV3SearchResult have already run by then.
        if (searchType != this.searchType || !searchKey.equals(getSearchKey())) return;

        Logger2.debug(this, "[pro] handlerSearchResult searchType = " + searchType + " searchKey = " + searchKey +
                " resultModels = " + resultModels.toString());

        getHandler().removeCallbacks(searchTimeoutTask);
        getHandler().removeCallbacks(loadingTimeoutTask);
        hideStatus();

        // Empty only when the new page has no models and nothing is cached for this type.
        if ((CollectionUtils.isEmpty(resultModels) && currentModels.size() <= 0)) {
            resultState = STATE_EMPTY;
            if (null != presenter) {
                presenter.showEmptyState();
            }
        } else {
            resultState = STATE_HAS_RESULTS;
            // With a null adapter the state still becomes STATE_HAS_RESULTS, but nothing is cached
            // or shown.
            if (adapter != null) {

                // Example: 20 cached rows and a 20-row page give a 40-row list. The cached list
                // itself also grows by the page, and the new copy then replaces it in modelsByType
                // and goes to the adapter.
                List<BaseSearchResultModel> models = new ArrayList<>();
                if (currentModels.size() > 0) {
                    currentModels.addAll(resultModels);
                    models.addAll(currentModels);
                } else {
                    models.addAll(resultModels);
                }

                modelsByType.put(normalizeType(searchType), models);
                adapter.setItems(models);

                if (listView != null) {
                }
            }
        }
    }

    @Override
    public void onShowEmptyView() {
        // Without the R.id.gf container, or with a non-positive id, nothing is shown; otherwise
        // the adapter's empty view is cleared and a SearchResultEmptyFragment for the current key
        // replaces the container's content.
        View _dataLayout = getView().findViewById(R.id.gf);
        if (null == _dataLayout || _dataLayout.getId() <= 0) {
            Logger2.warn(this, "[hana][searchv3]onResearch tabId=");
            return;
        }

        adapter.clearEmptyView();
        SearchResultEmptyFragment resultEmptyFragment = SearchResultEmptyFragment.newInstance(getSearchKey());
        // commitAllowingStateLoss lets this run after the fragment's state is saved, at the cost
        // of the change being lost if that state is restored.
        getChildFragmentManager().beginTransaction()
                .replace(_dataLayout.getId(), resultEmptyFragment, "STATUS_TAG").commitAllowingStateLoss();
    }

    @Override
    public int onGetSearchType() {
        return searchType;
    }

    // the load-more type -21 shares the cache of type -20
    private int normalizeType(int searchType) {
        if (searchType == -21) {
            return -20;
        } else {
            return searchType;
        }
    }

    /**
     * clear the locally cached models of one search type
     */
    protected void clearModels(int searchType) {
        // The list is emptied in place and its entry kept, so hasCachedModels then reports false
        // for the type.
        if (modelsByType != null && modelsByType.containsKey(normalizeType(searchType)) && modelsByType.size() > 0) {
            modelsByType.get(normalizeType(searchType)).clear();
        }
    }

    /**
     * Drops every cached type and resets offset to 0.
     */
    protected void clearAllModels() {
        if (modelsByType != null && modelsByType.size() > 0) {
            modelsByType.clear();
        }
        offset = 0;
    }

    protected void removeCachedInfo(int searchType) {
        // Edits the SparseArray returned by SearchCore.getPageInfos and keeps it in resultInfoMap;
        // offset goes back to 0 either way.
        resultInfoMap = CoreManager.getCore(SearchCore.class).getPageInfos();
        if (!CollectionUtils.isEmpty(resultInfoMap)) {
            resultInfoMap.remove(searchType);
        }
        offset = 0;
    }

    protected void clearCachedInfo() {
        resultInfoMap = CoreManager.getCore(SearchCore.class).getPageInfos();
        if (!CollectionUtils.isEmpty(resultInfoMap)) {
            resultInfoMap.clear();
        }
        offset = 0;
    }

    void setSearchType(int searchType) {
        if (this.searchType != searchType) {
            this.searchType = searchType;
        }
    }

    /**
     * Uses the field searchType and expects modelsByType to exist, which onGetV3SearchResult
     * ensures on the first result.
     */
    private boolean hasCachedModels() {
        int normalizedType = normalizeType(this.searchType);
        return modelsByType.containsKey(normalizedType) && modelsByType.get(normalizedType) != null
                && modelsByType.get(normalizedType).size() > 0;
    }

    /**
     * Sent with every search as the string "1" or "0".
     */
    protected void updateSearchFlag() {
        if (CoreManager.getCore(SearchCore.class).hasSearchFlag()) {
            searchFlag = "1";
        } else {
            searchFlag = "0";
        }
    }

}
