/*
 * Shows a moment's comments as one tab page, loaded from MomentCore in pages of 20. The first page
 * is requested when the view is made, and later pages are requested when the host detail fragment
 * reports scrolling, through the listener registered in onCreateView. Each request keeps its id.
 * onQueryMomentDetailListRsp drops replies carrying any other id and passes the page to
 * updateList, which advances the lastMid/lastTimeStamp cursor, fills CommentAdapter and swaps the
 * loading footer for an end footer once a page comes back short. A successful comment notification
 * resets the cursor and reloads from the first page.
 */
package com.yy.mobile.ui.moment.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.yy.meplus.R;
import com.yy.mobile.ui.moment.detail.MomentDetailFragment;
import com.yy.mobile.ui.moment.msgParser.MomentItemBinder;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntError;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.utils.CoreCallDispatcher;

import java.util.ArrayList;
import java.util.List;

public class MomentDetailCommentMsgFragment extends PagerFragment {

	ReMeasureListView listView;

	protected MomentInfo momentInfo;
	private CommentAdapter adapter;
	private EndlessListScrollListener scrollListener;
	private boolean refreshing = false, loadingMore = false;

	/**
	 * Paging cursor holding the timestamp and mid of the last item received; 0 and "0" ask for the
	 * first page, and onCommentNotify resets them to these values.
	 */
	private long lastTimeStamp = 0;
	private String lastMid = "0";

	private static final int PAGE_SIZE = 20;

	private View rootView;
	private View endFooterView;
	private StatusLayout statusLayout;

	private int tabPosition = 0; // 默认转发


	/**
	 * True while the load-more listener's loading footer is attached; updateList sets it false
	 * when it swaps in the end footer.
	 */
	private boolean footerAdded = false;

	public static MomentDetailCommentMsgFragment getInstance(Bundle bundle) {
		MomentDetailCommentMsgFragment momentDetailTabCommentFragment = new MomentDetailCommentMsgFragment();
		momentDetailTabCommentFragment.setArguments(bundle);
		return momentDetailTabCommentFragment;
	}

	private View loadingFooterView;
	/**
	 * Load-more gate: every reply sets it true, and the listener sets it false after sending a
	 * request, so scrolling sends at most one request until a reply arrives.
	 */
	private boolean hasMore;
	private MomentDetailFragment detailFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		momentInfo = (MomentInfo) getArguments().getSerializable("bundle_data_moment_info");
		detailFragment = MomentDetailFragment.getInstance();
		// Announces tab position 1 for this moment to IMomentClient clients, whose
		// MomentBodyListTabPosition handlers record it as the current tab.
		CoreManager.getCore(CoreCallDispatcher.class).notifyClients(IMomentClient.class,"MomentBodyListTabPosition",1,momentInfo.mid);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fi, container, false);
		endFooterView = inflater.inflate(R.layout.a_, null, false);
		loadingFooterView = LayoutInflater.from(getContext()).inflate(
				R.layout.ng, null);
		initListView(rootView);

		if (!ValidUtils.isNull(momentInfo)) {
			// First page: the cursor is still 0 and "0", and the type is 1.
			requestMomentList(momentInfo.mid, lastMid, lastTimeStamp, PAGE_SIZE, 1);
			showMomentTabLoading(rootView);
		} else {
			showReloadStatus();
		}


		// The screen height in dm is what the load-more listener measures rows against.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);

		if (detailFragment != null) {
			detailFragment.setOnLoadTabDataListener(new MomentDetailFragment.OnLoadTabDataListener() {
				@Override
				public void loadMore(final String mid, final String lastId,
									 final long timeStamp, final int size, final int type) {
					Logger2.info(this,"mid is "+mid+"lastID is "+lastId
							+"lastTimeStamp is "+timeStamp+"size is "+size+"type is "+type);
					// Runs only with more than one item loaded and a first child laid out, whose
					// height is taken as the row height.
					if(adapter != null && adapter.getCount() > 1
							&& listView != null && listView.getChildAt(0) != null){
						int childH = listView.getChildAt(0).getHeight();

						// The loading footer is added only when the adapter holds exactly
						// PAGE_SIZE items.
						if(adapter.getCount() == PAGE_SIZE && hasMore && !footerAdded) {
							listView.addFooterView(loadingFooterView);
							footerAdded = true;
						}

						int pos[] = {0,0};
						// getChildAt takes an index among laid-out rows, not an adapter position;
						// when no child exists at that index, pos stays {0,0}.
						if (listView.getChildAt(adapter.getCount() - 1) != null)
							listView.getChildAt(adapter.getCount() - 1).getLocationOnScreen(pos);
						int height = pos[1];
						// Requests the next page when the gap from that row's top to the screen
						// bottom is at least one row but under 2.5 rows: with a 1920 px screen and
						// 200 px rows, the top must lie above 1420 and at most at 1720; with pos
						// left at 0 the gap is 1920, so nothing is sent.
						if (dm.heightPixels - height >= childH && dm.heightPixels - height < childH * 2.5 && hasMore) {
							requestMomentList(momentInfo.mid, lastMid, lastTimeStamp, PAGE_SIZE, 1);
							hasMore = false;
						}
					}
				}
			});
		}

		return rootView;
	}

	private void initListView(View view) {
		listView = (ReMeasureListView) view.findViewById(R.id.a66);
		adapter = new CommentAdapter(getActivity());
		// Adding a footer before setAdapter makes the list wrap the adapter so footers can be
		// added and removed later, which older Android versions refuse once an adapter is set; the
		// footer is then removed so the list starts without it.
		listView.addFooterView(endFooterView);
		listView.setAdapter(adapter);
		listView.removeFooterView(endFooterView);
	}

	public void requestMomentList(String mid, String lastId,
								  long lastTimeStamp, int size, int type) {

		// Only the reply carrying this latest id is accepted, so a reply to any earlier request is
		// dropped.
		requestId = CoreManager.getCore(MomentCore.class).queryMomentDetailList(mid,lastId,lastTimeStamp,size,type);
	}

	private boolean requesting;

	private String requestId;

	@CoreEvent(coreClientClass = IMomentClient.class)
	public void onCommentNotify(int code, String mid) {
		if (code == 0 && momentInfo != null) {
			// requesting lets the reply through even while this page is hidden or another tab is
			// current; the refresh flag makes updateList clear the old items before adding the new
			// first page.
			requesting = true;
			lastTimeStamp = 0;
			lastMid = "0";
			CoreManager.getCore(MomentCore.class).setRefresh(true);
			requestMomentList(momentInfo.mid, lastMid, lastTimeStamp, PAGE_SIZE, 1);
			CoreManager.getCore(MomentCore.class).updateMomentDetail( momentInfo.mid);
		} else {
			requesting = false;
		}
	}

	@CoreEvent(coreClientClass = IMomentClient.class)
	public void MomentDetailListReqError(EntError entError){
		Logger2.error(this,"==MomentDetailListReqError==");
		requesting = false;
		// Reload status appears only when nothing is listed, so a failed load-more keeps the rows
		// already shown.
		if (adapter.getCount() == 0){
			Logger2.error(this," == MomentDetailListReqError showDataLoadFail() == ");
			showReloadStatus();
		}
	}

	@CoreEvent(coreClientClass = IMomentClient.class)
	public void MomentBodyListTabPosition(int pos, String mid) {
		if (mid!=null && mid.equals(momentInfo.mid)){
			Logger2.debug(this,"MomentBodyListTabPosition postion = "+pos);
			tabPosition = pos;
		}
	}

	@CoreEvent(coreClientClass = IMomentClient.class)
	public void onQueryMomentDetailListRsp(int code, int type,
									   final List<MomentInfo> momentInfo, String requestID) {
		// Set before the id check, so even a dropped reply reopens load-more.
		hasMore = true;
		if (ValidUtils.isBlank(requestId) || !requestId.equals(requestID)) {
			return;
		}

		Logger2.info(this,"onQueryMomentDetailListRsp result = " + code+ " type = "+type+" mTabPosition = "+tabPosition
				+" momentInfo = "+momentInfo);
		if(!ValidUtils.isEmpty(momentInfo))Logger2.info(this,"momentInfo.size = "+momentInfo.size());

		// A reply is applied at most once: updateList clears requesting, so after this branch runs
		// the next test fails for a hidden page. Without a pending refresh, a reply is applied
		// only while this page is visible and its type equals tabPosition.
		if(requesting && isHidden() && tabPosition != type) {
			updateList(code, momentInfo);
		}
		if ((!isHidden() || requesting) && (tabPosition == type || requesting)) {
			updateList(code, momentInfo);
		}
	}


	private void updateList(int result, List<MomentInfo> momentInfo) {
		hideStatus();
		if (endFooterView != null) {
			if (listView.getFooterViewsCount() > 0 && listView.getAdapter() != null) {
				listView.removeFooterView(endFooterView);
			}
		}
		if (result == 0) {

			if (!ValidUtils.isEmpty(momentInfo)) {
				// The last item of the page becomes the cursor for the next request.
				lastTimeStamp = momentInfo.get(momentInfo.size() - 1).timeStamp;
				lastMid = momentInfo.get(momentInfo.size() - 1).mid;
				// Clears the old rows when MomentCore's refresh flag is set, as onCommentNotify
				// does before reloading.
				if(CoreManager.getCore(MomentCore.class).isRefresh())
					adapter.clearItems();
				adapter.addItems(momentInfo);

				// A page shorter than PAGE_SIZE marks the end: the loading footer gives way to the
				// end footer.
				if (momentInfo.size() < PAGE_SIZE) {
					if (endFooterView != null) {
						listView.removeFooterView(loadingFooterView);
						listView.addFooterView(endFooterView);
						footerAdded = false;
					}
				}
			} else {
				// An empty page shows the no-data state only if nothing is listed yet; otherwise
				// it marks the end of the list.
				if (adapter.getCount() == 0) {
					showNoMomentTabData(getString(R.string.yz));
				} else {
						if (endFooterView != null){
							listView.removeFooterView(loadingFooterView);
							listView.addFooterView(endFooterView);
							footerAdded = false;
						}
				}
			}
		} else {
			// On an error code the rows already shown stay, and reload status appears only for an
			// empty list.
			if (adapter.getCount() == 0) {
				showReloadStatus();
			}
		}


		requesting = false;
	}


	private void showReloadStatus(){
		showMomentTabReload();
	}

	@Override
	public View.OnClickListener getLoadListener() {
		return   new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!ValidUtils.isNull(momentInfo)) {
					showMomentTabLoading(rootView);
					// Retries from the current cursor, passing tabPosition as the type instead of
					// the fixed 1 used by the other requests.
					requestMomentList(momentInfo.mid, lastMid, lastTimeStamp, PAGE_SIZE, tabPosition);
				}
			}
		};
	}

	private class CommentAdapter extends BaseAdapter {
		private List<MomentInfo> items = new ArrayList<MomentInfo>();

		private LayoutInflater inflater;
		private Context context;

		private MomentItemBinder itemBinder;

		public CommentAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			itemBinder = new MomentItemBinder(this.context);
		}

		public void addItems(List<MomentInfo> items) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		public void clearItems() {
			items.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return getMomentInfo(i);
		}

		public MomentInfo getMomentInfo(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			final MomentInfo info = getMomentInfo(i);
			if (view == null) {
				view = itemBinder.createView(info);
			} else {
				// A recycled row is rebound in place, and both branches expect the view's tag to
				// hold a MomentItemHolder.
				itemBinder.bindView((MomentItemBinder.MomentItemHolder) view.getTag(), info);
			}

			MomentItemBinder.MomentItemHolder holder = (MomentItemBinder.MomentItemHolder) view.getTag();

			// Set on each bind so a recycled row replies to the item it now shows; without a login
			// it opens the login dialog, otherwise the reply uses the outer moment's mid with this
			// row's uid and name.
			holder.replyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isLogined()){
						showLoginDialog();
						return;
					}
					NavigationUtils.toMomentReply(context,momentInfo.mid,info.uid,info.name);
				}
			});

			return view;

		}

	}

}
