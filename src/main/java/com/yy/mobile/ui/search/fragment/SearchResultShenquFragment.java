/*
 * Shows search results of type 110 in a pull-to-refresh list, driven by an AllSearchPresenter
 * created in onCreate; onCreateView depends on that presenter and type, so onCreate must come
 * first. When the list scrolls, shouldLoadData copies the stored page offset and total for type
 * 110 from SearchCore into shared fields, and onLoadData asks the presenter for the page after
 * that offset. Pulling to refresh clears type 110 and starts a new search. Each matching result,
 * and each time the tab becomes visible, sends a statistic event chosen by whether the results
 * were empty.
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

public class SearchResultShenquFragment extends AbstractSearchResultFragment {

	/**
	 * Each call returns a fresh instance; no arguments are set.
	 */
	public static SearchResultShenquFragment newInstance() {
		return new SearchResultShenquFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before any view so the adapter and list callbacks can use it.
		presenter = new AllSearchPresenter(this);
		// Compared in handleSearchResult and sent with every loadMore request.
		searchType = 110;
	}

	@Override
	protected void handleSearchResult(int searchType,
			String searchKey,
			List<BaseSearchResultModel> resultModels) {
		// Base handling runs first; the rest of this method only reports statistics.
		super.handleSearchResult(searchType, searchKey, resultModels);

		// Results of another type or for a key other than the current one are ignored; equals on
		// searchKey means a null key would throw.
		if (searchType == this.searchType
				&& searchKey.equals(getSearchKey())) {
			// Empty results report 50307/0001, non-empty 0609/0002, matching setUserVisibleHint.
			if (CollectionUtils.isEmpty(resultModels)) {
				ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class)
						.getUserId(), "50307", "0001");
			} else {
				ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class)
						.getUserId(), "0609", "0002");
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Becoming visible sends the same events as handleSearchResult: resultState 2 the
			// empty-result event, resultState 1 the non-empty one, other values none.
			if (resultState == 2) {
				ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class)
						.getUserId(), "50307", "0001");
			}
			if (resultState == 1) {
				ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class)
						.getUserId(), "0609", "0002");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with an inflater from getContext(), not the passed one, and without attaching
		// to container.
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View parent = mInflater.inflate(R.layout.g5, container, false);

		listView = (PullToRefreshListView) parent.findViewById(R.id.a7y);

		// The presenter set in onCreate is handed to the adapter here.
		adapter = new ShenquResultAdapter().withPresenter(presenter);

		listView.setAdapter(adapter);

		// scrollListener和原来的listView的onScrollListener互掉
		StatusLayout statusLayout = (StatusLayout) parent.findViewById(R.id.a7x);
		scrollListener = new EndlessListScrollListener(statusLayout);
		scrollListener.setThreshold(3);
		scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
			@Override
			public void onLoadData() {
				if (presenter != null) {
					// offset is whatever shouldLoadData last stored. For offset 40 and
					// pageSize 20 the start sent is "60".
					presenter.loadMore(getSearchKey(), searchType, String.valueOf(offset + pageSize), pageSize + "");
				}
			}

			@Override
			public boolean shouldLoadData() {
				// SearchCore is read anew on every check and the map stored in resultInfoMap.
				resultInfoMap = CoreManager.getCore(SearchCore.class).getPageInfos();
				// If no record exists for key 110, no more pages are requested.
				if (resultInfoMap.size() > 0 && resultInfoMap.get(110) != null) {
					offset = resultInfoMap.get(110).offset;
					total = resultInfoMap.get(110).total;
					// Loading continues while the next page starts below the total and under 1000
					// items are loaded. With pageSize 20, offset 40 and total 70, 60 <
					// 70 loads; with total 60 it stops.
					return offset + pageSize < total && offset < 1000L;
				}
				return false;
			}
		});
		// Both overrides are empty, so this listener does nothing extra.
		scrollListener.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		// The endless listener is attached to the list only as the last argument of this
		// image-pausing scroll listener.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, scrollListener));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The clear, type reset and cache removal all happen before requestSearch, so the
				// search starts after the reset.
				clearModels(110);
				setSearchType(110);
				removeCachedInfo(searchType);
				if (presenter != null) {
					presenter.requestSearch();
				}
			}
		});
		// The freshly inflated view is passed in since the fragment has no view of its own until
		// this method returns.
		showLoading(parent);

		return parent;
	}

	/**
	 * An empty subclass of RecommendAdapter, giving this tab its own adapter type.
	 */
	public class ShenquResultAdapter extends RecommendAdapter {
	}

}
