/*
 * Shows a pull-to-refresh, endlessly paged list of live items for one label. onCreate reads the
 * arguments built by newInstance and sends a label statistic. onCreateView re-reads any saved
 * state and then requests page 1. loadFirstPage and loadNextPage set pageNo, post a 10-second
 * timeout and ask LiveNavClient for that page under requestTag. The reply arrives as the
 * onRequestLabelPage core event, which drops other tags, cancels the timeout, and fills or appends
 * to the adapter. Scroll callbacks load the next page near the list end and count downward
 * scrolls, which a pull-to-refresh reports.
 */
package com.yy.mobile.ui.home.label;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.home.HomeStatistics;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.livedata.HomeItemTypes;
import com.garvato.core.live.livedata.HomeListItem;
import com.garvato.core.live.livenav.LabelNavItem;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.garvato.core.statistic.StatisticCore;

import java.util.List;

/**
 * 直播标签页
 */
public class LivingLabelPageFragment extends PagerFragment implements Refreshable {

    /**
     * Bundle keys shared by newInstance, onCreate, onSaveInstanceState and onCreateView; a key
     * changed on only one side loses that value when the fragment is rebuilt.
     */
    public final static String NAV_INFO_KEY = "key_nav_info";
    public final static String PAGE_NO_KEY = "key_page_no";
    public final static String SUB_NAV_INFO_KEY = "key_sub_nav_info";
    public final static String MODULE_ID_KEY = "key_module_id";
    public final static String LABEL_KEY = "key_label";
    public final static String FROM_KEY = "key_from";

    private PullToRefreshListView listView;

    private LabelPageAdapter adapter;

    private LiveNavInfo navInfo;

    private SubNavInfo subNavInfo;

    private String label;

    /**
     * 标签来源，用于统计
     */
    private String from;

    /**
     * Sent with every requestLabelPage call, next to label and pageNo.
     */
    private int moduleId;

    /**
     * 当前页号
     */
    private int pageNo = 0;

    /**
     * onRequestLabelPage returns at once, ignoring the reply, when this equals -1; it is compared
     * with no other value.
     */
    private int requestLimit = 1000;
    /**
     * 末页
     */
    private boolean lastPage = false;

    /**
     * Drives next-page loading near the list end; it is also told when a load finishes so it can
     * start the next one.
     */
    private EndlessListScrollListener scrollListener;

    //滚动位置记录
    private int idleFirstVisible;       //非触摸滑动时第一个可见项的位置
    private int touchFirstVisible;      //触摸滑动时第一个可见项的位置
    private int idleFirstTop;           //非触摸滑动时第一个可见项的顶部
    private int touchFirstTop;          //触摸滑动时第一个可见项的顶部

    //滚动状态(0停止，1触摸滑动)
    private int scrollState;

    /**
     * 请求标签
     */
    private String requestTag = "";

    /**
     * 滚动计数，用于统计
     */
    private int pageIncrement = 0;

    /**
     * 统计点
     */
    private Property statProperty;

    /**
     * Posted for 10 seconds by each load. If no matching reply removes it first, it ends both
     * loading indicators and shows the no-data state when the list is still empty.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            scrollListener.onLoadComplete();
            listView.onRefreshComplete();
            if (adapter == null || adapter.getCount() == 0) {
                showNoData(R.drawable.tb, R.string.ajm);
            }
        }
    };

    /**
     * Starts in touch state, so positions from onScroll calls before the first state change are
     * stored as touch positions.
     */
    public LivingLabelPageFragment() {
        scrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
    }

    /**
     * A null navItem gives an empty bundle, so onCreate leaves label and from null and moduleId 0.
     */
    public static LivingLabelPageFragment newInstance(LabelNavItem navItem) {
        LivingLabelPageFragment fragment = new LivingLabelPageFragment();
        Bundle bundle = new Bundle();
        if (navItem != null) {
            bundle.putParcelable(NAV_INFO_KEY, navItem.liveNavInfo);
            bundle.putParcelable(SUB_NAV_INFO_KEY, navItem.subLiveNavItem);
            bundle.putInt(MODULE_ID_KEY, navItem.moduleId);
            bundle.putString(LABEL_KEY, navItem.label);
            bundle.putString(FROM_KEY, navItem.from);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            navInfo = bundle.getParcelable(NAV_INFO_KEY);
            subNavInfo = bundle.getParcelable(SUB_NAV_INFO_KEY);
            moduleId = bundle.getInt(MODULE_ID_KEY);
            label = bundle.getString(LABEL_KEY);
            from = bundle.getString(FROM_KEY);
        }

        // onCreate also runs when the fragment is recreated, so the statistic is sent again then.
        reportLabelStatistic(label, from);
    }

    /**
     * The Property is created once and reused, so each call overwrites key1 and key2. key1 holds
     * the URI-encoded label (a label "a b" becomes "a%20b") and key2 the raw source.
     */
    private void reportLabelStatistic(String label, String from) {
        if (statProperty == null) {
            statProperty = new Property();
        }
        statProperty.putString("key1", Uri.encode(label));
        statProperty.putString("key2", from);
        ServiceLocator.getCore(StatisticCore.class).sendEventStatistic(
                ServiceLocator.getCore(IAuthCore.class).getUserId()
                , "52201"
                , "0001"
                , statProperty);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.kf, container, false);
        initListView(root);
        // Set before the first request, because onRequestLabelPage drops any reply whose cacheTag
        // differs; while this is still empty, every reply is dropped.
        requestTag = "fragment_tag_label";
        // Both branches load page 1 with the full loading view; the saved-state branch first
        // overwrites the values read in onCreate.
        if (savedInstanceState != null) {
            navInfo = savedInstanceState.getParcelable(NAV_INFO_KEY);
            subNavInfo = savedInstanceState.getParcelable(SUB_NAV_INFO_KEY);
            moduleId = savedInstanceState.getInt(MODULE_ID_KEY);
            label = savedInstanceState.getString(LABEL_KEY);
            from = savedInstanceState.getString(FROM_KEY);
            loadFirstPage(true, root);
        } else {
            loadFirstPage(true, root);
        }

        return root;
    }

    private void initListView(View root) {
        listView = (PullToRefreshListView) root.findViewById(R.id.anf);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The paging reset and the scroll-count report need navInfo. The counter is
                // cleared and page 1 reloaded even without it, without the full loading view, so
                // the existing rows stay visible.
                if (navInfo != null) {
                    CoreManager.getCore(LiveNavClient.class).resetPageState(requestTag);
                    HomeStatistics.reportRefresh(navInfo.biz, true, pageIncrement);
                }
                pageIncrement = 0;
                loadFirstPage(false, getView());
            }
        });

        adapter = new LabelPageAdapter(getActivity());
        adapter.setNavInfo(navInfo, subNavInfo);
        listView.setAdapter(adapter);
        listView.getRefreshableView().setSelector(R.drawable.e3);

        //statusLayout 状态控制
        StatusLayout statusLayout = (StatusLayout) root.findViewById(R.id.ane);
        scrollListener = new EndlessListScrollListener(statusLayout);
        scrollListener.setThreshold(3);
        // shouldLoadData gates loading on network and lastPage. onLoadData checks the network
        // again and, when it is down, ends both load states so the footer and the refresh header
        // do not stay busy.
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                return checkNetToast() && !lastPage;
            }

            @Override
            public void onLoadData() {
                if (checkNetToast()) {
                    if (!lastPage) {
                        loadNextPage(false, getView());
                    }
                } else {
                    scrollListener.onLoadComplete();
                    listView.onRefreshComplete();
                }
            }
        });
        scrollListener.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollStateInt) {
                // On reaching idle, pageIncrement rises by one when the idle position is further
                // down than the last touch position. For example, touch at item 4 and idle at item
                // 7 counts, while idle back at item 2 does not.
                switch (scrollStateInt) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                        //停止时列表比触摸滑动时更靠后则计数
                        if (touchFirstVisible < idleFirstVisible) {
                            pageIncrement++;
                        }
                        //同一项时比较顶部位置
                        else if (touchFirstVisible == idleFirstVisible) {
                            if (touchFirstTop > idleFirstTop) {
                                pageIncrement++;
                            }
                        }
                        break;
                    // Any other state, such as fling, is treated as idle, so onScroll stores
                    // positions during a fling as idle positions.
                    default:
                        scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    touchFirstVisible = firstVisibleItem;
                    // Only the first child's top is read; with no children the previous value is
                    // kept.
                    if (view.getChildAt(0) != null) {
                        touchFirstTop = view.getChildAt(0).getTop();
                    }
                } else {
                    idleFirstVisible = firstVisibleItem;
                    if (view.getChildAt(0) != null) {
                        idleFirstTop = view.getChildAt(0).getTop();
                    }
                }
            }
        });
        // PauseOnScrollListener gets scrollListener as its delegate, so the endless-load and
        // counting logic still sees scroll events.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, scrollListener));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as the arguments, so onCreateView can restore every field that
        // onCreate read.
        outState.putParcelable(NAV_INFO_KEY, navInfo);
        outState.putParcelable(SUB_NAV_INFO_KEY, subNavInfo);
        outState.putInt(MODULE_ID_KEY, moduleId);
        outState.putString(LABEL_KEY, label);
        outState.putString(FROM_KEY, from);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getHandler() != null) {
            // Removes any pending timeout, so it cannot reach listView or the status views after
            // they are gone.
            getHandler().removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the refresh animation is ended; the request is not cancelled, and its reply can
        // still arrive and be handled.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * pageNo goes up before the request. If a later page fails with a null reply,
     * onRequestLabelPage takes it back down, so the same page is asked for again: page 2 fails,
     * pageNo returns to 1, and the next scroll requests 2.
     */
    private void loadNextPage(boolean showLoading, View root) {
        pageNo++;
        if (showLoading) {
            showLoading(root, 0, 0);
        }
        // Each call posts the same Runnable instance; removeCallbacks in the reply clears every
        // pending posting of it at once.
        getHandler().postDelayed(timeoutRunnable, 10000);
        ServiceLocator.getCore(LiveNavClient.class).requestLabelPage(label, pageNo, moduleId, requestTag);
    }

    /**
     * Resets pageNo to 1; onRequestLabelPage treats a page-1 reply as fresh data rather than an
     * addition.
     */
    private void loadFirstPage(boolean showLoading, View root) {
        pageNo = 1;
        if (showLoading) {
            showLoading(root, 0, 0);
        }
        getHandler().postDelayed(timeoutRunnable, 10000);
        ServiceLocator.getCore(LiveNavClient.class).requestLabelPage(label, pageNo, moduleId, requestTag);
    }

    @CoreEvent(coreClientClass = ILiveCoreClient.class)
    public void onRequestLabelPage(List<HomeListItem> items, int more, String cacheTag) {
        if (requestLimit == -1) {
            return;
        }

        // Replies for any other request tag are ignored, so only this fragment's requests reach
        // the list.
        if (!requestTag.equals(cacheTag)) {
            return;
        }

        if (more == 1) {
            lastPage = true;
        } else {
            lastPage = false;
        }
        // The timeout is removed and the refresh indicators and status view are cleared for every
        // accepted reply, before its data is looked at.
        getHandler().removeCallbacks(timeoutRunnable);
        scrollListener.onLoadComplete();
        listView.onRefreshComplete();
        hideStatus();
        if (items != null) {
            if (pageNo == 1) {
                adapter.setRequestTag(requestTag);

                getHandler().removeCallbacks(timeoutRunnable);
                // Empty first page: pageNo falls back to 0, the rows are cleared and the no-data
                // view is shown; a later loadNextPage would then request page 1.
                if (StringUtils.isEmpty(items)) {
                    // 无数据
                    --pageNo;
                    adapter.clearData();
                    showNoData(R.drawable.tb, R.string.ajm);
                } else {
                    // A HomeListItem of type 109 is appended as the end-of-list row. Its ordering
                    // value is one more than the index of 109 in HomeItemTypes.typeOrder.
                    if (lastPage) {
                        //用来表示"已经是最后一页"
                        items.add(new HomeListItem(0, 109, HomeItemTypes.typeOrder.indexOf(109) + 1));
                    }
                    // The second argument is true for page 1 and false for later pages.
                    adapter.setData(items, true);
                }
            } else {
                if (lastPage) {
                    items.add(new HomeListItem(0, 109, HomeItemTypes.typeOrder.indexOf(109) + 1));
                }
                adapter.setData(items, false);
            }
        } else {
            // Null reply on page 1: existing rows stay and only the network check runs. With no
            // rows, the no-data view or the network error is shown, depending on connectivity. On
            // a later page, pageNo is rolled back.
            if (pageNo == 1) {
                getHandler().removeCallbacks(timeoutRunnable);
                if (adapter != null && adapter.getCount() > 0) {
                    checkNetToast();
                } else {
                    if (isNetworkAvailable()) {
                        showNoData(R.drawable.tb, R.string.ajm);
                    } else {
                        showNetworkErr();
                    }
                }
            } else {
                --pageNo;
                checkNetToast();
            }
        }
    }

    /**
     * One listener serves both the load-failure and the no-data views; it reloads page 1 with the
     * full loading view.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadFirstPage(true, getView());
        }
    };

    @Override
    public View.OnClickListener getLoadListener() {
        return retryClickListener;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return retryClickListener;
    }

    @Override
    public void onSelected(int idx) {
        super.onSelected(idx);
    }

    @Override
    public void onUnSelected(int idx) {
        super.onUnSelected(idx);
    }

    @Override
    public void refresh() {
        // Ignored while a pull-to-refresh is running, so two first-page requests do not overlap.
        // Otherwise it jumps to the top and reloads page 1 without the loading view.
        if (listView != null && !listView.isRefreshing()) {
            listView.getRefreshableView().setSelection(0);
            loadFirstPage(false, getView());
        }
    }
}
