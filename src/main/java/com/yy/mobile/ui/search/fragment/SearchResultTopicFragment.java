/*
 * Shows search results of type 115 as topic rows, using its own adapter over a local list instead
 * of the shared adapter. onCreate sets the presenter and type; onCreateView builds the list, shows
 * loading, and requests a search only when hasKeyChanged returns true. handleSearchResult keeps
 * results for type 115 and the current key, cancels the pending timeout task, and either shows no
 * data or copies the results into resultModels. TopicResultAdapter reads that same list for every
 * count and row and opens a topic's link on click.
 */
package com.yy.mobile.ui.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.duowan.mobile.utils.CollectionUtils;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.search.presenter.AllSearchPresenter;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchResultModelTopic;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果话题
 */
public class SearchResultTopicFragment extends AbstractSearchResultFragment {

	/**
	 * Shared with the adapter: results replace its contents in place, so the adapter keeps reading
	 * the same list object.
	 */
	List<BaseSearchResultModel> resultModels = new ArrayList<BaseSearchResultModel>();
	private TopicResultAdapter topicAdapter;

	public static SearchResultTopicFragment newInstance() {
		return new SearchResultTopicFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		presenter = new AllSearchPresenter(this);
		searchType = 115;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.g5, container, false);
		listView = (PullToRefreshListView) parent.findViewById(R.id.a7y);
		// No endless-scroll listener is passed, so this list never requests further pages.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		listView.setRefreshing(false);

		topicAdapter = new TopicResultAdapter();
		listView.setAdapter(topicAdapter);

		showLoading(parent);
		// A search is requested only when hasKeyChanged returns true, so rebuilding the view for
		// the same key does not search again.
		if (hasKeyChanged()) {
			if (presenter != null) {
				presenter.requestSearch();
			}
		}

		return parent;
	}

	@Override
	protected void handleSearchResult(int searchType,
			String searchKey,
			List<BaseSearchResultModel> resultModels) {
		// This override does not call super, so all result handling for this tab happens here.
		if (searchType == this.searchType
				&& searchKey.equals(getSearchKey())) {
			Logger2.debug(this, "[pro] SearchResultTopicFragment handlerSearchResult searchType = "
					+ searchType
					+ " searchKey = " + searchKey
					+ " resultModels = " + resultModels.toString());

			// removeCallbacks drops searchTimeoutTask if it is still queued, so it does not run
			// after this result.
			getHandler().removeCallbacks(searchTimeoutTask);
			hideStatus();

			// Empty results show the no-data view and leave the old list and adapter unchanged.
			if (CollectionUtils.isEmpty(resultModels) || this.resultModels == null) {
				showNoData();
			} else {
				// Clearing then refilling the same list and notifying updates the rows; with 3
				// results the count becomes 3 whatever it was before.
				this.resultModels.clear();
				this.resultModels.addAll(resultModels);

				// topicAdapter is null before onCreateView, so a result arriving earlier only
				// fills the list.
				if (topicAdapter != null) {
					topicAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	public class TopicResultAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getModel(position);
		}

		@Override
		public int getCount() {
			return resultModels.size();
		}

		/**
		 * Returns null for any position outside 0 to size-1, for example -1 or size.
		 */
		public BaseSearchResultModel getModel(int position) {
			if (position >= 0 && position < resultModels.size())
				return resultModels.get(position);
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast requires every model in the list to be a SearchResultModelTopic.
			final SearchResultModelTopic topicModel = (SearchResultModelTopic) getModel(position);
			TopicViewHolder holder;
			// A new row is inflated only when no recycled view is given; otherwise the holder
			// stored in the tag is reused and no lookups repeat.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.j6, parent, false);
				holder = new TopicViewHolder();
				holder.icon = (RecycleImageView) convertView.findViewById(R.id.aj6);
				holder.nameView = (TextView) convertView.findViewById(R.id.aj7);
				holder.workCountView = (TextView) convertView.findViewById(R.id.aj8);
				holder.watchCountView = (TextView) convertView.findViewById(R.id.aj9);

				convertView.setTag(holder);
			} else {
				holder = (TopicViewHolder) convertView.getTag();
			}

			// Set on every bind rather than only at inflation, so a recycled row opens the link of
			// the topic it now shows, captured as topicModel.
			convertView.findViewById(R.id.ai0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no network a short toast is shown and no link is opened.
					if (!NetworkUtils.isNetworkAvailable(getContext())) {
						Toast.makeText(getContext(), R.string.be, Toast.LENGTH_SHORT).show();
					} else {
						NavigationUtils.handleLink(getActivity(), topicModel.mobileurl, false);
					}
				}
			});

			holder.nameView.setText(StringUtils2.highlightKeyword(topicModel.name, getSearchKey()));
			// The count fills the format, so 12 gives "12个作品".
			holder.workCountView.setText(String.format("%s个作品", topicModel.work_count));
			holder.watchCountView.setText(String.valueOf(topicModel.watchCount));
			ImageLoader.getInstance().displayImage(topicModel.topic_icon, holder.icon, ImageOptions.getDefaultOptions(),
					R.drawable.nq);

			return convertView;
		}

		class TopicViewHolder {
			RecycleImageView icon;
			TextView nameView, workCountView, watchCountView;
		}
	}

}
