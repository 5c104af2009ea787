/*
 * Shows a pull-to-refresh list of live cards for one nav, sub-nav and module, and pages through
 * them with requests to the LiveNavClient core. Every load posts a 10-second timeout runnable and
 * sends a request tagged with `requestTag`. The reply arrives through the `onRequestMorePage` core
 * event, which cancels the timeout, stops the spinners, and then replaces or appends the adapter's
 * items. `pageNo`, `isEndOfList` and `requestTag` are shared by the load methods, the
 * endless-scroll listener and the event handlers. Scroll callbacks also count upward scroll stops,
 * which are reported on pull-to-refresh.
 */
package com.yy.mobile.ui.home.navto;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.home.BaseListAdapter;
import com.yy.mobile.ui.home.HomeTimeUtil;
import com.yy.mobile.ui.home.HomeStatistics;
import com.yy.mobile.ui.home.module.CardViewBinder;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.DensityUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.LiveNavUtil;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.livedata.HomeItemTypes;
import com.garvato.core.live.livedata.LiveCardInfo;
import com.garvato.core.live.livedata.HomeListItem;
import com.garvato.core.live.livedata.LiveNearPageData;
import com.garvato.core.live.livedata.LiveRoomCardInfo;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.garvato.core.utils.CoreCallDispatcher;

import java.util.ArrayList;
import java.util.List;

public class LivingMorePageFragment extends PagerFragment implements Refreshable {

	/**
	 * Argument keys written by newInstance and read in onCreate. The nav and sub-nav keys are also
	 * reused for saved instance state.
	 */
	public static final String KEY_NAV_INFO = "key_nav_info";
	public static final String KEY_PAGE_NO = "key_page_no";
	public static final String KEY_SUB_NAV_INFO = "key_sub_nav_info";
	public static final String KEY_MODULE_ID = "key_module_id";

	private PullToRefreshListView listView;

	private EndlessListScrollListener endlessScrollListener;
	private NearPageAdapter adapter;

	private LiveNavInfo navInfo;
	private SubNavInfo subNavInfo;
	private int moduleId;
	/**
	 * The last page requested, counting from 1. loadFirstPage sets it to 1, loadNextPage
	 * increments it before requesting, and it is decremented when a page comes back empty or null
	 * so that the next load asks for the same page again.
	 */
	private int pageNo = 0;
	private int pageSize = 1000;
	/**
	 * Updated from each result's nextPage. While true, shouldLoadData returns false and onLoadData
	 * skips loadNextPage.
	 */
	private boolean isEndOfList = false;
	/**
	 * Every request carries this tag, and each core event handler ignores events whose tag
	 * differs, so replies meant for other pages are dropped.
	 */
	private String requestTag = "";

	// 翻页统计
	private int prevFirstVisible, firstVisible, prevFirstTop, firstTop, extraPageCount = 0;
	/**
	 * 1 equals SCROLL_STATE_TOUCH_SCROLL, so onScroll calls made before any state change record
	 * into firstVisible and firstTop.
	 */
	private int scrollState = 1;

	/**
	 * Puts the values into arguments so they survive fragment recreation; mid becomes the module
	 * id.
	 */
	public static LivingMorePageFragment newInstance(LiveNavInfo navInfo, SubNavInfo subNavInfo, int mid) {
		LivingMorePageFragment fragment = new LivingMorePageFragment();
		Bundle args = new Bundle();
		args.putParcelable(KEY_NAV_INFO, navInfo);
		args.putParcelable(KEY_SUB_NAV_INFO, subNavInfo);
		args.putInt(KEY_MODULE_ID, mid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {

			navInfo = bundle.getParcelable(KEY_NAV_INFO);
			subNavInfo = bundle.getParcelable(KEY_SUB_NAV_INFO);
			moduleId = bundle.getInt(KEY_MODULE_ID);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kf, container, false);
		initListView(view);

		// The tag must be set before loadFirstPage below, because both the request and the
		// matching in onRequestMorePage use it.
		requestTag = "fragment_tag_more";
		CoreManager.getCore(LiveNavClient.class).initPageTag(requestTag);
		// Both branches load page 1 with the loading view. The saved branch only restores nav and
		// sub-nav first, after initListView has already bound the adapter to the argument values.
		if (savedInstanceState != null) {
			navInfo = savedInstanceState.getParcelable(KEY_NAV_INFO);
			subNavInfo = savedInstanceState.getParcelable(KEY_SUB_NAV_INFO);
			loadFirstPage(true, view);

		} else {
			loadFirstPage(true, view);

		}

		return view;
	}

	private void initListView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.anf);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh resets the core's page state for this tag, reports the
				// upward-scroll count gathered since the last refresh, zeroes it, and reloads page
				// 1 without the full loading view.
				ServiceLocator.getService(LiveNavClient.class).resetPageState(requestTag);
				HomeStatistics.reportRefresh(navInfo.biz, true, extraPageCount);
				extraPageCount = 0;
				loadFirstPage(false, getView());
			}
		});
		adapter = new NearPageAdapter(getActivity());
		adapter.bindNavInfo(navInfo, subNavInfo);
		listView.setAdapter(adapter);
		listView.getRefreshableView().setSelector(R.drawable.e3);
		endlessScrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.ane));
		endlessScrollListener.setThreshold(3);
		endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
			@Override
			public void onLoadData() {
				// When checkNetToast returns false, both loading indicators are ended right away
				// so the listener is not left waiting for a reply.
				if (checkNetToast()) {
					if(!isEndOfList){
					loadNextPage(false, getView());
					}
				} else {
					endlessScrollListener.onLoadComplete();
					listView.onRefreshComplete();
				}
			}

			@Override
			public boolean shouldLoadData() {
				return checkNetToast() && !isEndOfList;
			}
		});
		endlessScrollListener.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// onScroll keeps the last position seen while dragging in firstVisible/firstTop,
				// and the last position seen in any other state in the prev fields. A drag that
				// ends above that position counts once: for example, prev row 10 and drag row 7,
				// or the same row with its top moving from -40 to -10.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					LivingMorePageFragment.this.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
					if (firstVisible < prevFirstVisible) {
						extraPageCount++;
					} else if (firstVisible == prevFirstVisible) {
						if (firstTop > prevFirstTop) {
							extraPageCount++;
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					LivingMorePageFragment.this.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
					break;
				default:
					// Flings and any other state are treated as idle, so positions seen during a
					// fling go into the prev fields.
					LivingMorePageFragment.this.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					firstVisible = firstVisibleItem;
					if (view.getChildAt(0) != null) {
						firstTop = view.getChildAt(0).getTop();
					}
				} else {
					prevFirstVisible = firstVisibleItem;
					if (view.getChildAt(0) != null) {
						prevFirstTop = view.getChildAt(0).getTop();
					}
				}
			}
		});
		// The endless listener gets its scroll events through this wrapper, so both paging and the
		// statistics above depend on this registration.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
				true, true, endlessScrollListener));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_NAV_INFO, navInfo);
		outState.putParcelable(KEY_SUB_NAV_INFO, subNavInfo);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the pending timeout keeps it from touching the list and the status views after
		// the view is gone.
		CoreManager.getCore(LiveNavClient.class).setPageTag(null);
		if (getHandler() != null) {
			getHandler().removeCallbacks(loadTimeoutRunnable);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends a refresh spinner that is still running, so it is not left spinning when the
		// fragment comes back.
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Increments pageNo before requesting. For example, after page 2 has loaded, this asks for
	 * page 3. The force flag shows the full loading view, and a 10,000 ms timeout is posted for
	 * each call.
	 */
	private void loadNextPage(boolean force, View view) {
		pageNo += 1;
		if (force) {
			showLoading(view, 0, 0);
		}
		getHandler().postDelayed(loadTimeoutRunnable, 10000);
		CoreManager.getCore(LiveNavClient.class).requestMorePage(navInfo, subNavInfo, moduleId, pageNo, pageSize, requestTag);
	}

	/**
	 * Resetting pageNo to 1 makes onRequestMorePage replace the adapter's items instead of
	 * appending them.
	 */
	private void loadFirstPage(boolean force, View view) {
		pageNo = 1;
		if (force) {
			showLoading(view, 0, 0);
		}
		getHandler().postDelayed(loadTimeoutRunnable, 10000);
		CoreManager.getCore(LiveNavClient.class).requestMorePage(navInfo, subNavInfo, moduleId, pageNo, pageSize, requestTag);
	}

	/**
	 * Runs when no reply arrives within 10 s. It stops both spinners and shows the empty state
	 * only if the list holds nothing, and leaves pageNo unchanged.
	 */
	private Runnable loadTimeoutRunnable = new Runnable() {

		@Override
		public void run() {
			endlessScrollListener.onLoadComplete();
			listView.onRefreshComplete();
			if (adapter == null || adapter.getCount() == 0) {
				showNoMobileLiveData();
			}
		}
	};

	@CoreEvent(coreClientClass = ILiveCoreClient.class)
	public void onRequestMorePage(List<HomeListItem> items, int nextPage, String reqTag) {
		// Ignores replies that arrive before nav info is known and replies tagged for another
		// page.
		if (navInfo == null || pageSize == -1) {
			return;
		}
		if (!requestTag.equals(reqTag)) {
			return;
		}
		// 1表示没有更多的直播数据
		if (nextPage == 1) {
			isEndOfList = true;
		} else {
			isEndOfList = false;
		}
		// Every accepted reply cancels the timeout and clears both spinners and the status view
		// before the items are handled.
		getHandler().removeCallbacks(loadTimeoutRunnable);
		endlessScrollListener.onLoadComplete();
		listView.onRefreshComplete();
		hideStatus();
		if (items != null) {
			if (pageNo == 1) {
				adapter.resetRequestTag(requestTag);
				showResultToast();
				getHandler().removeCallbacks(loadTimeoutRunnable);
				if (!StringUtils.isEmpty(items)) {
					if (isEndOfList) {
						// Appends a type-109 item to the caller's list to end it. Its viewType is
						// the type's position in typeOrder plus one, or 0 when 109 is absent, and
						// it must stay below the adapter's 30 view types.
						items.add(new HomeListItem(0, 109,
								HomeItemTypes.typeOrder.indexOf(Integer.valueOf(109)) + 1));
					}
					adapter.setItems(items, true);
				} else {
					// An empty first page moves pageNo back to 0 and clears the list, since
					// setItems would ignore an empty list and keep stale rows.
					pageNo--;
					adapter.clearItems();
					showNoMobileLiveData();
				}
			} else {
				if (isEndOfList) {
					items.add(new HomeListItem(0, 109,
							HomeItemTypes.typeOrder.indexOf(Integer.valueOf(109)) + 1));
				}
				adapter.setItems(items, false);
			}
		} else {
			// A null first page keeps any rows already shown. Otherwise it shows the empty state
			// when the network is available and a network error when it is not.
			if (pageNo == 1) {
				getHandler().removeCallbacks(loadTimeoutRunnable);
				if (adapter != null && adapter.getCount() > 0) {
					checkNetToast();
				} else if (isNetworkAvailable()) {
					showNoMobileLiveData();
				} else {
					showNetworkErr();
				}
			} else {
				// For example, if page 3 fails, pageNo returns to 2, so the next scroll asks for
				// page 3 again.
				pageNo--;
				checkNetToast();
			}

		}
	}

	/**
	 * Only on the near page, and only when the core holds non-empty toastText for this tag.
	 */
	void showResultToast() {
		if (LiveNavUtil.isNearPage(navInfo, subNavInfo)) {
			LiveNearPageData data = CoreManager
					.getCore(LiveNavClient.class)
					.getNearPageData(requestTag);
			if (data != null && !StringUtils.isEmptyString(data.toastText)) {
				Toast.makeText(getContext(), data.toastText, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Both status retry actions reload page 1 with the full loading view.
	 */
	@Override
	public View.OnClickListener getLoadListener() {
		return retryClickListener;
	}

	@Override
	public View.OnClickListener getNoMobileLiveDataListener() {
		return retryClickListener;
	}

	View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadFirstPage(true, getView());
		}
	};

	@Override
	public void onSelected(int index) {
		super.onSelected(index);
	}

	@Override
	public void onUnSelected(int lastIndex) {
		super.onUnSelected(lastIndex);
	}

	/**
	 * View types come from each item's viewType and must fall within 0 to 29 to fit
	 * getViewTypeCount. Rows are picked by item.type.
	 */
	private class NearPageAdapter extends BaseListAdapter {
		private List<HomeListItem> items;
		private Context context;
		private CardViewBinder cardBinder;

		private int itemType;

		private int maxViewTypes = 30;

		private int imageWidth;
		private int tileWidth;

		void computeSizes() {
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Integer math. For example, with widthPixels 1080 and dip2px(2) equal to 6: the image
			// width is (1074 / 2) * 10 / 11 = 488, and the tile width is (1068 / 3) * 10 / 11 =
			// 323.
			imageWidth = ((metrics.widthPixels - DensityUtil.dip2px(context, 2)) / 2) * 10 / 11;
			tileWidth = ((metrics.widthPixels - DensityUtil.dip2px(context, 2) - DensityUtil
					.dip2px(context, 2)) / 3) * 10 / 11;
		}

		public Object getItem(int position) {
			return getItemAt(position);
		}

		public NearPageAdapter(Context context) {
			items = new ArrayList<HomeListItem>();
			this.context = context;
			cardBinder = new CardViewBinder(this.context);
			computeSizes();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public HomeListItem getItemAt(int index) {
			return items.get(index);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			HomeListItem item = getItemAt(position);
			return item.viewType;
		}

		@Override
		public int getViewTypeCount() {
			return maxViewTypes;
		}

		/**
		 * Recycled views are reused through the holder in their tag. Casting that tag assumes
		 * ListView only returns views of the same viewType, so items that share a viewType must
		 * use the same layout and holder. Type 109 always inflates a new view, and unknown types
		 * get an empty View.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HomeListItem item = getItemAt(position);
			itemType = item.type;
			View view = null;
			final LiveNearPageData nearPageData;
			TextView tv;
			switch (itemType) {
			case 109:
				view = LayoutInflater.from(context).inflate(R.layout.ab, parent, false);
				break;
			case 105:
				nearPageData = CoreManager.getCore(LiveNavClient.class)
						.getNearPageData(requestTag);
				if (convertView == null) {
					view = LayoutInflater.from(context).inflate(R.layout.hi, parent, false);
					tv = (TextView) view.findViewById(R.id.ac_);
					view.setTag(tv);
				} else {
					view = convertView;
					tv = (TextView) convertView.getTag();
				}
				if (nearPageData != null && tv != null) {
					tv.setText(nearPageData.locateText);
					// The listener is rebound on every call so it captures the current near-page
					// data. A click raises showChooseLocateDialog with this fragment's tag.
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HomeTimeUtil.onLocateClick(context, nearPageData);
							CoreManager.getCore(CoreCallDispatcher.class).notifyClients(
									ILiveCoreClient.class, "showChooseLocateDialog", requestTag);
						}
					});
				}
				break;
			case 1005:
			case 1007:
			case 1008:
			case 1118: {
				LiveCardInfo cardInfo = (LiveCardInfo) getItemAt(position).data;
				CardViewBinder.ImageHolder holder;
				if (convertView == null) {
					view = LayoutInflater.from(context).inflate(R.layout.h9, parent, false);
					holder = cardBinder.createImageHolder(view, imageWidth, cardInfo);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (CardViewBinder.ImageHolder) convertView.getTag();
				}
				cardBinder.bindImageHolder(holder, cardInfo);
				break;
			}
			case 1110:
			{
				LiveRoomCardInfo cardInfo = (LiveRoomCardInfo) getItemAt(position).data;
				CardViewBinder.TileHolder tileHolder;
				if (convertView == null) {
					view = LayoutInflater.from(context).inflate(R.layout.hs, parent, false);
					tileHolder = cardBinder.createTileHolder(view, tileWidth);
					view.setTag(tileHolder);
				} else {
					view = convertView;
					tileHolder = (CardViewBinder.TileHolder)convertView.getTag();
				}
				cardBinder.bindTileHolder(tileHolder, cardInfo);
				break;
			}
			default:
				view = new View(context);
				break;
			}
			return view;
		}

		/**
		 * When StringUtils.isEmpty reports the list empty, nothing changes, even with replace
		 * true, so emptying the list needs clearItems.
		 */
		public void setItems(List<HomeListItem> items, boolean replace) {
			if (!StringUtils.isEmpty(items)) {
				if (replace) {
					this.items.clear();
				}
				this.items.addAll(items);
				notifyDataSetChanged();
			}
		}

		public void resetRequestTag(String tag) {
			cardBinder.setRequestTag(tag);
		}

		public void clearItems() {
			items.clear();
			notifyDataSetChanged();
		}

		public void bindNavInfo(LiveNavInfo navInfo, SubNavInfo subNavInfo) {
			cardBinder.setNavInfo(navInfo, subNavInfo, "LivingMorePageFragment");
		}
	}

	/**
	 * Runs only while attached and only for this fragment's tag. The dialog replaces the content
	 * of the anl container under the "choose_locate" tag that the activity's back handler looks
	 * up.
	 */
	@CoreEvent(coreClientClass = ILiveCoreClient.class)
	public void showChooseLocateDialog(String tag) {
		if (getActivity() == null) {
			return;
		}
		if (!requestTag.equals(tag)) {
			return;
		}
		View vRoot = getActivity().findViewById(R.id.anl);
		if (vRoot.getId() <= 0) {
			Logger2.error(this, "had not set showChooseLocateDialog layout id ");
			return;
		}
		ChooseLocateFragment dialog = ChooseLocateFragment.newInstance();
		dialog.setRequestTag(requestTag);
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(vRoot.getId(), dialog, "choose_locate").commitAllowingStateLoss();
	}

	/**
	 * Called from the activity's title tap. It jumps to the top after a 10 ms delay and reloads
	 * page 1 without the full loading view.
	 */
	@Override
	public void refresh() {
		if (listView == null) {
			return;
		}
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.getRefreshableView().setSelection(0);
			}
		}, 10);
		loadFirstPage(false, this.getView());
	}

	@CoreEvent(coreClientClass = ILiveCoreClient.class)
	public void onRefreshNearPage(String reqTag) {
		// Acts only on the near page, once the list exists, and only when the tag matches.
		if (LiveNavUtil.isNearPage(navInfo, subNavInfo)
				&& listView != null && requestTag.equals(reqTag)) {
			listView.setRefreshing(true);
		}
	}
}
