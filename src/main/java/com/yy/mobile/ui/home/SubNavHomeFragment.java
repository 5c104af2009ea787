/*
 * Shows one sub-navigation tab of the live home screen as a pull-to-refresh list that is loaded
 * through the LiveNavClient core. refreshData picks between a network request and the core's
 * cached list by how long the page was away. Requests may be throttled by server config, and
 * results return as @CoreEvent callbacks filtered by subPageIndex. A first response may hold
 * several column sections: only the first is shown, and the rest wait in pendingItems until
 * loadMore walks subPageCursor through the pageable ids. Follow flags on anchor items follow
 * login, subscribe and batch-query events through the anchorsByUid index.
 */
package com.yy.mobile.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.common.LoadingStatusFragment;
import com.yy.mobile.ui.common.NetErrorStatusFragment;
import com.yy.mobile.ui.common.NoMobileDataFragment;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.livedata.HomeItemTypes;
import com.garvato.core.live.livedata.AnchorItem;
import com.garvato.core.live.livedata.HomeListItem;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.garvato.core.statistic.PerformanceTimer;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.subscribe.SubscribeCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * leaveTime drives refreshing. A value of 0 means the page is on screen and fresh. Pause, hide,
 * unselect and state saving each stamp it with the current time, but only if it is not already
 * set. refreshData reads the stamp and clears it again when the page is current.
 */
public class SubNavHomeFragment extends BaseLivingContentFragment implements Refreshable {

    /**
     * Argument and saved-state keys. newInstance and onSaveInstanceState write them, and onCreate
     * and onCreateView read them back.
     */
    public static final String NAV_INFO_KEY = "key_nav_info";

    public static final String PAGE_NO_KEY = "key_page_no";

    public static final String SUB_PAGE_INDEX_KEY = "key_sub_page_index";

    public static final String SUB_PAGE_TYPE_KEY = "key_sub_page_type";

    public static final String SUB_NAV_INFO_KEY = "key_sub_nav_info";

    /**
     * The loading, network-error and no-data child fragments all share this tag. Each replace
     * therefore swaps out the previous one, and hideStatus finds whichever one is showing.
     */
    public static final String LIVING_CONTENT_STATUS_TAG = "living_content_status";

    public static final String LIVING_HOME_DATA_KEY = "key_living_home_data";
    /**
     * Bundle指定的请求是否都加载完毕了
     */
    public static final String IS_LAST_PAGE_KEY = "key_is_last_page";

    /**
     * 离开/选中直播当前页面的时间，用以重置直播当前页面的状态
     */
    public static final String LEAVE_TIME_KEY = "key_leave_time";

    /**
     * 刷新间隔，2分钟
     */
    public static final long REFRESH_INTERVAL_MS = 2 * 60 * 1000;

    /**
     * The two-argument newInstance stores this value under SUB_PAGE_TYPE_KEY. Such a page is
     * always treated as current in refreshData and uses its own hashCode as subPageIndex.
     */
    public static int PAGE_TYPE_HOME = 1;

    /**
     * 导航栏的数据对象
     */
    private LiveNavInfo liveNavInfo;
    /**
     * 子导航数据对象
     */
    private SubNavInfo subNavInfo;
    /**
     * 是否有请求正在进行
     */
    private boolean requestPending;
    /**
     * 子Fragment的起始页的数字标记
     */
    private int subPageIndex = -1;
    /**
     * 列表当前请求的页码
     */
    private int pageNo = 1;
    /**
     * 监听ListView的滚动事件，设定预获取的数量
     */
    private EndlessListScrollListener endlessScrollListener;
    /**
     * 直播首页所有子界面显示与加载的主要View
     */
    private PullToRefreshListView listView;
    /**
     * 是否已经加载到最后一页，防止重复触发对后续页面的加载
     */
    private boolean isLastPage = false;
    /**
     * 列表适配器
     */
    private HomeListAdapter listAdapter;
    /**
     * 是否是子页面首次加载
     */
    private boolean needsInitialLoad = true;

    /**
     * 以下是用于节流的参数
     */

    // 发送请求与否的标志
    private boolean shouldRequest = true;

    // 在本请求周期中的次数
    private int requestCount = 0;

    // 一个周期的请求数量
    private int requestMod = 0;

    // 计时器上次归零时间与请求时间之差
    private long zeroResetInterval = 0;

    // 两次请求之间的时间间隔
    private long requestInterval = 0;

    /**
     * 列表底部预加载的数量
     */
    private int preloadCount = 2;

    // 新周期开始时间
    private long cycleStartTime = 0;

    // 上次发请求时间
    private long lastRequestTime = 0;

    // 本次发请求时间
    private long currentRequestTime = 0;

    /**
     * 提供主播UID到主播项目的映射
     */
    private Map<Long, List<AnchorItem>> anchorsByUid = new HashMap<>();

    /**
     * 当前用于显示的数据集合
     */
    private ArrayList<HomeListItem> displayItems = new ArrayList<>();

    /**
     * 当前子导航的唯一标识
     */
    private String subNavKey = "";

    /**
     * 当前子导航所拥有的栏目分页的页原ID列表
     */
    private List<Integer> subPageIndexes = new ArrayList<>();

    /**
     * 是否已经成功地加载完毕了子导航的数据
     */
    private boolean dataLoaded;

    /**
     * 当前请求的子分页在子导航中的位置，请求首页时固定为0，后续请求为0以上的正数
     */
    private int subPageCursor = 0;

    /**
     * 首次请求返回的全部数据，按栏目分页逐步显示
     */
    private ArrayList<HomeListItem> pendingItems = new ArrayList<>();

    /**
     * 当前栏目已显示的数据量
     */
    private int firstPageSize;

    /**
     * 上一个栏目分页的数据量
     */
    private int prevSubPageSize = 0;

    /**
     * 首页数据未全部显示时，下次滚动是否需要立即加载下一页
     */
    private boolean pendingCachedLoad = false;

    /**
     * 记录用户滑动的次数
     */
    private int scrollCount = 0;

    /**
     * 标记数据是否是由用户下拉刷新触发加载，以辅助数据跟踪
     */
    private boolean pullRefreshed = false;

    /**
     * 监听ListView滚动方向所建的参考量
     */
    private int scrollState = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
    /**
     * First visible position and top offset of the first child, captured while touch-scrolling
     * (drag) and otherwise (idle). They are compared when scrolling stops to count scrolls toward
     * later items.
     */
    private int dragFirstItem;
    private int idleFirstItem;
    private int dragFirstTop;
    private int idleFirstTop;

    /**
     * 直播模块隐藏的原因很多，有可能是Tab切换，也可能是与网络状态相关的隐藏/显示
     * 这里提供一个标志，用以判断本视图是否是在本视图被选中时刷新
     */
    private boolean isCurrentPage = false;

    /**
     * 本页面最后一次可见的时间
     */
    private long leaveTime = 0;

    /**
     * 是否是直播首页，0表示正常的页面，1表示是直播首页
     */
    public int subPageType = 0;

    private SparseArray<AnchorItem> subNavItemMap;

    /**
     * Creates a tab page with a given subPageIndex; responses from the core are matched to this
     * page by that index.
     */
    public static SubNavHomeFragment newInstance(LiveNavInfo liveNavInfo,
                                                 int subPageIndex, SubNavInfo subNavInfo) {
        SubNavHomeFragment subNavHomeFragment = new SubNavHomeFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(NAV_INFO_KEY, liveNavInfo);
        bundle.putInt(SUB_PAGE_INDEX_KEY, subPageIndex);
        bundle.putParcelable(SUB_NAV_INFO_KEY, subNavInfo);

        subNavHomeFragment.setArguments(bundle);

        return subNavHomeFragment;
    }

    /**
     * Creates the home-type page. No index is stored, so subPageIndex reads as -1 until
     * onCreateView replaces it with hashCode.
     */
    public static SubNavHomeFragment newInstance(LiveNavInfo liveNavInfo, SubNavInfo subNavInfo) {

        SubNavHomeFragment subNavHomeFragment = new SubNavHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(NAV_INFO_KEY, liveNavInfo);
        bundle.putInt(SUB_PAGE_TYPE_KEY, PAGE_TYPE_HOME);
        bundle.putParcelable(SUB_NAV_INFO_KEY, subNavInfo);

        subNavHomeFragment.setArguments(bundle);

        return subNavHomeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments fill the fields before any view exists. Missing keys fall back to index -1
        // and type 0, a normal page.
        Bundle argumentBundle = getArguments();
        if (argumentBundle != null) {
            liveNavInfo = argumentBundle.getParcelable(NAV_INFO_KEY);
            subPageIndex = argumentBundle.getInt(SUB_PAGE_INDEX_KEY, -1);
            subPageType = argumentBundle.getInt(SUB_PAGE_TYPE_KEY, 0);
            subNavInfo = argumentBundle.getParcelable(SUB_NAV_INFO_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initConfig must run before setupListView, because setupListView passes preloadCount to
        // the scroll listener as its threshold.
        initConfig();
        View view = inflater.inflate(R.layout.kc, container, false);
        setupListView(view);

        // Recreated after state loss: the nav objects, index, type, last-page flag and leaveTime
        // come from the saved bundle. The column ids are fetched again from the core by subNavKey.
        if (savedInstanceState != null) {
            needsInitialLoad = false;
            liveNavInfo = savedInstanceState.getParcelable(NAV_INFO_KEY);
            subNavInfo = savedInstanceState.getParcelable(SUB_NAV_INFO_KEY);
			/*还原上次储存的业务界面导航所有数据，以保持系统切回后界面能够与上次终止的状态保持一致*/
            if (liveNavInfo == null) liveNavInfo = new LiveNavInfo();
            // Empty objects are used when the bundle lacks them, so the biz reads below and in
            // later requests always have an object to read.
            if (subNavInfo == null) subNavInfo = new SubNavInfo();
            /*还原上次储存的所有子栏目信息，同样保持与上次销毁之前的状态一致*/
            subNavKey = subNavInfo.biz + "sub";
            subPageIndex = savedInstanceState.getInt(SUB_PAGE_INDEX_KEY, -1);
            subPageType = savedInstanceState.getInt(SUB_PAGE_TYPE_KEY, 0);
            // The ids are read back from the core under the same key, biz plus "sub", that the
            // loading calls use.
            subPageIndexes = ServiceLocator.getCore(LiveNavClient.class).getPageableIds(subNavKey);
            isLastPage = savedInstanceState.getBoolean(IS_LAST_PAGE_KEY);
            leaveTime = savedInstanceState.getLong(LEAVE_TIME_KEY, 0);
            // The view id takes subPageIndex before the home-type override below, so a home page's
            // view gets the stored index, not the hash.
            view.setId(subPageIndex);
            // Responses carry the index they were requested with and are dropped when it differs.
            // A per-instance hash keeps two home pages from taking each other's data.
            if (subPageType == PAGE_TYPE_HOME) {
                /**将首页的唯一标识设置为Fragment的hash值*/
                subPageIndex = hashCode();
            }
            // leaveTime is usually nonzero here, so refreshData uses the cache unless more than
            // REFRESH_INTERVAL_MS has passed while this is the current page.
            refreshData(true, view);
        } else {
            if (subNavInfo == null) {
                subNavInfo = new SubNavInfo();
            }
            view.setId(subPageIndex);
            if (subPageType == PAGE_TYPE_HOME) {
                /**将首页的唯一标识设置为Fragment的hash值*/
                subPageIndex = hashCode();
            }
            // setupListView has just set needsInitialLoad, so a fresh view always loads here once.
            // Clearing the flag stops onPageScrollComplete from loading again, unless the loaded
            // list is empty.
            if (needsInitialLoad) {
                needsInitialLoad = false;
                subNavKey = subNavInfo.biz + "sub";
                refreshData(true, view);
            }
        }
        return view;
    }

    /**
     * Reads the request throttling and preload settings from the core's config map. Absent keys
     * keep the defaults: requestMod 0 turns throttling off, and preloadCount stays 2.
     */
    private void initConfig() {
        HashMap<String, String> conf = ServiceLocator.getCore(LiveNavClient.class).getRequestConfig();
        try {
            if (!StringUtils.isMapEmpty(conf)) {
                if (conf.containsKey("modCount")) {
                    requestMod = Integer.parseInt(conf.get("modCount"));
                }
                if (conf.containsKey("zeroInterval")) {
                    zeroResetInterval = Long.parseLong(conf.get("zeroInterval"));
                }
                if (conf.containsKey("reqInterval")) {
                    requestInterval = Long.parseLong(conf.get("reqInterval"));
                }
                if (conf.containsKey("preload")) {
                    // The configured preload count is halved with integer division: "6" gives 3
                    // and "5" gives 2.
                    preloadCount = Integer.parseInt(conf.get("preload")) / 2;
                }
            }
        } catch (Exception e) {
            // A value that fails to parse stops the parsing here. Settings read before it keep
            // their new values, and the rest keep their defaults.
            Logger2.info(this, "initConfig error");
        }
    }

    private void setupListView(View view) {
        // Marks the new view as not yet loaded; onCreateView or onPageScrollComplete clears the
        // flag around the first load.
        needsInitialLoad = true;
        listView = (PullToRefreshListView) view.findViewById(R.id.an_);
        listAdapter = new HomeListAdapter(getActivity(), listView, this);
        listAdapter.setNavInfo(liveNavInfo, subNavInfo, "LivingSubNavFragment");
        listView.setAdapter(listAdapter);
        listView.getRefreshableView().setSelector(R.drawable.e3);
        // The endless listener gets its threshold from preloadCount and calls back through the
        // EndlessListener below.
        endlessScrollListener = new EndlessListScrollListener(
                (StatusLayout) view.findViewById(R.id.amx));
        endlessScrollListener.setThreshold(preloadCount);
        endlessScrollListener.setEndlessListener(new
                                                         EndlessListScrollListener.EndlessListener() {

                                                             @Override
                                                             public void onLoadData() {
                                                                 // Without network, the listener's loading state and
                                                                 // the pull spinner are ended at once. With network,
                                                                 // the next page is asked for only while isLastPage
                                                                 // is false.
                                                                 if (checkNetToast()) {
                                                                     if (!isLastPage) { // 上次加载完成,不需要再加载
                                                                         loadMore();
                                                                     }
                                                                 } else {
                                                                     endlessScrollListener.onLoadComplete();
                                                                     listView.onRefreshComplete();
                                                                 }

                                                             }

                                                             @Override
                                                             public boolean shouldLoadData() {
                                                                 // The same two checks decide whether this listener
                                                                 // starts a load at all, so the last page and offline
                                                                 // states never reach loadMore from here.
                                                                 return checkNetToast() && !isLastPage;
                                                             }
                                                         }
        );
        endlessScrollListener.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling is recorded as idle, so only an actual touch drag writes the drag fields
                // in onScroll.
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        SubNavHomeFragment.this.scrollState = OnScrollListener.SCROLL_STATE_IDLE;
                        // Counts one scroll toward later items. A drag at position 3 and idle at
                        // position 5 counts. So does a drag and idle at the same position 3 with a
                        // drag top of -10 and an idle top of -40.
                        if (dragFirstItem < idleFirstItem) {
                            scrollCount++;
                        } else if (dragFirstItem == idleFirstItem && dragFirstTop > idleFirstTop) {
                            scrollCount++;
                        }
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        SubNavHomeFragment.this.scrollState = OnScrollListener.SCROLL_STATE_IDLE;
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        SubNavHomeFragment.this.scrollState = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                        break;
                    default:
                        SubNavHomeFragment.this.scrollState = OnScrollListener.SCROLL_STATE_IDLE;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Set when the first response showed only its first section. The next scroll event
                // asks for the next section at once if no more than preloadCount items are off
                // screen, for example 12 total with 10 visible and preloadCount 2. The flag is
                // cleared either way.
                if (pendingCachedLoad) {
                    pendingCachedLoad = false;
                    if (totalItemCount - visibleItemCount <= preloadCount) {
                        loadMore();
                    }
                }
                // scrollState here is the fragment field, not the parameter. While dragging, the
                // drag fields follow the list; otherwise the idle fields do.
                if (SubNavHomeFragment.this.scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    dragFirstItem = firstVisibleItem;
                    if (view.getChildAt(0) != null) {
                        dragFirstTop = view.getChildAt(0).getTop();
                    }
                } else {
                    idleFirstItem = firstVisibleItem;
                    if (view.getChildAt(0) != null) {
                        idleFirstTop = view.getChildAt(0).getTop();
                    }
                }
            }
        });

        listView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Records the pull so the next loadDataFromHttp reports it. Passing false
                        // keeps the loading status fragment from covering the list.
                        pullRefreshed = true;
                        loadDataFromHttp(false, getView());
                    }
                }
        );

        // endlessScrollListener is passed to this wrapper as its delegate, so it still receives
        // the list's scroll events.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, endlessScrollListener));
    }

    @CoreEvent(coreClientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long userId, Map<Long, Boolean> resultMap) {
        applyFollowState(userId, resultMap);
    }

    /**
     * Applies a batch follow result only when it belongs to the logged-in user. Every AnchorItem
     * sharing a uid is updated, because one anchor can appear in several sections, and then the
     * list redraws. Uids absent from anchorsByUid are ignored.
     */
    private void applyFollowState(long userId, Map<Long, Boolean> resultMap) {
        if (ServiceLocator.getCore(IAuthCore.class).getUserId() == userId) {
            if (StringUtils.isMapEmpty(resultMap)) {
                return;
            }
            if (StringUtils.isMapEmpty(anchorsByUid))
                return;
            for (Map.Entry<Long, Boolean> entry : resultMap.entrySet()) {
                if (anchorsByUid.containsKey(entry.getKey())) {
                    List<AnchorItem> result = anchorsByUid.get(entry.getKey());
                    for (AnchorItem item : result) {
                        item.isFollow = entry.getValue();
                    }
                }

            }
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        List<Long> uids = new ArrayList<Long>();
        uids.addAll(anchorsByUid.keySet());
        CoreManager.getCore(SubscribeCore.class).queryBookAnchorBatch(uid, uids);
    }

    /**
     * Turns off the follow flag on every indexed anchor and redraws the list. It runs when the
     * session ends by logout or kick-off.
     */
    private void clearFollowState() {
        if (StringUtils.isMapEmpty(anchorsByUid))
            return;
        for (Map.Entry<Long, List<AnchorItem>> entry : anchorsByUid.entrySet()) {
            for (AnchorItem item : entry.getValue()) {
                item.isFollow = false;
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        clearFollowState();
    }

    // 由用户在其他地方登陆产生踢人下线时调到这里
    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] userId, int platform) {
        clearFollowState();
    }

    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long topUid, boolean isSuccess) {
        handleUnsubscribeResult(topUid, isSuccess);
    }

    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onSubscribeResult(long anchorUid, boolean isSuccess, String retMsg) {
        handleSubscribeResult(anchorUid, isSuccess);
    }

    /**
     * On success, marks every item of that anchor as followed. On failure it shows a toast, but
     * only while the fragment is resumed.
     */
    private void handleSubscribeResult(long anchorUid, boolean isSuccess) {
        if (isSuccess) {
            if (StringUtils.isMapEmpty(anchorsByUid)) return;
            if (anchorsByUid.containsKey(anchorUid)) {
                for (AnchorItem item : anchorsByUid.get(anchorUid)) {
                    item.isFollow = true;
                }
                listAdapter.notifyDataSetChanged();
            }

        } else {
            if (isResumed()) {
                Toast.makeText(getContext(), "订阅失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears the follow flag on every item of that anchor, but only after a successful
     * unsubscribe.
     */
    private void handleUnsubscribeResult(long topUid, boolean isSuccess) {
        if (isSuccess && !StringUtils.isMapEmpty(anchorsByUid)) {
            if (anchorsByUid.containsKey(topUid)) {
                for (AnchorItem item : anchorsByUid.get(topUid)) {
                    item.isFollow = false;
                }
            }

        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(NAV_INFO_KEY, liveNavInfo);
        outState.putInt(SUB_PAGE_INDEX_KEY, subPageIndex);
        outState.putBoolean(IS_LAST_PAGE_KEY, isLastPage);
        if (leaveTime == 0) {
            leaveTime = System.currentTimeMillis();
        }
        outState.putLong(LEAVE_TIME_KEY, leaveTime);
        outState.putInt(PAGE_NO_KEY, pageNo);
        outState.putInt(SUB_PAGE_TYPE_KEY, subPageType);
        outState.putParcelable(SUB_NAV_INFO_KEY, subNavInfo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图销毁时移除超时回调
        if (getHandler() != null) {
            getHandler().removeCallbacks(timeoutTask);
        }
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        if (ft != null) {
            ft.remove(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (leaveTime == 0) {
            leaveTime = System.currentTimeMillis();
        }

        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }

        if (listAdapter != null) {
            listAdapter.onHidden();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (leaveTime != 0) {
            /**子页面恢复且本页面被选中时更新界面*/
            if (isCurrentPage) {
                refreshData(true, getView());
            }
        }
    }

    @Override
    public void onPageScrollComplete(int headerId) {
        super.onPageScrollComplete(headerId);

        if ((needsInitialLoad || (dataLoaded && listAdapter != null && listAdapter.getCount() == 0)) && isNetworkAvailable()) {
            loadDataFromHttp(true, getView());
        }
        needsInitialLoad = false;
    }

    /**
     * 当用户请求的子直播模块可以决定加载缓存还是加载网络数据
     */
    private void refreshData(boolean showProgress, View view) {
        // Home pages always count as current. Other pages compare their index with the selected
        // index the core holds, which onSelected sets.
        if (subPageType == PAGE_TYPE_HOME) {
            isCurrentPage = true;
        } else {
            isCurrentPage = ServiceLocator.getCore(LiveNavClient.class).getSelectedPageIndex() == subPageIndex;
        }
        // A leaveTime of 0 means a network load. A current page left more than two minutes ago
        // scrolls to the top and reloads; for example, 150000 ms away exceeds 120000. Anything
        // else uses the cached list.
        long currentPageTime = System.currentTimeMillis();
        if (leaveTime == 0) {
            loadDataFromHttp(showProgress, view);
            leaveTime = System.currentTimeMillis();
        } else if (currentPageTime - leaveTime > REFRESH_INTERVAL_MS && isCurrentPage) { // 超过一定时间刷新数据
            if (listView != null) {
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.getRefreshableView().setSelection(0);
                    }
                }, 10);
            }
            loadDataFromHttp(true, view);
        } else { // 否则使用缓存，如果缓存没有，重新加载
            loadDataFromCache(view);
        }
        // Only a current page clears leaveTime. A non-current page keeps its stamp, including the
        // one just set in the first branch, so selecting it later refreshes again.
        if (isCurrentPage) {
            leaveTime = 0;
        }
    }

    /**
     * 加载选中的子分页的数据
     *
     * @param showProgress
     * @param view
     */
    public void loadDataFromHttp(boolean showProgress, View view) {
        // Starts a full reload from page 1. dataLoaded stays false until a response arrives, and
        // the optional loading fragment covers the list meanwhile.
        CoreManager.getCore(LiveNavClient.class).requestDropdownConfig(subNavKey, subNavInfo.biz);

        //上次调用记录日志
        HomeStatistics.reportRefresh(subNavInfo.biz, pullRefreshed, scrollCount);
        // scrollCount and pullRefreshed start over after being reported, so each report covers one
        // period between reloads.
        scrollCount = 0;
        pullRefreshed = false;

        dataLoaded = false;
        pageNo = 1;
        if (showProgress) {
            showLoading(view, 0, 0);
        }
        // Each load arms its own timeout. Responses remove it, and if none arrives within 10 s,
        // timeoutTask ends the spinners.
        getHandler().postDelayed(timeoutTask, 10000L);

        // requestMod 0 means no throttling. The request goes out at once, with 0 where throttled
        // requests pass requestCount % requestMod.
        if (requestMod == 0) {
            PerformanceTimer.getInstance().getTimer(liveNavInfo.biz + "_" + subNavInfo.biz).start();
            ServiceLocator.getCore(LiveNavClient.class).requestSubNavHomePage(liveNavInfo, subNavInfo, 0, subNavKey, subPageIndex);
        } else {
            // The first throttled call always sends. Later calls send only if at least
            // requestInterval ms have passed since the last send; otherwise the request is posted
            // requestInterval ms later. For example, with an interval of 1000, two calls 400 ms
            // apart give one immediate send and one deferred send.
            if (cycleStartTime == 0) {
                shouldRequest = true;
            } else {
                currentRequestTime = System.currentTimeMillis();
                // 两次请求间隔小于规定时间，不发
                if (((currentRequestTime - lastRequestTime) < requestInterval)) {
                    shouldRequest = false;
                } else {
                    shouldRequest = true;
                }

                // 每次距计时器归零超过一定时间，拿本次请求归零
                if ((currentRequestTime - cycleStartTime) > zeroResetInterval) {
                    // Once more than zeroResetInterval has passed since the cycle began, the count
                    // restarts at 0 and the cycle start moves to the last send time.
                    requestCount = 0;
                    cycleStartTime = lastRequestTime;
                }
            }

            if (shouldRequest) {
                PerformanceTimer.getInstance().getTimer(liveNavInfo.biz + "_" + subNavInfo.biz).start();
                lastRequestTime = System.currentTimeMillis();
                // The third argument cycles with requestCount; for example, requestMod 3 gives 0,
                // 1, 2, 0 on successive calls.
                ServiceLocator.getCore(LiveNavClient.class).requestSubNavHomePage(liveNavInfo, subNavInfo, requestCount % requestMod, subNavKey, subPageIndex);
            } else {
                if (getHandler() != null) {
                    // The deferred send reads requestCount when it runs, after the increment
                    // below, and stamps lastRequestTime only then.
                    getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            PerformanceTimer.getInstance().getTimer(liveNavInfo.biz + "_" + subNavInfo.biz).start();
                            lastRequestTime = System.currentTimeMillis();
                            ServiceLocator.getCore(LiveNavClient.class).requestSubNavHomePage(liveNavInfo, subNavInfo, requestCount % requestMod, subNavKey, subPageIndex);
                        }
                    }, requestInterval);
                }
            }

            // A count that is a multiple of requestMod begins a cycle and records its start time.
            if (requestCount % requestMod == 0) {
                cycleStartTime = lastRequestTime;
            }
            requestCount++;
        }
    }

    /**
     * 使用缓存展示数据
     *
     * @param view
     */
    public void loadDataFromCache(View view) {
        //总是首先由缓存获取，缓存没有则发出网络请求
        displayItems = new ArrayList<>();
        // Replaces displayItems with a copy of the core's cached list for this subNavKey.
        if (ServiceLocator.getCore(LiveNavClient.class).getCachedHomeList(subNavKey) != null) {
            displayItems.addAll(ServiceLocator.getCore(LiveNavClient.class).getCachedHomeList(subNavKey));
        }

        hideStatus();

        // An empty cache or a missing adapter falls back to a network load with the loading status
        // shown.
        if (StringUtils.isEmpty(displayItems) || listAdapter == null) {
            /**没有找到缓存，那么就必须走后端重新加载数据了*/
            loadDataFromHttp(true, view);
        } else {
            /**找到缓存了，设置子导航Key并显示*/
            listAdapter.setRequestTag(subNavKey);
            listAdapter.setData(displayItems, true);
        }
    }

    /**
     * 加载子导航的下一个分页
     */
    private void loadMore() {
        // Asks for the next page of the column at subPageCursor. onRequstSubNavMorePages rolls
        // pageNo back if the answer carries no data.
        pageNo += 1; // 请求下一页数据
        getHandler().postDelayed(timeoutTask, 10000L);
        try {
            if (!StringUtils.isEmpty(subPageIndexes)) {
                ServiceLocator.getCore(LiveNavClient.class).requestSubNavMorePages(liveNavInfo, subNavInfo, subPageIndexes.get(subPageCursor), pageNo, subPageIndex, subNavKey);
            } else {
                /**当前子导航没有栏目分页，视为最后一页*/
                isLastPage = true;
                // With no columns there is nothing more to fetch, so the listener's loading state
                // is ended at once.
                endlessScrollListener.onLoadComplete();
            }
        } catch (Exception e) {
            // Any exception from the request is logged and dropped. pageNo stays advanced, and the
            // armed timeout still ends the spinners.
            Logger2.error(this, e);
        }
    }

    @Override
    public void showNetworkErr() {
        if (!checkActivityValid()) {

            return;
        }

        if (getView() == null) {
            Logger2.warn(this, "showNetworkErr view is NULL");
            return;
        }

        View contentOfBaseLiving = getView().findViewById(R.id.an1);

        // A container without a positive id cannot be a replace target, so only a warning is
        // logged.
        if (contentOfBaseLiving.getId() <= 0) {
            Logger2.warn(this, "had not set layout id ");
        } else {
            NetErrorStatusFragment fragment = NetErrorStatusFragment.newInstance();
            fragment.setListener(getLoadListener());
            // commitAllowingStateLoss lets this run from core callbacks that may arrive after the
            // state has been saved.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(contentOfBaseLiving.getId(), fragment, LIVING_CONTENT_STATUS_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void showNoMobileLiveData() {
        if (getView() == null) {
            return;
        }
        View contentOfBaseLiving = getView().findViewById(R.id.an1);

        if (contentOfBaseLiving.getId() <= 0) {
            Logger2.warn(this, "had not set showNoMobileLiveData layout id ");
        } else {
            NoMobileDataFragment fragment = NoMobileDataFragment.newInstance();
            fragment.setListener(getLoadListener());
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(contentOfBaseLiving.getId(), fragment, LIVING_CONTENT_STATUS_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void hideStatus() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(LIVING_CONTENT_STATUS_TAG);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        } else {
            Logger2.debug(this, "status fragment is NULL");
        }
    }

    @Override
    public void showLoading(View containView, int offsetx, int offsety) {
        if (!checkActivityValid()) {
            return;
        }

        if (containView == null) {
            return;
        }

        View contentOfBaseLiving = containView.findViewById(R.id.an1);

        if (contentOfBaseLiving.getId() <= 0) {

        } else {
            LoadingStatusFragment fragment = LoadingStatusFragment.newInstance(offsetx, offsety);
            getChildFragmentManager().beginTransaction()
                    .replace(contentOfBaseLiving.getId(), fragment, LIVING_CONTENT_STATUS_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onRequestSubNavHomePage(List<HomeListItem> homeData, LiveNavInfo headerInfo, int requestType, int subPageIndex) {
        if (headerInfo == null || subNavInfo == null || subPageIndex == -1 || this.subPageIndex != subPageIndex) {
            return;
        }

        requestPending = false;
        // An empty list is handled as a failed load, the same as no list.
        if (!StringUtils.isEmpty(homeData) && homeData.size() > 0) {
            // On success, the timer, timeout, status fragment and both loading indicators are
            // ended before the data is shown.
            PerformanceTimer.getInstance().getTimer(headerInfo.biz + "_" + subNavInfo.biz).finish();
            getHandler().removeCallbacks(timeoutTask);
            hideStatus();
            endlessScrollListener.onLoadComplete();
            listView.onRefreshComplete();

            if (listAdapter != null) {
                listAdapter.setRequestTag(subNavKey);
                // requestType 1 means more column sections follow. The pageable ids are read
                // again, and the first id's posInList becomes the number of items to show. Any
                // other type means the response is complete.
                if (requestType == 1) {
                    isLastPage = false;
                    subPageIndexes = ServiceLocator.getCore(LiveNavClient.class).getPageableIds(subNavKey);
                    if (StringUtils.isEmpty(subPageIndexes)) isLastPage = true;
                    else {
                        subPageCursor = 0;
                        // If the core has no info for the first id, firstPageSize keeps the value
                        // from the previous load.
                        if (ServiceLocator.getCore(LiveNavClient.class).getPageableInfo(subNavKey, subPageIndexes.get(subPageCursor)) != null)
                            firstPageSize = ServiceLocator.getCore(LiveNavClient.class).getPageableInfo(subNavKey, subPageIndexes.get(subPageCursor)).posInList;
                    }
                } else {
                    /**请求到达第一页导航的末尾分页*/
                    isLastPage = true;
                }

                // Both lists are rebuilt from this response alone, so a reload discards pages
                // loaded earlier.
                displayItems.clear();
                pendingItems.clear();
                // A complete response is shown in full with a type-109 item appended, and no early
                // section load is needed.
                if (isLastPage) {
                    displayItems.addAll(homeData);
                    /**后端已经把这一导航栏目的数据全部传过来了，添加底部分隔项*/
                    HomeListItem dividerInfo = new HomeListItem(0, 109, HomeItemTypes.typeOrder.indexOf(109) + 1);
                    displayItems.add(dividerInfo);
                    pendingCachedLoad = false;
                } else {
                    /**没有到这一导航栏目的末尾分页，先显示第一个栏目的数据*/
                    pendingItems.addAll(homeData);
                    // Example: 30 items with posInList 12 shows items 0 to 11 and keeps all 30
                    // pending. A posInList of 40 is cut to 30, which shows everything.
                    if (firstPageSize > homeData.size()) {
                        /**总数有可能是少的*/
                        firstPageSize = homeData.size();
                    }
                    displayItems.addAll(homeData.subList(0, firstPageSize));
                    // The next scroll event may then fetch the next section without waiting for
                    // the endless listener.
                    pendingCachedLoad = true;
                }
                /**呈现请求返回的UI数据*/
                listAdapter.setData(displayItems, true);

                // dataLoaded lets onPageScrollComplete reload when a loaded list turns out to be
                // empty.
                dataLoaded = true;
                //需要从显示的Item中捞取出关注状态开关
                List<Long> uids = new ArrayList<Long>();
                // The uid index is rebuilt from every item of the response, including sections not
                // yet shown. Type 1009 holds one AnchorItem, and types 10021 and 10022 hold a list
                // of them. A uid may repeat, and all of its items are kept.
                anchorsByUid.clear();
                for (int k = 0; k < homeData.size(); k++) {
                    int type = homeData.get(k).type;
                    if (type == 1009) {
                        AnchorItem item = (AnchorItem) homeData.get(k).data;
                        if (anchorsByUid.containsKey(item.uid)) {
                            anchorsByUid.get(item.uid).add(item);
                        } else {
                            List<AnchorItem> items = new ArrayList<AnchorItem>();
                            items.add(item);
                            anchorsByUid.put(item.uid, items);
                        }
                        uids.add(item.uid);
                    } else if (type == 10021
                            || type == 10022) {
                        @SuppressWarnings("unchecked")
                        ArrayList<AnchorItem> items = (ArrayList<AnchorItem>) homeData.get(k).data;
                        for (AnchorItem item : items) {
                            if (anchorsByUid.containsKey(item.uid)) {
                                anchorsByUid.get(item.uid).add(item);
                            } else {
                                List<AnchorItem> newitems = new ArrayList<AnchorItem>();
                                newitems.add(item);
                                anchorsByUid.put(item.uid, newitems);
                            }
                            uids.add(item.uid);
                        }
                    }
                }
                // Follow states are requested only when logged in. The uid list can contain the
                // same uid more than once.
                if (CoreManager.getAuthCore().isLogined() && !StringUtils.isEmpty(uids)) {
                    long userId = CoreManager.getAuthCore().getUserId();
                    CoreManager.getCore(SubscribeCore.class).queryBookAnchorBatch(userId, uids);
                }
            }
        } else {
            // On failure with rows already showing, only the network check runs and the list
            // stays. With no rows, the no-data view appears if online and the network-error view
            // if not.
            getHandler().removeCallbacks(timeoutTask);
            listView.onRefreshComplete();

            //重新检验下网络的状态
            if (listAdapter != null && listAdapter.getCount() > 0) {
                checkNetToast();
            } else {
                hideStatus();
                if (isNetworkAvailable()) {
                    showNoMobileLiveData();
                } else {
                    showNetworkErr();
                }
            }

            PerformanceTimer.getInstance().getTimer(headerInfo.biz + "_" + subNavInfo.biz).cancel();
        }
    }


    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onRequstSubNavMorePages(final List<HomeListItem> data, final int type, final int subPagePos, final int pageNo) {
        if (liveNavInfo == null || subNavInfo == null || this.subPageIndex == -1 || this.subPageIndex != subPagePos) {
            return;
        }

        requestPending = false;
        getHandler().removeCallbacks(timeoutTask);
        endlessScrollListener.onLoadComplete();
        listView.onRefreshComplete();
        hideStatus();

        if (data != null) {
            displayItems.clear();
            displayItems.addAll(data);

            // Type 1 means the current column has no more pages, so the cursor moves to the next
            // column. Any other type means the same column has more pages.
            if (type == 1) {
                /**切换到下一个栏目分页*/
                subPageCursor++;
                // Example: with 30 pendingItems, a first posInList of 12 and a next posInList of
                // 20, a type-108 item and pending items 12 to 19 are appended. pageNo restarts at
                // 1 for the new column.
                if (subPageCursor < subPageIndexes.size()) {
                    isLastPage = false;
                    this.pageNo = 1;
                    if (ServiceLocator.getCore(LiveNavClient.class).getPageableInfo(subNavKey, subPageIndexes.get(subPageCursor)) != null) {
                        HomeListItem resetDividerInfo = new HomeListItem(0, 108, HomeItemTypes.typeOrder.indexOf(108) + 1);
                        displayItems.add(resetDividerInfo);
                        prevSubPageSize = firstPageSize;
                        firstPageSize = ServiceLocator.getCore(LiveNavClient.class).getPageableInfo(subNavKey, subPageIndexes.get(subPageCursor)).posInList;
                        // The slice is added only when the bounds grow and stay within
                        // pendingItems; otherwise only the type-108 item is added.
                        if (prevSubPageSize < firstPageSize && firstPageSize <= pendingItems.size()) {
                            displayItems.addAll(pendingItems.subList(prevSubPageSize, firstPageSize));
                        }
                    }
                } else if (subPageCursor == subPageIndexes.size()) {
                    // Past the last column, the pending items not yet shown are appended; for
                    // example, with firstPageSize 20 of 30, items 20 to 29. Paging then ends.
                    isLastPage = true;
                    if (firstPageSize < pendingItems.size()) {
                        displayItems.addAll(pendingItems.subList(firstPageSize, pendingItems.size()));
                    }
                } else {
                    /**分页指针超过总数*/
                    isLastPage = true;
                }
            } else {
                isLastPage = false;
            }

            // A finished list gets the same type-109 item that the first-page handler adds.
            if (isLastPage) {
                HomeListItem dividerInfo = new HomeListItem(0, 109, HomeItemTypes.typeOrder.indexOf(109) + 1);
                displayItems.add(dividerInfo);
            }
            listAdapter.setData(displayItems, false);
        } else {
            // With no data, pageNo steps back so the next loadMore asks for the same page again.
            this.pageNo -= 1;
            checkNetToast();
        }
    }

    @Override
    public OnClickListener getLoadListener() {
        return retryListener;
    }

    @Override
    public OnClickListener getNoMobileLiveDataListener() {
        return retryListener;
    }

    /**
     * Retry action for both error views. The result of checkNetToast is ignored, so the reload
     * runs either way.
     */
    View.OnClickListener retryListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            /**检查网络状态并提示*/
            if (checkNetToast()) {
            }
            refreshData(true, getView());
        }
    };

    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onNotifyHiddenChanged(boolean hide) {
        if (hide) { // 主界面隐藏事件
            if (leaveTime == 0) { // 如果从已显示到隐藏只在这里记录，然后回到直播界面刷新
                leaveTime = System.currentTimeMillis();
            }

            if (listAdapter != null) {
                listAdapter.onHidden();
            }
        } else if (leaveTime != 0) {// 展现在首页
            refreshData(true, getView());
        }
    }

    /**
     * 当主页面Tab子页面被用户手动选择时
     */
    @Override
    public void onSelected(int postion) {
        super.onSelected(postion);
        // The selected index is stored before refreshData, which compares against it to decide
        // whether this page is current.
        ServiceLocator.getCore(LiveNavClient.class).setSelectedPageIndex(postion);
        if (leaveTime != 0) {
            refreshData(true, getView());
        }
    }

    @Override
    public void onUnSelected(int position) {
        super.onUnSelected(position);
        if (leaveTime == 0) { // 如果从已显示到隐藏只在这里记录，然后回到直播界面刷新
            leaveTime = System.currentTimeMillis();
        }

        if (listAdapter != null) {
            listAdapter.onHidden();
        }
    }

    /**
     * Runs 10 s after a load starts unless a response removed it. It ends both loading indicators
     * and shows the no-data view if the list is still empty.
     */
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            endlessScrollListener.onLoadComplete();
            listView.onRefreshComplete();

            if (listAdapter == null || listAdapter.getCount() == 0) {
                showNoMobileLiveData();
            }
        }
    };

    @Override
    public void refresh() {
        if (listView != null) {
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    listView.getRefreshableView().setSelection(0);
                }
            }, 10);
            refreshData(false, getView());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
