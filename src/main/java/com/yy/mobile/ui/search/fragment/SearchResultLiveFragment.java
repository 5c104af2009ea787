/*
 * Shows search results of type -9 in a pull-to-refresh list, using an AllSearchPresenter made in
 * onCreate, which must run before onCreateView because the adapter and all list callbacks use that
 * presenter and searchType. Scrolling asks shouldLoadData, which copies the stored offset and
 * total for type -9 from SearchCore into shared fields; onLoadData then requests the page after
 * that offset. Pull-to-refresh resets type -9 and searches again. Results and becoming visible
 * both send a statistic event picked by whether results were empty.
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

/**
 * 搜索结果直播间
 */
public class SearchResultLiveFragment extends AbstractSearchResultFragment {

	/**
	 * Takes no arguments; each call gives a new instance with no further setup.
	 */
	public static SearchResultLiveFragment newInstance() {
		return new SearchResultLiveFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The presenter takes this fragment as its view; callbacks below check it for null before
		// use.
		presenter = new AllSearchPresenter(this);
		// The type that handleSearchResult compares against and that onLoadData sends with every
		// page request.
		searchType = -9;
	}

	@Override
	protected void handleSearchResult(int searchType,
			String searchKey,
			List<BaseSearchResultModel> resultModels) {
		// The base class handles the result first; this override adds only statistics.
		super.handleSearchResult(searchType, searchKey, resultModels);

		// Only a result for this fragment's type and the current key is reported, so results for
		// another type or an older key send nothing; searchKey must be non-null because equals is
		// called on it.
		if (searchType == this.searchType
				&& searchKey.equals(getSearchKey())) {
			// Empty results send 50306/0001, others 50301/0002, the same pairs setUserVisibleHint
			// uses.
			if (CollectionUtils.isEmpty(resultModels)) {
				ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class)
						.getUserId(), "50306", "0001");
			} else {
				ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class)
						.getUserId(), "50301", "0002");
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Becoming visible repeats the events of handleSearchResult: resultState 2 sends the
			// empty-result event, resultState 1 the non-empty one, any other value nothing.
			if (resultState == 2) {
				ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class)
						.getUserId(), "50306", "0001");
			}
			if (resultState == 1) {
				ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class)
						.getUserId(), "50301", "0002");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses an inflater from getContext() instead of the one passed in; the view is not
		// attached to container.
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View parent = mInflater.inflate(R.layout.g5, container, false);

		listView = (PullToRefreshListView) parent.findViewById(R.id.a7y);

		// withPresenter ties the adapter to the presenter built in onCreate.
		adapter = new LiveResultAdapter().withPresenter(presenter);

		listView.setAdapter(adapter);

		// scrollListener和原来的listView的onScrollListener互掉
		StatusLayout statusLayout = (StatusLayout) parent.findViewById(R.id.a7x);
		scrollListener = new EndlessListScrollListener(statusLayout);
		scrollListener.setThreshold(3);
		scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
			@Override
			public void onLoadData() {
				if (presenter != null) {
					// offset is the value shouldLoadData last read from the search records.
					// With offset 20 and pageSize 10 the start sent is "30".
					presenter.loadMore(getSearchKey(), searchType, String.valueOf(offset + pageSize), pageSize + "");
				}
			}

			@Override
			public boolean shouldLoadData() {
				// The map is fetched again on each check and kept in the shared resultInfoMap
				// field.
				resultInfoMap = CoreManager.getCore(SearchCore.class).getPageInfos();
				// Without a record for key -9 no page has been stored, so nothing more loads.
				if (resultInfoMap.size() > 0 && resultInfoMap.get(-9) != null) {
					offset = resultInfoMap.get(-9).offset;
					total = resultInfoMap.get(-9).total;
					// Another page loads only if it would still start inside the total and fewer
					// than 1000 items are loaded. With pageSize 10, offset 20 and total
					// 35, 30 < 35 loads; with total 30 it stops.
					return offset + pageSize < total && offset < 1000L;
				}
				return false;
			}
		});
		// Both callbacks are empty, so this inner listener adds no behaviour.
		scrollListener.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		// scrollListener goes in as the last argument of the image-pausing listener, which is how
		// the endless-load check is attached to the list.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, scrollListener));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Models are cleared, the type reset and cached info removed before requestSearch,
				// so the new request starts after the reset.
				clearModels(-9);
				setSearchType(-9);
				removeCachedInfo(searchType);
				if (presenter != null) {
					presenter.requestSearch();
				}
			}
		});
		// showLoading gets the new view directly because the fragment's own view is not set until
		// this method returns.
		showLoading(parent);

		return parent;
	}

	/**
	 * Adds nothing to RecommendAdapter; it only gives this tab an adapter type of its own.
	 */
	public class LiveResultAdapter extends RecommendAdapter {
	}

}
