/*
 * Shows one sub-tab of a live home navigation as a pull-to-refresh list. The first page is
 * requested through LiveNavClient and arrives in onRequestHomePage; later pages go out from
 * loadNextPage and come back in onRequestMorePage. When the reply has pageable sections, the first
 * reply is split: a visible prefix is shown and the rest waits in cachedItems. Each time a section
 * ends, the next slice of cachedItems is appended, so paged sections and cached rows interleave.
 * leaveTime decides whether a return to the tab rebinds from cache or refetches after
 * CACHE_EXPIRE_MS, and follow and booking flags on listed anchors are patched in place by
 * subscribe, reservation and login events.
 */
package com.yy.mobile.ui.home.navto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.EventBus;
import com.yy.mobile.event.ui.PageEvent;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.common.LoadingStatusFragment;
import com.yy.mobile.ui.common.NetErrorStatusFragment;
import com.yy.mobile.ui.common.NoMobileDataFragment;
import com.yy.mobile.ui.home.BaseLivingContentFragment;
import com.yy.mobile.ui.home.HomeListAdapter;
import com.yy.mobile.ui.home.HomeStatistics;
import com.yy.mobile.ui.home.LiveHomeHelper;
import com.yy.mobile.ui.refreshutil.TopRefreshable;
import com.yy.mobile.ui.subscribeNotify.SubscribedNotify;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.adposmintor.AdStatReporter;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.LiveCore.BookingState;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.livedata.AnchorItem;
import com.garvato.core.live.livedata.HomeItemTypes;
import com.garvato.core.live.livedata.HomeListItem;
import com.garvato.core.live.livedata.LiveNearPageData;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.garvato.core.plugincenter.PluginInfo;
import com.garvato.core.statistic.NavLoadStatistic;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.subscribe.SubscribeCore;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LivingSubNavFragment extends BaseLivingContentFragment implements TopRefreshable {

    /**
     * Bundle keys for arguments and saved state. KEY_LIVING_CONTENT_STATUS is also the tag shared
     * by the loading, network-error and no-data fragments, so hideStatus can find and remove
     * whichever one is showing.
     */
    public static final String KEY_NAV_INFO = "key_nav_info";
    public static final String KEY_PAGE_NO = "key_page_no";
    public static final String KEY_SUB_PAGE_INDEX = "key_sub_page_index";
    public static final String KEY_SUB_NAV_INFO = "key_sub_nav_info";
    public static final String KEY_LIVING_CONTENT_STATUS = "living_content_status";
    public static final String KEY_IS_LAST_PAGE = "key_is_last_page";
    public static final String KEY_LEAVE_TIME = "key_leave_time";
    public static final String KEY_PAGEABLE_COUNT = "key_pageable_count";
    public static final String KEY_LAST_POS_IN_LIST = "key_last_pos_in_list";
    public static final String KEY_POS_IN_LIST = "key_pos_in_list";


    /**
     * Two minutes. loadData refetches only when more than this has passed since leaveTime and this
     * sub-tab is the selected one; otherwise it rebinds from the cache.
     */
    public static final long CACHE_EXPIRE_MS = 120000L;

    /**
     * -1 means no index was supplied; onRequestHomePage and onRequestMorePage ignore replies while
     * it is still -1.
     */
    private int subPageIndex = -1;
    private LiveNavInfo navInfo;

    private PullToRefreshListView listView;
    private HomeListAdapter adapter;
    /**
     * Page counter within the current pageable section. It is reset to 1 by loadDataFromHttp and
     * whenever a new section starts, incremented by loadNextPage, and rolled back when a more-page
     * reply is null.
     */
    private int pageNo = 1;

    private EndlessListScrollListener scrollListener;

    private boolean isLastPage = false;
    private boolean isFirstLoad = true;

    private boolean requestInFlight;

    private long currentRequestTime;
    /**
     * Maps each anchor uid to every type 1009 AnchorItem with that uid in the last first-page
     * reply, so one follow result updates all duplicate rows. Rebuilt on each onRequestHomePage.
     */
    private Map<Long, List<AnchorItem>> followStateByUid = new HashMap<>();
    /**
     * Filled from the eventIds of type 10021 and 10022 rows; cleared only when pageNo is 1 at the
     * time the reply arrives.
     */
    private List<Integer> bookedEventIds = new ArrayList<>();// 用户预定节目列表

    /**
     * Rows currently handed to the adapter. The follow and booking handlers mutate the AnchorItems
     * reached through it and then call notifyDataSetChanged.
     */
    private ArrayList<HomeListItem> items = new ArrayList<>();

    /**
     * Built as navInfo.biz + subNavInfo.biz + subPageIndex; for example biz "a", sub biz "b" and
     * index 2 give "ab2". Replies that carry a different key are dropped.
     */
    private String navKey = "";
    /**
     * Ids of the pageable sections for navKey, read from LiveNavClient. An empty list means there
     * is nothing to page, so the list ends after the first reply.
     */
    private List<Integer> pageIds = new ArrayList<>();
    /**
     * Index into pageIds of the section being paged; onRequestMorePage advances it when PDPIndex
     * is 1.
     */
    private int pageableCount = 0;
    /**
     * The full first-page reply, kept only when paging is possible; slices of it, bounded by
     * successive posInList values, are appended between sections.
     */
    private ArrayList<HomeListItem> cachedItems = new ArrayList<>();
    /**
     * The posInList of the previous section, so onRequestMorePage can append the cachedItems range
     * from lastPosInList to the new posInList.
     */
    private int lastPosInList = 0;
    /**
     * Set after a first-page reply that still has pages. The next onScroll consumes it and loads
     * the next page at once if few rows lie below the screen.
     */
    private boolean needPrefetch = false;
    /**
     * Counts the idle moments that follow a scroll toward the head of the list; reported and reset
     * in loadDataFromHttp.
     */
    private int scrollEvents = 0;
    /**
     * True after a pull-to-refresh, until the next loadDataFromHttp reports it and clears it.
     */
    private boolean refreshedByUser = false;
    private LiveHomeHelper navListHelper;

    /**
     * Time the tab was left (pause, hide or state save); 0 means it has not been left. The first
     * stamp wins until loadData clears it for the selected sub-tab.
     */
    private long leaveTime;
    /**
     * Latest PluginInfo that navListHelper.shouldUpdate accepted; it is passed to every bindData
     * call and stays null until one arrives.
     */
    private PluginInfo currentPlugin;

    /**
     * Subscription to PluginInfo events on the EventBus, created in onCreate.
     */
    private Disposable followDisposable;
    /**
     * Cut point into cachedItems. The first reply shows rows [0, posInList), and each later
     * section extends the shown part to its own posInList.
     */
    private int posInList;
    private SubNavInfo subNavInfo;

    /**
     * True after a successful first-page bind. If the adapter is still empty, onPageScrollComplete
     * uses it to retry.
     */
    private boolean hasLoadedData;
    /**
     * True between onPause and onResume; while true, the booking popup in
     * onReservationProgramResult is not shown.
     */
    private boolean isPaused;
    /**
     * Scroll snapshots. firstVisibleItem and firstItemTop are taken while touch-scrolling and the
     * last* pair otherwise; onScrollStateChanged compares the two on idle to count scrolls toward
     * the top.
     */
    private int firstVisibleItem, lastFirstVisibleItem, firstItemTop, lastFirstItemTop;

    /**
     * Posted 10 s after each home or more-page request and removed when a reply for navKey
     * arrives. If it runs first, both spinners stop, any status overlay is removed, and an empty
     * list gets the no-data view.
     */
    private Runnable loadTimeoutTask = new Runnable() {

        @Override
        public void run() {
            scrollListener.onLoadComplete();
            listView.onRefreshComplete();
            hideStatus();
            if (adapter == null || adapter.getCount() == 0) {
                showNoMobileLiveData();
            }
        }
    };

    public LivingSubNavFragment() {
    }

    /**
     * Packs the arguments that onCreate reads; pos becomes subPageIndex and so becomes part of
     * navKey.
     */
    public static LivingSubNavFragment newInstance(LiveNavInfo info, int pos, SubNavInfo subNavInfo) {
        LivingSubNavFragment fragment = new LivingSubNavFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_NAV_INFO, info);
        bundle.putInt(KEY_SUB_PAGE_INDEX, pos);
        bundle.putParcelable(KEY_SUB_NAV_INFO, subNavInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // navInfo and subNavInfo must be set by the time onCreateView runs, since navKey is built
        // from their biz fields there.
        Bundle bundle = getArguments();
        if (bundle != null) {
            navInfo = bundle.getParcelable(KEY_NAV_INFO);
            subPageIndex = bundle.getInt(KEY_SUB_PAGE_INDEX, -1);
            subNavInfo = bundle.getParcelable(KEY_SUB_NAV_INFO);
        }
        navListHelper = new LiveHomeHelper();
        // Disposed in onDestroy.
        followDisposable = EventBus.getInstance().ofType(PluginInfo.class).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object pluginInfo) {
                handlePluginInfo((PluginInfo) pluginInfo);
            }

            // Acts only when navListHelper accepts the plugin for this nav and sub-nav. A
            // non-empty cached list for navKey then replaces items, while an empty cache keeps the
            // current rows, and everything is rebound with the new plugin.
            public void handlePluginInfo(@NonNull PluginInfo pluginInfo) {
                if (navListHelper != null && navListHelper.shouldUpdate(pluginInfo, navInfo, subNavInfo)) {
                    currentPlugin = pluginInfo;

                    if (ServiceLocator.getClient(LiveNavClient.class).getCachedHomeList(navKey) != null) {
                        ArrayList<HomeListItem> newItems = ServiceLocator.getClient(LiveNavClient.class).getCachedHomeList(navKey);
                        if (newItems != null && !newItems.isEmpty()) {
                            if(items == null){
                                items = new ArrayList<>();
                            }
                            items.clear();
                            items.addAll(newItems);
                        }
                    }

                    navListHelper.bindData(adapter, items, pluginInfo, true, navInfo, subNavInfo);

                }
            }
        });
    }

    /**
     * Request-throttle state used by loadDataFromHttp and set by initConfig. requestCount %
     * cycleCount is sent as requestHomePage's third argument.
     */
    private boolean canRequest = true;
    private int requestCount = 0;
    private int cycleCount = 0;
    private long zeroIntervalMs = 0;
    private long reqIntervalMs = 0;
    /**
     * Distance from the end, in rows, at which more pages load; it is 2 unless the config has a
     * preload key.
     */
    private int preloadCount = 2;
    private long cycleStartTime = 0L;
    private long lastRequestTime = 0L;

    /**
     * Reads throttling settings from LiveNavClient's config map. modCount sets cycleCount, where 0
     * sends plain requests; zeroInterval is the cycle window and reqInterval the minimum gap
     * between requests; preload is halved, so "6" gives preloadCount 3. A parse failure is logged,
     * and every key after it is left unread while earlier values stay.
     */
    private void initConfig() {
        HashMap<String, String> config = ServiceLocator.getClient(LiveNavClient.class).getRequestConfig();
        try {
            if (!StringUtils.isEmpty(config)) {
                if (config.containsKey("modCount")) {
                    cycleCount = Integer.parseInt(config.get("modCount"));
                }
                if (config.containsKey("zeroInterval")) {
                    zeroIntervalMs = Long.parseLong(config.get("zeroInterval"));
                }
                if (config.containsKey("reqInterval")) {
                    reqIntervalMs = Long.parseLong(config.get("reqInterval"));
                }
                if (config.containsKey("preload")) {
                    preloadCount = Integer.parseInt(config.get("preload"))/2;
                }

            }
        } catch (Exception e) {
            Logger2.error(this, "initConfig error");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before initListView, because that method passes preloadCount to the scroll
        // listener.
        initConfig();
        View view = inflater.inflate(R.layout.kk, container, false);
        initListView(view);
        // The view is being recreated. State written by onSaveInstanceState is read back, pageIds
        // are fetched from LiveNavClient by navKey, and loadData chooses cache or network from the
        // saved leaveTime.
        if (savedInstanceState != null) {
            isFirstLoad = false;
            navInfo = savedInstanceState.getParcelable(KEY_NAV_INFO);
            subNavInfo = savedInstanceState.getParcelable(KEY_SUB_NAV_INFO);
            navKey = navInfo.biz + subNavInfo.biz + subPageIndex;
            subPageIndex = savedInstanceState.getInt(KEY_SUB_PAGE_INDEX);
            pageIds = ServiceLocator.getClient(LiveNavClient.class).getPageableIds(navKey);
            isLastPage = savedInstanceState.getBoolean(KEY_IS_LAST_PAGE);
            leaveTime = savedInstanceState.getLong(KEY_LEAVE_TIME, 0);
            pageableCount = savedInstanceState.getInt(KEY_PAGEABLE_COUNT, 0);
            lastPosInList = savedInstanceState.getInt(KEY_LAST_POS_IN_LIST, 0);
            posInList = savedInstanceState.getInt(KEY_POS_IN_LIST, 0);
            loadData(true, view);
        } else {
            // initListView has just set isFirstLoad to true, so a fresh view always triggers one
            // load here.
            navKey = navInfo.biz + subNavInfo.biz + subPageIndex;
            if (isFirstLoad) {
                isFirstLoad = false;
                loadData(true, view);
            }
        }
        view.setId(subPageIndex);
        return view;
    }

    /**
     * Wires the list: the adapter, an endless-scroll listener for paging, an inner scroll listener
     * that tracks scroll direction and the one-shot prefetch, and a pull refresh that always goes
     * to the network.
     */
    private void initListView(View view) {
        isFirstLoad = true;
        listView = (PullToRefreshListView) view.findViewById(R.id.ans);
        adapter = new HomeListAdapter(getActivity(), listView, this);
        adapter.setNavInfo(navInfo, subNavInfo, "LivingSubNavFragment");
        listView.setAdapter(adapter);
        ListView realListView = listView.getRefreshableView();
        realListView.setSelector(R.drawable.e3);
        scrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.anr));
        scrollListener.setThreshold(preloadCount);
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {


            @Override
            public void onLoadData() {
                // When checkNetToast returns false, no page is requested and both spinners are
                // stopped so the footer does not stay in its loading state.
                if (checkNetToast()) {
                    if (!isLastPage) {
                        loadNextPage();
                    }
                } else {
                    scrollListener.onLoadComplete();
                    listView.onRefreshComplete();
                }
            }

            @Override
            public boolean shouldLoadData() {
                return checkNetToast() && !isLastPage;
            }
        });
        scrollListener.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // On idle, one event is counted if the first visible row moved to a lower
                    // index, or stayed the same while its top moved down. For example, row 5 then
                    // row 3 counts, and row 4 with top -20 then -5 also counts.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        LivingSubNavFragment.this.scrollState = SCROLL_STATE_IDLE;
                        if (firstVisibleItem < lastFirstVisibleItem) {
                            scrollEvents++;
                        } else if (firstVisibleItem == lastFirstVisibleItem) {
                            if (firstItemTop > lastFirstItemTop)
                                scrollEvents++;
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        LivingSubNavFragment.this.scrollState = SCROLL_STATE_TOUCH_SCROLL;
                        break;
                    // Fling and any other state are treated as idle, so onScroll then updates the
                    // last* snapshot.
                    default:
                        LivingSubNavFragment.this.scrollState = SCROLL_STATE_IDLE;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // One-shot prefetch after a paged first reply. With 12 rows, 10 visible and
                // preloadCount 2, 12 - 10 = 2 <= 2, so the next page loads without waiting for the
                // endless listener.
                if (LivingSubNavFragment.this.needPrefetch) {
                    LivingSubNavFragment.this.needPrefetch = false;
                    if (totalItemCount - visibleItemCount <= preloadCount) {
                        loadNextPage();
                    }
                }
                if (LivingSubNavFragment.this.scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    LivingSubNavFragment.this.firstVisibleItem = firstVisibleItem;
                    if (view.getChildAt(0) != null)
                        LivingSubNavFragment.this.firstItemTop = view.getChildAt(0).getTop();
                } else {
                    LivingSubNavFragment.this.lastFirstVisibleItem = firstVisibleItem;
                    if (view.getChildAt(0) != null)
                        LivingSubNavFragment.this.lastFirstItemTop = view.getChildAt(0).getTop();
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks the next load report as user-started, and passes false so no loading
                // overlay covers the list during a pull refresh.
                refreshedByUser = true;
                ServiceLocator.getClient(AdStatReporter.class).onRefresh(navInfo.biz);
                loadDataFromHttp(false, getView());

            }
        });

        // PauseOnScrollListener wraps scrollListener, so the image loader and the paging logic
        // both receive the list's scroll events.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, scrollListener));

    }


    /**
     * 查找关注，与用户关注拼接，修改关注状态
     */
    @CoreEvent(coreClientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long userId, Map<Long, Boolean> followState) {
        // Only results for the currently logged-in uid are applied.
        updateFollowState(userId, followState);
    }

    /**
     * 返回直播预约信息，更改预约状态
     */
    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onReservationProgramReq(Map<Integer, Boolean> reservationInfo) {
        // Runs only when the list holds booking rows. Each returned flag is copied onto the
        // matching eventIds in type 10021 and 10022 rows, rows with no entry in the map are left
        // unchanged, and the list is redrawn once.
        if (!StringUtils.isEmpty(bookedEventIds)) {
            if (!StringUtils.isEmpty(reservationInfo)) {
                for (int i = 0; i < items.size(); i++) {
                    int type = items.get(i).type;
                    if (type == 10021 || type == 10022) {
                        if (items.get(i).data != null) {
                            ArrayList<AnchorItem> data = (ArrayList<AnchorItem>) items.get(i).data;
                            if (!StringUtils.isEmpty(data)) {
                                for (AnchorItem anchorItem : data) {
                                    if (reservationInfo.containsKey(anchorItem.eventId)) {
                                        anchorItem.isFollow = reservationInfo.get(anchorItem.eventId);
                                    }
                                }
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 相同的uid，改变所有重复条目至相同状态
     */
    private void updateFollowState(long userId, Map<Long, Boolean> followState) {
        // Results for a uid other than the logged-in one are dropped, and returned uids missing
        // from followStateByUid are skipped.
        long loginUserUid = ServiceLocator.getClient(IAuthCore.class).getUserId();
        if (loginUserUid == userId) {
            if (!StringUtils.isEmpty(followState)) {
                if (!StringUtils.isEmpty(followStateByUid)) {
                    for (Map.Entry<Long, Boolean> item : followState.entrySet()) {
                        if (followStateByUid.containsKey(item.getKey())) {
                            List<AnchorItem> anchorItems = followStateByUid.get(item.getKey());
                            for (AnchorItem anchorItem : anchorItems) {
                                anchorItem.isFollow = item.getValue();
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Re-queries follow state for the indexed anchors and booking state for the collected event
     * ids under the new uid, so rows already on screen reflect the account that just logged in.
     */
    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        List<Long> followUids = new ArrayList<>();
        followUids.addAll(followStateByUid.keySet());
        if (!StringUtils.isEmpty(followUids)) {
            CoreManager.getCore(SubscribeCore.class).queryBookAnchorBatch(uid, followUids);
        }
        if (!StringUtils.isEmpty(bookedEventIds)) {
            CoreManager.getCore(LiveNavClient.class).queryReservations(bookedEventIds);
        }
    }

    /**
     * Sets isFollow to false on every indexed anchor row and every type 10021 or 10022 row. It
     * redraws only if either set was non-empty and is used on logout and kick-off.
     */
    private void resetFollowState() {
        boolean needNotify = false;
        if (!StringUtils.isEmpty(followStateByUid)) {
            for (Map.Entry<Long, List<AnchorItem>> item : followStateByUid.entrySet()) {
                List<AnchorItem> data = item.getValue();
                for (AnchorItem anchorItem : data) {
                    anchorItem.isFollow = false;
                }
            }
            needNotify = true;
        }

        if (!StringUtils.isEmpty(bookedEventIds)) {
            for (int i = 0; i < items.size(); i++) {
                int type = items.get(i).type;
                if (type == 10021 || type == 10022) {
                    ArrayList<AnchorItem> topItems = (ArrayList<AnchorItem>) items.get(i).data;
                    for (AnchorItem anchorItem : topItems) {
                        anchorItem.isFollow = false;
                    }
                }
            }

            needNotify = true;
        }

        if (needNotify) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        resetFollowState();
    }

    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] msg, int rescode) {
        resetFollowState();
    }

    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onReservationProgramResult(boolean reservationRes, int eventId, Uint32 state) {
        // On success, only eventIds listed in bookedEventIds are handled. In each booking row the
        // first item with that eventId gets isFollow set to whether state is BOOKED, and the break
        // stops at that first match. A BOOKED state also shows the booking popup unless the
        // fragment is paused; on failure a toast appears only while resumed.
        if (reservationRes) {
            if (!StringUtils.isEmpty(bookedEventIds)) {
                if (bookedEventIds.contains(eventId)) {
                    for (int i = 0; i < items.size(); i++) {
                        int type = items.get(i).type;
                        if (type == 10021 || type == 10022) {
                            if (items.get(i).data != null) {
                                ArrayList<AnchorItem> data = (ArrayList<AnchorItem>) items.get(i).data;
                                if (!StringUtils.isEmpty(data)) {
                                    for (AnchorItem anchorItem : data) {
                                        if (anchorItem.eventId == eventId) {
                                            anchorItem.isFollow = (state == BookingState.BookingStateValue.BOOKED);
                                            if (state == BookingState.BookingStateValue.BOOKED&& !isPaused) {
                                                SubscribedNotify.getInstance().showPushPopup(getContext(), SubscribedNotify.TYPE.Booking);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            if (isResumed()){
                Toast.makeText(getContext(), "订阅失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long subUid, boolean result) {
        handleUnsubscribeResult(subUid, result);
    }

    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onSubscribeResult(long subUid, boolean result, String msg) {
        handleSubscribeResult(subUid, result);
    }

    /**
     * 订阅结果，修改主播关注状态
     */
    private void handleSubscribeResult(long subUid, boolean result) {
        // Sets isFollow on every row of that anchor and redraws. A uid that is not in
        // followStateByUid changes nothing and causes no redraw.
        if (result) {
            if (!StringUtils.isEmpty(followStateByUid)) {
                if (followStateByUid.containsKey(subUid)) {
                    List<AnchorItem> data = followStateByUid.get(subUid);
                    for (AnchorItem anchorItem : data) {
                        anchorItem.isFollow = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            if (isResumed()){
                Toast.makeText(getContext(), "订阅失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Counterpart of handleSubscribeResult that clears the flag. It redraws whether or not the
     * call succeeded and shows no failure toast.
     */
    private void handleUnsubscribeResult(long subUid, boolean result) {
        if (result) {
            if (!StringUtils.isEmpty(followStateByUid)) {
                if (followStateByUid.containsKey(subUid)) {
                    List<AnchorItem> data = followStateByUid.get(subUid);
                    for (AnchorItem anchorItem : data) {
                        anchorItem.isFollow = false;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_NAV_INFO, navInfo);
        outState.putInt(KEY_SUB_PAGE_INDEX, subPageIndex);
        outState.putBoolean(KEY_IS_LAST_PAGE, isLastPage);
        // Stamps leaveTime only if it is not already set, so a restored fragment compares the
        // earliest leave time with CACHE_EXPIRE_MS when it decides whether to refetch.
        if (leaveTime == 0) {
            leaveTime = System.currentTimeMillis();
        }
        outState.putLong(KEY_LEAVE_TIME, leaveTime);
        outState.putInt(KEY_PAGEABLE_COUNT, pageableCount);
        outState.putInt(KEY_LAST_POS_IN_LIST, lastPosInList);
        outState.putInt(KEY_POS_IN_LIST, posInList);
        outState.putInt(KEY_PAGE_NO, pageNo);
        outState.putParcelable(KEY_SUB_NAV_INFO, subNavInfo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending timeout, whose task touches listView and scrollListener, before
        // navListHelper is released.
        if (getHandler() != null) {
            getHandler().removeCallbacks(loadTimeoutTask);
        }
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        if (trans != null) {
            trans.remove(this);
        }
        if (navListHelper != null) {
            navListHelper.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (followDisposable != null && !followDisposable.isDisposed()) {
            followDisposable.dispose();
        }
        followDisposable = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the first leave is stamped, so a pause that follows a hide keeps the earlier time.
        // A running pull refresh is also ended here.
        if (leaveTime == 0) {
            leaveTime = System.currentTimeMillis();
        }
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }

        if (adapter != null) {
            adapter.onHidden();
        }
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only if the tab was left and was the selected sub-tab at the last loadData,
        // because isCurrentNavFlag is recomputed only there.
        if (leaveTime != 0 && isCurrentNavFlag) {
            loadData(true, getView());
        }
        isPaused = false;
    }

    @Override
    public void onPageScrollComplete(int pagePosition) {
        super.onPageScrollComplete(pagePosition);
        // After the pager settles on this page, fetches from the network on the first show, or
        // when an earlier load finished with an empty adapter, provided the network is available;
        // isFirstLoad is cleared either way.
        if (isFirstLoad || (hasLoadedData && adapter != null && adapter.getCount() == 0)) {
            if (isNetworkAvailable()) {
                loadDataFromHttp(true, getView());
            }
        }
        isFirstLoad = false;
    }

    /**
     * Re-requests the top-level nav data, but not while LiveNavClient is already requesting or
     * when offline; the retry button calls it before reloading this list.
     */
    private void prefetchNavData() {
        if (!ServiceLocator.getClient(LiveNavClient.class).isRequesting() && isNetworkAvailable()) {
            ServiceLocator.getClient(LiveNavClient.class).clearNavData();
            ServiceLocator.getClient(LiveNavClient.class).requestNavInfo();
            ServiceLocator.getClient(LiveNavClient.class).requestTopNav();
            ServiceLocator.getClient(LiveNavClient.class).requestNavConfig();
            ServiceLocator.getClient(LiveNavClient.class).requestOperationalConfig();
        }
    }

    /**
     * Whether LiveNavClient's selected sub-index for navInfo.biz equals subPageIndex, recomputed
     * by each loadData. It gates the expiry refetch, the leaveTime reset, the near tip and the
     * locate dialog.
     */
    private boolean isCurrentNavFlag;
    
    /**
     * Chooses the data source. A tab never left (leaveTime 0) goes to the network; one left for
     * more than CACHE_EXPIRE_MS while selected scrolls to the top and refetches, so 3 minutes
     * gives 180000 > 120000 and a refetch; anything else rebinds from the cache.
     */
    private void loadData(boolean needCheckCache, View view) {
        isCurrentNavFlag = ServiceLocator.getClient(LiveNavClient.class).getSubNavIndex(navInfo.biz) == subPageIndex;
        long current = System.currentTimeMillis();
        if (leaveTime == 0) {
            loadDataFromHttp(needCheckCache, view);
            leaveTime = System.currentTimeMillis();
        } else if ((current - leaveTime) > CACHE_EXPIRE_MS && isCurrentNavFlag) {
            if (listView != null) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.getRefreshableView().setSelection(0);
                    }
                }, 10);
            }

            loadDataFromHttp(true, view);
        } else {
            loadDataFromCache(view);
        }
        // Only the selected sub-tab clears leaveTime. A sub-tab that is not selected keeps its
        // stamp, so becoming visible later triggers another loadData.
        if (isCurrentNavFlag) {
            leaveTime = 0;
        }
    }

    /**
     * Resets the paging state for navKey, reports the previous load's scroll stats, and sends a
     * first-page request with the 10 s timeout armed. needCheckCache only controls whether the
     * loading overlay appears.
     */
    public void loadDataFromHttp(boolean needCheckCache, View view) {
        CoreManager.getCore(LiveNavClient.class).resetPageState(navKey);
        HomeStatistics.reportNavLoad(navInfo.biz + "_" + subNavInfo.biz, refreshedByUser, scrollEvents);
        scrollEvents = 0;
        refreshedByUser = false;
        hasLoadedData = false;
        pageNo = 1;
        if (needCheckCache) {
            showLoading(view, 0, 0);
        }
        getHandler().postDelayed(loadTimeoutTask, 10000L);
        // With cycleCount 0 the request goes out at once with 0 as its cycle argument.
        if (cycleCount == 0) {
            NavLoadStatistic.getInstance().forNav(navInfo.biz).start();
            reportPageEvent();
            ServiceLocator.getClient(LiveNavClient.class).requestHomePage(navInfo, subNavInfo, 0, navKey);
        } else {
            // The first throttled request, while cycleStartTime is still 0, always goes out. After
            // that, a request within reqIntervalMs of the last one is deferred by reqIntervalMs
            // instead of being dropped, and requestCount restarts at 0 once more than
            // zeroIntervalMs has passed since the cycle start.
            if (cycleStartTime == 0) {
                canRequest = true;
            } else {
                currentRequestTime = System.currentTimeMillis();
                if (currentRequestTime - lastRequestTime < reqIntervalMs) {
                    canRequest = false;
                } else {
                    canRequest = true;
                }
                if (currentRequestTime - cycleStartTime > zeroIntervalMs) {
                    requestCount = 0;
                    cycleStartTime = lastRequestTime;
                }
            }
            if (canRequest) {
                NavLoadStatistic.getInstance().forNav(navInfo.biz).start();
                lastRequestTime = System.currentTimeMillis();
                reportPageEvent();
                ServiceLocator.getClient(LiveNavClient.class).requestHomePage(navInfo, subNavInfo, requestCount % cycleCount, navKey);
            } else if (getHandler() != null) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NavLoadStatistic.getInstance().forNav(navInfo.biz).start();
                        lastRequestTime = System.currentTimeMillis();
                        reportPageEvent();
                        ServiceLocator.getClient(LiveNavClient.class).requestHomePage(navInfo, subNavInfo, requestCount % cycleCount, navKey);
                    }
                }, reqIntervalMs);
            }
            // With modCount 3, requests send 0, 1, 2, 0 and so on, and cycleStartTime moves to
            // lastRequestTime each time the value sent is 0.
            if (requestCount % cycleCount == 0) {
                cycleStartTime = lastRequestTime;
            }
            ++requestCount;
        }
    }


    /**
     * Rebinds into a fresh items list from LiveNavClient's cached list for navKey. A missing or
     * empty cache, or no adapter, falls back to a network load with the overlay.
     */
    public void loadDataFromCache(View view) {
        items = new ArrayList<>();
        if (ServiceLocator.getClient(LiveNavClient.class).getCachedHomeList(navKey) != null) {
            items.addAll(ServiceLocator.getClient(LiveNavClient.class).getCachedHomeList(navKey));
        }
        hideStatus();
        if (!StringUtils.isEmpty(items) && adapter != null) {
            adapter.setRequestTag(navKey);
            if (navListHelper != null) {
                navListHelper.bindData(adapter, items, currentPlugin, true, navInfo, subNavInfo);
            } else {
                adapter.setData(items, true);
            }
        } else {
            loadDataFromHttp(true, view);
        }
    }

    /**
     * Requests page pageNo + 1 of section pageIds[pageableCount]. With no pageable ids, the list
     * is marked finished instead; any exception from the request is caught and logged.
     */
    private void loadNextPage() {
        pageNo++;
        getHandler().postDelayed(loadTimeoutTask, 10000L);
        try {
            if (!StringUtils.isEmpty(pageIds)) {
                ServiceLocator.getClient(LiveNavClient.class).requestMorePage(navInfo, subNavInfo, pageIds.get(pageableCount), pageNo, subPageIndex, navKey);
            } else {
                isLastPage = true;
                scrollListener.onLoadComplete();
            }
        } catch (Exception e) {
            Logger2.error(this, e);
        }
    }

    /**
     * Puts a network-error fragment, whose retry runs retryListener, into the R.id.an1 container.
     * It returns early without a valid activity or view, or when the container's id is not
     * positive; commitAllowingStateLoss lets this run even after state has been saved.
     */
    @Override
    public void showNetworkErr() {
        if (!checkActivityValid()) {
            return;
        }

        if (getView() == null) {
            Logger2.warn(this, "showNetworkErr view is NULL");
            return;
        }
        View layout = getView().findViewById(R.id.an1);
        if (layout.getId() <= 0) {
            Logger2.warn(this, "had not set layout id ");
            return;
        }
        NetErrorStatusFragment status_fragment = NetErrorStatusFragment.newInstance();
        status_fragment.setListener(getLoadListener());
        getChildFragmentManager().beginTransaction().replace(layout.getId(), status_fragment, KEY_LIVING_CONTENT_STATUS).commitAllowingStateLoss();
    }

    /**
     * Same as showNetworkErr, but with the no-data fragment and without the activity check.
     */
    @Override
    public void showNoMobileLiveData() {
        if (getView() == null)
            return;
        View layout = getView().findViewById(R.id.an1);
        if (layout.getId() <= 0) {
            Logger2.warn(this, "had not set showNoMobileLiveData layout id ");
            return;
        }
        NoMobileDataFragment status_fragment = NoMobileDataFragment.newInstance();
        status_fragment.setListener(getLoadListener());
        getChildFragmentManager().beginTransaction().replace(layout.getId(), status_fragment, KEY_LIVING_CONTENT_STATUS).commitAllowingStateLoss();
    }

    /**
     * Removes whichever status fragment holds the shared tag; if none is found, that is only
     * logged.
     */
    @Override
    public void hideStatus() {
        Fragment status_fragment = getChildFragmentManager().findFragmentByTag(KEY_LIVING_CONTENT_STATUS);
        if (status_fragment != null) {
            getChildFragmentManager().beginTransaction().remove(status_fragment).commitAllowingStateLoss();
        } else {
            Logger2.debug(this, "status fragment is NULL");
        }
    }

    @Override
    public void showLoading(View parent, int loadingResid, int loadingTextResid) {
        if (!checkActivityValid() || parent == null) {
            return;
        }
        View layout = parent.findViewById(R.id.an1);
        if (layout.getId() <= 0) {
            return;
        }
        // Uses the same container and tag, so the loading fragment replaces any error view and
        // hideStatus can later remove it.
        LoadingStatusFragment status_fragment = LoadingStatusFragment.newInstance(loadingResid, loadingTextResid);
        getChildFragmentManager().beginTransaction().replace(layout.getId(), status_fragment, KEY_LIVING_CONTENT_STATUS).commitAllowingStateLoss();

    }

    /**
     * 获取首页列表回包
     */
    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onRequestHomePage(List<HomeListItem> items, String navKey, int firstPageNo) {
        // Replies are ignored until the arguments are set, and replies whose navKey belongs to
        // another sub-tab are ignored too. An empty reply stops the spinners; if the list is also
        // empty, it shows no-data when online or the network error when offline.
        if (navInfo == null || subNavInfo == null || subPageIndex == -1) {
            return;
        }
        if (!this.navKey.equals(navKey)) {
            return;
        }
        requestInFlight = false;
        if (StringUtils.isEmpty(items)) {
            getHandler().removeCallbacks(loadTimeoutTask);
            listView.onRefreshComplete();
            if (adapter != null && adapter.getCount() > 0) {
                checkNetToast();
            } else {
                hideStatus();
                if (isNetworkAvailable()) {
                    showNoMobileLiveData();
                } else {
                    showNetworkErr();
                }
            }
            NavLoadStatistic.getInstance().forNav(navInfo.biz).failure();
            return;
        }
        NavLoadStatistic.getInstance().forNav(navInfo.biz).success();
        getHandler().removeCallbacks(loadTimeoutTask);
        hideStatus();
        scrollListener.onLoadComplete();
        listView.onRefreshComplete();
        if (adapter == null) {
            return;
        }
        adapter.setRequestTag(this.navKey);
        showNearTip();

        // A firstPageNo other than 1 is treated as the last page. On page 1, pageIds decide
        // whether paging continues, and posInList comes from the first section's info.
        if (firstPageNo == 1) {
            isLastPage = false;
            pageIds = ServiceLocator.getClient(LiveNavClient.class).getPageableIds(this.navKey);
            if (StringUtils.isEmpty(pageIds)) {
                isLastPage = true;
            } else {
                pageableCount = 0;

                if (ServiceLocator.getClient(LiveNavClient.class).getPageableInfo(this.navKey, pageIds.get(pageableCount)) != null) {
                    posInList = ServiceLocator.getClient(LiveNavClient.class).getPageableInfo(this.navKey, pageIds.get(pageableCount)).posInList;
                }
            }
        } else {
            isLastPage = true;
        }
        this.items.clear();
        cachedItems.clear();
        if (isLastPage) {
            this.items.addAll(items);
            HomeListItem footerItem = new HomeListItem(0, 109, HomeItemTypes.typeOrder.indexOf(109) + 1);
            this.items.add(footerItem);
            needPrefetch = false;
        } else {
            cachedItems.addAll(items);
            // Clamped so subList stays in range; for example, posInList 30 with 20 rows shows all
            // 20.
            if (posInList > items.size()) {
                posInList = items.size();
            }
            this.items.addAll(items.subList(0, posInList));
            needPrefetch = true;
        }
        if (navListHelper != null) {
            navListHelper.updatePluginInfo(currentPlugin);
            navListHelper.bindData(adapter, this.items, currentPlugin, true, navInfo, subNavInfo);

        } else {
            adapter.setData(this.items, true);
        }

        hasLoadedData = true;

        // Rebuilds the follow index and collects booking event ids from the whole reply, including
        // rows held back in cachedItems, then asks for their current state if logged in.
        List<Long> followUids = new ArrayList<>();
        followStateByUid.clear();
        // if 1st page
        if (pageNo == 1) {
            bookedEventIds.clear();
        }
        for (int i = 0; i < items.size(); i++) {
            int type = items.get(i).type;
            if (type == 1009) {
                // Type 1009 rows carry a single AnchorItem, while type 10021 and 10022 rows carry
                // a list of them.
                AnchorItem item = (AnchorItem) items.get(i).data;
                if (followStateByUid.containsKey(item.uid)) {
                    followStateByUid.get(item.uid).add(item);
                } else {
                    List<AnchorItem> entryItems = new ArrayList<>();
                    entryItems.add(item);
                    followStateByUid.put(item.uid, entryItems);
                }
                followUids.add(item.uid);
            } else if (type == 10021 || type == 10022) {
                ArrayList<AnchorItem> source = (ArrayList<AnchorItem>) items.get(i).data;
                for (AnchorItem item : source) {
                    bookedEventIds.add(item.eventId);
                }
            }
        }

        if (CoreManager.getAuthCore().isLogined()) {
            if (!StringUtils.isEmpty(followUids)) {
                long onLineUid = CoreManager.getAuthCore().getUserId();
                CoreManager.getCore(SubscribeCore.class).queryBookAnchorBatch(onLineUid, followUids);
            }
            if (!StringUtils.isEmpty(bookedEventIds)) {
                CoreManager.getCore(LiveNavClient.class).queryReservations(bookedEventIds);
            }
        }
    }

    /**
     * 加载更多
     */
    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onRequestMorePage(final List<HomeListItem> items, int PDPIndex, String navKey) {

        // More-page reply. The returned rows replace items and are bound with false where the
        // first page passes true; a null reply instead undoes loadNextPage's increment, so the
        // same page is asked for again next time.
        if (navInfo == null || subPageIndex == -1) {
            return;
        }
        if (!this.navKey.equals(navKey)) {
            return;
        }

        requestInFlight = false;
        getHandler().removeCallbacks(loadTimeoutTask);
        scrollListener.onLoadComplete();
        listView.onRefreshComplete();
        hideStatus();

        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            // PDPIndex 1 ends the current section. With 3 pageIds, 20 cached rows and posInList
            // values 5, 12 and 15: ending section 0 appends a type 108 row and cached rows 5–11;
            // ending section 1 appends a type 108 row and rows 12–14; ending section 2 appends
            // rows 15–19 and the footer.
            if (PDPIndex == 1) {
                pageableCount++;
                if (pageableCount < pageIds.size()) {
                    isLastPage = false;
                    // Each new section restarts at page 1. loadNextPage increments first, so the
                    // first more-page request of every section asks for page 2.
                    pageNo = 1;
                    if (ServiceLocator.getClient(LiveNavClient.class).getPageableInfo(this.navKey, pageIds.get(pageableCount)) != null) {
                        this.items.add(new HomeListItem(0, 108, HomeItemTypes.typeOrder.indexOf(108) + 1));

                        lastPosInList = posInList;
                        posInList = ServiceLocator.getClient(LiveNavClient.class).getPageableInfo(this.navKey, pageIds.get(pageableCount)).posInList;
                        if (lastPosInList < posInList && posInList <= cachedItems.size()) {
                            this.items.addAll(cachedItems.subList(lastPosInList, posInList));
                        }
                    }
                } else if (pageableCount == pageIds.size()) {
                    isLastPage = true;
                    if (posInList < cachedItems.size()) {
                        this.items.addAll(cachedItems.subList(posInList, cachedItems.size()));
                    }
                } else {
                    isLastPage = true;
                }
            } else {
                // Any other PDPIndex means the current section still has pages.
                isLastPage = false;
            }

            if (isLastPage) {
                HomeListItem footerItem = new HomeListItem(0, 109, HomeItemTypes.typeOrder.indexOf(109) + 1);
                this.items.add(footerItem);
            }
            if (navListHelper != null) {
                navListHelper.bindData(adapter, this.items, currentPlugin, false, navInfo, subNavInfo);
            } else {
                adapter.setData(this.items, false);
            }
        } else {
            pageNo--;
            checkNetToast();
        }
    }

    /**
     * For the "near" sub-nav while it is selected, shows LiveNearPageData's message for navKey as
     * a toast when it is non-empty.
     */
    void showNearTip() {
        if ("near".equals(subNavInfo.biz) && isCurrentNavFlag) {
            LiveNearPageData data = ServiceLocator.getClient(LiveNavClient.class).getNearPageData(navKey);
            if (data != null) {
                if (!StringUtils.isEmpty(data.message)) {
                    Toast.makeText(getContext(), data.message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return retryListener;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return retryListener;
    }


    /**
     * Retry handler for the error and no-data views. With network, the nav data is re-requested as
     * well; loadData then chooses cache or network as usual.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkNetToast()) {
                prefetchNavData();
            }
            loadData(true, getView());
        }
    };

    /**
     * Both this core event and the fragment's own onHiddenChanged go through
     * handleVisibilityChange.
     */
    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onNotifyHiddenChanged(boolean hidden) {
        handleVisibilityChange(hidden);
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        handleVisibilityChange(hidden);
    }

    @Override
    public void refreshAndScrollToTop() {
        // Ignored while a refresh is already running.
        if (listView != null && !listView.isRefreshing()) {
            listView.setRefreshing(true);
            listView.getRefreshableView().setSelection(0);
        }
    }

    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onRefreshNearPage(String navKey) {
        // Only the "near" sub-nav whose navKey matches starts its refresh header.
        if ("near".equals(subNavInfo.biz) && listView != null && this.navKey.equals(navKey)) {
            listView.setRefreshing(true);
        }
    }

    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onScrollToHead(String navKey, int subPageIndex) {
        // The event's index is the sub-page index plus 100, so sub-tab 2 answers to 102; here
        // navKey is compared with navInfo.biz, not with this.navKey.
        if (navKey != null && navKey.equals(navInfo.biz) && this.subPageIndex + 100 == subPageIndex && listView != null) {
            listView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void showChooseLocateDialog(String navKey) {
        if (getActivity() == null)
            return;
        // Only the selected sub-tab whose navKey matches shows the dialog. The fragment goes into
        // the activity's R.id.anl container rather than this fragment's, carries navKey as its
        // request tag and uses the tag "choose_locate".
        if (!this.navKey.equals(navKey) || !isCurrentNavFlag) {
            return;
        }
        View view = getActivity().findViewById(R.id.anl);
        if (view.getId() <= 0) {
            Logger2.warn(this, "had not set showChooseLocateDialog layout id ");
            return;
        }
        ChooseLocateFragment statusFragment = ChooseLocateFragment.newInstance();
        statusFragment.setRequestTag(this.navKey);
        getActivity().getSupportFragmentManager().beginTransaction().replace(view.getId(), statusFragment, "choose_locate").commitAllowingStateLoss();
    }

    /**
     * Hiding stamps the leave time once and tells the adapter. Showing again calls loadData only
     * while a stamp is pending, and loadData then makes the cache-or-expiry choice.
     */
    private void handleVisibilityChange(boolean hidden) {
        if (hidden) {
            if (leaveTime == 0) {
                leaveTime = System.currentTimeMillis();
            }
            if (adapter != null) {
                adapter.onHidden();
            }
        } else {
            if (leaveTime != 0) {
                loadData(true, getView());
            }
        }
    }

    /**
     * Starts in the touch-scroll state, so onScroll calls made before the first state change fill
     * the firstVisibleItem snapshot.
     */
    private int scrollState = 1;

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_TOUCH_SCROLL = 1;


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Posts a PageEvent before each first-page request. A null nav sends an empty nav biz, and a
     * null sub-nav or the "idx" sub-nav sends an empty sub-nav biz.
     */
    private void reportPageEvent() {
        String navBiz = "";
        if (navInfo != null) {
            navBiz = navInfo.biz;
        }
        String subNavBiz = "";
        if (subNavInfo != null && !"idx".equals(subNavInfo.biz)) {
            subNavBiz = subNavInfo.biz;
        }
        PageEvent pageEvent = new PageEvent(navBiz, subNavBiz);
        EventBus.getInstance().post(pageEvent);
    }
}
