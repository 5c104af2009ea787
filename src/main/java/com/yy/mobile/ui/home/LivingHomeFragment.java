/*
 * Fragment for one live-nav page that shows either a pull-to-refresh list of home items or, when
 * its nav has two or more sub-navs, a tab row whose tabs host child fragments. In list mode
 * refreshContent picks the cached list from LiveNavClient or a network request, and results come
 * back as core events filtered by requestTag. A first page may be split into sections whose items
 * wait in pendingItems until loadMoreData reaches them. Follow and reservation flags live on
 * shared AnchorItem objects and are refreshed on login, logout and subscribe results. leaveTime,
 * stamped when the page is left, decides whether a return reloads.
 */
package com.yy.mobile.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.meplus.R;
import com.yy.mobile.EventBus;
import com.yy.mobile.event.ui.PageEvent;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.ui.HangerView;
import com.yy.mobile.ui.common.LoadingStatusFragment;
import com.yy.mobile.ui.common.NetErrorStatusFragment;
import com.yy.mobile.ui.common.NoMobileDataFragment;
import com.yy.mobile.ui.home.navto.LivingSubNavFragment;
import com.yy.mobile.ui.home.navto.ChooseLocateFragment;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.subscribeNotify.SubscribedNotify;
import com.yy.mobile.ui.utils.UrlJumper;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.asynctask.ThreadPool;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.taskexecutor.TaskExecutor;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.util.ScreenUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.adposmintor.AdStatReporter;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.LiveNavUtil;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.LiveCore.BookingState;
import com.garvato.core.live.LiveService;
import com.garvato.core.live.livedata.DropdownConfigInfo;
import com.garvato.core.live.livedata.HomeItemTypes;
import com.garvato.core.live.livedata.LiveCardInfo;
import com.garvato.core.live.livedata.AnchorItem;
import com.garvato.core.live.livedata.HomeListItem;
import com.garvato.core.live.livedata.LiveNearPageData;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.garvato.core.performancemonitor.PerformanceMonitor;
import com.garvato.core.plugincenter.PluginInfo;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.statistic.HomeStatisticCore;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.statistic.PerformanceTimer;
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

/**
 * 推荐子tab fragment
 *
 */
public class LivingHomeFragment extends BaseLivingContentFragment implements Refreshable{
    /**
     * Bundle keys for the creation arguments written by newInstance and for the state written in
     * onSaveInstanceState; onCreateView reads most of them back when the fragment is recreated.
     */
    public static final String KEY_NAV_INFO = "key_nav_info";
    public static final String KEY_PAGE_NO = "key_page_no";
    public static final String KEY_SUB_PAGE_INDEX = "key_sub_page_index";
    public static final String KEY_SUB_NAV_INFO = "key_sub_nav_info";
    public static final String LIVING_CONTENT_STATUS = "living_content_status";
    public static final String KEY_IS_LAST_PAGE = "key_is_last_page";
    public static final String KEY_LEAVE_TIME = "key_leave_time";
    public static final String KEY_PAGEABLE_COUNT = "key_pageable_count";
    public static final String KEY_LAST_POS_IN_LIST = "key_last_pos_in_list";
    public static final String KEY_POS_IN_LIST = "key_pos_in_list";
    public static final String KEY_EVENT_ID_LIST = "key_event_id_list";
    public static final String KEY_IS_GO_UP_STAIRS_MODE = "key_is_go_up_stairs_mode";
    public static final String KEY_DROPDOWN_CONFIG_INFO = "key_dropdown_config_info";
    /**
     * Tags under which switchTab adds the three tab fragments to the child FragmentManager, so an
     * existing tab fragment is found and reused instead of created again after recreation.
     */
    public static final String TAG_INDEX0_FRAGMENT = "tag_index0_fragment";
    public static final String TAG_INDEX1_FRAGMENT = "tag_index1_fragment";
    public static final String TAG_INDEX2_FRAGMENT = "tag_index2_fragment";
    /**
     * Tab indexes shared by switchTab, SubNavHolder.selectTab, tabClickListener and
     * createTabFragment; an index also selects the matching entry of subNavs.
     */
    public static final int TAB_0 = 0;
    public static final int TAB_1 = 1;
    public static final int TAB_2 = 2;
    /**
     * 定义触发空闲刷新的时间间隔
     */
    public static final long IDLE_REFRESH_INTERVAL_MS = 2 * 60 * 1000;
    private PullToRefreshListView listView;
    private HomeListAdapter homeAdapter;
    private EndlessListScrollListener endlessScrollListener;
    private LiveNavInfo navInfo;
    private SubNavInfo subNavInfo;
    /**
     * Number of first-page items shown before the current pageable section; onRequestHomePage
     * clamps it to the result size, and onRequestMorePage uses it with lastPosInList as slice
     * bounds into pendingItems.
     */
    private int posInList;
    /**
     * Scroll positions recorded in onScroll: the idle pair while the list rests, the touch pair
     * while the scrollState field is TOUCH_SCROLL. onScrollStateChanged compares the two pairs on
     * reaching idle to update scrollCount.
     */
    private int idleFirstVisible;
    private int touchFirstVisible;
    private int idleChildTop;
    private int touchChildTop;
    /**
     * Set true only after a non-empty home page is bound, and reset at the start of every network
     * load; onPageScrollComplete uses it to retry a page that loaded but ended up empty.
     */
    private boolean dataLoaded;
    private LinearLayout subNavContainer;
    private SubNavHolder subNavHolder;
    private DropdownConfigInfo dropdownConfig;
    private PluginInfo pluginInfo;

    /**
     * 定义子nav形成的tab对应的fragment
     */
    private Fragment currentFragment = null;
    /**
     * Chosen once in onCreateView from hasSubTabs; true switches refreshContent, refresh and
     * onScrollToHead to the tab path instead of the list path.
     */
    private boolean subTabsShown = false;
    /**
     * -1 means no argument was given; result callbacks return early while it is -1. Compared with
     * LiveNavClient's selected page index to tell whether this page is the one on screen.
     */
    private int subPageIndex = -1;
    /**
     * Page number within the current pageable section: reset to 1 by loadDataFromHttp and when
     * onRequestMorePage moves to the next section, raised before each more-page request and
     * lowered again when that request returns null.
     */
    private int pageNo = 1;
    /**
     * When true, endless scrolling stops asking for more data and a footer item has been appended
     * to the list.
     */
    private boolean isLastPage = false;
    /**
     * True until the first load has been started; onPageScrollComplete loads from the network
     * while it is still true.
     */
    private boolean firstLoad = true;
    /**
     * 请求频率控制相关的变量
     */
    private boolean shouldRequest = true;
    /**
     * reqCount % modCount is the index sent with requestHomePage; reqCount goes back to 0 when
     * more than zeroInterval ms have passed since zeroWindowStart.
     */
    private int reqCount = 0;
    /**
     * 0 turns all throttling off in loadDataFromHttp; a value from the config enables the
     * reqInterval delay and the rotating request index.
     */
    private int modCount = 0;
    private long zeroInterval = 0;
    private long reqInterval = 0;
    /**
     * Endless-scroll threshold and needLoadMore distance; initConfig halves the configured value,
     * so a configured 6 becomes 3, and a configured 1 becomes 0 by integer division.
     */
    private int preload = 2;
    /**
     * Start of the current counting window, 0 until the first throttled request; lastReqTime and
     * currentReqTime feed the same window checks.
     */
    private long zeroWindowStart = 0L;
    private long lastReqTime = 0L;
    private long currentReqTime = 0L;
    /**
     * 插件信息事件的订阅
     */
    private Disposable subscription;
    /**
     * Kept as a field so onCreateView can resubscribe the same consumer after onDestroyView
     * disposed the subscription.
     */
    private Consumer<Object> pluginInfoConsumer;
    /**
     * 直播首页 帮助类
     *
     */
    private LiveHomeHelper liveHomeHelper;

    /**
     * Filled from navInfo.getNavs() by SubNavHolder.showSubNav; createTabFragment and tab labels
     * index into it, and subNavCount caches its size for selectTab.
     */
    private List<SubNavInfo> subNavs = new ArrayList<SubNavInfo>();
    private int subNavCount = 0;
    /**
     * Anchor uid to every AnchorItem for that uid in the last home-page result, so a single follow
     * result can update all cards of the same anchor. Rebuilt on each non-empty home-page result.
     */
    private Map<Long, List<AnchorItem>> followMap = new HashMap<Long, List<AnchorItem>>();
    /**
     * Event ids of the reservation items on the page; queried for reservation state after login,
     * cleared on a first page, and saved in the instance state.
     */
    private ArrayList<Integer> eventIdList = new ArrayList<Integer>();
    /**
     * Items currently bound to the adapter. Cache loads replace the list object, home-page results
     * clear and refill it, and more-page results replace it with just the new batch before
     * binding.
     */
    private ArrayList<HomeListItem> homeItems = new ArrayList<HomeListItem>();
    /**
     * Built as navInfo.biz + subNavInfo.biz + "idx"; it keys every cache lookup in LiveNavClient
     * and filters core events so only results for this page are handled.
     */
    private String requestTag = "";
    /**
     * Ids of the extra sections of the first page, fetched from LiveNavClient by requestTag;
     * pageableIndex walks through them.
     */
    private List<Integer> pageableIds = new ArrayList<Integer>();
    /**
     * Whole first-page result kept while more sections exist; onRequestMorePage appends the slices
     * between consecutive posInList values as sections finish.
     */
    private ArrayList<HomeListItem> pendingItems = new ArrayList<HomeListItem>();
    private int lastPosInList = 0;
    /**
     * Set after a sectioned first page and consumed by the next onScroll, which starts
     * loadMoreData when the shown slice already fits near the end of the list.
     */
    private boolean needLoadMore = false;
    /**
     * Counted in onScrollStateChanged and reported, then reset, by loadDataFromHttp together with
     * pullRefreshing.
     */
    private int scrollCount = 0;
    private boolean pullRefreshing = false;
    /**
     * Starts as TOUCH_SCROLL, so positions seen before the first idle state are recorded as touch
     * positions.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;

    /**
     * 0 means the page counts as on screen. onPause, onUnSelected, hidden notifications and
     * onSaveInstanceState stamp it only if it is still 0, so the first departure time is kept;
     * refreshContent compares against it and clears it for the selected page.
     */
    private long leaveTime = 0;
    /**
     * Set in onPause and cleared in onResume; while true a successful booking does not show the
     * push popup.
     */
    private boolean isPaused = false;
    /**
     * Posted 10 000 ms after each home or more-page request and removed when a matching result
     * arrives; if it fires it ends the footer and pull spinners, removes the status fragment and
     * shows the no-data view when the adapter has nothing.
     */
    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            endlessScrollListener.onLoadComplete();
            listView.onRefreshComplete();
            hideStatus();
            if (homeAdapter == null || homeAdapter.getCount() == 0) {
                showNoMobileLiveData();
            }
        }
    };

    /**
     * Packs the nav, page index and sub-nav into the arguments bundle so they survive recreation;
     * navInfo must be non-null because its biz is logged here.
     */
    public static LivingHomeFragment newInstance(LiveNavInfo navInfo, int subPageIndex,
                                                 SubNavInfo subNavInfo) {
        Logger2.info("LivingHomeFragment", "[Life Cycle]newInstance by navInfo.biz=" + navInfo.biz);
        LivingHomeFragment fragment = new LivingHomeFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_NAV_INFO, navInfo);
        args.putInt(KEY_SUB_PAGE_INDEX, subPageIndex);
        args.putParcelable(KEY_SUB_NAV_INFO, subNavInfo);
        fragment.setArguments(args);

        return fragment;
    }

    public LivingHomeFragment() {

    }

    /**
     * Reads the arguments, then subscribes to PluginInfo events on the EventBus. The consumer only
     * acts when liveHomeHelper accepts the event for this nav and sub-nav; it stores the event in
     * pluginInfo and rebinds the list with it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            navInfo = arg.getParcelable(KEY_NAV_INFO);
            subPageIndex = arg.getInt(KEY_SUB_PAGE_INDEX, -1);
            subNavInfo = arg.getParcelable(KEY_SUB_NAV_INFO);
        }

        if (navInfo != null) {
            Logger2.info("LivingHomeFragment", "[Life Cycle]onCreate by navInfo.biz=" + navInfo.biz);
        }
        liveHomeHelper = new LiveHomeHelper();

        /*
         * 插件信息监听
         */
        pluginInfoConsumer = new Consumer<Object>() {

            @Override
            public void accept(@NonNull Object event) {
                handlePluginInfo((PluginInfo) event);
            }

            public void handlePluginInfo(@NonNull PluginInfo event) {

                if (liveHomeHelper != null && liveHomeHelper.shouldUpdate(event, navInfo, subNavInfo)) {
                    pluginInfo = event;
                    // A non-empty cached list for this requestTag replaces homeItems; otherwise
                    // the items already shown are rebound with the new plugin info unchanged.
                    ArrayList<HomeListItem> liveNavHomeList = ServiceLocator.getService(LiveNavClient.class).getCachedHomeList(requestTag);
                    if (liveNavHomeList != null && !liveNavHomeList.isEmpty()) {
                        if (homeItems == null) {
                            homeItems = new ArrayList<>();
                        }
                        homeItems.clear();
                        homeItems.addAll(liveNavHomeList);
                    }
                    liveHomeHelper.bindData(homeAdapter, homeItems, event, true
                            , navInfo, subNavInfo);
                }
            }
        };
        // Subscription is disposed in onDestroyView and re-created in onCreateView, so events
        // reach the fragment only while it has views.
        subscription = EventBus.getDefault().observe(PluginInfo.class).subscribe(pluginInfoConsumer);
    }

    /**
     * initConfig runs before initListView because the endless-scroll threshold is taken from
     * preload there; the list is built before showSubNav because showSubNav hides it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resubscribes when the view is rebuilt after onDestroyView disposed and nulled the
        // subscription.
        if (subscription == null && pluginInfoConsumer != null) {
            subscription = EventBus.getDefault().observe(PluginInfo.class).subscribe(pluginInfoConsumer);
        }
        initConfig();
        View root = inflater.inflate(R.layout.ka, container, false);
        subNavHolder = new SubNavHolder();
        // initListView sets firstLoad back to true, so the fresh-creation branch below always
        // starts a load.
        initListView(root);
        subTabsShown = hasSubTabs();
        if (subTabsShown) {
            subNavHolder.showSubNav(root);
        }
        // Recreated fragment: restore pagination, leaveTime and the dropdown config, then let
        // refreshContent decide between cache and network.
        if (savedInstanceState != null) {
            firstLoad = false;
            navInfo = savedInstanceState.getParcelable(KEY_NAV_INFO);
            subNavInfo = savedInstanceState.getParcelable(KEY_SUB_NAV_INFO);
            // requestTag has to be rebuilt before getPageableIds, which looks the sections up by
            // it.
            requestTag = navInfo.biz + subNavInfo.biz + "idx";
            subPageIndex = savedInstanceState.getInt(KEY_SUB_PAGE_INDEX);
            pageableIds = ServiceLocator.getService(LiveNavClient.class).getPageableIds(requestTag);
            isLastPage = savedInstanceState.getBoolean(KEY_IS_LAST_PAGE);
            leaveTime = savedInstanceState.getLong(KEY_LEAVE_TIME, 0);
            pageableIndex = savedInstanceState.getInt(KEY_PAGEABLE_COUNT, 0);
            lastPosInList = savedInstanceState.getInt(KEY_LAST_POS_IN_LIST, 0);
            posInList = savedInstanceState.getInt(KEY_POS_IN_LIST, 0);
            eventIdList = savedInstanceState.getIntegerArrayList(KEY_EVENT_ID_LIST);
            dropdownConfig = savedInstanceState.getParcelable(KEY_DROPDOWN_CONFIG_INFO);
            // leaveTime restored from onSaveInstanceState is non-zero, so refreshContent compares
            // the elapsed time with IDLE_REFRESH_INTERVAL_MS instead of going straight to the
            // cache check.
            refreshContent(true, root);
            applyDropdownConfig(dropdownConfig);
        } else {
            requestTag = navInfo.biz + subNavInfo.biz + "idx";
            if (firstLoad) {
                // Only page index 0 restarts the home statistics timer; onRequestHomePage finishes
                // it for the same page after binding.
                if (subPageIndex == 0) {
                    if (isNetworkAvailable()) {
                        StatisticManager.getInstance().getStatisticCore(HomeStatisticCore.class).cancel();
                        StatisticManager.getInstance().getStatisticCore(HomeStatisticCore.class).start();
                    }

                }
                firstLoad = false;
                refreshContent(true, root);
            }
        }
        Logger2.info("LivingHomeFragment", "[Life Cycle]onCreateView by navInfo.biz=" + navInfo.biz);
        // The root view takes the page index as its id.
        root.setId(subPageIndex);
        return root;

    }

    @Override
    public void onStart() {
        Logger2.info("LivingHomeFragment", "[Life Cycle]onStart by navInfo.biz=" + navInfo.biz);
        super.onStart();
    }

    /**
     * 初始化请求配置
     */
    private void initConfig() {
        // Reads throttling and preload settings from the request config map. Values are parsed in
        // order modCount, zeroInterval, reqInterval, preload; a parse error stops the rest, so
        // with zeroInterval "x" the later keys keep their defaults. Example: modCount "3" and
        // preload "6" give modCount 3 and preload 3.
        HashMap<String, String> giftConfig = ServiceLocator.getService(LiveNavClient.class).getRequestConfig();
        try {
            if (!StringUtils.isEmptyMap(giftConfig)) {
                if (giftConfig.containsKey("modCount")) {
                    modCount = Integer.parseInt(giftConfig.get("modCount"));
                }
                if (giftConfig.containsKey("zeroInterval")) {
                    zeroInterval = Long.parseLong(giftConfig.get("zeroInterval"));
                }
                if (giftConfig.containsKey("reqInterval")) {
                    reqInterval = Long.parseLong(giftConfig.get("reqInterval"));
                }
                if (giftConfig.containsKey("preload")) {
                    preload = Integer.parseInt(giftConfig.get("preload")) / 2;
                }
            }
        } catch (Exception e) {
            Logger2.info(this, "initConfig error");
        }
    }

    /**
     * Creates the adapter and wires four listeners: pull gesture statistics, endless loading with
     * its threshold, scroll tracking for statistics and the hanger, and pull-to-refresh reloading.
     */
    private void initListView(View root) {
        firstLoad = true;
        listView = (PullToRefreshListView) root.findViewById(com.yy.meplus.R.id.amz);
        homeAdapter = new HomeListAdapter(getActivity(), listView, this);
        homeAdapter.setNavInfo(navInfo, subNavInfo, "LivingHomeFragment");
        listView.setAdapter(homeAdapter);
        listView.getRefreshableView().setSelector(R.drawable.e3);

        listView.setPullListener(new com.handmark.pulltorefresh.library.a() {
            @Override
            public void a() {
                reportPullRefresh();
            }
        });

        // The endless listener is given the StatusLayout found in this root, which it uses for its
        // footer state.
        endlessScrollListener = new EndlessListScrollListener((StatusLayout) root.findViewById(com.yy.meplus.R.id.amx));
        endlessScrollListener.setThreshold(preload);
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {

            @Override
            public void onLoadData() {
                // show load more view.
                if (checkNetToast()) {
                    if (!isLastPage) {
                        loadMoreData();
                    }
                } else {
                    endlessScrollListener.onLoadComplete();
                    listView.onRefreshComplete();
                }

            }

            @Override
            public boolean shouldLoadData() {
                // Asked by the endless listener before onLoadData; also shows the network toast
                // when offline.
                return checkNetToast() && !isLastPage;
            }
        });
        endlessScrollListener.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Fling starts the "lls" performance monitor; reaching idle stops it.
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        PerformanceMonitor.startMonitor("lls", view);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        LivingHomeFragment.this.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        PerformanceMonitor.stopMonitor("lls");
                        LivingHomeFragment.this.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                        // The idle pair still holds the resting position from before the gesture,
                        // and the touch pair the latest position during it, since a fling leaves
                        // the field at TOUCH_SCROLL. The count grows when the gesture ended nearer
                        // the top: from item 5 to item 3, or staying on item 3 with its top going
                        // from -80 to -20.
                        if (touchFirstVisible < idleFirstVisible || (touchFirstVisible == idleFirstVisible && touchChildTop > idleChildTop)) {
                            scrollCount++;
                        }
                        // Each time scrolling stops, the items up to the last visible one are
                        // reported as exposed.
                        int lastIndex = view.getLastVisiblePosition();
                        reportContentExposure(lastIndex);
                        break;
                    default:
                        LivingHomeFragment.this.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // One-shot check after a sectioned first page: with 5 items in total, 4 visible
                // and preload 2, 5 - 4 = 1 is within 2, so the next section is requested without a
                // scroll.
                if (needLoadMore) {
                    needLoadMore = false;
                    if (totalItemCount - visibleItemCount <= preload) {
                        loadMoreData();
                    }
                }

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    touchFirstVisible = firstVisibleItem;
                    if (view.getChildAt(0) != null) {
                        touchChildTop = view.getChildAt(0).getTop();
                    }
                } else {
                    idleFirstVisible = firstVisibleItem;
                    if (view.getChildAt(0) != null) {
                        idleChildTop = view.getChildAt(0).getTop();
                    }
                }
                // The hanger animates in only while the first item is visible and animates out
                // otherwise.
                if (firstVisibleItem == 0) {
                    showHanger(hanger);
                } else {
                    hideHanger(hanger);
                }
            }
        });
        // Pull-to-refresh marks the load as pull-driven for statistics, notifies the ad reporter,
        // and reloads without the loading overlay since the pull header already shows progress.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pullRefreshing = true;
                ServiceLocator.getService(AdStatReporter.class).onRefresh(navInfo.biz);
                loadDataFromHttp(false, getView());
                // The dropdown config is dropped and the hanger hidden until
                // requestDropdownConfig's result reapplies a config through onDropdownConfigParse.
                if (hanger != null) {
                    dropdownConfig = null;
                    hanger.setVisibility(View.GONE);
                }
            }
        });
        // endlessScrollListener is passed into this wrapper rather than set on the list, since an
        // AbsListView holds just one scroll listener.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                false, true, endlessScrollListener));


    }

    /**
     * Follow states for a batch of anchors, queried from onRequestHomePage and onLoginSucceed.
     */
    @CoreEvent(coreClientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long userId, Map<Long, Boolean> resultMap) {
        updateFollowState(userId, resultMap);
    }

    /**
     * Applies reservation states keyed by event id to the reservation items in homeItems, only
     * when this page has collected event ids; items with no entry in the map keep their flag.
     */
    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onReservationProgramReq(Map<Integer, Boolean> resultMap) {
        if (!StringUtils.isEmptyList(eventIdList) && !StringUtils.isEmptyMap(resultMap)) {
            for (int i = 0; i < homeItems.size(); ++i) {
                int listItemType = homeItems.get(i).type;
                // These two item types carry an ArrayList of AnchorItem in data, the same types
                // whose event ids onRequestHomePage collects.
                if (10021 == listItemType || 10022 == listItemType) {
                    if (homeItems.get(i).data == null) {
                        continue;
                    }
                    ArrayList<AnchorItem> items = (ArrayList<AnchorItem>) homeItems.get(i).data;
                    if (StringUtils.isEmptyList(items)) {
                        continue;
                    }
                    for (AnchorItem item : items) {
                        if (resultMap.containsKey(item.eventId)) {
                            item.isFollow = resultMap.get(item.eventId);
                        }
                    }
                }
            }
            if (homeAdapter != null) {
                homeAdapter.refreshReservationState();
            }
        }
    }

    /**
     * Results for any user other than the logged-in one are ignored; each uid found in followMap
     * sets isFollow on all its cards, then the adapter redraws.
     */
    private void updateFollowState(long userId, Map<Long, Boolean> resultMap) {
        if (ServiceLocator.getService(IAuthCore.class).getUserId() == userId && !StringUtils.isEmptyMap(resultMap) && !StringUtils.isEmptyMap(followMap)) {
            for (Map.Entry<Long, Boolean> entry : resultMap.entrySet()) {
                if (followMap.containsKey(entry.getKey())) {
                    for (AnchorItem item : followMap.get(entry.getKey())) {
                        item.isFollow = entry.getValue();
                    }
                }
            }
            homeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After login the follow states of the anchors on screen and the reservation states of the
     * listed events are queried again; the answers arrive in onQueryBookAnchorBatchResult and
     * onReservationProgramReq.
     */
    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        List<Long> uidList = new ArrayList<Long>();
        uidList.addAll(followMap.keySet());
        if (!StringUtils.isEmptyList(uidList)) {
            CoreManager.getCore(SubscribeCore.class).queryBookAnchorBatch(uid, uidList);
        }
        if (!StringUtils.isEmptyList(eventIdList)) {
            CoreManager.getCore(LiveNavClient.class).queryReservations(eventIdList);
        }
    }

    /**
     * Resets follow and reservation flags to false after logout or kick-off; the adapter is
     * notified only if followMap or eventIdList had entries.
     */
    private void clearFollowState() {
        boolean update = false;
        if (!StringUtils.isEmptyMap(followMap)) {
            for (Map.Entry<Long, List<AnchorItem>> entry : followMap.entrySet()) {
                for (AnchorItem item : entry.getValue()) {
                    item.isFollow = false;
                }
            }
            update = true;
        }
        if (!StringUtils.isEmptyList(eventIdList)) {
            for (int i = 0; i < homeItems.size(); ++i) {
                int listItemType = homeItems.get(i).type;
                if (10021 == listItemType || 10022 == listItemType) {
                    ArrayList<AnchorItem> items = (ArrayList<AnchorItem>) homeItems.get(i).data;
                    for (AnchorItem item : items) {
                        item.isFollow = false;
                    }
                }
            }
            update = true;
        }
        if (update) {
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        clearFollowState();
    }

    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] bs, int flag) {
        clearFollowState();
    }

    /**
     * On success, finds the item with this event id in each reservation list, stores whether it is
     * booked, shows the push popup for a booking while not paused, and updates that row in the
     * adapter; the break ends the search within one list only. Failures show a toast only while
     * resumed.
     */
    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onReservationProgramResult(boolean isSuccess, int eventId, Uint32 bookingState) {
        if (isSuccess) {
            if(!StringUtils.isEmptyList(eventIdList) && eventIdList.contains(eventId)) {
                for (int i = 0; i < homeItems.size(); ++i) {
                    int listItemType = homeItems.get(i).type;
                    if (10021 == listItemType || 10022 == listItemType) {
                        if(homeItems.get(i).data == null) {
                            continue;
                        }
                        ArrayList<AnchorItem> items = (ArrayList<AnchorItem>) homeItems.get(i).data;
                        if (StringUtils.isEmptyList(items)) {
                            continue;
                        }
                        for (AnchorItem item : items) {
                            if(item.eventId == eventId) {
                                item.isFollow = bookingState == BookingState.BookingStateValue.BOOKED;
                                if(bookingState == BookingState.BookingStateValue.BOOKED && !isPaused) {
                                    SubscribedNotify.getInstance().showPushPopup(getContext(), SubscribedNotify.TYPE.Booking);
                                }
                                if (homeAdapter != null) {
                                    homeAdapter.updateReservationState(item.eventId, item.isFollow);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            if (isResumed()) {
                Toast.makeText(getContext(), "订阅失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long uid, boolean success) {
        updateUnsubscribed(uid, success);
    }

    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onSubscribeResult(long uid, boolean success, String desc) {
        updateSubscribed(uid, success);
    }

    /**
     * A successful subscribe marks every card of that anchor as followed; a failure shows a toast
     * only while the fragment is resumed.
     */
    private void updateSubscribed(long uid, boolean success) {
        if (success) {
            if (!StringUtils.isEmptyMap(followMap) && followMap.containsKey(uid)) {
                for (AnchorItem item : followMap.get(uid)) {
                    item.isFollow = true;
                }
                homeAdapter.notifyDataSetChanged();
            }
        } else {
            if (isResumed()) {
                Toast.makeText(getContext(), "订阅失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A successful unsubscribe clears the flag on every card of that anchor; the adapter is
     * notified either way.
     */
    private void updateUnsubscribed(long uid, boolean success) {
        if (success && !StringUtils.isEmptyMap(followMap) && followMap.containsKey(uid)) {
            for (AnchorItem item : followMap.get(uid)) {
                item.isFollow = false;
            }
        }
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * Stamps leaveTime if it is still 0 so a restored fragment can tell how long it was away, then
     * saves pagination, event ids and the dropdown config for onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_NAV_INFO, navInfo);
        outState.putInt(KEY_SUB_PAGE_INDEX, subPageIndex);
        outState.putBoolean(KEY_IS_LAST_PAGE, isLastPage);
        if (leaveTime == 0) {
            leaveTime = System.currentTimeMillis();
        }
        outState.putLong(KEY_LEAVE_TIME, leaveTime);
        outState.putInt(KEY_PAGEABLE_COUNT, pageableIndex);
        outState.putInt(KEY_LAST_POS_IN_LIST, lastPosInList);
        outState.putInt(KEY_POS_IN_LIST, posInList);
        outState.putInt(KEY_PAGE_NO, pageNo);
        outState.putParcelable(KEY_SUB_NAV_INFO, subNavInfo);
        outState.putIntegerArrayList(KEY_EVENT_ID_LIST, eventIdList);
        outState.putParcelable(KEY_DROPDOWN_CONFIG_INFO, dropdownConfig);
    }

    /**
     * Stops the pending timeout and disposes the plugin subscription so events no longer touch the
     * destroyed views; liveHomeHelper is released too.
     */
    @Override
    public void onDestroyView() {
        Logger2.info("LivingHomeFragment", "[Life Cycle]onDestroyView by navInfo.biz=" + navInfo.biz);
        super.onDestroyView();
        if (getHandler() != null) {
            getHandler().removeCallbacks(timeoutRunnable);
        }
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        if (ft != null) {
            ft.remove(this);
        }

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        subscription = null;
        if (liveHomeHelper != null) {
            liveHomeHelper.release();
        }
    }


    /**
     * Stamps the leave time once, ends a running pull refresh, tells the adapter it is hidden, and
     * marks the fragment paused for the booking popup check.
     */
    @Override
    public void onPause() {
        Logger2.info("LivingHomeFragment", "[Life Cycle]onPause by navInfo.biz=" + navInfo.biz);
        super.onPause();
        if (leaveTime == 0) {
            leaveTime = System.currentTimeMillis();
        }
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        if (homeAdapter != null) {
            homeAdapter.onHidden();
        }
        isPaused = true;
    }

    /**
     * A page that was left and is the selected one refreshes via refreshContent; for the selected
     * page, exposure of the visible items is reported 1000 ms later through the thread pool.
     */
    @Override
    public void onResume() {
        Logger2.info("LivingHomeFragment", "[Life Cycle]onResume by navInfo.biz=" + navInfo.biz);
        super.onResume();

        boolean selected = ServiceLocator.getService(LiveNavClient.class).getSelectedPageIndex() == subPageIndex;
        if (leaveTime != 0 && selected) {
            refreshContent(true, getView());
        }
        isPaused = false;
        if(selected) {
            ThreadPool.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    reportContentExposure(listView.getRefreshableView().getLastVisiblePosition());
                }
            }, 1000L);
        }
    }

    /**
     * Loads from the network when this is the first load or when data loaded but the adapter is
     * empty, provided the network is up; either way firstLoad is cleared afterwards.
     */
    @Override
    public void onPageScrollComplete(int state) {
        super.onPageScrollComplete(state);
        if ((firstLoad || (dataLoaded && homeAdapter != null && homeAdapter.getCount() == 0)) && isNetworkAvailable()) {
            loadDataFromHttp(true, getView());
        }
        firstLoad = false;
    }

    /**
     * Requests the nav data, top nav, nav config, extras and operational config only when
     * LiveNavClient has no nav data yet and the network is available.
     */
    private void preloadHomeData() {
        if (!ServiceLocator.getService(LiveNavClient.class).isNavDataLoaded()
                && isNetworkAvailable()) {
            ServiceLocator.getService(LiveNavClient.class).requestNavInfo();
            ServiceLocator.getService(LiveNavClient.class).requestTopNav();
            ServiceLocator.getService(LiveNavClient.class).requestNavConfig();
            ServiceLocator.getService(LiveNavClient.class).requestNavExtra();
            ServiceLocator.getService(LiveNavClient.class).requestOperationalConfig();
        }
    }

    /**
     * 刷新内容：有子tab时切换到当前tab，否则按离开的时长决定从缓存还是从网络加载。
     * force为true时，从网络加载会显示加载状态
     */
    private void refreshContent(boolean force, View root) {
        // Tab mode just re-shows the current tab. With leaveTime 0 the cache is used if present,
        // else the network. Otherwise, for the selected page, an absence over
        // IDLE_REFRESH_INTERVAL_MS (120 000 ms) scrolls to the top and reloads: 150 000 ms
        // reloads, 90 000 ms uses the cache.
        boolean isSelectFragment = ServiceLocator.getService(LiveNavClient.class).getSelectedPageIndex() == subPageIndex;
        if (subTabsShown) {
            switchTab(getCurrentTabIndex());
        } else {
            long currentTime = System.currentTimeMillis();
            if (leaveTime == 0) {
                if (ServiceLocator.getService(LiveNavClient.class).getCachedHomeList(requestTag) != null) {
                    loadDataFromCache(root);
                } else {
                    loadDataFromHttp(force, root);
                    // For a page that is not selected this stamp survives the reset below, so its
                    // next refreshContent measures from this request.
                    leaveTime = System.currentTimeMillis();
                }
            } else if (currentTime - leaveTime > IDLE_REFRESH_INTERVAL_MS && isSelectFragment) {
                if(listView != null) {
                    listView.getRefreshableView().setSelection(0);
                }
                loadDataFromHttp(true, root);
            } else {
                loadDataFromCache(root);
            }
            // leaveTime is cleared only for the selected page, so a page refreshed while
            // off-screen keeps its stamp and is checked again when shown.
            if (isSelectFragment) {
                leaveTime = 0;
            }
        }
    }

    /**
     * Starts a fresh first-page load: requests the dropdown config, resets the section state in
     * LiveNavClient, reports and clears the refresh statistics, resets pageNo to 1, and arms the
     * 10 000 ms timeout before requesting the page.
     */
    public void loadDataFromHttp(boolean showLoading, View root) {
        CoreManager.getCore(LiveNavClient.class).requestDropdownConfig(requestTag, navInfo.biz);
        CoreManager.getCore(LiveNavClient.class).resetPageState(requestTag);
        HomeStatistics.reportRefresh(navInfo.biz, pullRefreshing, scrollCount);
        pullRefreshing = false;
        scrollCount = 0;
        dataLoaded = false;
        pageNo = 1;
        if (showLoading) {
            showLoading(root, 0, 0);
        }
        getHandler().postDelayed(timeoutRunnable, 10000L);
        // With modCount 0 every request goes out at once with index 0 and no window bookkeeping.
        if (modCount == 0) {
            PerformanceTimer.getInstance().getTimer(navInfo.biz).start();
            reportPostHomeEvent();
            ServiceLocator.getService(LiveNavClient.class).requestHomePage(navInfo, subNavInfo, 0, requestTag);
        } else {
            // 请求间隔小于reqInterval时延后请求，超过zeroInterval后重新计数
            if (zeroWindowStart == 0) {
                shouldRequest = true;
            } else {
                currentReqTime = System.currentTimeMillis();
                if ((currentReqTime - lastReqTime) < reqInterval) {
                    shouldRequest = false;
                } else {
                    shouldRequest = true;
                }
                // Once more than zeroInterval ms have passed since the window start, counting
                // restarts at 0 and the window moves to the previous request time.
                if ((currentReqTime - zeroWindowStart) > zeroInterval) {
                    reqCount = 0;
                    zeroWindowStart = lastReqTime;
                }
            }
            if (shouldRequest) {
                PerformanceTimer.getInstance().getTimer(navInfo.biz).start();
                lastReqTime = System.currentTimeMillis();
                reportPostHomeEvent();
                ServiceLocator.getService(LiveNavClient.class).requestHomePage(navInfo, subNavInfo, reqCount % modCount, requestTag);
            } else {
                if (getHandler() != null) {
                    getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            PerformanceTimer.getInstance().getTimer(navInfo.biz).start();
                            lastReqTime = System.currentTimeMillis();
                            reportPostHomeEvent();
                            ServiceLocator.getService(LiveNavClient.class).requestHomePage(navInfo, subNavInfo, reqCount % modCount, requestTag);
                        }
                    }, reqInterval);
                }
            }
            // When the index wraps back to 0 the window restarts at lastReqTime; for a delayed
            // request that is still the time of the previous one.
            if (reqCount % modCount == 0) {
                zeroWindowStart = lastReqTime;
            }
            reqCount++;
        }
    }

    /**
     * Copies the cached list into a new homeItems and binds it, through liveHomeHelper when
     * present so plugin items are merged; an empty cache or a missing adapter falls back to a
     * network load with the loading overlay.
     */
    public void loadDataFromCache(View root) {
        homeItems = new ArrayList<>();
        if (ServiceLocator.getService(LiveNavClient.class).getCachedHomeList(requestTag) != null) {
            homeItems.addAll(ServiceLocator.getService(LiveNavClient.class).getCachedHomeList(requestTag));
        }
        hideStatus();
        if (!StringUtils.isEmptyList(homeItems) && homeAdapter != null) {
            homeAdapter.setRequestTag(requestTag);
            if (liveHomeHelper != null) {
                liveHomeHelper.bindData(homeAdapter, homeItems, pluginInfo, true
                        , navInfo, subNavInfo);
            } else {
                homeAdapter.setData(homeItems, true);
            }
        } else {
            loadDataFromHttp(true, root);
        }
    }

    /**
     * Requests the next page of the current section; pageNo is raised first and onRequestMorePage
     * lowers it again on a null result. With no sections the list is marked last and the footer
     * closed. An exception is logged, leaving pageNo raised and the timeout armed.
     */
    private void loadMoreData() {
        pageNo++;
        getHandler().postDelayed(timeoutRunnable, 10000L);
        try {
            if (!StringUtils.isEmptyList(pageableIds)) {
                ServiceLocator.getService(LiveNavClient.class).requestMorePage(navInfo, subNavInfo, pageableIds.get(pageableIndex), pageNo, subPageIndex, requestTag);
            } else {
                isLastPage = true;
                endlessScrollListener.onLoadComplete();
            }
        } catch (Exception e) {
            Logger2.logException(this, e);
        }
    }

    /**
     * Status views share the LIVING_CONTENT_STATUS tag so hideStatus can remove whichever one is
     * shown; commitAllowingStateLoss lets this run even after the state was saved.
     */
    @Override
    public void showNetworkErr() {
        if (checkActivityValid()) {
            if (getView() == null) {
                Logger2.error(this, "showNetworkErr view is NULL");
                return;
            }
            View status = getView().findViewById(R.id.an1);
            if (status.getId() <= 0) {
                Logger2.error(this, "had not set layout id ");
                return;
            }
            NetErrorStatusFragment normalStatusFragment = NetErrorStatusFragment.newInstance();
            normalStatusFragment.setListener(getLoadListener());
            getChildFragmentManager().beginTransaction().replace(status.getId(),
                    normalStatusFragment, LIVING_CONTENT_STATUS).commitAllowingStateLoss();
        }
    }

    /**
     * Shows the no-data view in the same status container; unlike showNetworkErr there is no
     * activity check here.
     */
    @Override
    public void showNoMobileLiveData() {
        if (getView() == null) {
            return;
        }
        View status = getView().findViewById(R.id.an1);
        if (status.getId() <= 0) {
            Logger2.error(this, "had not set showNoMobileLiveData layout id ");
            return;
        }
        NoMobileDataFragment mobileLiveDataFragment = NoMobileDataFragment.newInstance();
        mobileLiveDataFragment.setListener(getLoadListener());
        getChildFragmentManager().beginTransaction().replace(status.getId(),
                mobileLiveDataFragment, LIVING_CONTENT_STATUS).commitAllowingStateLoss();
    }

    @Override
    public void hideStatus() {
        // Removes the current status fragment, loading, error or no-data, if one was added under
        // the shared tag.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(LIVING_CONTENT_STATUS);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } else {
            Logger2.debug(this, "status fragment is NULL");
        }
    }

    @Override
    public void showLoading(View root, int marginTop, int marginBottom) {
        // The loading view is added only when the activity is valid, a root view is given and the
        // container has a positive id.
        if (checkActivityValid() && root != null) {
            View status = root.findViewById(R.id.an1);
            if (status.getId() > 0) {
                LoadingStatusFragment normalStatusFragment = LoadingStatusFragment.newInstance(marginTop, marginBottom);
                getChildFragmentManager().beginTransaction().replace(status.getId(),
                        normalStatusFragment, LIVING_CONTENT_STATUS).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Handles first-page results for this requestTag only. An empty result ends the spinners and
     * shows the no-data or network view if the list is empty. A non-empty one sets up sections,
     * binds the items, and rebuilds the follow and reservation bookkeeping.
     */
    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onRequestHomePage(List<HomeListItem> result, String tag, int hasNext) {
        if (navInfo == null || subNavInfo == null || subPageIndex == -1) {
            return;
        }
        Logger2.info(this, "onRequestHomePage size=" + (result == null ? 0 : result.size()) + ",tag=" + tag + ",has=" + hasNext);
        if (requestTag.equals(tag)) {
            if (StringUtils.isEmptyList(result)) {
                getHandler().removeCallbacks(timeoutRunnable);
                listView.onRefreshComplete();
                if (homeAdapter == null || homeAdapter.getCount() <= 0) {
                    hideStatus();
                    if (isNetworkAvailable()) {
                        showNoMobileLiveData();
                    } else {
                        showNetworkErr();
                    }
                } else {
                    checkNetToast();
                }
                PerformanceTimer.getInstance().getTimer(navInfo.biz).cancel();
            } else {
                PerformanceTimer.getInstance().getTimer(navInfo.biz).finish();
                getHandler().removeCallbacks(timeoutRunnable);
                hideStatus();
                endlessScrollListener.onLoadComplete();
                listView.onRefreshComplete();

                if (homeAdapter != null) {
                    homeAdapter.setRequestTag(tag);
                    showLoadTip();
                    // hasNext 1 means extra sections may follow: pageableIds are fetched, and the
                    // first one's posInList marks how many first-page items to show now; no ids
                    // means this is the last page.
                    if (hasNext == 1) {
                        isLastPage = false;
                        pageableIds = ServiceLocator.getService(LiveNavClient.class).getPageableIds(requestTag);
                        if (StringUtils.isEmptyList(pageableIds)) {
                            isLastPage = true;
                        } else {
                            pageableIndex = 0;
                            if (ServiceLocator.getService(LiveNavClient.class).getPageableInfo(requestTag, pageableIds.get(pageableIndex)) != null) {
                                posInList = ServiceLocator.getService(LiveNavClient.class).getPageableInfo(requestTag, pageableIds.get(pageableIndex)).posInList;
                            }
                        }
                    } else {
                        isLastPage = true;
                    }
                    homeItems.clear();
                    pendingItems.clear();
                    // On the last page all items plus a footer item of type 109 are shown; its
                    // order value is its index in HomeItemTypes.typeOrder plus one.
                    if (isLastPage) {
                        homeItems.addAll(result);
                        HomeListItem more = new HomeListItem(
                                0,
                                109,
                                HomeItemTypes.typeOrder.indexOf(109) + 1);
                        homeItems.add(more);
                        needLoadMore = false;
                    } else {
                        // Example: 20 results with a first section at posInList 8 show items 0 to
                        // 7, keep all 20 in pendingItems, and let the next onScroll request the
                        // section; a posInList of 30 is clamped to 20.
                        pendingItems.addAll(result);
                        if (posInList > result.size()) {
                            posInList = result.size();
                        }
                        homeItems.addAll(result.subList(0, posInList));
                        needLoadMore = true;
                    }

                    if (liveHomeHelper != null) {
                        liveHomeHelper.updatePluginInfo(pluginInfo);
                        liveHomeHelper.bindData(homeAdapter, homeItems, pluginInfo, true
                                , navInfo, subNavInfo);
                    } else {
                        homeAdapter.setData(homeItems, true);
                    }
                    dataLoaded = true;
                    if (subPageIndex == 0 && isNetworkAvailable()) {
                        StatisticManager.getInstance().getStatisticCore(HomeStatisticCore.class).finish();
                    }

                    // followMap is rebuilt from type 1009 items, whose data is a single
                    // AnchorItem; reservation lists add their event ids, and eventIdList is
                    // cleared only for page 1.
                    List<Long> uidList = new ArrayList<Long>();
                    followMap.clear();
                    if (pageNo == 1) {
                        eventIdList.clear();
                    }
                    for (int i = 0; i < result.size(); ++i) {
                        int listItemType = result.get(i).type;
                        if (1009 == listItemType) {
                            AnchorItem anchor = (AnchorItem) result.get(i).data;
                            if (followMap.containsKey(anchor.uid)) {
                                followMap.get(anchor.uid).add(anchor);
                            } else {
                                List<AnchorItem> list = new ArrayList<AnchorItem>();
                                list.add(anchor);
                                followMap.put(anchor.uid, list);
                            }
                            uidList.add(anchor.uid);
                        } else if (10021 == listItemType || 10022 == listItemType) {
                            ArrayList<AnchorItem> items = (ArrayList<AnchorItem>) result.get(i).data;
                            for (AnchorItem item : items) {
                                eventIdList.add(item.eventId);
                            }
                        }
                    }
                    // States are queried only for a logged-in user; a later login triggers the
                    // same queries in onLoginSucceed.
                    if (CoreManager.getAuthCore().isLogined()) {
                        if (!StringUtils.isEmptyList(uidList)) {
                            long myUid = CoreManager.getAuthCore().getUserId();
                            CoreManager.getCore(SubscribeCore.class).queryBookAnchorBatch(myUid, uidList);
                        }
                        if (!StringUtils.isEmptyList(eventIdList)) {
                            CoreManager.getCore(LiveNavClient.class).queryReservations(eventIdList);
                        }
                    }
                }
            }
        }
    }

    /**
     * Index into pageableIds of the section being paged; saved in the instance state under
     * KEY_PAGEABLE_COUNT.
     */
    private int pageableIndex = 0;

    /**
     * Handles next-page results for this requestTag. homeItems becomes just this batch and is
     * bound with false, unlike the true used for a first page. hasNext 1 moves on to the next
     * section, and any value other than 1 keeps paging the current one.
     */
    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onRequestMorePage(List<HomeListItem> result, int hasNext, String tag) {
        if (navInfo == null || subPageIndex == -1) {
            return;
        }
        Logger2.info(this, "onRequestHomePage size=" + (result == null ? 0 : result.size()) + ",tag=" + tag + ",isLast=" + hasNext);
        if (requestTag.equals(tag)) {
            getHandler().removeCallbacks(timeoutRunnable);
            endlessScrollListener.onLoadComplete();
            listView.onRefreshComplete();
            hideStatus();
            if (result != null) {
                homeItems.clear();
                homeItems.addAll(result);
                // Next section: pageNo restarts at 1, a marker item of type 108 is added, and the
                // pending first-page items up to its posInList follow; a move from 8 to 14 adds
                // pendingItems 8 to 13.
                if (hasNext == 1) {
                    pageableIndex++;
                    if (pageableIndex < pageableIds.size()) {
                        isLastPage = false;
                        pageNo = 1;
                        if (ServiceLocator.getService(LiveNavClient.class).getPageableInfo(requestTag, pageableIds.get(pageableIndex)) != null) {
                            HomeListItem more = new HomeListItem(
                                    0,
                                    108,
                                    HomeItemTypes.typeOrder.indexOf(108) + 1);
                            homeItems.add(more);
                            lastPosInList = posInList;
                            posInList = ServiceLocator.getService(LiveNavClient.class).getPageableInfo(requestTag, pageableIds.get(pageableIndex)).posInList;
                            if (lastPosInList < posInList && posInList <= pendingItems.size()) {
                                homeItems.addAll(pendingItems.subList(lastPosInList, posInList));
                            }
                        }
                    } else if (pageableIndex == pageableIds.size()) {
                        isLastPage = true;
                        if (posInList < pendingItems.size()) {
                            homeItems.addAll(pendingItems.subList(posInList, pendingItems.size()));
                        }
                    } else {
                        isLastPage = true;
                    }
                } else {
                    isLastPage = false;
                }
                if (isLastPage) {
                    HomeListItem more = new HomeListItem(
                            0,
                            109,
                            HomeItemTypes.typeOrder.indexOf(109) + 1);
                    homeItems.add(more);
                }
                if (liveHomeHelper != null) {
                    liveHomeHelper.bindData(homeAdapter, homeItems, pluginInfo, false
                            , navInfo, subNavInfo);
                } else {
                    homeAdapter.setData(homeItems, false);
                }
            } else {
                // A null result undoes the pageNo increment from loadMoreData, so the next attempt
                // asks for the same page.
                pageNo--;
                checkNetToast();
            }
        }
    }

    /**
     * Only the selected page of a nearby nav shows the tip text from its near-page data as a
     * toast, and only when the tip is non-empty.
     */
    void showLoadTip() {
        boolean selected = ServiceLocator.getService(LiveNavClient.class).getSelectedPageIndex() == subPageIndex;
        if (LiveNavUtil.isNearbyNav(navInfo, subNavInfo) && selected) {
            LiveNearPageData livenearPageData = ServiceLocator.getService(LiveNavClient.class).getNearPageData(requestTag);
            if (livenearPageData != null && !StringUtils.isEmpty(livenearPageData.tip)) {
                Toast.makeText(getContext(), livenearPageData.tip, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return retryListener;
    }

    /**
     * Shared retry action for the network-error and no-data views: with network it first requests
     * missing nav data, then refreshContent reloads this page.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (checkNetToast()) {
                preloadHomeData();
            }
            refreshContent(true, getView());
        }
    };

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return retryListener;
    }

    /**
     * Hiding stamps the leave time once and tells the adapter; showing again refreshes only if a
     * leave time was stamped.
     */
    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onNotifyHiddenChanged(boolean hidden) {
        if (hidden) {
            if (leaveTime == 0) {
                leaveTime = System.currentTimeMillis();
            }
            if (homeAdapter != null) {
                homeAdapter.onHidden();
            }

        } else if (leaveTime != 0) {
            refreshContent(true, getView());
        }
    }

    /**
     * Stores this position as the selected page, refreshes if the page was left, reports exposure,
     * and reapplies the dropdown config because its go-upstairs setting depends on the selected
     * page index.
     */
    @Override
    public void onSelected(int fromPosition) {
        Logger2.info("LivingHomeFragment", "onSelected position : " + fromPosition + ", index=" + subPageIndex);
        super.onSelected(fromPosition);
        ServiceLocator.getService(LiveNavClient.class).setSelectedPageIndex(fromPosition);
        if (leaveTime != 0) {
            refreshContent(true, getView());
        }

        int lastIndex = listView.getRefreshableView().getLastVisiblePosition();
        reportContentExposure(lastIndex);

        applyDropdownConfig(dropdownConfig);
    }

    /**
     * Leaving the page stamps leaveTime once, so the check in refreshContent measures from the
     * first departure.
     */
    @Override
    public void onUnSelected(int toPosition) {
        super.onUnSelected(toPosition);
        if (leaveTime == 0) {
            leaveTime = System.currentTimeMillis();
        }
        if (homeAdapter != null) {
            homeAdapter.onHidden();
        }
    }

    /**
     * Tab mode forwards to the current tab fragment if it is Refreshable; list mode requests
     * missing nav data, shows the pull-refresh state and jumps to the top, unless a refresh is
     * already running.
     */
    @Override
    public void refresh() {
        if (subTabsShown) {
            if (currentFragment != null && currentFragment instanceof Refreshable) {
                ((Refreshable) currentFragment).refresh();
            }
        } else {
            if (listView != null) {
                if (!listView.isRefreshing()) {
                    preloadHomeData();
                    listView.setRefreshing(true);
                    listView.getRefreshableView().setSelection(0);
                }
            }
        }
    }

    /**
     * Two or more sub-navs give tab mode: one entry keeps the plain list, and an empty biz or null
     * navs does too.
     */
    private boolean hasSubTabs() {
        return navInfo != null
                && !StringUtils.isEmpty(navInfo.biz)
                && navInfo.navs != null
                && navInfo.navs.size() >= 2;
    }

    /**
     * Shows the fragment for the given tab and hides the other two, creating it only when no
     * fragment is tagged for that tab; an index outside 0 to 2 leaves currentFragment as it was.
     */
    void switchTab(int index) {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment0 = fragmentManager.findFragmentByTag(TAG_INDEX0_FRAGMENT);
        Fragment fragment1 = fragmentManager.findFragmentByTag(TAG_INDEX1_FRAGMENT);
        Fragment fragment2 = fragmentManager.findFragmentByTag(TAG_INDEX2_FRAGMENT);
        String newTag = null;
        if (index == TAB_0) {
            subNavHolder.selectTab(TAB_0);
            currentFragment = fragment0 == null ? createTabFragment(TAB_0) : fragment0;
            newTag = TAG_INDEX0_FRAGMENT;
        } else if (index == TAB_1) {
            subNavHolder.selectTab(TAB_1);
            currentFragment = fragment1 == null ? createTabFragment(TAB_1) : fragment1;
            newTag = TAG_INDEX1_FRAGMENT;
        } else if (index == TAB_2) {
            subNavHolder.selectTab(TAB_2);
            currentFragment = fragment2 == null ? createTabFragment(TAB_2) : fragment2;
            newTag = TAG_INDEX2_FRAGMENT;
        }

        if (currentFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (currentFragment != fragment0) {
                if (fragment0 != null) {
                    transaction.hide(fragment0);
                }
            }
            if (currentFragment != fragment1) {
                if (fragment1 != null) {
                    transaction.hide(fragment1);
                }
            }
            if (currentFragment != fragment2) {
                if (fragment2 != null) {
                    transaction.hide(fragment2);
                }
            }
            // A detached fragment is reattached, a new one is added to the sub-nav container under
            // its tag, and a hidden one is shown.
            if (currentFragment.isDetached()) {
                transaction.attach(currentFragment);
            } else if (!currentFragment.isAdded()) {
                transaction.add(R.id.an0, currentFragment, newTag);
            } else if (currentFragment.isHidden()) {
                transaction.show(currentFragment);
            }
            // No back-stack entry is added, so the returned id is negative and pending
            // transactions run at once; the tab fragment is then in place before later lookups by
            // tag.
            int n = transaction.commitAllowingStateLoss();
            if (n < 0) {
                getChildFragmentManager().executePendingTransactions();
            }
        }
    }

    /**
     * The "shenqu" and "duanpai" sub-navs are resolved through ARouter: completion fills in the
     * route's destination class, which is instantiated by name. Other sub-navs get a
     * LivingSubNavFragment, and an index past subNavs gets an empty PagerFragment.
     */
    Fragment createTabFragment(int index){
        Fragment ret;
        if (index < subNavs.size()) {
            SubNavInfo nav = subNavs.get(index);
            if ("shenqu".equals(nav.biz)){
                Postcard postcard = ARouter.getInstance().build(ITabId.SubTabId.VIDEOMUSIC.getId());
                LogisticsCenter.completion(postcard);
                Class<?> destination = postcard.getDestination();
                return Fragment.instantiate(getContext(),destination.getName());
            } else if ("duanpai".equals(nav.biz)){
                Postcard postcard = ARouter.getInstance().build(ITabId.SubTabId.VIDEOSQUARE.getId());
                LogisticsCenter.completion(postcard);
                Class<?> destination = postcard.getDestination();
                return Fragment.instantiate(getContext(),destination.getName());
            }
            ret = LivingSubNavFragment.newInstance(navInfo, index, nav);
        } else {
            ret = new PagerFragment();
        }
        return ret;
    }

    /**
     * LiveNavClient keeps the chosen sub-tab per nav biz; -1, meaning none stored yet, becomes 0
     * and is stored so later reads agree.
     */
    int getCurrentTabIndex() {
        int index = ServiceLocator.getService(LiveNavClient.class).getSubNavIndex(navInfo.biz);
        if (index == -1) {
            index = 0;
            ServiceLocator.getService(LiveNavClient.class).setSubNavIndex(navInfo.biz, index);
        }
        return index;
    }

    /**
     * Maps the clicked view to a tab index, with any other view meaning tab 0. A new tab is
     * stored, shown and reported; clicking the current tab asks LiveNavClient to scroll it to the
     * head, with the same +100 offset onScrollToHead uses.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = TAB_0;
            if (v.getId() == R.id.an5) {
                index = TAB_1;
            } else if (v.getId() == R.id.an7) {
                index = TAB_2;
            }
            int currentIndex = getCurrentTabIndex();
            if (index != currentIndex) {
                ServiceLocator.getService(LiveNavClient.class).setSubNavIndex(navInfo.biz, index);
                switchTab(index);
                String biz = navInfo.navs.get(index).biz;
                if (!StringUtils.isEmpty(biz)) {
                    // Event 50001 is skipped for the two routed video tabs, while 50006 is sent
                    // for every tab. The category is the nav biz alone for "idx", else nav biz,
                    // underscore, tab biz, as in reportContentExposure.
                    if(!"shenqu".equals(biz) && !"duanpai".equals(biz)) {
                        ServiceLocator.getService(StatisticCore.class).sendEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50001", navInfo.biz + "_" + biz);
                    }
                    String categoryId = biz.equals("idx") ? navInfo.biz : navInfo.biz + "_" + biz;
                    Property property = new Property();
                    property.putString("key1", categoryId);
                    ServiceLocator.getService(StatisticCore.class).sendEventStatistic(ServiceLocator.getService(IAuthCore.class).getUserId(), "50006", navInfo.biz, property);
                }
            } else {
                ServiceLocator.getService(LiveNavClient.class).scrollSubNavToHead(navInfo.biz, index + 100);
            }
        }
    };

    /**
     * Holds the sub-tab row, which lives in a ViewStub and is inflated on first use; it reads the
     * outer fragment's subNavs, navInfo and requestTag.
     */
    private class SubNavHolder {
        private LinearLayout subNavLayout;
        private TextView tab0Text;
        private TextView tab1Text;
        private TextView tab2Text;
        private ImageView moreButton;
        private View divider0;
        private View divider1;
        private View divider2;

        public SubNavHolder() {

        }

        /**
         * Replaces the list with the tab container, binds up to four slots from navInfo's
         * sub-navs, marks the stored tab as selected, and attaches the shared click listener to
         * the three tab texts.
         */
        public void showSubNav(View root) {
            if (subNavLayout == null) {
                initViews(root);
            }
            subNavLayout.setVisibility(View.VISIBLE);
            subNavContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

            subNavs = navInfo.getNavs();
            subNavCount = subNavs.size();
            // Slot 3 is the more button rather than a tab; with six sub-navs, slots 0 to 3 are
            // bound: three tabs and the button.
            int tagNum = subNavCount <= 4 ? subNavCount : 4;
            for (int index = 0; index < tagNum; index++) {
                bindTab(index);
            }
            selectTab(getCurrentTabIndex());
            tab0Text.setOnClickListener(tabClickListener);
            tab1Text.setOnClickListener(tabClickListener);
            tab2Text.setOnClickListener(tabClickListener);
        }


        private void initViews(View root) {
            ViewStub stub = (ViewStub) root.findViewById(R.id.amy);
            stub.inflate();
            subNavLayout = (LinearLayout) root.findViewById(R.id.an2);
            subNavContainer = (LinearLayout) root.findViewById(R.id.an0);
            tab0Text = (TextView) root.findViewById(R.id.an3);
            tab1Text = (TextView) root.findViewById(R.id.an5);
            tab2Text = (TextView) root.findViewById(R.id.an7);
            moreButton = (ImageView) root.findViewById(R.id.an9);
            divider0 = root.findViewById(R.id.an4);
            divider1 = root.findViewById(R.id.an6);
            divider2 = root.findViewById(R.id.an8);

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopNavList();
                    ServiceLocator.getService(StatisticCore.class).sendEvent(
                            ServiceLocator.getService(IAuthCore.class).getUserId(), "50007",
                            navInfo.biz);
                }
            });
        }

        /**
         * Makes a slot visible together with the divider before it; for the "discover" nav, tab 0
         * takes its label from the near-page data when that exists, else the sub-nav name.
         */
        private void bindTab(int index) {
            switch (index) {
                case 0:
                    tab0Text.setVisibility(View.VISIBLE);
                    if (navInfo != null && "discover".equals(navInfo.biz)) {
                        LiveNearPageData livenearPageData = ServiceLocator.getService(LiveNavClient.class).getNearPageData(requestTag);
                        if (livenearPageData != null) {
                            tab0Text.setText(livenearPageData.tabName);
                            break;
                        }
                    }
                    tab0Text.setText(subNavs.get(0).name);
                    break;
                case 1:
                    divider0.setVisibility(View.VISIBLE);
                    tab1Text.setVisibility(View.VISIBLE);
                    tab1Text.setText(subNavs.get(1).name);
                    break;
                case 2:
                    divider1.setVisibility(View.VISIBLE);
                    tab2Text.setVisibility(View.VISIBLE);
                    tab2Text.setText(subNavs.get(2).name);
                    break;
                case 3:
                    divider2.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        /**
         * Styles depend on how many sub-navs exist: two, three, or anything else. The selected tab
         * gets the highlight background and text color, and dividers next to it are hidden while
         * the rest stay visible.
         */
        public void selectTab(int index) {
            switch (subNavCount) {
                case 2:
                    divider0.setVisibility(View.GONE);
                    if (index == 0) {
                        tab0Text.setBackgroundResource(R.drawable.dp);
                        tab0Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_two));
                        tab1Text.setBackgroundResource(R.drawable.du);
                        tab1Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_three));
                    } else {
                        tab0Text.setBackgroundResource(R.drawable.ds);
                        tab0Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_three));
                        tab1Text.setBackgroundResource(R.drawable.dr);
                        tab1Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_two));
                    }
                    break;
                case 3:
                    if (index == 0) {
                        tab0Text.setBackgroundResource(R.drawable.dp);
                        tab0Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_two));
                        divider0.setVisibility(View.GONE);
                        tab1Text.setBackgroundResource(R.drawable.dt);
                        tab1Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_three));
                        divider1.setVisibility(View.VISIBLE);
                        tab2Text.setBackgroundResource(R.drawable.du);
                        tab2Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_three));
                    } else if (index == 1) {
                        tab0Text.setBackgroundResource(R.drawable.ds);
                        tab0Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_three));
                        divider0.setVisibility(View.GONE);
                        tab1Text.setBackgroundResource(R.drawable.dq);
                        tab1Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_two));
                        divider1.setVisibility(View.GONE);
                        tab2Text.setBackgroundResource(R.drawable.du);
                        tab2Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_three));
                    } else {
                        tab0Text.setBackgroundResource(R.drawable.ds);
                        tab0Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_three));
                        divider0.setVisibility(View.VISIBLE);
                        tab1Text.setBackgroundResource(R.drawable.dt);
                        tab1Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_three));
                        divider1.setVisibility(View.GONE);
                        tab2Text.setBackgroundResource(R.drawable.dr);
                        tab2Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_two));
                    }
                    break;
                default:
                    if (index == 0) {
                        tab0Text.setBackgroundResource(R.drawable.dp);
                        tab0Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_two));
                        divider0.setVisibility(View.GONE);
                        tab1Text.setBackgroundResource(R.drawable.dt);
                        tab1Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_three));
                        divider1.setVisibility(View.VISIBLE);
                        tab2Text.setBackgroundResource(R.drawable.dt);
                        tab2Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_three));
                        divider2.setVisibility(View.VISIBLE);
                    } else if (index == 1) {
                        tab0Text.setBackgroundResource(R.drawable.ds);
                        tab0Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_three));
                        divider0.setVisibility(View.GONE);
                        tab1Text.setBackgroundResource(R.drawable.dq);
                        tab1Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_two));
                        divider1.setVisibility(View.GONE);
                        tab2Text.setBackgroundResource(R.drawable.dt);
                        tab2Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_three));
                        divider2.setVisibility(View.VISIBLE);
                    } else {
                        tab0Text.setBackgroundResource(R.drawable.ds);
                        tab0Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_three));
                        divider0.setVisibility(View.VISIBLE);
                        tab1Text.setBackgroundResource(R.drawable.dt);
                        tab1Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_three));
                        divider1.setVisibility(View.GONE);
                        tab2Text.setBackgroundResource(R.drawable.dq);
                        tab2Text.setTextColor(getResources().getColor(com.lib_zxing.R.color.txt_color_two));
                        divider2.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        /**
         * Renames tab 0 once its views exist; used by onChangeSubNavName.
         */
        public void setFirstTabName(String str) {
            if (tab0Text != null) {
                tab0Text.setText(str);
            }
        }
    }

    /**
     * For "discover" or "discover2" navs in tab mode, a non-empty name relabels tab 0 and is
     * confirmed to LiveNavClient; in list mode a matching tag starts the pull-refresh state.
     */
    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onChangeSubNavName(String name, String tagId) {
        if (StringUtils.isEmpty(tagId)) {
            return;
        }
        if (navInfo == null) {
            return;
        }
        if (subTabsShown && ("discover".equals(navInfo.biz) || "discover2".equals(navInfo.biz))) {
            if (!StringUtils.isEmpty(name)) {
                subNavHolder.setFirstTabName(name);
                ServiceLocator.getService(LiveNavClient.class).confirmSubNavName(tagId);
            }
        } else if (requestTag.equals(tagId)) {
            if (listView != null) {
                listView.setRefreshing(true);
            }
        }

    }

    /**
     * Acts only for this nav and this page index. Tab mode passes the request on with the current
     * tab index plus 100; list mode smooth-scrolls the list to its first row.
     */
    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onScrollToHead(String biz, int index) {
        if (biz == null || !biz.equals(navInfo.biz)) {
            return;
        }
        if (subPageIndex != index) return;
        if (subTabsShown) {
            ServiceLocator.getService(LiveNavClient.class).scrollSubNavToHead(navInfo.biz, getCurrentTabIndex() + 100);
        } else {
            if (listView != null) {
                listView.getRefreshableView().smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Shown only on the selected page and for this page's tag; the locate fragment replaces the
     * activity's own container, not this fragment's status area.
     */
    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void showChooseLocateDialog(String tagId) {
        boolean selected = ServiceLocator.getService(LiveNavClient.class).getSelectedPageIndex() == subPageIndex;
        if (getActivity() == null || !requestTag.equals(tagId) || !selected) {
            return;
        }
        View status = getActivity().findViewById(R.id.ih);
        if (status.getId() <= 0) {
            Logger2.error(this, "had not set showChooseLocateDialog layout id ");
            return;
        }
        ChooseLocateFragment locateDialog = ChooseLocateFragment.newInstance();
        locateDialog.setRequestTag(requestTag);
        getActivity().getSupportFragmentManager().beginTransaction().replace(status.getId(),
                locateDialog, "choose_locate").commitAllowingStateLoss();
    }


    /**
     * Posts a PageEvent with the nav biz and the sub-nav biz, where "idx" or a missing sub-nav
     * becomes an empty string.
     */
    private void reportPostHomeEvent() {
        String navBiz = navInfo != null ? navInfo.biz : "";
        String newPart =
                subNavInfo != null && !"idx".equals(subNavInfo.biz)
                        ? subNavInfo.biz
                        : "";
        PageEvent event = new PageEvent(navBiz, newPart);
        EventBus.getDefault().post(event);
    }

    /**
     * Exposure is resent only if this page is the selected one.
     */
    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void sendHomeLiveAccessStatic() {
        if (ServiceLocator.getService(LiveNavClient.class).getSelectedPageIndex() == subPageIndex) {
            reportContentExposure(listView.getRefreshableView().getLastVisiblePosition());
        }
    }

    /**
     * On a thread-pool task, collects the cards from the first visible position to lastIndex and
     * sends one statistic with their anchor info, the first card's id and type, and the category.
     * It sends only for lastIndex above 1 and at least lastSentCount; lastSentCount is updated
     * either way.
     */
    private void reportContentExposure(final int lastIndex) {
        ThreadPool.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.info("LivingHomeFragment", "->sendContentLoadStatic accept! -> count=" + lastIndex + ",loadCount=" + lastSentCount);
                    if (listView != null && homeAdapter != null) {
                        // Example: lastSentCount 12 and lastIndex 9 sends nothing and lowers
                        // lastSentCount to 9, so a later lastIndex of 10 is sent.
                        if (lastIndex > 1 && lastIndex >= lastSentCount) {
                            int start = listView.getRefreshableView()
                                    .getFirstVisiblePosition();
                            int end = lastIndex;
                            StringBuilder sendInfo = new StringBuilder();
                            int id = 0;
                            int list = 0;
                            while (start <= end && start < homeAdapter.getCount()) {
                                HomeListItem homeListItem = homeAdapter.getItemData(start);
                                if (homeListItem != null
                                        && homeListItem.data instanceof LiveCardInfo) {
                                    id = id == 0 ? homeListItem.id : id;
                                    list = list == 0 ? homeListItem.type : list;
                                    LiveCardInfo cardInfo = ((LiveCardInfo) homeListItem.data);
                                    if (cardInfo.leftItem != null) {
                                        appendEventInfo(sendInfo, cardInfo.leftItem);
                                    }
                                    if (cardInfo.rightItem != null) {
                                        appendEventInfo(sendInfo, cardInfo.rightItem);
                                    }
                                }
                                start++;
                            }

                            String categoryId = "";
                            if (subNavInfo.biz != null) {
                                if (subNavInfo.biz.equals("idx")) {
                                    categoryId = navInfo.biz;
                                } else {
                                    categoryId = navInfo.biz + "_" + subNavInfo.biz;
                                }
                            }

                            Property property = new Property();
                            property.putString("key1", categoryId.toString());
                            property.putString("key2", sendInfo.toString());
                            property.putString("key3", String.valueOf(list));
                            property.putString("key4", String.valueOf(id));
                            Logger2.info(requestTag, "sendEventStatistic,50001,0002 key1=%s, key2=%s, key3=%s, key4=%s", String.valueOf(categoryId), sendInfo.toString(), String.valueOf(list), String.valueOf(id));
                            CoreManager2.getCore(StatisticCore.class).sendEventStatistic(CoreManager2.getAuthCore().getUserId(), "50001", "0002", property);
                        }
                        lastSentCount = lastIndex;
                    }
                } catch (Throwable e) {
                    Logger2.error("LivingHomeFragment", "->sendContentLoadStatic ex=" + e);
                }
            }
        }, 0);
    }

    /**
     * Appends one card as uid_sid_pos_token#, with an empty token when it is null; uid 1, sid 2,
     * pos 3 and no token give "1_2_3_#".
     */
    private void appendEventInfo(StringBuilder sendInfo, AnchorItem item) {
        sendInfo.append(item.uid).append("_").append(item.sid).append("_")
                .append(item.pos).append("_").append(item.token == null ? "" : item.token)
                .append("#");
    }

    /**
     * Last index passed to reportContentExposure, used to skip repeat reports for rows already
     * sent.
     */
    int lastSentCount = 0;

    /**
     * 接收下拉框配置更新
     *
     * @param tagId
     * @param result
     */
    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onDropdownConfigParse(String tagId, final int result, final DropdownConfigInfo info) {
        Logger2.info("LivingHomeFragment", "this:" + LivingHomeFragment.this + ", tag=" + tagId + "navInfo.biz" + navInfo.biz + " , onDropdownConfigParse : result=" + result + " ,info=" + info);
        //如果tag相同
        if (requestTag.equals(tagId)) {
            // Result 0 applies the parsed config; any other result clears it so the hanger and
            // special background are removed.
            if (result == 0) {
                Logger2.info("LivingHomeFragment", "navInfo.biz" + navInfo.biz + "onDropdownConfigParse result = 0");
                applyDropdownConfig(info);
            } else {
                Logger2.info("LivingHomeFragment", "navInfo.biz" + navInfo.biz + "onDropdownConfigParse result != 0");
                applyDropdownConfig(null);
            }
        }

    }


    /**
     * Creates the hanger once and rebinds its click to the given config on every call; it sizes it
     * to 60 by 85 dp at the top right and loads the image with Glide when a URL is set.
     */
    private void initHanger(final DropdownConfigInfo dropdownConfig) {
        if (hanger == null) {
            hanger = new HangerView(getContext());
        }
        hanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info("LivingHomeFragment", "onClickHintLogo");
                onHangerClick(dropdownConfig);
            }
        });
        hanger.setTargetView(listView.getRefreshableView());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.getInstance().dip2px(60), ScreenUtils.getInstance().dip2px(85), Gravity.RIGHT | Gravity.TOP);
        hanger.setLayoutParams(params);
        if (dropdownConfig.hangerImageUrl != null) {
            Glide.with(getContext()).load(dropdownConfig.hangerImageUrl).into(hanger);
        }
    }

    /**
     * Stores the config so saved state and the hanger animations see it. The hanger shows only
     * when showHanger is 1 and the list is at its first row. Go-upstairs applies only while
     * LiveNavClient's selected page index is 0 and is forced off otherwise.
     */
    private void applyDropdownConfig(final DropdownConfigInfo info) {
        dropdownConfig = info;
        boolean goUpstairs = false;
        if (dropdownConfig != null) {
            Logger2.info("LivingHomeFragment", info.toString());
            initHanger(info);
            listView.setSpecialBgURL(info.specialBgUrl);
            hanger.clearAnimation();
            if (info.showHanger == 1 && listView.getRefreshableView().getFirstVisiblePosition() == 0) {
                hanger.setVisibility(View.VISIBLE);
            } else {
                hanger.setVisibility(View.GONE);
            }
            goUpstairs = info.upstairsMode == 1;
            if (!TextUtils.isEmpty(info.overPullLabel)) {
                listView.getLoadingLayoutProxy().setLabelWhenOverPull(info.overPullLabel);
            }
            // When an over-pull finishes, the dropdown is marked as jumped and jumpUrl is opened,
            // followed by a list call 500 ms later.
            listView.setOnOverPulledScrollFinishedListener(new PullToRefreshBase.a() {
                @Override
                public void l() {
                    Logger2.info("LivingHomeFragment", "OnOverPulledScrollFinished");
                    CoreManager2.getCore(LiveService.class).setDropdownJumped(true);
                    UrlJumper.jump(getActivity(), info.jumpUrl);
                    TaskExecutor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.b();
                        }
                    }, 500);
                }
            });
        } else {
            Logger2.info("LivingHomeFragment", "DropdownConfigInfo == null");
            listView.setSpecialBgURL(null);
            if (hanger != null) {
                hanger.setVisibility(View.GONE);
            }
        }
        if (ServiceLocator.getService(LiveNavClient.class).getSelectedPageIndex() != 0) {
            listView.setGoUpstairs(false);
        } else {
            listView.setGoUpstairs(goUpstairs);
            if (goUpstairs) {
                reportUpstairsShow();
            }
        }
    }

    /**
     * A hanger click jumps only when the config allows the hanger and has a jump URL; the jumped
     * flag is set before the list call whose callback opens the URL.
     */
    private void onHangerClick(final DropdownConfigInfo info) {
        if (info != null && info.showHanger != 0 && !TextUtils.isEmpty(info.jumpUrl)) {
            CoreManager2.getCore(LiveService.class).setDropdownJumped(true);
            listView.b(new PullToRefreshBase.bzj() {
                @Override
                public void oly() {
                    UrlJumper.jump(getActivity(), info.jumpUrl);
                    TaskExecutor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.b();
                        }
                    }, 500);
                }
            });
        }
    }

    /**
     * Created lazily by initHanger, so it stays null until a dropdown config is first applied;
     * every user checks for null.
     */
    private HangerView hanger;

    /**
     * Both pull reports share event id 50017 and differ only in the second id.
     */
    private void reportUpstairsShow() {
        Property property = new Property();
        ServiceLocator.getService(StatisticCore.class).sendEventStatistic(ServiceLocator.getService(IAuthCore.class).getUserId(), "50017", "0001", property);
    }

    private void reportPullRefresh() {
        Property property = new Property();
        ServiceLocator.getService(StatisticCore.class).sendEventStatistic(ServiceLocator.getService(IAuthCore.class).getUserId(), "50017", "0002", property);
    }

    /**
     * Animations are loaded on first use; the showing and hiding flags stop a running animation
     * from being restarted by every onScroll call.
     */
    protected Animation showAnim;
    protected Animation hideAnim;
    protected boolean hangerShowing;
    protected boolean hangerHiding;
    protected boolean hangerFlag;

    /**
     * Animates the hanger out only when it is shown and the config allows it; clicks are disabled
     * at once, and the view is set to GONE only when the animation ends.
     */
    protected void hideHanger(final View hanger) {
        if (hanger != null && hanger.isShown() && dropdownConfig != null && dropdownConfig.showHanger == 1) {
            hanger.setClickable(false);
            if (hideAnim == null) {
                hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.a1);
                hideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        hangerHiding = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hangerHiding = false;
                        hanger.clearAnimation();
                        hanger.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            if (!hangerHiding) {
                hanger.clearAnimation();
                hanger.setAnimation(hideAnim);
                hanger.startAnimation(hideAnim);
            }
        }
    }

    /**
     * Animates the hanger in only when it is not shown and the config allows it; the view becomes
     * visible when the animation starts, and clicks are enabled before it.
     */
    protected void showHanger(final View hanger) {
        if (hanger != null && !hanger.isShown() && dropdownConfig != null && dropdownConfig.showHanger == 1) {
            hanger.setClickable(true);
            if (showAnim == null) {
                showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.a0);
                showAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        hangerShowing = true;
                        hanger.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hangerShowing = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            if (!hangerShowing) {
                hanger.clearAnimation();
                hanger.setAnimation(showAnim);
                hanger.startAnimation(showAnim);
            }
        }
    }

}
