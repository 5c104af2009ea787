/*
 * Builds the live-streaming tab: a tab strip bound to a ViewPager whose pages come from a nav list
 * held in navList. That list arrives from LiveNavClient's cached copy, from saved state, or from
 * the onRequestLiveNavInfo core event after the delayed requestLivingNavData, and applyNavList
 * pushes it through setNavList, selectDefaultTab and the grid panel. navList and currentTabIndex
 * are shared by the pager adapter, the full-screen NavGridPanel, the sub-nav NavPopupHolder and
 * the statistics reports. The title bar's notice indicator and the toast text follow states kept
 * in LiveNoticeManager. The channel bar in LiveNoticeHolder follows channel events, which are
 * acted on only while the fragment is resumed, with a 7-second timeout if anchor info never
 * arrives.
 */
package com.yy.mobile.ui.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FixedPageFragmentAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ImageLoadSuccessListener;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.common.NetErrorStatusFragment;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.utils.NavHelper;
import com.yy.mobile.ui.utils.rest.RestApiRouter;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.pager.IPagerFragment;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.util.AnimatorHelper;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.gson.AnchorLiveInfo;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.garvato.core.livepush.ILivePushClient;
import com.garvato.core.livepush.LiveCoreClient;
import com.garvato.core.media.ILiveClient;
import com.garvato.core.mobilelive.LiveGiftCore;
import com.garvato.core.performancemonitor.PerformanceMonitor;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.subscribe.SubscribeCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播导航分页Fragment
 */
@Route(path = "/HomeTab/live")
public class LivingPagerFragment extends BaseFragment implements LiveNoticeListener {
    // 缓存list参数KEY
    private static final String NAV_LIST_KEY = "living_nav_list";
    // 缓存当前tab索引参数KEY
    private static final String CURRENT_TAB_KEY = "living_current_tab";
    // 缓存tab偏移量参数KEY
    private static final String NAV_OFFSET_KEY = "living_nav_offset";
    /**
     * 是否首次使用KEY
     */
    public static final String TAB_FIRST_USE_KEY = "living_tab_first_use";
    /**
     * 缓存sp 历史tag的key
     */
    public static final String NAV_HISTORY_BIZ_KEY = "living_nav_history_biz";
    /**
     * Passed to NavHelper.openChannelPage when the clickable child of the custom left title view
     * is tapped.
     */
    public static final int LIVE_NAV_TYPE = 1;
    /**
     * 网络错误Tag
     */
    public static final String NETWORK_ERROR_TAG = "live_network_error";
    /**
     * TAB
     */
    private PagerSlidingTabStrip tabStrip;
    /**
     * 分页
     */
    private SelectedViewPager viewPager;
    /**
     * 显示更多
     */
    private ImageView moreButton;
    /**
     * Found in initTitleBar but filled only by onReqOperationalConfig; it becomes visible only
     * after its image loads.
     */
    private RecycleImageView operationIcon;
    private RelativeLayout relativeLayout;
    private boolean appConfigEnabled = AppConfig.getInstance().isDebuggable();
    /**
     * 导航分页适配器
     */
    private NavPagerAdapter navAdapter = null;
    /**
     * 导航分页数据集合
     */
    private ArrayList<LiveNavInfo> navList = new ArrayList<>();
    /**
     * TAB背景色
     */
    private int tabBackgroundColor = 0xFFFAFAFA;

    /**
     * Index of the page in view. onPageSelected, selectDefaultTab and a grid item click update it,
     * onCreateView restores it from saved state, and the popup reads it to pick whose sub-navs to
     * list.
     */
    private int currentTabIndex = 0;
    /**
     * Result of findHistoryTabIndex, computed in setNavList; -1 means the stored history biz was
     * not found.
     */
    private int historyTabIndex = -1;
    /**
     * Index of the first nav whose getSelected() is 1, or -1; selectDefaultTab prefers it over
     * historyTabIndex.
     */
    private int selectedTabIndex = -1;
    /**
     * True from onResume until onPause; while false, the four channel events are ignored and
     * onResume catches up by calling updateChannelState.
     */
    private boolean resumed = false;
    boolean firstLoadDone = true;
    boolean pendingLoad = false;

    /**
     * Last value of onPageScrolled's first argument, the first visible page; it is pushed to
     * LiveNavClient only when scrolling goes idle.
     */
    private int scrollPosition = -1;
    private PagerSlidingTabStrip.OnTabClickCallBack tabClickCallback;

    /**
     * The three helpers are built in the constructor, but each creates its views lazily on first
     * use because they look views up in the activity.
     */
    private NavGridPanel navGridPanel;
    private NavPopupHolder navPopupHolder;
    private LiveNoticeHolder liveNoticeHolder;

    /**
     * 锚点数据超时task
     */
    private Runnable anchorTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Posted 7000 ms after requestAnchorInfo in updateChannelState; if no
            // onRequestChannelAnchorInfo reply cancels it first, the bar is bound with a bare
            // AnchorLiveInfo, so its title, subtitle and avatar fall back to channel, user or mic
            // data.
            updateAnchorInfo(new AnchorLiveInfo());
        }
    };

    /**
     * Shared by getLoadListener and getNoMobileLiveDataListener; showNetworkErr hands it to the
     * error fragment, so a tap there reruns the nav request batch.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 点击重试
            if (checkNetToast()) {
                // The retry runs only when checkNetToast returns true.
                requestLivingNavData();
            }
        }
    };

    /**
     * Installed through tabStrip.setOnPageChangeListener in setNavList, so it is reattached each
     * time a new adapter is set.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Previous scroll state, kept so that a change from settling (2) to idle (0) can be told
        // apart from other changes to idle.
        private int lastScrollState;

        public void onPageScrolled(int i, float v, int i1) {
            // Only the position is kept; the offset arguments are ignored.
            scrollPosition = i;
        }

        public void onPageSelected(int i) {
            currentTabIndex = i;
            Logger2.debug("onPageSelected", " position = " + i);
            // Storing the selected biz under NAV_HISTORY_BIZ_KEY lets findHistoryTabIndex reopen
            // the same tab later; a nav with an empty biz leaves the stored value as it was.
            if (!StringUtils.isEmpty(navList.get(i).getBiz())) {
                PrefHelper.getDefault().putString(NAV_HISTORY_BIZ_KEY, navList.get(i).getBiz());
                Logger2.debug("onPageSelected", " index = " + currentTabIndex);
            }
            // The popup lists the sub-navs of the tab that was current, so it is closed once
            // another page is selected.
            if (navPopupHolder.isShowing()) {
                navPopupHolder.hide();
            }
            reportTabStats(i);
        }

        public void onPageScrollStateChanged(int i) {
            // ViewPager state 0 is idle: the page the scroll settled on is reported to
            // LiveNavClient.
            if (i == 0) {
                ServiceLocator.getService(LiveNavClient.class).setCurrentPosition(scrollPosition);
            }
            // The "lps" trace starts when a scroll begins settling (state 2) and ends only when
            // that settle reaches idle; a drag released without settling never starts a trace.
            if (i == 0 && lastScrollState == 2) {
                PerformanceMonitor.endTrace("lps");
            }
            if (i == 2) {
                PerformanceMonitor.beginTrace("lps", tabStrip);
            }
            lastScrollState = i;
        }
    };

    public static LivingPagerFragment newInstance() {
        return new LivingPagerFragment();
    }

    /**
     * Only the helper objects are made here; none of them touch views until the fragment has an
     * activity and a view.
     */
    public LivingPagerFragment() {
        navGridPanel = new NavGridPanel();
        navPopupHolder = new NavPopupHolder();
        liveNoticeHolder = new LiveNoticeHolder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.info("YYStartUp", "LivingPagerFragment onCreateView");
        // The three init calls set tabStrip, viewPager, moreButton, operationIcon and noticeView,
        // which applyNavList and setNavList need, so they must run before any nav list is applied
        // below.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.f7, container, false);
        initTabStrip(view);
        initViewPagerAndMore(view);
        initTitleBar(view);
        // On a fresh start, a copy of LiveNavClient's cached nav list is applied at once so tabs
        // appear before the network reply; an empty cache leaves the pager without an adapter
        // until a reply arrives.
        if (savedInstanceState == null) {
            if (null != ServiceLocator.getService(LiveNavClient.class)) {
                List<LiveNavInfo> navlist = ServiceLocator.getService(LiveNavClient.class).getNavList();
                if (!StringUtils.isEmpty(navlist)) {
                    List<LiveNavInfo> tmpList = new ArrayList<LiveNavInfo>();
                    tmpList.addAll(navlist);
                    applyNavList(tmpList);
                }
            }
        } else {
            // On recreation, the list saved by onSaveInstanceState goes through
            // onRequestLiveNavInfo; navList is still empty here, so the list is applied. The
            // restored currentTabIndex holds only if selectDefaultTab finds neither a selected nor
            // a history index.
            ArrayList<LiveNavInfo> list = savedInstanceState.getParcelableArrayList(NAV_LIST_KEY);
            currentTabIndex = savedInstanceState.getInt(CURRENT_TAB_KEY);
            onRequestLiveNavInfo(list);
        }
        // 延迟100ms请求数据
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ServiceLocator.getService(LiveNavClient.class) != null) {
                    requestLivingNavData();
                }
                sendNoticeRequest();
                updateToastVisibility();
            }
        }, 100);
        return view;
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
    }

    private void initTabStrip(View view) {
        tabStrip = view.findViewById(R.id.a2k);
        tabStrip.setTypeface(null, 0);
        tabStrip.setShouldExpand(true);
        tabStrip.setTabBackground(R.drawable.wz);
        tabStrip.setUseFadeEffect(true);
        tabStrip.setFadeEnabled(true);
        tabStrip.setZoomMax(0.1f);
        // Reports the tapped tab's biz and position to LiveNavClient; the bounds check drops taps
        // that arrive while navList is empty or shorter than the strip.
        tabClickCallback = new PagerSlidingTabStrip.OnTabClickCallBack() {
            @Override
            public void onTabClick(final int position) {
                if (!StringUtils.isEmpty(navList) &&
                        position < navList.size()) {
                    ServiceLocator.getService(LiveNavClient.class).reportTabClick(navList.get(position).biz, position);
                }
            }
        };
        tabStrip.setOnClickCallBack(tabClickCallback);
    }

    private void initViewPagerAndMore(View view) {
        viewPager = view.findViewById(R.id.pw);
        moreButton = view.findViewById(R.id.a3e);
        // The more button clears the toast and the sub-nav popup before opening the grid panel,
        // then reports event 50005 with the user id.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissToastTips();
                if (navPopupHolder.isShowing()) {
                    navPopupHolder.hide();
                }
                showNavLayout();
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50005", "");
            }
        });
    }

    private void initTitleBar(View view) {
        SimpleTitleBar titleBar = view.findViewById(R.id.a3c);
        titleBar.setBottomLineVisibility(false);
        // The left view is a separate layout set into the title bar; its child a3_ opens the
        // channel page and closes the grid panel.
        View titleView = getActivity().getLayoutInflater().inflate(R.layout.f5, null);
        titleBar.setLeftView(titleView);

        titleView.findViewById(R.id.a3_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavHelper.openChannelPage(getContext(), LIVE_NAV_TYPE);
                hideNavLayout();
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50302", "0001");
            }
        });

        // Only located here; onReqOperationalConfig later loads its image and sets its click
        // target.
        operationIcon = titleView.findViewById(R.id.a3a);

        // The right view comes from LiveNoticeManager; its child a3g becomes noticeView, whose
        // visibility is synced at once with the manager's notice state.
        View rightView = LiveNoticeManager.createRightView(getActivity());
        this.noticeView = rightView.findViewById(R.id.a3g);
        updateNoticeVisibility();
        titleBar.setRightView(rightView);
        titleBar.setTitlte("直播", getResources().getColor(R.color.f1), 16);
        // Tapping a3f closes every overlay, hides the toast and notice indicator, clears stored
        // notices and cancels pending notice requests.
        rightView.findViewById(R.id.a3f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navPopupHolder.isShowing()) {
                    navPopupHolder.hide();
                }
                hideNavLayout();
                dismissToastTips();
                hideNoticeView();
                LiveNoticeManager.clearNotice(getActivity());
                removeNoticeRequest();
            }
        });
    }

    /**
     * Null until initTitleBar runs; every method that touches it checks for null first.
     */
    private View noticeView;

    @CoreEvent(client = ILiveClient.class)
    public void updateLiveNoticeView(SpannableStringBuilder text) {
        // The indicator is shown even when the toast text is not; showNoticeView still skips it
        // while LiveNoticeFragment.visibilityState is 1.
        showNoticeView();
        if (!shouldShowLiveNotice()) {
            Logger2.debug(this, "[updateLiveNoticeView] only show live notice");
            return;
        }
        refreshToastPos(text);
    }

    @CoreEvent(client = ILiveClient.class)
    public void hideLiveNoticeView() {
        hideNoticeView();
    }

    @CoreEvent(client = ILiveClient.class)
    public void hideLiveNoticeViewTips() {
        dismissToastTips();
    }

    /**
     * Despite the local's name, the return value means "show the toast": it is true only when the
     * activity is valid, LiveNoticeFragment.visibilityState is not 1, and the grid panel is not
     * showing; an invalid activity gives false.
     */
    private boolean shouldShowLiveNotice() {
        boolean isHidden = false;
        if (checkActivityValid()) {
            if (LiveNoticeFragment.visibilityState == 1
                    || (navGridPanel != null && navGridPanel.isShowing())) {
                Logger2.debug(this, "[isShowLiveNoticeToast] only show live notice");
                isHidden = false;
            } else {
                isHidden = true;
            }
        }
        return isHidden;
    }

    /**
     * 消除通知栏
     */
    private void dismissToastTips() {
        // Setting the manager's toast state to 0 first keeps updateToastVisibility from bringing
        // the toast back when the tab is shown again; nothing happens while the activity is
        // invalid.
        if (checkActivityValid()) {
            LiveNoticeManager.getInstance().setToastState(0);
            hideToastView();
        }
    }

    private void hideNoticeView() {
        // The manager state is reset even when noticeView is null, so updateNoticeVisibility keeps
        // it hidden later; INVISIBLE keeps its layout space in the title bar.
        LiveNoticeManager.getInstance().setNoticeState(0);
        if (this.noticeView != null) {
            this.noticeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 发送直播公告数据请求
     */
    @CoreEvent(client = ILivePushClient.class)
    public void sendNoticeRequest() {
        // The time read here is set in onHiddenChanged(true). If it is not -1 and more than
        // REQUEST_INTERVAL ms have passed since then, notices are fetched immediately; otherwise
        // requestNoticeData is used. Example: hidden at T, shown again at T + REQUEST_INTERVAL + 1
        // gives the immediate request.
        if (isLogined() && LiveNoticeManager.getInstance() != null) {
            long time = CoreManager.getCore(LiveCoreClient.class).getNoticeRequestTime();
            Logger2.debug(this, "time = " + time + "currenttime = " + System.currentTimeMillis());
            if (time != -1 && ((System.currentTimeMillis() - time) > LiveNoticeManager.REQUEST_INTERVAL)) {
                LiveNoticeManager.getInstance().requestNoticeDataImmediately();
                Logger2.debug(this, "requestNoticeDataImmediately");
            } else {
                LiveNoticeManager.getInstance().requestNoticeData();
                Logger2.debug(this, "sendNoticeRequest");
            }
        }
    }

    /**
     * 停止数据请求
     */
    @CoreEvent(client = ILivePushClient.class)
    public void removeNoticeRequest() {
        // Runs only when logged in, matching the guard in sendNoticeRequest.
        if (isLogined() && LiveNoticeManager.getInstance() != null) {
            LiveNoticeManager.getInstance().cancelNoticeRequest();
            Logger2.debug(this, "removeNoticeRequest");
        }
    }

    private void showNoticeView() {
        // The indicator stays hidden while LiveNoticeFragment.visibilityState is 1.
        if (this.noticeView != null && LiveNoticeFragment.visibilityState != 1) {
            this.noticeView.setVisibility(View.VISIBLE);
        }
    }

    // notice state: 0 = hidden, 1 = shown
    private void updateNoticeVisibility() {
        // Any notice state other than 0 or 1 leaves the indicator as it is.
        if (LiveNoticeManager.getInstance().getNoticeState() == 0) {
            if (this.noticeView != null) {
                this.noticeView.setVisibility(View.INVISIBLE);
            }
        } else if (LiveNoticeManager.getInstance().getNoticeState() == 1) {
            if (this.noticeView != null) {
                this.noticeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Created lazily by getToastView and kept across view recreation.
     */
    private TextView toastView;

    /**
     * Created once and added to the fragment's current root, moving to a new root when the view
     * is recreated. If the root is not a ViewGroup, the view is kept and reused but never attached.
     */
    private TextView getToastView() {
        if (toastView == null) {
            toastView = LiveNoticeManager.createToastView(getActivity());
        }
        View root = getView();
        if ((root instanceof ViewGroup) && toastView != null && toastView.getParent() != root) {
            // A View can have only one parent, and addView throws if the child is still attached,
            // so it is removed from the old root first.
            if (toastView.getParent() instanceof ViewGroup) {
                ((ViewGroup) toastView.getParent()).removeView(toastView);
            }
            ((ViewGroup) root).addView(toastView);
        }

        return toastView;
    }

    private void hideToastView() {
        // Reads the field rather than calling getToastView, so hiding never creates or attaches
        // the view; if it was never created nothing happens.
        View view = toastView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    // toast state: 0 = hidden, 1 = shown
    private void updateToastVisibility() {
        // States other than 0 and 1 leave the toast untouched; state 1 redraws it with the
        // manager's stored text.
        if (LiveNoticeManager.getInstance().getToastState() == 0) {
            hideToastView();
        } else if (LiveNoticeManager.getInstance().getToastState() == 1) {
            refreshToastPos(LiveNoticeManager.getInstance().getToastText());
        }
    }

    public void refreshToastPos(SpannableStringBuilder text) {
        // Null text is ignored; the first getToastView call does any attaching and the second
        // returns the same view.
        if (text != null) {
            getToastView().setText(text);
            getToastView().setVisibility(View.VISIBLE);
        }
    }

    public void requestLivingNavData() {
        // The isRequesting guard stops a second batch while one is running. Cached nav data is
        // cleared before the five requests are fired; this method returns at once and applies
        // nothing itself.
        if (ServiceLocator.getService(LiveNavClient.class) != null && !ServiceLocator.getService(LiveNavClient.class).isRequesting()) {
            ServiceLocator.getService(LiveNavClient.class).clearNavData();
            ServiceLocator.getService(LiveNavClient.class).requestNavInfo();
            ServiceLocator.getService(LiveNavClient.class).requestTopNav();
            ServiceLocator.getService(LiveNavClient.class).requestNavConfig();
            ServiceLocator.getService(LiveNavClient.class).requestOperationalConfig();
            ServiceLocator.getService(LiveNavClient.class).requestNavExtra();
        }
    }

    public void hideMoreBtnIfOneTab() {
        // Only a single tab hides the button; an empty list shows it here, but applyNavList hides
        // it itself in that case.
        if (navList.size() == 1) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    public void setNavList() {
        Logger2.info("YYStartUp", "LivingPagerFragment setNavList()");
        // A new adapter is made on every call and bound to the child fragment manager, so the
        // pages are nested in this fragment; setViewPager then rebinds the strip to it.
        navAdapter = new NavPagerAdapter(getChildFragmentManager());
        hideMoreBtnIfOneTab();
        navAdapter.setNavItems(navList);
        // Both indices are computed from the refreshed navList before the adapter is set, and
        // selectDefaultTab reads them right after.
        historyTabIndex = findHistoryTabIndex();
        selectedTabIndex = findSelectedTabIndex();
        viewPager.setAdapter(navAdapter);
        // With zero or one tab the strip stops stretching tabs to its full width.
        if (navList.size() <= 1) {
            tabStrip.setShouldExpand(false);
        } else {
            tabStrip.setShouldExpand(true);
        }
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        tabStrip.setOnPageChangeListener(pageChangeListener);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
    }

    private void selectDefaultTab() {
        // A server-selected tab wins over the history tab; if both are -1, currentTabIndex keeps
        // its prior value, such as the one restored from saved state.
        if (selectedTabIndex != -1) {
            viewPager.setCurrentItem(selectedTabIndex, true);
            currentTabIndex = selectedTabIndex;
        } else if (historyTabIndex != -1) {
            viewPager.setCurrentItem(historyTabIndex, true);
            currentTabIndex = historyTabIndex;
        }
        // Moving to another page fires onPageSelected, which reports stats; staying on page 0
        // fires nothing, so page 0 is reported here. Example: selectedTabIndex 0 gives
        // setCurrentItem(0) on a pager already at 0, so this branch reports it.
        if (currentTabIndex == 0) {
            reportTabStats(0);
        }
        Logger2.debug(this, "setDefaultTab");
    }

    private int findSelectedTabIndex() {
        // Returns the first nav whose getSelected() equals 1, or -1 when none does.
        for (int i = 0; i < navList.size(); i++) {
            if (1 == navList.get(i).getSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * If TAB_FIRST_USE_KEY is false or missing, returns 0. If it is true and no biz is stored,
     * returns the first nav with biz "sing", or 0 if none. If a biz is stored, returns its index
     * or -1. Example: stored "x" with bizs [a, x] gives 1.
     */
    private int findHistoryTabIndex() {
        int positon = 0;
        String history_biz = "sing";
        if (PrefHelper.getDefault().getBoolean(TAB_FIRST_USE_KEY, false)) {
            //取配置项找到是直播 还是歌唱
            if (PrefHelper.getDefault().getString(NAV_HISTORY_BIZ_KEY) == null) {
                for (int i = 0; i < navList.size(); i++) {
                    if (!StringUtils.isEmpty(navList.get(i).getBiz()) && ("sing").equals(navList.get(i).getBiz())) {
                        return i;
                    }
                }
            } else {
                history_biz = PrefHelper.getDefault().getString(NAV_HISTORY_BIZ_KEY);
                for (int i = 0; i < navList.size(); i++) {
                    if (navList.get(i) != null && !StringUtils.isEmpty(navList.get(i).getBiz())
                            && history_biz.equals(navList.get(i).getBiz())) {
                        return i;
                    }
                }
                return -1;
            }
        }
        return positon;
    }

    public void setPopupNavData() {
        // The popup lists the sub-navs of navList at currentTabIndex, so that index must be valid
        // when this is called.
        navPopupHolder.show();
    }

    private void updateAnchorInfo(AnchorLiveInfo anchorInfo) {
        // bindAnchorInfo creates the channel bar's views on first use.
        liveNoticeHolder.bindAnchorInfo(anchorInfo);
    }

    @CoreEvent(client = LiveNavClient.class)
    public void onRequestChannelAnchorInfo(AnchorLiveInfo anchorInfo) {
        // The reply cancels the pending timeout so the bare AnchorLiveInfo it posts cannot
        // overwrite real data.
        if (getHandler() != null) {
            getHandler().removeCallbacks(anchorTimeoutTask);
        }
        updateAnchorInfo(anchorInfo);
    }

    /**
     * uid is used only as the first argument of requestAnchorInfo; callers pass 0, the channel id
     * or the current mic anchor. Any state other than In_Channel cancels the timeout, stops the
     * animation and hides the bar.
     */
    private void updateChannelState(long uid) {
        if (CoreManager.getChannelCore() != null) {
            ChannelState channelState = CoreManager.getChannelCore().getChannelState();
            switch (channelState) {
                case In_Channel:
                    liveNoticeHolder.setNoticeVisible(true);
                    CoreManager.getCore(LiveNavClient.class).requestAnchorInfo(uid, CoreManager.getChannelCore().getOwnerUid());
                    if (getHandler() != null) {
                        // Removing before posting keeps at most one timeout pending when channel
                        // events arrive in quick succession.
                        getHandler().removeCallbacks(anchorTimeoutTask);
                        getHandler().postDelayed(anchorTimeoutTask, 7000);
                    }
                    liveNoticeHolder.showAnimIcon();
                    break;
                default:
                    if (getHandler() != null) {
                        getHandler().removeCallbacks(anchorTimeoutTask);
                    }
                    liveNoticeHolder.hideAnimIcon();
                    liveNoticeHolder.setNoticeVisible(false);
                    break;
            }
        }
    }


    @CoreEvent(client = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo previousChannelInfo) {
        // All four channel events below act only while resumed; onResume recomputes the state for
        // whatever was missed.
        if (resumed) {
            updateChannelState(0);
        }
    }

    @CoreEvent(client = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        if (resumed) {
            updateChannelState(CoreManager.getChannelCore().getChannelId());
        }
    }

    @CoreEvent(client = IChannelLinkClient.class)
    public void onChannelTuoRenChanged(ChannelInfo currentChannelInfo) {
        if (resumed) {
            updateChannelState(CoreManager.getChannelCore().getChannelId());
        }
    }

    @CoreEvent(client = IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> uids, long pos, long currentMicAnchor, boolean needUpdateMicAnchor) {
        // Mic queue changes matter only when needUpdateMicAnchor is set, and then the new anchor
        // uid is used.
        if (resumed && needUpdateMicAnchor) {
            updateChannelState(currentMicAnchor);
        }
    }


    /**
     * Tab统计
     *
     * @param index
     */
    private void reportTabStats(int index) {
        // The label is the nav's biz, extended with the selected sub-nav's biz when there is more
        // than one sub-nav and LiveNavClient returns an index in range. Example: biz "sing", two
        // sub-navs, index 1 gives "sing_" plus the second sub-nav's biz. The same label goes to
        // both events.
        if (navList != null && index < navList.size()) {
            LiveNavInfo info = navList.get(index);
            String biz = info.biz;
            if (info.navs != null && info.navs.size() > 1) {
                int selectedIndex = ServiceLocator.getService(LiveNavClient.class).getSubNavIndex(info.biz);
                if (selectedIndex != -1 && selectedIndex < info.navs.size()) {
                    biz += "_" + info.navs.get(selectedIndex).biz;
                }
            }
            ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50001", biz);
            ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50004", biz);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // navList and currentTabIndex are what onCreateView reads back when savedInstanceState is
        // non-null.
        outState.putParcelableArrayList(NAV_LIST_KEY, this.navList);
        outState.putInt(CURRENT_TAB_KEY, currentTabIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before updateChannelState so that channel events arriving from now on are acted on.
        resumed = true;
        if (!ServiceLocator.getService(SubscribeCore.class).isSubscribed() && isLogined()) {
            ServiceLocator.getService(SubscribeCore.class).subscribe(CoreManager.getAuthCore().getUserId());
        }
        if (CoreManager.getChannelCore() != null) {
            // Channel events were ignored while paused, so the bar is rebuilt from the current
            // channel state here.
            updateChannelState(CoreManager.getChannelCore().getChannelId());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both onStop and onPause stop the bar's frame animation; onResume starts it again through
        // updateChannelState if still in a channel.
        liveNoticeHolder.hideAnimIcon();
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so channel events during pausing are already ignored.
        resumed = false;
        super.onPause();
        liveNoticeHolder.hideAnimIcon();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A timeout still queued would otherwise bind the channel bar after the view is gone.
        if (getHandler() != null) {
            getHandler().removeCallbacks(anchorTimeoutTask);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any Throwable from LiveNavClient is only logged, so the notice handling below always
        // runs.
        try {
            if (ServiceLocator.getService(LiveNavClient.class) != null) {
                ServiceLocator.getService(LiveNavClient.class).setHidden(hidden);
            }
        } catch (Throwable t) {
            Logger2.error(this, "error t=" + t);
        }
        // Hiding records the time that sendNoticeRequest later compares with REQUEST_INTERVAL and
        // cancels requests; showing re-syncs the indicator and toast from the manager, then
        // requests notices.
        if (hidden) {
            CoreManager.getCore(LiveCoreClient.class).setNoticeRequestTime(System.currentTimeMillis());
            removeNoticeRequest();
        } else {
            updateNoticeVisibility();
            updateToastVisibility();
            sendNoticeRequest();
        }
    }

    @CoreEvent(client = ILiveCoreClient.class)
    public void onRequestLiveNavInfo(List<LiveNavInfo> navLists) {
        // 只处理第一次请求的结果
        if (navList.size() > 1) {
            Logger2.debug(this, "onRequestLiveNavInfo Repeat request");
            return;
        }
        applyNavList(navLists);
    }

    private void applyNavList(List<LiveNavInfo> navLists) {
        // A non-empty list removes the error page, refills the shared navList in place, rebuilds
        // the adapter, selects the default tab and refreshes the grid; an empty or null list shows
        // the error page and hides the more button, leaving navList unchanged.
        if (!StringUtils.isEmpty(navLists)) {
            removeNetworkErrorFragment();
            if (moreButton != null) {
                moreButton.setVisibility(View.VISIBLE);
            }
            navList.clear();
            navList.addAll(navLists);
            Logger2.debug(this, "onRequestLiveNavInfo success mNavList.size = " + navList.size());

            setNavList();
            selectDefaultTab();
            // refreshGrid does nothing until the grid panel's views exist; show fills the grid on
            // its first call.
            navGridPanel.refreshGrid();
        } else {
            showNetworkErr();
            moreButton.setVisibility(View.GONE);
            Logger2.debug(this, "[onRequestLiveNavInfo].[mNavInfos is null]");
        }
    }


    @CoreEvent(client = ILiveCoreClient.class)
    public void onReqOperationalConfig(final String navIconUrl, final String navUrl) {
        // Both URLs must be non-empty and the icon found. The icon fades in over 200 ms only after
        // its image loads and reports event 50015 with "0001"; a load error is ignored. The click
        // listener is set whatever the load result.
        if (!StringUtils.isEmpty(navIconUrl) && !StringUtils.isEmpty(navUrl) && operationIcon != null) {
            ImageLoader.getInstance().displayImageWithCallback(navIconUrl, operationIcon,
                    ImageOptions.getDefaultOptions(), 0, 0, ImageLoader.getInstance().getDefaultErrorResId(),
                    new ImageLoadSuccessListener() {
                        @Override
                        public void onLoadSuccess(Object param) {
                            Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                            alphaAnimation.setDuration(200);
                            operationIcon.setAnimation(alphaAnimation);
                            alphaAnimation.start();
                            operationIcon.setVisibility(View.VISIBLE);
                            ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50015", "0001");
                        }
                    },
                    new ErrorCallback() {
                        @Override
                        public void onLoadError(RequestError error) {

                        }
                    });
            operationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RestApiRouter.getInstance().route(getActivity(), navUrl, true);
                    hideNavLayout();
                    ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50015", "0002");
                }
            });
        }
    }

    @CoreEvent(client = ILiveCoreClient.class)
    public void navToItem(int tabIndex) {
        // Used after the grid panel closes: the jump is not smooth-scrolled, and the strip's fade
        // effect is switched off.
        tabStrip.setFadeEnabled(false);
        viewPager.setCurrentItem(tabIndex, false);
    }

    /**
     * 显示导航菜单框
     */
    public void showNavLayout() {
        navGridPanel.show();
    }

    /**
     * 隐藏导航菜单框
     */
    public void hideNavLayout() {
        navGridPanel.hide();
    }

    public boolean isNavShown() {
        // True if either overlay is currently shown on screen.
        return navGridPanel.isShowing() || navPopupHolder.isShowing();
    }


    /**
     * 隐藏下拉菜单
     */
    public void hideLivingNavLayout() {
        navPopupHolder.hide();
    }

    @Override
    public void showNetworkErr() {
        // Needs a valid activity and a view; the error page is put in the container R.id.hy inside
        // the child fragment manager, tagged with NETWORK_ERROR_TAG so removeNetworkErrorFragment
        // can find it. commitAllowingStateLoss lets it commit after state is saved, at the price
        // that the change may be lost on restore.
        if (!checkActivityValid()) {
            return;
        }
        View root = getView();
        if (root == null) {
            Logger2.error(this, "jdoe, showNetworkErr view is NULL");
            return;
        }
        if (root.findViewById(R.id.hy).getId() <= 0) {
            Logger2.error(this, "jdoe, had not set layout id ");
            return;
        }
        try {
            Logger2.debug(this, "NetworkErrorFragment showNetworkErr");
            NetErrorStatusFragment networkErrorFragment = NetErrorStatusFragment.newInstance();
            networkErrorFragment.setListener(getLoadListener());
            getChildFragmentManager().beginTransaction().replace(R.id.hy, networkErrorFragment, NETWORK_ERROR_TAG).commitAllowingStateLoss();
        } catch (Exception e) {
            Logger2.error(this, "NetworkErrorFragment showNetworkErr error: ", e);
        }
    }

    private void removeNetworkErrorFragment() {
        // Looks the error page up by its tag; when none is present only a warning is logged.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(NETWORK_ERROR_TAG);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            Logger2.debug(this, "NetworkErrorFragment removed");
        } else {
            Logger2.warn(this, " NetworkErrorFragment is NULL");
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Both loading and no-data retries use the same listener, which reruns the nav request
        // batch.
        return retryClickListener;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return retryClickListener;
    }

    /**
     * Channel bar shown while in a channel: it lives in the activity layout behind a ViewStub and
     * is built on the first bindAnchorInfo or setNoticeVisible(true).
     */
    private class LiveNoticeHolder {
        private ViewGroup noticeContainer;
        private CircleImageView avatar;
        private RecycleImageView coverImage;
        private TextView titleText;
        private TextView subtitleText;
        private ImageView animIcon;
        private View closeArea;

        private void initViews() {
            ((ViewStub) getActivity().findViewById(R.id.ao7)).inflate();
            noticeContainer = getActivity().findViewById(R.id.yd);
            avatar = noticeContainer.findViewById(R.id.ye);
            coverImage = noticeContainer.findViewById(R.id.yk);
            closeArea = noticeContainer.findViewById(R.id.yj);
            titleText = noticeContainer.findViewById(R.id.yg);
            subtitleText = noticeContainer.findViewById(R.id.yh);
            animIcon = noticeContainer.findViewById(R.id.yf);
            try {
                // A failure to set the animation drawable is only logged, leaving the icon without
                // it.
                animIcon.setImageResource(R.drawable.cj);
            } catch (Throwable e) {
                Logger2.error(this, e);
            }
            // The icon starts hidden with its animation stopped; showAnimIcon starts it when a
            // channel is joined.
            hideAnimIcon();
            setClickListeners();
        }

        /**
         * The mic anchor is the first uid in the mic list, or 0 when the list is empty. If
         * anchorInfo is null or its fields are empty, each of the title, subtitle and avatar
         * chains falls through to channel, user or mic data.
         */
        private void bindAnchorInfo(AnchorLiveInfo anchorInfo) {
            if (noticeContainer == null) {
                initViews();
            }
            ChannelInfo channelInfo = CoreManager.getChannelCore().getChannelInfo();
            List<Long> uids = CoreManager.getChannelCore().getMicUids();
            long micAnchor = 0;
            if (uids != null && uids.size() > 0) {
                micAnchor = uids.get(0);
            }
            MicInfo micInfo = CoreManager.getCore(MicInfoCore.class).getMicInfo(micAnchor);
            UserInfo finalUserInfo = CoreManager.getUserCore().getUserInfo(micAnchor);
            String final_title = "";
            // Title order: anchor liveDesc, then channel name, then the mic anchor's nickname,
            // then micName; if all are empty the title is set to an empty string.
            if (titleText != null) {
                if (anchorInfo != null && !TextUtils.isEmpty(anchorInfo.liveDesc))
                    final_title = anchorInfo.liveDesc;
                else if (channelInfo != null && !TextUtils.isEmpty(channelInfo.channelName))
                    final_title = channelInfo.channelName;
                else if (finalUserInfo != null && !TextUtils.isEmpty(finalUserInfo.nickName)) {
                    final_title = finalUserInfo.nickName;
                } else if (micInfo != null && !TextUtils.isEmpty(micInfo.micName)) {
                    final_title = micInfo.micName;
                }
                titleText.setText(final_title);
            }
            if (subtitleText != null) {
                // Subtitle order: anchor stageName, then nickname, then micName; with none
                // available it turns INVISIBLE and keeps its space.
                if (anchorInfo != null && !TextUtils.isEmpty(anchorInfo.stageName)) {
                    subtitleText.setVisibility(View.VISIBLE);
                    subtitleText.setText(anchorInfo.stageName);
                } else if (finalUserInfo != null && !TextUtils.isEmpty(finalUserInfo.nickName)) {
                    subtitleText.setVisibility(View.VISIBLE);
                    subtitleText.setText(finalUserInfo.nickName);
                } else if (micInfo != null && !TextUtils.isEmpty(micInfo.micName)) {
                    subtitleText.setVisibility(View.VISIBLE);
                    subtitleText.setText(micInfo.micName);
                } else {
                    subtitleText.setVisibility(View.INVISIBLE);
                }
            }
            if (avatar != null) {
                // Avatar order: anchor snapshot, anchor thumb, mic avatar through FaceImageLoader,
                // user icon, and finally the channel logo; every branch passes the same drawable
                // resource nq.
                if (anchorInfo != null && !TextUtils.isEmpty(anchorInfo.snapshot)) {
                    ImageLoader.getInstance().displayImage(anchorInfo.snapshot, avatar, ImageOptions.getDefaultOptions(), R.drawable.nq);
                } else if (anchorInfo != null && !TextUtils.isEmpty(anchorInfo.thumb)) {
                    ImageLoader.getInstance().displayImage(anchorInfo.thumb, avatar, ImageOptions.getDefaultOptions(), R.drawable.nq);
                } else if (micInfo != null && !TextUtils.isEmpty(micInfo.micAvatarUrl)) {
                    FaceImageLoader.loadFaceImage(micInfo.micAvatarUrl, micInfo.micAvatarKey, FaceHelperFactory.FaceType.FriendFace, avatar, ImageOptions.getDefaultOptions(), R.drawable.nq);
                } else if (finalUserInfo != null && !TextUtils.isEmpty(finalUserInfo.iconUrl)) {
                    ImageLoader.getInstance().displayImage(finalUserInfo.iconUrl, avatar, ImageOptions.getDefaultOptions(), R.drawable.nq);
                } else {
                    ImageLoader.getInstance().displayImage(CoreManager.getChannelCore().getChannelInfo().channelLogo, avatar, ImageOptions.getDefaultOptions(), R.drawable.nq);
                }
            }
        }

        private void setClickListeners() {
            noticeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the bar in any state other than No_Channel opens the gift panel with
                    // the channel's top and sub ids and the owner and live uids, then reports
                    // event 0105 with "0002".
                    if (CoreManager.getChannelCore().getChannelState() != ChannelState.No_Channel) {
                        ChannelInfo channelInfo = CoreManager.getChannelCore().getChannelInfo();
                        long topSid = channelInfo.topSid;
                        long subSid = channelInfo.subSid;
                        if (null != CoreManager2.getCore(LiveGiftCore.class)) {
                            CoreManager2.getCore(LiveGiftCore.class).getGiftPanel().showGiftPanel(getActivity(), topSid, subSid, "living_bar", CoreManager.getChannelCore().getOwnerUid(), CoreManager.getChannelCore().getLiveUid());
                        }
                        ServiceLocator.getService(StatisticCore.class).reportEvent(CoreManager.getAuthCore().getUserId(), "0105",
                                "0002");
                    }
                }
            });

            closeArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close area reports its event first, then leaves the channel if in one;
                    // the resulting leave event then hides the bar through updateChannelState.
                    ServiceLocator.getService(StatisticCore.class).reportEvent(CoreManager.getAuthCore().getUserId(), "0105",
                            "0003");
                    if (CoreManager.getChannelCore().getChannelState() != ChannelState.No_Channel) {
                        CoreManager.getChannelCore().leaveChannel();
                    }
                }
            });
        }

        private void hideAnimIcon() {
            if (animIcon != null) {
                animIcon.setVisibility(View.INVISIBLE);
                // Stopping the AnimationDrawable as well as hiding the view keeps it from running
                // while invisible.
                if (animIcon.getDrawable() != null && animIcon.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) animIcon.getDrawable()).stop();
                }
            }
        }

        private void showAnimIcon() {
            if (animIcon != null) {
                animIcon.setVisibility(View.VISIBLE);
                if (animIcon.getDrawable() != null && animIcon.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) animIcon.getDrawable()).setOneShot(false);
                    animIcon.getDrawable().setVisible(true, true);
                    ((AnimationDrawable) animIcon.getDrawable()).start();
                }
            }
        }

        private void setNoticeVisible(boolean visible) {
            // Views are built only when the bar must be shown; hiding before it was ever built is
            // a no-op.
            if (visible && noticeContainer == null) {
                initViews();
            }
            if (noticeContainer != null) {
                int visibility = visible ? View.VISIBLE : View.GONE;
                noticeContainer.setVisibility(visibility);
            }
        }
    }

    /**
     * 导航分页适配器
     */
    private class NavPagerAdapter extends FixedPageFragmentAdapter {
        private PagerFragment currentFragment;
        private List<LiveNavInfo> navItems = new ArrayList<LiveNavInfo>();

        public NavPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page the pager reports as primary so onTabDoubleClick can refresh it;
            // the cast holds because createFragment's return type is PagerFragment.
            currentFragment = (PagerFragment) object;
        }

        public PagerFragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public IPagerFragment createPage(int position) {
            return createFragment(position);
        }

        /**
         * A nav with exactly one sub-nav opens that sub-nav; otherwise a SubNavInfo is built from
         * the nav's serv and name with "idx" and two zeros. If that throws, an empty PagerFragment
         * is returned instead.
         */
        public PagerFragment createFragment(int position) {
            if (navItems != null) {
                LiveNavInfo navInfo = navItems.get(position);
                SubNavInfo subNavInfo = null;
                try {
                    if (navInfo.navs != null && navInfo.navs.size() == 1) {
                        subNavInfo = navInfo.navs.get(0);
                    } else {
                        subNavInfo = new SubNavInfo(navInfo.serv, navInfo.name, "idx", 0, 0);
                    }
                } catch (Exception e) {
                    Logger2.error(this, "getItem exception = " + e);
                    return new PagerFragment();
                }

                if (tabStrip != null) {
                    // The strip's current position is pushed to LiveNavClient before each page is
                    // built.
                    ServiceLocator.getService(LiveNavClient.class).setCurrentPosition(tabStrip.getCurrentPosition());
                }
                return LivingHomeFragment.newInstance(navInfo, position, subNavInfo);
            } else {
                return new PagerFragment();
            }

        }

        @Override
        public int getCount() {
            // Counts the adapter's own copy, so later edits to navList do not reach the pager
            // until setNavList makes a new adapter.
            return navItems.size();
        }

        public void setNavItems(List<LiveNavInfo> items) {
            if (navItems != null) {
                navItems.clear();
                // Items are copied into this adapter's list rather than shared.
                navItems.addAll(items);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab strip shows each nav's name as its tab title.
            return navItems.get(position).name;
        }
    }


    /**
     * Full-screen nav grid added to an activity container; it listens to its own show and hide
     * animators, so visibility changes and the tab jump happen in the animation callbacks.
     */
    private class NavGridPanel implements Animator.AnimatorListener {
        private ImageView topCloseButton;
        private ImageView bottomCloseButton;
        private ImageView backgroundCloseButton;
        private GridView navGrid;
        private View gridPanelView;
        private AnimatorSet showAnim;
        private AnimatorSet hideAnim;

        /**
         * The panel view is inflated and added under the activity's container only once, with a
         * top margin from a dimension resource; the child lookups and listeners are reset on each
         * call.
         */
        private void initGridPanel() {
            RelativeLayout rlContainer = getActivity().findViewById(R.id.ih);
            if (gridPanelView == null) {
                gridPanelView = LayoutInflater.from(getActivity()).inflate(R.layout.n7, null);
                RelativeLayout.LayoutParams relparam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                relparam.topMargin = getResources().getDimensionPixelSize(R.dimen.jn);
                rlContainer.addView(gridPanelView, relparam);

            }
            bottomCloseButton = gridPanelView.findViewById(R.id.axc);
            topCloseButton = gridPanelView.findViewById(R.id.axa);
            backgroundCloseButton = gridPanelView.findViewById(R.id.ax_);
            navGrid = (GridView) gridPanelView.findViewById(R.id.axb);


            initAnimators();
            // The panel background and all three close buttons go through hideNavLayout, which
            // runs the hide animation.
            gridPanelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideNavLayout();
                }
            });
            topCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideNavLayout();
                }
            });
            bottomCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideNavLayout();
                }
            });
            backgroundCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideNavLayout();
                }
            });
            navGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped nav is reported with event 50008; currentTabIndex is set to the
                    // grid position before the hide animation, and onAnimationEnd then jumps to
                    // it.
                    if (!StringUtils.isEmpty(navList)) {
                        LiveNavInfo liveNavInfo = navList.get(position);
                        if (liveNavInfo != null) {
                            ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50008", liveNavInfo.biz);
                        }
                    }
                    currentTabIndex = position;
                    hideAnim.start();
                }
            });
        }

        private void refreshGridAdapter() {
            if (navGrid != null) {
                // A new grid adapter is given navList on each refresh; a ColorDrawable of 0 makes
                // the selector transparent.
                NavGridAdapter gridAdapter = new NavGridAdapter(getContext());
                gridAdapter.setData(navList);
                navGrid.setAdapter(gridAdapter);
                navGrid.setSelector(new ColorDrawable(0));
            }
        }

        private void initAnimators() {
            // Both animators come from AnimatorHelper, are retargeted at the panel with no start
            // delay, and report to this panel as listener.
            showAnim = AnimatorHelper.createShowAnimator(gridPanelView);
            hideAnim = AnimatorHelper.createHideAnimator(gridPanelView);
            showAnim.setTarget(gridPanelView);
            hideAnim.setTarget(gridPanelView);
            showAnim.setStartDelay(0);
            hideAnim.setStartDelay(0);
            hideAnim.addListener(this);
            showAnim.addListener(this);
        }

        public void refreshGrid() {
            refreshGridAdapter();
        }

        public void show() {
            // The first show builds the panel and fills the grid, since refreshGrid before then
            // finds no grid.
            if (gridPanelView == null) {
                initGridPanel();
                refreshGridAdapter();
            }
            // A running show animation is not restarted.
            if (!showAnim.isRunning()) {
                showAnim.start();
            }
        }

        public boolean isShowing() {
            // isShown is true only if the panel and all its ancestors are visible and attached; a
            // panel never built counts as hidden.
            return gridPanelView == null ? false : gridPanelView.isShown();
        }

        public void hide() {
            // Hiding a panel that was never built or is not on screen does nothing, so no tab jump
            // follows.
            if (gridPanelView == null || !gridPanelView.isShown()) {
                return;
            }
            if (!hideAnim.isRunning()) {
                hideAnim.start();
            }
        }

        @Override
        public void onAnimationStart(Animator animator) {
            // The panel is made visible as the show animation starts so the animation can be seen;
            // the "lns" trace starts here.
            if (animator == showAnim) {
                gridPanelView.setVisibility(View.VISIBLE);
                PerformanceMonitor.beginTrace("lns", gridPanelView);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (animator == hideAnim) {
                // After every hide, including one from a close button, the panel goes GONE and 100
                // ms later navToItem moves to currentTabIndex, re-selecting the current tab when
                // nothing was picked.
                gridPanelView.setVisibility(View.GONE);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navToItem(currentTabIndex);
                    }
                }, 100);
            }
            if (animator == showAnim) {
                PerformanceMonitor.endTrace("lns");
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // A cancelled show still ends the "lns" trace.
            if (animator == showAnim) {
                PerformanceMonitor.endTrace("lns");
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * Popup listing the sub-navs of the current tab in rows of four, placed under an activity
     * container.
     */
    private class NavPopupHolder {
        private LinearLayout rowContainer;
        private ViewGroup popupView;
        private TextView popupTitle;
        private ImageView popupClose;
        private View popupMask;

        private void initPopup() {
            RelativeLayout rlContainer = getActivity().findViewById(R.id.ih);
            if (popupView == null) {
                // Inflated and added once with a top margin; popupView is then re-pointed to the
                // view with id axe found in the activity, and the child lookups run on that view.
                popupView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.n9, null);
                RelativeLayout.LayoutParams relparam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                relparam.topMargin = getResources().getDimensionPixelSize(R.dimen.js);
                rlContainer.addView(popupView, relparam);
            }
            popupView = (ViewGroup) getActivity().findViewById(R.id.axe);
            rowContainer = (LinearLayout) popupView.findViewById(R.id.axl);
            popupTitle = (TextView) popupView.findViewById(R.id.axh);
            popupClose = (ImageView) popupView.findViewById(R.id.axi);
            popupMask = popupView.findViewById(R.id.axf);
        }

        public void show() {
            // Setup happens on the first show only, but the rows are rebuilt on every show from
            // the current tab.
            if (popupView == null) {
                initPopup();
            }
            fillNavItems();
        }

        public boolean isShowing() {
            return popupView == null ? false : popupView.isShown();
        }

        public void hide() {
            if (popupView != null) {
                popupView.setVisibility(View.GONE);
            }
        }

        private void fillNavItems() {
            // Old rows are cleared first so repeated shows do not stack entries; the close button
            // and the mask both only hide the popup.
            rowContainer.removeAllViews();
            popupView.setVisibility(View.VISIBLE);
            popupClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupView.setVisibility(View.GONE);
                }
            });
            popupMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupView.setVisibility(View.GONE);
                }
            });

            if (!StringUtils.isEmpty(navList)) {
                // The title is the current nav's name followed by the fixed suffix.
                popupTitle.setText(navList.get(currentTabIndex).name + "-全部分类");
            }
            LinearLayout gridRow = null;
            // Sub-navs fill four fixed slots per row, with a new row inflated at every index
            // divisible by four. Example: 6 sub-navs give two rows, the second using slots 0 and 1
            // while its other slots keep the layout's defaults.
            for (int i = 0; i < navList.get(currentTabIndex).getNavs().size(); i++) {
                int index = i % 4;
                if (index == 0) {
                    // Rows are inflated with the context from CoreManager rather than the
                    // activity.
                    gridRow = (LinearLayout) LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.f_, null);
                    rowContainer.addView(gridRow);
                }
                TextView itemView = null;
                if (index == 0) {
                    itemView = (TextView) gridRow.findViewById(R.id.a3t);
                } else if (index == 1) {
                    itemView = (TextView) gridRow.findViewById(R.id.a3u);
                } else if (index == 2) {
                    itemView = (TextView) gridRow.findViewById(R.id.a3v);
                } else {
                    itemView = (TextView) gridRow.findViewById(R.id.a3w);
                }
                itemView.setClickable(true);
                itemView.setVisibility(View.VISIBLE);
                SubNavInfo subNavInfo = navList.get(currentTabIndex).getNavs().get(i);
                if (currentTabIndex != -1) {
                    itemView.setText(subNavInfo.name);
                    itemView.setTag(subNavInfo);
                }
                // The index is copied into a final local for the click listener; navList and
                // currentTabIndex are read again when the item is clicked.
                final int navIndex = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupView.setVisibility(View.GONE);
                        NavHelper.openNavItem(getContext(), navIndex,
                                navList.get(currentTabIndex), navList.get(currentTabIndex).getNavs().get(navIndex));
                    }
                });
            }
        }
    }

    /**
     * Tab changes need no handling here.
     */
    @Override
    public void onTabChange() {

    }

    @Override
    public void onTabDoubleClick() {
        // A double tap refreshes the page currently primary in the pager, but only if that page
        // implements Refreshable.
        if (navAdapter != null && navAdapter.getCurrentFragment() instanceof Refreshable) {
            ((Refreshable) navAdapter.getCurrentFragment()).refresh();
        }
    }
}
