/*
 * Shows a paged, pull-to-refresh list of nearby people, with a radar animation around the user's
 * avatar while the first page loads. Each page request goes to the nearby core tagged with a fresh
 * context string, and a 10-second timeoutTask is posted at the same time. onRequestNearByPeople
 * acts only on the response whose context matches the latest request (or "super_context"), cancels
 * the timeout and fills, extends or empties the adapter. leaveTime marks when the page was left,
 * and onReturnPage uses it to decide whether to refresh. Activation events may open the profile
 * dialog, and submitting it leads back to a refresh.
 */
package com.yy.mobile.ui.social.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.YYApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.meplus.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.common.baselist.BaseListItem;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.FaceImageLoader;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.social.common.RadarLayout;
import com.yy.mobile.ui.social.common.RadarAnimatable;
import com.yy.mobile.ui.social.nearby.dialog.PeopleInfoQueryDialog;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.GuesturePullRefreshListView;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.DeviceInfoUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.foundation.DirectSeedingRoomStatusInfo;
import com.garvato.core.foundation.IDirectSeedingRoomStatusClient;
import com.garvato.core.foundation.DirectSeedingRoomStatusCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.social.NearbyEventClient;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.statistic.PerformanceTimer;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class NearByPeopleFragment extends PagerFragment implements Refreshable {

    /**
     * Bundle key under which onSaveInstanceState stores leaveTime; onCreateView reads it back, so
     * the two-minute return check still works after the fragment is recreated.
     */
    public static final String LEAVE_TIME_KEY = "key_leave_time";
    /**
     * Preference flag that is false until the first delayed radar load has started; once true,
     * later loads use showRadarLoading and send their request at once.
     */
    private static final String RADAR_LOADING_PREF_NAME = "shareed_pref_name_radar_loading";
    private View radarView;
    private RadarAnimatable radarLayout;
    private CircleImageView headImage;

    private Animation showAnimation;
    private Animation hideAnimation;
    private GuesturePullRefreshListView pullRefreshListView;
    private EndlessListScrollListener endlessScrollListener;
    private View loadingView;
    private NearByPeopleAdapter adapter;

    private NearbyEventClient socialCore;
    private UserInfo userInfo;
    private PeopleInfoQueryDialog queryDialog;

    /**
     * Set from isLast of each accepted response, or by timeoutTask when a page after the first
     * times out; while true, the endless listener asks for no more pages.
     */
    private boolean reachedEnd = false;//标记是最后一页
    /**
     * Comes from isValid of the response or socialCore.hasValidData() on timeout; it decides
     * whether loadingView is shown and which empty-page message appears.
     */
    private boolean dataValid = false; //距离之内是否有有效人员
    /**
     * Set by initViews and consumed by onCreateView, so a new view without saved state starts
     * exactly one first-page load.
     */
    private boolean pendingFirstLoad = false;
    /**
     * 1-based page of the next or latest request; a more-page failure rolls it back, and an empty
     * first page leaves it at 0.
     */
    private int page = 1;

    /**
     * 0 means the user is on the page. The first leave event stores the time and notifies the
     * cores, and later leave events are skipped until onReturnPage or onSelected set it back to 0.
     */
    private long leaveTime = 0;
    /**
     * Device id plus "_"; with requestSeq it forms requestContext. For example, device "abc" with
     * requestSeq 500 makes the next request "abc_501".
     */
    private String contextPrefix;
    /**
     * Seeded from the clock in onCreate and incremented before every request, so each request gets
     * a new context.
     */
    private long requestSeq;
    private String requestContext = "";
    /**
     * Request type sent with every page request and passed to adapter.onLoadFailed;
     * onReFreshNearByPeople overwrites it, and logout, kick-off and login set it back to 2.
     */
    private int requestType = 2;
    private long returnTime;

    /**
     * When true, the next onReturnPage refreshes to the top whatever the absence time;
     * mustRefreshToHead clears it.
     */
    private boolean mustRefresh = false;//标记需要刷新到顶部
    private boolean nearByHidden = false;//标记附近人页面隐藏
    private boolean activated = false;//标记是否激活过
    /**
     * Set by onLoginSucceed so the following onResume skips onReturnPage once; the refresh then
     * waits for the user info reply (KIND_FIRST).
     */
    private boolean skipNextResume = false;
    /**
     * Set by a successful onDelLbs; the next onSelected does a full radar reload instead of the
     * normal return check.
     */
    private boolean lbsDeleted = false;//删除lbs之后，标记需要重新加载
    /**
     * Last visible position passed to reportScrollStat, used to report only deeper scrolls.
     */
    private int lastReportedPosition = 0;

    private final int KIND_NONE = 0;
    private final int KIND_FIRST = 1;
    private final int KIND_MORE = 2;
    /**
     * Chooses what the next detail-info reply for the current user does: KIND_NONE updates the
     * adapter, KIND_FIRST runs onReturnPage, KIND_MORE sets mustRefresh; the last two reset it to
     * KIND_NONE.
     */
    private int userInfoState = KIND_NONE;

    public static NearByPeopleFragment newInstance() {
        return new NearByPeopleFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialCore = CoreManager.getCore(NearbyEventClient.class);
        // userInfo stays null when logged out; showDefaultHeadImage then loads the avatar without
        // a URL.
        if (isLogined()) {
            userInfo = CoreManager.getUserCore().getCurrentUserInfo();
        }
        contextPrefix = DeviceInfoUtils.getDeviceId(YYApp.appContext) + "_";
        // Starting the sequence from the current time, not 0, makes contexts from this instance
        // differ from those of an earlier instance on the same device.
        requestSeq = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.l6, container, false);
        initViews(view);
        // initViews always sets pendingFirstLoad, so both branches run loadFirstPage(true) with
        // the radar; only the fresh-view branch also queries activation status.
        if (savedInstanceState != null) {
            leaveTime = savedInstanceState.getLong(LEAVE_TIME_KEY, 0);
            loadFirstPage(true);
        } else if (pendingFirstLoad) {
            pendingFirstLoad = false;
            if (isLogined()) {
                socialCore.queryActivateStatus();
            }
            loadFirstPage(true);
        }
        return view;
    }

    /**
     * Binds the radar, list, loading view and status layout, and wires the endless-scroll,
     * idle-scroll statistic and pull-to-refresh listeners.
     */
    private void initViews(View view) {
        pendingFirstLoad = true;
        mustRefresh = false;
        /** 水波纹背景 */
        radarView = view.findViewById(R.id.aqa);
        radarLayout = (RadarLayout) view.findViewById(R.id.aqb);

        /** 水波纹中心的头像 */
        headImage = (CircleImageView) view.findViewById(R.id.aqc);
        TextView textView = (TextView) view.findViewById(R.id.aqd);
        textView.setText(getText(R.string.zw));

        pullRefreshListView = (GuesturePullRefreshListView) view.findViewById(R.id.aps);
        adapter = new NearByPeopleAdapter(getActivity());
        pullRefreshListView.setAdapter(adapter);

        ListView listView = pullRefreshListView.getRefreshableView();
        listView.setSelector(R.drawable.e3);

        loadingView = view.findViewById(R.id.apr);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.n);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.r);

        // Endless scrolling asks for the next page when the list nears its end (threshold 2); the
        // StatusLayout is handed to it to show its loading state.
        endlessScrollListener = new EndlessListScrollListener(
                (StatusLayout) view.findViewById(R.id.apq));
        endlessScrollListener.setThreshold(2);
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Without network, both loading indicators are ended right away so they do not
                // keep spinning with no request in flight.
                if (checkNetToast()) {
                    if (!reachedEnd) {
                        loadMorePage();
                    }
                } else {
                    endlessScrollListener.onLoadComplete();
                    pullRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public boolean shouldLoadData() {
                return checkNetToast() && !reachedEnd;
            }
        });

        endlessScrollListener.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is AbsListView.OnScrollListener.SCROLL_STATE_IDLE, so scroll depth is reported
                // only once the list comes to rest.
                if (scrollState == 0) {//停止滑动之后
                    reportScrollStat(view.getLastVisiblePosition());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down re-checks activation for a logged-in user who is not yet activated,
                // then reloads page 1 without the radar, because the pull header already shows
                // progress.
                if (!activated && isLogined()) {//下拉动作再次check一下激活状态
                    socialCore.queryActivateStatus();
                    Logger2.info(this, "[onRefresh] queryActivateStatus");
                }
                loadFirstPage(false);
            }
        });
        // The image loader's scroll listener wraps endlessScrollListener as its delegate, so one
        // listener on the list serves image pausing, paging and the idle statistic.
        pullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true, endlessScrollListener));
    }

    /**
     * 加载数据（判断空页面第一次是否开启动画）
     */
    private void loadFirstPage(boolean showLoading) {
        // Always restarts at page 1. On the first load ever, showFirstRadarLoading takes over and
        // returns early; it sends the request itself 2 seconds later, so no timeout or request is
        // posted here.
        page = 1;
        if (showLoading) {
            if (!PrefHelper.instance().getBoolean(RADAR_LOADING_PREF_NAME, false)) {
                showFirstRadarLoading();
                PrefHelper.instance().putBoolean(RADAR_LOADING_PREF_NAME, true);
                return;
            } else {
                showRadarLoading();
            }
        }
        // The timeout is posted before the request; a matching response removes it, otherwise
        // timeoutTask ends the loading state after 10000 ms.
        getHandler().postDelayed(timeoutTask, 10 * 1000);
        if (socialCore != null) {
            // A new context makes onRequestNearByPeople ignore any late reply to an earlier
            // request.
            requestSeq += 1;
            requestContext = contextPrefix + requestSeq;
            socialCore.requestNearByPeople(page, requestContext, requestType);
            Logger2.info(this, "[loadFirstPage]: ctx=" + requestContext + ", showLoading=" + showLoading);
        }
    }

    /**
     * 请求timeOut
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // A timeout on a later page is treated as the end of the list, so scrolling stops
            // asking for more; a first-page timeout leaves reachedEnd unchanged.
            if (page != 1) {
                reachedEnd = true;
            }
            endlessScrollListener.onLoadComplete();
            pullRefreshListView.onRefreshComplete();

            hideRadarLoading();
            dataValid = socialCore.hasValidData();
            Toast.makeText(getContext(), getResources().getString(R.string.be), Toast.LENGTH_SHORT).show();
            // With nothing in the list, the empty page appears only when the radar is hidden or
            // stopped, so a radar still shown does not get covered.
            if (adapter == null || adapter.getCount() == 0) {//第一次进入空页面
                if ((radarView != null && radarView.getVisibility() == View.GONE)
                        || (radarLayout != null && !radarLayout.isRunning())) {
                    showNoDataPage();
                }
            }
            Logger2.info(this, "[checkRequestTimeout]: ctx=" + requestContext);
        }
    };

    private void loadMorePage() {
        // The page is advanced before the request; onRequestNearByPeople rolls it back if this
        // page fails.
        page++;
        getHandler().postDelayed(timeoutTask, 10 * 1000);
        if (socialCore != null) {
            requestSeq += 1;
            requestContext = contextPrefix + requestSeq;
            socialCore.requestNearByPeople(page, requestContext, requestType);
            Logger2.info(this, "[loadMorePage]: ctx=" + requestContext + ", page=" + page);
        }
    }

    /**
     * 更新加载动画
     */
    private void updateLoadingAnim() {
        // Valid data nearby fades out the loading view; otherwise it fades the view in after 1
        // second, and only if it is currently hidden.
        if (dataValid) {//距离之内有数据
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                loadingView.startAnimation(hideAnimation);
                loadingView.setVisibility(View.GONE);
            }
        } else {
            if (loadingView != null && loadingView.getVisibility() == View.GONE) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.startAnimation(showAnimation);
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The leaveTime guard makes the leave notification run once per absence, although onPause,
        // onSaveInstanceState, onUnSelected and the hidden event may all fire.
        if (leaveTime == 0) {
            leaveTime = System.currentTimeMillis();
            CoreManager.getCore(NearbyEventClient.class).onLeavePage();
            CoreManager.getCore(DirectSeedingRoomStatusCore.class).onPageLeave();
            Logger2.info(this, "[onPause]: leave page");
        }
        // Ends a pull refresh still running, so the header is not stuck when the user comes back.
        if (pullRefreshListView.isRefreshing()) {
            pullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the one-shot skip set by onLoginSucceed; every other resume is treated as a
        // return to the page.
        if (!skipNextResume) {
            onReturnPage();
        } else {
            skipNextResume = false;
        }
    }

    private void showDefaultHeadImage() {
        // With iconIndex 0 and a non-empty 144x144 URL that URL is loaded, otherwise iconUrl is
        // loaded; both calls pass the same drawable argument.
        if (isLogined() && userInfo != null) {
            if (userInfo.iconIndex == 0 && !StringUtils.isEmpty(userInfo.iconUrl_144_144)) {
                FaceImageLoader.loadFace(userInfo.iconUrl_144_144,
                        userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
                        headImage,
                        ImageOptions.defaultOptions(),
                        R.drawable.nr);
            } else {
                FaceImageLoader.loadFace(userInfo.iconUrl,
                        userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
                        headImage,
                        ImageOptions.defaultOptions(),
                        R.drawable.nr);
            }
            Logger2.info(this, "[showDefaultHeadImage]: mUserInfo = " + userInfo);
        } else {
            // Logged out, or before any user info has arrived, the avatar is loaded with no URL
            // and index -1.
            FaceImageLoader.loadFace("", -1, FaceHelperFactory.FaceType.FriendFace,
                    headImage,
                    ImageOptions.defaultOptions(),
                    R.drawable.nr);
        }
    }

    /**
     * Hides the status views and the list, starts the radar around the avatar, and after 2 seconds
     * sends page request and timeout, but only if the radar is still running by then. page is read
     * when the delayed task runs. If the radar is already running, the base class showLoading is
     * used and no request is sent from here.
     */
    private void showFirstRadarLoading() {
        if (radarView != null && pullRefreshListView != null) {
            if (radarLayout != null && !radarLayout.isRunning()) {
                hideStatus();
                pullRefreshListView.setVisibility(View.GONE);

                showDefaultHeadImage();

                radarLayout.start();
                radarView.setVisibility(View.VISIBLE);

                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (radarLayout != null && radarLayout.isRunning()) {
                            getHandler().postDelayed(timeoutTask, 10 * 1000);//请求之前，开始倒计时
                            if (socialCore != null) {
                                requestSeq += 1;
                                requestContext = contextPrefix + requestSeq;
                                socialCore.requestNearByPeople(page, requestContext, requestType);
                                Logger2.info(this, "[showFirstRadarLoading]-request: ctx=" + requestContext);
                            }
                        }
                    }
                }, 2000);
            } else {
                showLoading();
            }
        }
    }

    /**
     * Same radar display as the first-load variant but it sends nothing, since loadFirstPage sends
     * the request right after. After 10 seconds it stops the radar and shows the list if no
     * response has hidden it.
     */
    private void showRadarLoading() {
        if (radarView != null && pullRefreshListView != null) {
            if (radarLayout != null && !radarLayout.isRunning()) {
                hideStatus();
                pullRefreshListView.setVisibility(View.GONE);
                showDefaultHeadImage();

                radarLayout.start();
                radarView.setVisibility(View.VISIBLE);

                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (radarLayout != null && radarLayout.isRunning()) {
                            radarLayout.stop();
                            radarView.setVisibility(View.GONE);
                            pullRefreshListView.setVisibility(View.VISIBLE);
                        }
                    }
                }, 10 * 1000);
            } else {
                showLoading();
            }
        }
    }

    /**
     * Called on every accepted response and on timeout: hides the radar, stops it if running and
     * shows the list again.
     */
    private void hideRadarLoading() {
        if (radarView != null) {
            radarView.setVisibility(View.GONE);
            if (radarLayout != null && radarLayout.isRunning()) {
                radarLayout.stop();
            }
        }
        if (pullRefreshListView != null) {
            pullRefreshListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the leave before saving, so the stored leaveTime is never 0 while the page is
        // actually being left.
        if (leaveTime == 0) {
            leaveTime = System.currentTimeMillis();
            CoreManager.getCore(NearbyEventClient.class).onLeavePage();
            CoreManager.getCore(DirectSeedingRoomStatusCore.class).onPageLeave();
            Logger2.info(this, "[onSaveInstanceState]: leave page");
        }
        outState.putLong(LEAVE_TIME_KEY, leaveTime);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the radar and removes any pending timeout, so timeoutTask does not reach into
        // views that are gone.
        if (radarLayout != null) {
            radarLayout.release();
        }
        if (getHandler() != null) {
            getHandler().removeCallbacks(timeoutTask);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is created in initViews, so this relies on a view having been created.
        adapter.release();
        if (queryDialog != null) {
            queryDialog = null;
        }
    }

    /**
     * true：离开页面
     * false：返回页面
     */
    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onNotifyNearByHiddenChanged(boolean hidden) {
        // true is a leave and is handled like onPause; false clears nearByHidden first, because
        // onReturnPage does nothing while it is set.
        if (hidden) {
            nearByHidden = true;
            if (leaveTime == 0) {
                leaveTime = System.currentTimeMillis();
                CoreManager.getCore(NearbyEventClient.class).onLeavePage();
                CoreManager.getCore(DirectSeedingRoomStatusCore.class).onPageLeave();
                Logger2.info(this, "[onNotifyNearByHiddenChanged]: leave page");
            }
        } else {
            nearByHidden = false;
            onReturnPage();
        }
    }

    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onRequestNearByPeople(String context, List<BaseListItem> list, boolean isLast, boolean isValid) {
        // Replies are accepted only for the latest context or the "super_context" tag; any other
        // reply is a stale request and changes nothing.
        if (requestContext.equals(context) || "super_context".equals(context)) {
            dataValid = isValid;//radar上面的文字信息，与isLast无关，只是距离之内人员是不是有数据
            reachedEnd = isLast;
            getHandler().removeCallbacks(timeoutTask);
            endlessScrollListener.onLoadComplete();
            pullRefreshListView.onRefreshComplete();
            hideStatus();

            hideRadarLoading();
            updateLoadingAnim();
            // A non-null list is a success: page 1 replaces the adapter content, an empty page 1
            // clears it and shows the empty page, and later pages are appended (the boolean passed
            // to setData).
            if (list != null) {//请求成功
                if (page == 1) {
                    if (!CollectionUtils.isEmpty(list)) {
                        adapter.setData(list, true, reachedEnd);
                    } else {
                        // An empty first page sets page to 0, so a following loadMorePage would
                        // ask for page 1 again.
                        page -= 1;
                        adapter.clear();
                        showNoDataPage();
                    }
                } else {
                    adapter.setData(list, false, reachedEnd);
                }

                // The load timer is finished on success and cancelled on failure, so only
                // successful loads are timed.
                PerformanceTimer.getInstance().getTimer("nearby_page_load_timecost").finish();
                CoreManager.getCore(DirectSeedingRoomStatusCore.class).onPageDataLoaded();
                Logger2.info(this, "[onRequestNearByPeople]: ctx=" + context + ", size=" + list.size()
                        + ", isLast=" + isLast + ", isValid=" + isValid);

            } else {//加载数据失败
                // On a failed page 1, existing items are kept and the adapter is told of the
                // failure for requestType. With an empty list the view falls back in order: nearby
                // status 2 shows the closed page, then the core's cached people (with gender from
                // preferences, default 2), then the empty page; without network it shows the
                // network error.
                if (page == 1) {
                    if (adapter != null && adapter.getCount() > 0) {
                        checkNetToast();
                        adapter.onLoadFailed(requestType);
                    } else {
                        if (isNetworkAvailable()) {
                            if (socialCore.getNearbyStatus() == 2) {//直接显示关闭附近人
                                showNoDataPage();
                            } else {
                                List<BaseListItem> cachedData = socialCore.getCachedPeople();
                                if (!CollectionUtils.isEmpty(cachedData)) {
                                    socialCore.setCachedGender(PrefHelper.instance()
                                            .getInt("share_pre_near_by_people_cached_gender", 2));
                                    adapter.setData(cachedData, true, reachedEnd);
                                    Logger2.info(this, "[onRequestNearByPeople]: ctx=" + context +
                                            ", cache data.size=" + cachedData.size());
                                } else {
                                    showNoDataPage();
                                    Logger2.info(this, "[onRequestNearByPeople]: ctx=" + context +
                                            ", cache data=null");
                                }
                            }
                        } else {
                            showNetworkErr();
                        }
                    }
                } else {
                    // A failed later page rolls page back, so the next scroll asks for the same
                    // page again.
                    page -= 1;
                    checkNetToast();
                }
                PerformanceTimer.getInstance().getTimer("nearby_page_load_timecost").cancel();
            }
        }
    }

    @CoreEvent(coreClientClass = IDirectSeedingRoomStatusClient.class)
    public void onImGetUserLinkStateRes(long imUid, long sid, Map<Long, DirectSeedingRoomStatusInfo> resultMap, String context) {
        // Link states are applied only for the current request context or an empty context; a null
        // context is dropped.
        if (adapter != null && context != null && (context.equals(requestContext) || context.equals(""))) {
            adapter.updateLinkState(resultMap);
        }
    }

    /**
     * Starts the pull-refresh state, which in this pull-to-refresh library calls the onRefresh
     * listener set in initViews and loads page 1. The jump to position 0 is posted 10 ms later,
     * and mustRefresh is cleared.
     */
    private void mustRefreshToHead() {
        if (pullRefreshListView != null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullRefreshListView.getRefreshableView().setSelection(0);
                }
            }, 10);
            pullRefreshListView.setRefreshing(true);
            mustRefresh = false;
            Logger2.info(this, "[mustRefreshToHead]");
        }
    }

    @Override
    public void onLogout() {
        mustRefresh = true;
        activated = false;
        requestType = 2;
        onReturnPage();
        onHideUnReadMsg(false);
    }

    @Override
    public void onKickOff(byte[] token, int uid) {
        mustRefresh = true;
        activated = false;
        requestType = 2;
        onReturnPage();
        onHideUnReadMsg(false);
    }

    @Override
    public void onLoginSucceed(long uid) {
        mustRefresh = true;
        requestType = 2;
        skipNextResume = true;
        userInfoState = KIND_FIRST;
    }

    /**
     * Acts only while the page is selected and not hidden. For example, leaveTime 1000 and
     * returnTime 130000 give 129000 ms, more than 120000, so the list refreshes; a 60-second
     * absence does not. leaveTime is reset either way, which ends the absence.
     */
    private void onReturnPage() {
        if (!nearByHidden && selected) {
            Logger2.info(this, "[onReturnPage]: mustRefresh=" + mustRefresh);
            if (mustRefresh) {
                mustRefreshToHead();
            } else {//离开超过两分钟则刷新
                returnTime = System.currentTimeMillis();
                if (leaveTime != 0 && returnTime - leaveTime > 2 * 60 * 1000) {
                    mustRefreshToHead();
                }
            }
            leaveTime = 0;
            if (!activated && isLogined()) {
                socialCore.queryActivateStatus();
                Logger2.info(this, "[onReturnPage] queryActivateStatus");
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

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadFirstPage(true);
        }
    };

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean isFromCache, CoreError error) {
        // Only replies about the logged-in user are used; they update the avatar and then act on
        // userInfoState.
        if (info != null && CoreManager.getAuthCore().getUserId() == info.userId) {
            userInfo = info;
            showDefaultHeadImage();
            if (userInfoState == KIND_NONE) {
                adapter.updateUserInfo(userInfo);
            } else if (userInfoState == KIND_FIRST) {
                onReturnPage();
                userInfoState = KIND_NONE;
            } else if (userInfoState == KIND_MORE) {
                mustRefresh = true;
                userInfoState = KIND_NONE;
            }
        }
    }

    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onReFreshNearByPeople(int type) {
        // Stores the type before refreshing, so the refresh request that mustRefreshToHead starts
        // uses it; the statistic is sent only with network, a valid activity and valid nearby
        // data.
        requestType = type;
        mustRefreshToHead();
        if (isNetworkAvailable()) {
            if (checkActivityValid() && socialCore.hasValidData()) {
                CoreManager.getCore(StatisticCore.class)
                        .reportEvent(CoreManager.getAuthCore()
                                .getUserId(), "52302", "0005");
            }
        }
    }

    @Override
    public void onSelected(int index) {
        super.onSelected(index);
        // After an LBS deletion the page is reloaded with the radar instead of the time-based
        // return check, and the leave mark and flag are cleared; the access statistic is reported
        // on every selection.
        if (lbsDeleted) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullRefreshListView.getRefreshableView().setSelection(0);
                }
            }, 10);
            loadFirstPage(true);
            leaveTime = 0;
            lbsDeleted = false;
            if (!activated && isLogined()) {
                socialCore.queryActivateStatus();
            }
        } else {
            onReturnPage();
        }
        reportAccessStat();
    }

    /**
     * Requires network, a valid activity and login, and takes a fresh copy of the current user
     * info; a non-null queryDialog blocks a second dialog.
     */
    private void showPeopleInfoQueryDialog() {
        if (checkNetToast() && checkActivityValid() && isLogined()) {
            userInfo = CoreManager.getUserCore().getCurrentUserInfo();
            if (userInfo != null) {
                if (queryDialog == null) {
                    queryDialog = PeopleInfoQueryDialog.newInstance();
                    queryDialog.show(userInfo, queryDialogListener, getChildFragmentManager(), "People_Info_Query_Dialog");
                    Logger2.info(this, "[showPeopleInfoQueryDialog] show");
                    CoreManager.getCore(StatisticCore.class).reportEvent(CoreManager.getAuthCore().getUserId(), "52302", "0009");
                }
            } else {
                Logger2.info(this, "[showPeopleInfoQueryDialog]: userInfo = null");
            }
        }
    }

    /**
     * 填写补充资料
     */
    private PeopleInfoQueryDialog.UserInfoQueryListener queryDialogListener
            = new PeopleInfoQueryDialog.UserInfoQueryListener() {
        @Override
        public void onSaveUserInfo(UserInfo info) {
            if (info != null) {
                // KIND_MORE makes the user-info reply that follows updateUserInfo set mustRefresh;
                // the dialog is dismissed and cleared so a later activation query can open it
                // again.
                userInfoState = KIND_MORE;
                socialCore.submitActivateInfo();
                CoreManager.getUserCore().updateUserInfo(info);
                queryDialog.dismissAllowingStateLoss();
                queryDialog = null;
                Logger2.info(this, "[showPeopleInfoQueryDialog] submitActivateInfo");
            }
        }

        @Override
        public void onDismiss() {
            // Clears the reference, because showPeopleInfoQueryDialog opens nothing while it is
            // set.
            queryDialog.dismissAllowingStateLoss();
            queryDialog = null;
            Logger2.info(this, "[showPeopleInfoQueryDialog] onRerun");
        }
    };

    @Override
    public void onUnSelected(int index) {
        super.onUnSelected(index);
        // Leaving the tab is handled like onPause, using the same once-per-absence guard.
        if (leaveTime == 0) {
            leaveTime = System.currentTimeMillis();
            CoreManager.getCore(NearbyEventClient.class).onLeavePage();
            CoreManager.getCore(DirectSeedingRoomStatusCore.class).onPageLeave();
            Logger2.info(this, "[onUnSelected]: leave page");
        }
    }

    /**
     * 0 未激活
     * 1 激活
     */
    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onActivateQueryRsp(int status) {
        // Status 0 clears activation and prompts for profile data, but only while the page is
        // visible and selected; status 1 sets activation; other codes change nothing but the log.
        if (status == 0) {
            activated = false;
            if (!nearByHidden && selected) {
                showPeopleInfoQueryDialog();
            }
        } else if (status == 1) {
            activated = true;
        }
        Logger2.info(this, "[onActivateQueryRsp]: code=" + status);
    }

    /**
     * 补充资料：激活回调
     */
    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onActivateSubmitRsp(int code) {
        // The result counts only when code is 0, network and activity checks pass; then the page
        // is treated as a return, refreshing if mustRefresh or the absence rule asks for it.
        if (code == 0 && checkNetToast() && checkActivityValid()) {
            activated = true;
            onReturnPage();
            Toast.makeText(getActivity(), R.string.arj, Toast.LENGTH_SHORT).show();
        }
        Logger2.info(this, "[onActivateSubmitRsp]: code=" + code);
    }

    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onDelLbs(int code) {
        // Only a success sets the flags; the reload itself waits for the next onSelected.
        if (code == 0) {
            lbsDeleted = true;
            activated = false;
        }
        Logger2.info(this, "[onDelLbs]: code=" + code);
    }

    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void sendNearByPeopleAccessStatic() {
        reportAccessStat();
    }

    /**
     * Hides the loading view, then picks one of three empty pages: nearby status 2, no valid
     * people in range, or valid people but an empty list.
     */
    public void showNoDataPage() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        if (socialCore.getNearbyStatus() == 2) {//直接显示关闭附近人
            showNoNearByData(R.drawable.r9, R.string.ajj);
        } else {
            if (!dataValid) {//距离之内无有效人员
                showNoNearByData(R.drawable.a7j, R.string.ajo, R.string.u0);
            } else {
                showNoNearByData(R.drawable.tb, R.string.aji, R.string.dz);
            }
        }
    }

    /**
     * Reports whether valid data exists and whether the list has items, then the scroll depth. A
     * last visible position of 0 or less means the list has not laid out rows yet, so the depth is
     * read again after 1 second.
     */
    private void reportAccessStat() {//附近人页面进入
        Property property = new Property();
        property.putString("key1", socialCore.hasValidData() ? "1" : "0");
        property.putString("key2", adapter != null
                && adapter.getCount() > 0 ? "1" : "0");
        CoreManager.getCore(StatisticCore.class).reportEventWithProperty(CoreManager.getAuthCore().getUserId(), "52302", "0001", property);

        if (pullRefreshListView != null) {
            ListView listView = pullRefreshListView.getRefreshableView();
            int lastPosition = listView.getLastVisiblePosition();
            if (lastPosition > 0) {
                reportScrollStat(lastPosition);
            } else {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ListView lv = pullRefreshListView.getRefreshableView();
                        reportScrollStat(lv.getLastVisiblePosition());
                    }
                }, 1000);
            }
        }
    }

    /**
     * Reports only past position 2 and deeper than the last report, sending position minus 2:
     * going from 4 to 7 sends "5". The position is stored even after scrolling back, so 7, then 3,
     * then 5 sends "3" at 5.
     */
    private void reportScrollStat(int lastPosition) {
        if (lastPosition > 2 && lastPosition > lastReportedPosition) {
            Property property = new Property();
            property.putString("key1", String.valueOf(lastPosition - 2));
            CoreManager.getCore(StatisticCore.class).reportEventWithProperty(CoreManager.getAuthCore().getUserId(), "52302", "0003", property);
        }
        lastReportedPosition = lastPosition;
    }

    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onHideUnReadMsg(boolean result) {
        if (adapter != null) {
            adapter.hideUnReadMsg();
            if (result && selected) {
                ServiceLocator.getService(StatisticCore.class)
                        .reportEvent(ServiceLocator.getService(IAuthCore.class)
                                .getUserId(), "52302", "0006");
            }
        }
    }

    /**
     * 进入直播间要下线激活状态
     */
    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onShowNearByLivePage() {
        // Clearing activation makes the next return or pull-down query activation status again.
        activated = false;
    }

    @Override
    public void refresh() {
        // Does nothing while a refresh is running; otherwise the refresh state starts the page-1
        // load and the list jumps to the top.
        if (pullRefreshListView != null && !pullRefreshListView.isRefreshing()) {
            pullRefreshListView.setRefreshing(true);
            pullRefreshListView.getRefreshableView().setSelection(0);
        }
    }
}
