/*
 * Shows a paged list of moments belonging to one moment, fetched through MomentCore and drawn by
 * an inner BaseAdapter. onCreateView builds the list, sends the first page request and registers a
 * scroll callback on the parent MomentDetailFragment. Responses arrive as IMomentClient core
 * events and are used only when their request id matches lastRequestId. Each accepted page moves
 * the cursor (lastMid, lastTimeStamp) to its last item, and canLoadMore lets the scroll callback
 * send one next-page request per response. A successful like resets the cursor and sets
 * pendingReload so that the next response is applied even while this tab is hidden.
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
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.DialogHost;
import com.yy.mobile.ui.moment.detail.MomentDetailFragment;
import com.yy.mobile.ui.moment.msgParser.MomentTimeFormatter;
import com.yy.mobile.ui.shenqu.videoplayer.ShenquPersonInfoHandler;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.ServiceLocator;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.utils.CoreCallDispatcher;

import java.util.ArrayList;
import java.util.List;

public class MomentDetailLikeMsgFragment extends PagerFragment {

    /**
     * Taken from MomentDetailFragment.getInstance() and used only to register the load-more
     * callback.
     */
    private MomentDetailFragment detailFragment;
    private View footerView;
    private MomentLikeAdapter adapter;
    ReMeasureListView listView;
    private boolean isRefreshing = false;
    /**
     * Id of the most recent list request; responses carrying any other id are ignored.
     */
    private String lastRequestId;
    /**
     * Set by a successful like so that the next matching response is applied whatever the
     * visibility or tab; cleared in handleListResult, on a request error or on a failed like.
     */
    private boolean pendingReload;
    protected MomentInfo momentInfo;
    private View loadMoreFooterView;
    /**
     * Set true by every list response and cleared when a scroll-triggered request is sent, so
     * scrolling sends at most one request per response.
     */
    private boolean canLoadMore;
    private View tabView;
    private boolean hasLoadedOnce = false;
    private StatusLayout statusLayout;
    /**
     * Paging cursor taken from the last item of the latest page; these start values are also what
     * a like-triggered reload sends.
     */
    private long lastTimeStamp = 0;
    private String lastMid = "0";
    /**
     * Updated by MomentBodyListTabPosition events for this moment and compared with the type of
     * each list response.
     */
    private int tabPosition = 0;
    /**
     * Records whether loadMoreFooterView is attached, so the scroll callback does not add it
     * twice.
     */
    private boolean isFooterAdded = false;
    /**
     * Number of items asked for per page; a shorter page is treated as the end of the list.
     */
    private static final int PAGE_SIZE = 20;

    private EndlessListScrollListener scrollListener;
    private View placeholderView;

    /**
     * The bundle must hold a MomentInfo under "bundle_data_moment_info", because onCreate reads
     * its mid straight away.
     */
    public static MomentDetailLikeMsgFragment getInstance(Bundle args) {
        MomentDetailLikeMsgFragment fragment = new MomentDetailLikeMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        momentInfo = (MomentInfo) getArguments().getSerializable("bundle_data_moment_info");
        detailFragment = MomentDetailFragment.getInstance();
        // Announces tab position 2 for this moment through the core dispatcher;
        // MomentBodyListTabPosition handlers store it, and 2 is also the type this fragment sends
        // with its requests.
        CoreManager.getCore(CoreCallDispatcher.class).notifyClients(IMomentClient.class, "MomentBodyListTabPosition", 2, momentInfo.mid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        tabView = inflater.inflate(R.layout.fi, container, false);
        // footerView is attached once a short or empty page ends the list; loadMoreFooterView is
        // attached while a full first page suggests more pages follow.
        footerView = inflater.inflate(R.layout.a_, null, false);
        loadMoreFooterView = LayoutInflater.from(getContext()).inflate(R.layout.ng, null);
        initListView(tabView);
        if (!ValidUtils.isNull(momentInfo)) {
            // The first page is requested with the cursor still at its start values.
            requestMomentList(momentInfo.mid, lastMid, lastTimeStamp, PAGE_SIZE, 2);
            showMomentTabLoading(tabView);
        } else {
            showReloadState();
        }
        // Screen height is read once here and captured by the callback below to measure how far
        // the last row is from the bottom.
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        if (null != detailFragment) {
            detailFragment.setOnLoadTabDataListener(new MomentDetailFragment.OnLoadTabDataListener() {
                @Override
                public void loadMore(String mid, String lastID, long lastTimeStamp, int size, int type) {
                    Logger2.debug(this, "mid is " + mid + "lastID is " + lastID + "lastTimeStamp is " + lastTimeStamp
                            + "size is " + size + "type is " + type);

                    // Needs at least two items and a laid-out first child, because that child's
                    // height is the unit for the distance check.
                    if (null == adapter || adapter.getCount() <= 1 || null == listView || null == listView.getChildAt(0)) {
                        return;
                    }
                    int itemHeight = listView.getChildAt(0).getHeight();

                    // Only true when the adapter holds exactly one page (20 items), so the
                    // load-more footer is added at most after the first page.
                    if (adapter.getCount() == PAGE_SIZE && canLoadMore && !isFooterAdded) {
                        listView.addFooterView(loadMoreFooterView);
                        isFooterAdded = true;
                    }
                    int y = 0;
                    int[] location = new int[2];
                    // getChildAt takes an index among visible children, not an adapter position;
                    // when that child does not exist, y stays 0.
                    if (listView.getChildAt(adapter.getCount() - 1) != null) {
                        listView.getChildAt(adapter.getCount() - 1).getLocationOnScreen(location);
                        y = location[1];
                    }

                    // load the next page once the last item has scrolled close to the bottom of the screen
                    if ((outMetrics.heightPixels - y) >= itemHeight && (outMetrics.heightPixels - y) < itemHeight * 2.5) {
                        if (canLoadMore) {
                            // The outer lastTimeStamp is named explicitly because the callback
                            // parameter of the same name shadows it; the callback's own arguments
                            // are only logged.
                            requestMomentList(momentInfo.mid, lastMid, MomentDetailLikeMsgFragment.this.lastTimeStamp, PAGE_SIZE, 2);
                            canLoadMore = false;
                        }
                    }
                }
            });
        }
        return tabView;
    }

    private void initListView(View tabView) {
        // On older Android versions addFooterView is allowed only before setAdapter; adding and
        // removing a footer here makes the list wrap its adapter so footers can be attached later.
        listView = (ReMeasureListView) tabView.findViewById(R.id.a66);
        adapter = new MomentLikeAdapter(getActivity());
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
        adapter.notifyDataSetChanged();
    }


    /**
     * Keeping the returned id means responses to any earlier request still in flight are dropped
     * in onQueryMomentDetailListRsp.
     */
    public void requestMomentList(String mid, String lastMid, long lastTimeStamp, int pageSize, int type) {
        String requestId = CoreManager.getCore(MomentCore.class).queryMomentDetailList(mid, lastMid, lastTimeStamp, pageSize, type);
        this.lastRequestId = requestId;
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onAddLikeMomentRsp(int result, String requestId) {
        Logger2.info(this, "onAddLikeMomentRsp " + result);
        // On success (result 0) the list restarts from the first page: the cursor is reset,
        // MomentCore is told to clear so handleListResult empties the adapter before adding, and
        // the moment's own info is queried again.
        if (result == 0 && momentInfo != null) {
            pendingReload = true;
            lastTimeStamp = 0;
            lastMid = "0";
            CoreManager.getCore(MomentCore.class).setNeedClear(true);
            requestMomentList(momentInfo.mid, lastMid, lastTimeStamp, PAGE_SIZE, 2);
            CoreManager.getCore(MomentCore.class).queryMomentInfo(momentInfo.mid);
        } else {
            pendingReload = false;
        }
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void MomentDetailListReqError(EntError entError) {
        Logger2.error(this, "==MomentDetailListReqError==");
        pendingReload = false;
        if (adapter.getCount() == 0) {
            Logger2.error(this, " == MomentDetailListReqError showDataLoadFail() == ");
            showReloadState();
        }
    }


    @CoreEvent(coreClientClass = IMomentClient.class)
    public void MomentBodyListTabPosition(int postion, String mid) {
        // Ignores tab changes reported for other moments.
        if (mid != null && mid.equals(momentInfo.mid)) {
            Logger2.info(this, "MomentBodyListTabPosition postion = " + postion);
            tabPosition = postion;
        }
    }


    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onQueryMomentDetailListRsp(int result, int type, List<MomentInfo> momentInfoList, String reqID) {
        // Set before the id check, so even a stale response lets scrolling request again.
        canLoadMore = true;
        if (ValidUtils.isBlank(lastRequestId) || !lastRequestId.equals(reqID)) {
            return;
        }

        Logger2.debug(this, "onQueryMomentDetailListRsp result = " + result + " type = " + type + " mTabPosition = "
                + tabPosition + " momentInfo = " + momentInfoList);

        if (!ValidUtils.isEmpty(momentInfoList)) {
            Logger2.debug(this, "momentInfo.size = " + momentInfoList.size());
        }

        // Example: with pendingReload set, the tab hidden and tabPosition not equal to type, this
        // branch applies the page; handleListResult then clears pendingReload, so the next test
        // fails on the hidden tab and the page is not added twice.
        if (pendingReload && isHidden() && tabPosition != type) {
            handleListResult(result, momentInfoList);
        }

        // Without pendingReload, a page is applied only when the tab is visible and tabPosition
        // equals the response type; with it, a visible tab accepts any type.
        if ((!isHidden() || pendingReload) && (tabPosition == type || pendingReload)) {
            handleListResult(result, momentInfoList);
        }
    }

    /**
     * Hides the status view, removes the end footer, then updates the adapter, footers and cursor
     * according to the result and page size.
     */
    private void handleListResult(int result, List<MomentInfo> info) {

        hideStatus();
        if (footerView != null && listView.getFooterViewsCount() > 0 && listView.getAdapter() != null) {
            listView.removeFooterView(footerView);
        }

        if (result == 0) {
            if (!ValidUtils.isEmpty(info)) {
                // The next request continues after the last item of this page.
                lastTimeStamp = info.get(info.size() - 1).timeStamp;
                lastMid = info.get(info.size() - 1).mid;
                // The clear flag set by a like-triggered reload makes this page replace the list
                // instead of adding to it.
                if (CoreManager.getCore(MomentCore.class).isNeedClear()) {
                    adapter.clearItems();
                }
                adapter.addItems(info);
                // A page shorter than PAGE_SIZE is the last one, so the load-more footer is
                // swapped for the end footer and isFooterAdded is reset.
                if (info.size() < PAGE_SIZE && footerView != null) {
                    listView.removeFooterView(loadMoreFooterView);
                    listView.addFooterView(footerView);
                    isFooterAdded = false;
                }
            } else if (adapter.getCount() == 0) {
                // An empty first page shows the no-data state.
                showNoMomentTabData(getString(R.string.z0));
            } else if (footerView != null) {
                listView.removeFooterView(loadMoreFooterView);
                listView.addFooterView(footerView);
                isFooterAdded = false;
            }
        } else if (adapter.getCount() == 0) {
            showReloadState();
        }

        pendingReload = false;
    }

    private void showReloadState() {
        showMomentTabReload();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // The retry click shows loading and re-requests from the current cursor, passing
        // tabPosition as the type instead of the fixed 2 used elsewhere.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ValidUtils.isNull(momentInfo)) {
                    showMomentTabLoading(tabView);
                    requestMomentList(momentInfo.mid, lastMid, lastTimeStamp, PAGE_SIZE, tabPosition);
                }
            }
        };
    }

    private class MomentLikeAdapter extends BaseAdapter {

        /**
         * Rows in arrival order; addItems and clearItems both notify the list right away.
         */
        private List<MomentInfo> items = new ArrayList<>();
        private LayoutInflater inflater;
        private Context context;

        public void addItems(List<MomentInfo> momentInfo) {
            items.addAll(momentInfo);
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
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public MomentInfo getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across a clear.
            return position;
        }

        public MomentLikeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MomentInfo item = getItemAt(position);
            if (convertView == null) {

                convertView = LayoutInflater.from(context).
                        inflate(R.layout.hz, null);
                LikeViewHolder holder = new LikeViewHolder();
                holder.itemView = convertView.findViewById(R.id.aeq);
                holder.avatarView = (CircleImageView) convertView.findViewById(R.id.aes);
                holder.nameView = (TextView) convertView.findViewById(R.id.aeu);
                holder.timeView = (TextView) convertView.findViewById(R.id.aev);
                ImageLoader.getInstance().loadImage(item.icon, holder.avatarView, ImageOptions.defaultOptions(), R.drawable.nq);
                holder.nameView.setText(item.name);
                holder.timeView.setText(MomentTimeFormatter.formatTime(item.timeStamp));
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ServiceLocator.getService(StatisticCore.class).sendEventStatistic(ServiceLocator.getService(IAuthCore.class).getUserId(),
                                "50501",
                                "0013");
                        // On a freshly inflated row a click opens the personal home page directly
                        // with item.uid; recycled rows go through openUserCard instead.
                        NavigationUtils.toPersonalHomePage(getContext(), item.uid);
                    }
                });

                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ServiceLocator.getService(StatisticCore.class).sendEventStatistic(ServiceLocator.getService(IAuthCore.class).getUserId(),
                                "50501",
                                "0013");
                        NavigationUtils.toPersonalHomePage(getContext(), item.uid);
                    }
                });
                holder.identityBadgeView = (RecycleImageView) convertView.findViewById(R.id.aet);
                // Identity 1 and 2 show different badges; any other value hides the badge.
                if (item.identity == 1) {
                    ImageLoader.getInstance().loadDrawable(R.drawable.nh, holder.identityBadgeView, ImageOptions.defaultOptions());
                    holder.identityBadgeView.setVisibility(View.VISIBLE);
                } else if (item.identity == 2) {
                    ImageLoader.getInstance().loadDrawable(R.drawable.ni, holder.identityBadgeView, ImageOptions.defaultOptions());
                    holder.identityBadgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.identityBadgeView.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            } else {
                LikeViewHolder holder = (LikeViewHolder) convertView.getTag();
                ImageLoader.getInstance().loadImage(item.icon, holder.avatarView, ImageOptions.defaultOptions(), R.drawable.nq);
                holder.nameView.setText(item.name);
                holder.timeView.setText(MomentTimeFormatter.formatTime(item.timeStamp));
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ServiceLocator.getService(StatisticCore.class).sendEventStatistic(ServiceLocator.getService(IAuthCore.class).getUserId(),
                                "50501",
                                "0013");
                        openUserCard(item.uid);
                    }
                });

                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ServiceLocator.getService(StatisticCore.class).sendEventStatistic(ServiceLocator.getService(IAuthCore.class).getUserId(),
                                "50501",
                                "0013");
                        openUserCard(item.uid);
                    }
                });
                if (item.identity == 1) {
                    ImageLoader.getInstance().loadDrawable(R.drawable.nh, holder.identityBadgeView, ImageOptions.defaultOptions());
                    holder.identityBadgeView.setVisibility(View.VISIBLE);
                } else if (item.identity == 2) {
                    ImageLoader.getInstance().loadDrawable(R.drawable.ni, holder.identityBadgeView, ImageOptions.defaultOptions());
                    holder.identityBadgeView.setVisibility(View.VISIBLE);
                } else {
                    holder.identityBadgeView.setVisibility(View.GONE);
                }

            }
            return convertView;
        }

        /**
         * The adapter's context is cast to DialogHost, so the activity given in initListView must
         * implement it; navigation uses the uid from the fetched info and happens only when that
         * info is not null.
         */
        public void openUserCard(final long uid) {
            ShenquPersonInfoHandler.newInstance().requestEntUserInfo((DialogHost) context, false, uid,
                    new ShenquPersonInfoHandlerApi.EntInfoListener() {
                        @Override
                        public void onRetrieve(EntUserInfo entUserInfo) {
                            if (entUserInfo != null) {
                                NavigationUtils.toPersonalHomePage(getActivity(), entUserInfo.uid);
                            }
                        }
                    });

        }

        /**
         * Caches the row's child views so recycled rows skip findViewById lookups.
         */
        public class LikeViewHolder {
            public View itemView;
            public CircleImageView avatarView;
            public TextView nameView;
            public TextView timeView;
            public RecycleImageView identityBadgeView;
        }
    }

}
