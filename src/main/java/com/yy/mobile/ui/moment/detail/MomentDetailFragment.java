/*
 * Shows one moment's detail page: the moment body and a three-tab strip as list headers, a
 * floating copy of the strip, share, comment and like buttons, and pull-to-refresh. The moment
 * either arrives in the arguments or is fetched with MomentCore.queryMoment; onQueryMomentRsp then
 * builds the views through initContent. Paged list requests go out through requestMomentList,
 * which keeps the returned requestId. onQueryMomentDetailListRsp acts only on the response
 * carrying that id for the current tab, and moves the lastTimeStamp/lastMid cursor forward. A tab
 * change in either strip is mirrored to the other and broadcast through CoreCallDispatcher.
 */
package com.yy.mobile.ui.moment.detail;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.moment.detail.fragment.MomentDetailTabFragment;
import com.yy.mobile.ui.moment.detail.fragment.OnTabPositionChangedListener;
import com.yy.mobile.ui.moment.momentList.MomentBodyFragment;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.statistic.LoadingStatistic;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.utils.CoreCallDispatcher;

import java.util.List;

public class MomentDetailFragment extends BaseFragment {

    public static final String TAG = "MomentDetailFragment";

    // 三个tab位置标识常量
    public static final int TAB_POSITION_SHARE = 0;
    public static final int TAB_POSITION_COMMENT = 1;
    public static final int TAB_POSITION_LIKE = 2;
    /**
     * Each newInstance call overwrites this and onDestroy clears it, so getInstance returns the
     * most recently created fragment or null once it is destroyed.
     */
    private static MomentDetailFragment sInstance = null;

    private View rootView = null;
    private SimpleTitleBar titleBar = null;
    private PullToRefreshListView listView = null;
    private MomentDetailAdapter adapter = null;
    /**
     * The two strips are built with the same counts, and each one's listener moves the other to
     * the same position.
     */
    private MomentDetailTabFragment topTabFragment;// 列表头部的tab
    private MomentDetailTabFragment bottomTabFragment;// 悬停的tab
    private EndlessListScrollListener endlessScrollListener;

    private OnLoadTabDataListener loadTabDataListener;

    private MomentInfo momentInfo;

    private static final int PAGE_SIZE = 20;
    /**
     * Tab whose list is wanted. It starts at 1 (comment) and changes only through the strip
     * listeners. Requests are tagged with it and responses for any other tab are dropped.
     */
    private int currentTabPosition;

    // 没有更多数据了
    private boolean noMoreData = false;
    /**
     * Id of the latest list request. A new request replaces it, so late answers to older requests
     * fail the match in onQueryMomentDetailListRsp.
     */
    private String requestId;

    // 是否在下拉刷新，默认false
    private boolean refreshing = false;

    // 获取动态列表用的。
    private long lastTimeStamp = 0;
    /**
     * Together with lastTimeStamp this is the paging cursor. 0 and "0" mean the first page, and
     * pull-down resets both to those values.
     */
    private String lastMid = "0";
    private ImageView likeButton;

    public MomentDetailFragment() {
        currentTabPosition = 1;
    }

    /**
     * The bundle should hold a serializable MomentInfo under EXTRA_MOMENT_INFO. Otherwise onCreate
     * takes neither branch and no content is ever built.
     */
    public static MomentDetailFragment newInstance(Bundle data) {
        sInstance = new MomentDetailFragment();
        sInstance.setArguments(data);
        return sInstance;
    }

    public static MomentDetailFragment newInstance(String momentId) {
        sInstance = new MomentDetailFragment();
        Bundle data = new Bundle();
        data.putString(MomentDetailActivity.EXTRA_MOMENT_ID, momentId);
        sInstance.setArguments(data);
        return sInstance;
    }

    public static MomentDetailFragment getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read without a null check, so the fragment must be created through one
        // of the newInstance methods.
        if (getArguments().getSerializable(MomentDetailActivity.EXTRA_MOMENT_INFO) != null) {
            momentInfo = (MomentInfo) getArguments().getSerializable(MomentDetailActivity.EXTRA_MOMENT_INFO);
        } else if (getArguments().getString(MomentDetailActivity.EXTRA_MOMENT_ID) != null) {
            // With only an id, a progress dialog and the loading statistic start here.
            // onQueryMomentRsp dismisses the dialog and ends the statistic when the answer comes
            // back.
            getDialogManager().showProgressDialog(getContext(), "正在加载");
            StatisticManager.getInstance().getStatistic(LoadingStatistic.class).begin();
            CoreManager.getCore(MomentCore.class).queryMoment(getArguments().getString(MomentDetailActivity.EXTRA_MOMENT_ID));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fj, container, false);
        initTitleBar();
        // When the moment is still being fetched, the page shows only the title bar until
        // onQueryMomentRsp calls initContent.
        if (momentInfo != null) {
            initContent();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so getInstance stops returning a destroyed fragment.
        sInstance = null;
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.a67);
        titleBar.setTitlte("动态详情", getResources().getColor(R.color.bn), 16);
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkActivityValid()) {
                    getActivity().finish();
                }

            }
        });
    }

    /**
     * Storing the returned id is what lets onQueryMomentDetailListRsp accept this request's answer
     * and ignore all earlier ones.
     */
    public void requestMomentList(String loginUid, String mid, long lastTimeStamp, int pageSize, int position) {
        requestId = CoreManager.getCore(MomentCore.class).queryMomentDetailList(loginUid, mid, lastTimeStamp, pageSize, position);
    }

    /**
     * The share and comment buttons share this listener. The network check and the login check run
     * before the switch on the view id, so a logged-out tap only opens the login dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isNetworkAvailable()) {
                return;
            }
            if (!isLogined()) {
                ((BaseActivity) getActivity()).showLoginDialogWithText(getString(R.string.xs));
                return;
            }
            switch (v.getId()) {
                case R.id.ap6:
                    CoreManager.getCore(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50501", "0003");
                    if (momentInfo != null) {
                        // A shared moment whose referenced moment has referIsDelete == 1 cannot be
                        // shared again; the user gets a toast instead.
                        if (momentInfo.referIsDelete == 1) {
                            toast("抱歉，该条动态已被用户删除");
                        } else {
                            NavigationUtils.toShareMoment(getContext(), momentInfo);
                        }
                    }
                    break;
                case R.id.ap7:
                    CoreManager.getCore(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50501", "0005");
                    if (checkNetToast()) {
                        NavigationUtils.toMomentComment(getContext(), momentInfo.mid);
                    }
                    break;
            }
        }
    };


    /**
     * Needs rootView inflated and momentInfo set. It is called from onCreateView when the moment
     * came in the arguments, or from onQueryMomentRsp on the UI thread after a fetch.
     */
    private void initContent() {
        rootView.findViewById(R.id.ap6).setOnClickListener(clickListener);
        rootView.findViewById(R.id.ap7).setOnClickListener(clickListener);
        likeButton = (ImageView) rootView.findViewById(R.id.ap5);
        if (!momentInfo.isMyLove) {
            likeButton.setImageResource(R.drawable.im);
        } else {
            likeButton.setImageResource(R.drawable.acj);
        }
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only liking is possible from this button; a tap on an already liked moment does
                // nothing. The icon and flag change before the request goes out, and
                // onAddLikeMomentRsp puts them back if the server reports failure.
                if (!momentInfo.isMyLove) {
                    if (!isLogined()) {
                        showLoginDialog();
                        return;
                    }
                    CoreManager.getCore(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(),
                            "50501",
                            "0007");
                    momentInfo.isMyLove = true;
                    likeButton.setImageResource(R.drawable.acj);
                    // Other clients hear about the new state immediately, so they also show the
                    // like before the server confirms it.
                    CoreManager.notifyClients(IMomentClient.class, "onLikeStatusChanged", momentInfo.mid, momentInfo.isMyLove);
                    addLike(momentInfo.mid);
                }

            }
        });
        topTabFragment = MomentDetailTabFragment.newInstance(momentInfo.shareNum, momentInfo.commNum, momentInfo.loveNum);
        topTabFragment.setTabPositionChangedListener(new OnTabPositionChangedListener() {
            @Override
            public void onTabPositionChanged(int position) {
                currentTabPosition = position;
                if (bottomTabFragment != null) {
                    bottomTabFragment.setTabPosition(position);
                }
                // Switching tabs turns off the core's refreshing flag, and the broadcast carries
                // the new position and this moment's mid.
                CoreManager.getCore(MomentCore.class).setRefreshing(false);
                CoreManager.getCore(CoreCallDispatcher.class).dispatch(IMomentClient.class,
                        "MomentBodyListTabPosition", position, momentInfo.mid);
            }
        });
        bottomTabFragment = MomentDetailTabFragment.newInstance(momentInfo.shareNum, momentInfo.commNum, momentInfo.loveNum);
        bottomTabFragment.setTabPositionChangedListener(new OnTabPositionChangedListener() {
            @Override
            public void onTabPositionChanged(int position) {
                currentTabPosition = position;
                if (topTabFragment != null) {
                    topTabFragment.setTabPosition(position);
                }
                CoreManager.getCore(MomentCore.class).setRefreshing(false);
                CoreManager.getCore(CoreCallDispatcher.class).dispatch(IMomentClient.class,
                        "MomentBodyListTabPosition", position, momentInfo.mid);
            }
        });
        // The floating strip goes into the a6_ container, which onScroll shows or hides.
        getChildFragmentManager().beginTransaction().replace(R.id.a6_, bottomTabFragment).commitAllowingStateLoss();
        listView = (PullToRefreshListView) rootView.findViewById(R.id.a69);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // A refresh restarts paging from the first page for the current tab and also
                // re-queries the moment itself, so the tab counts update in onQueryMomentRsp. When
                // offline or without a moment, the spinner is stopped at once so it does not spin
                // forever.
                if (checkNetToast() && momentInfo != null) {
                    refreshing = true;
                    CoreManager.getCore(MomentCore.class).setRefreshing(refreshing);
                    lastTimeStamp = 0;
                    lastMid = "0";
                    requestMomentList(momentInfo.mid, lastMid, lastTimeStamp, PAGE_SIZE, currentTabPosition);// 拉动态详情List
                    CoreManager.getCore(MomentCore.class).queryMoment(momentInfo.mid);// 更新最新详情页
                } else {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // do-nothing
            }
        });
        endlessScrollListener = new EndlessListScrollListener((StatusLayout) rootView.findViewById(R.id.gf));
        endlessScrollListener.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // On every scroll stop the listener is asked for the next page with the current
                // cursor and tab. noMoreData is not checked here, and nothing loads if no listener
                // was set.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (loadTabDataListener != null)
                        loadTabDataListener.loadMore(momentInfo.mid, lastMid, lastTimeStamp, PAGE_SIZE, currentTabPosition);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with the first visible position at 2 the list has scrolled past the
                // header rows, so the floating strip appears. At 0 or 1 it is hidden, which keeps
                // the two strips from showing together.
                if (firstVisibleItem > 1) {
                    rootView.findViewById(R.id.a6_).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.a6_).setVisibility(View.GONE);
                }
            }
        });
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                false, true, endlessScrollListener));
        adapter = new MomentDetailAdapter(getContext(), getChildFragmentManager(), momentInfo);
        listView.setAdapter(adapter);
        final ListView refreshable = listView.getRefreshableView();
        // 动态详情头部fragment
        View headView = View.inflate(getContext(), R.layout.o5, null);
        headView.setPadding(0, 0, 0, 0);
        // The body header is added before the tab header, so the tab strip is always the last
        // header view. The jump-to-tab code below relies on that.
        refreshable.addHeaderView(headView);
        getChildFragmentManager().beginTransaction().replace(R.id.b0c, MomentBodyFragment.newInstance(momentInfo)).commitAllowingStateLoss();
        // 动态详情listview头部的tab
        View tabHeadView = View.inflate(getContext(), R.layout.o6, null);
        tabHeadView.setPadding(0, 0, 0, 0);
        refreshable.addHeaderView(tabHeadView);
        getChildFragmentManager().beginTransaction().replace(R.id.b0d, topTabFragment).commitAllowingStateLoss();
        // 从评论进入时定位到tab
        if (getActivity().getIntent().getBooleanExtra(MomentDetailActivity.EXTRA_IS_FROM_COMMENT, false)) {
            // When the page is opened from a comment, the list is scrolled to the tab strip
            // header. The listener only acts on layout passes while the list has focus; after two
            // such passes have each set the selection, it removes itself, using the method name
            // for the running API level.
            refreshable.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // 还需处理的布局次数，减到0时移除监听
                int pendingLayouts = 2;

                @Override
                public void onGlobalLayout() {
                    if (refreshable.isFocused()) {
                        refreshable.setSelection(refreshable.getHeaderViewsCount() - 1);
                        --pendingLayouts;
                        if (pendingLayouts == 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                refreshable.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                refreshable.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Only set through this method. Without a listener, scrolling to a stop loads no further
     * pages.
     */
    public void setOnLoadTabDataListener(OnLoadTabDataListener listener) {
        loadTabDataListener = listener;
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void MomentDetailListReqError(EntError entError) {
        Logger2.error(this, "==MomentDetailListReqError==");
        endlessScrollListener.onLoadComplete();
        listView.onRefreshComplete();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CoreManager.getCore(MomentCore.class).setRefreshing(false);
        // Position -1 tells listeners the detail view is gone. The mid falls back to "" when the
        // moment never loaded.
        CoreManager.getCore(CoreCallDispatcher.class).dispatch(IMomentClient.class, "MomentBodyListTabPosition", -1, momentInfo == null || momentInfo.mid == null ? "" : momentInfo.mid);
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onQueryMomentDetailListRsp(int result, int type, List<MomentInfo> momentInfo, String requestId) {
        // A blank stored id accepts nothing, so responses are ignored until requestMomentList has
        // run.
        if (!ValidUtils.isBlank(this.requestId) && this.requestId.equals(requestId)) {
            Logger2.info(this, "onQueryMomentDetailListRsp result = " + result + " type = " + type + " mCurrentPosition = " + currentTabPosition + " momentInfo = " + momentInfo);
            if (!ValidUtils.isEmpty(momentInfo)) {
                Logger2.debug(this, "momentInfo.size = " + momentInfo.size());
            }
            // The spinners stop first. Responses for a tab the user has since left are then
            // dropped.
            endlessScrollListener.onLoadComplete();
            listView.onRefreshComplete();
            if (currentTabPosition != type) {
                return;
            }
            hideStatus();
            // A non-zero result leaves the cursor and noMoreData as they were, so the next load
            // retries from the same place.
            if (result == 0) {
                if (!ValidUtils.isEmpty(momentInfo)) {
                    noMoreData = false;
                    // The next page starts after the last item of this page. Example: 20 items
                    // keep noMoreData false, 7 items (fewer than PAGE_SIZE) set it true, and an
                    // empty list sets it true too.
                    lastTimeStamp = momentInfo.get(momentInfo.size() - 1).timeStamp;
                    lastMid = momentInfo.get(momentInfo.size() - 1).mid;
                    if (momentInfo.size() < PAGE_SIZE) {
                        noMoreData = true;
                    }
                } else {
                    // 数据为空时标记没有更多数据
                    noMoreData = true;
                }
            }
        }
    }

    /**
     * addLike and cancelLike differ only in the first argument given to updateLike: 0 for add, 1
     * for cancel.
     */
    private void addLike(String mid) {
        CoreManager.getCore(MomentCore.class).updateLike(0, mid);
    }

    private void cancelLike(String mid) {
        CoreManager.getCore(MomentCore.class).updateLike(1, mid);
    }

    /**
     * 单条动态数据查询返回
     */
    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onQueryMomentRsp(final int result, final List<MomentInfo> momentInfo) {
        // Answers about a different moment are dropped. While the page loads by id, momentInfo is
        // null, so the first answer is accepted whatever its mid.
        if (this.momentInfo != null && momentInfo != null && momentInfo.size() > 0 && !this.momentInfo.mid.equals(momentInfo.get(0).mid)) {
            return;
        }
        Logger2.info(this, "onQueryMomentRsp result == " + result + " mMomentDetailInfo = " + this.momentInfo);
        if (!ValidUtils.isEmpty(momentInfo)) {
            Logger2.info(this, "onQueryMomentRsp momentInfo.size() = " + momentInfo.size());
        }
        // For every answer that passes the filter, the status view and the progress dialog are
        // cleared before the result is examined.
        hideStatus();
        getDialogManager().dismissDialog();
        if (result == 0) {
            if (!ValidUtils.isEmpty(momentInfo) && momentInfo.size() > 0) {
                // Views are touched inside, so the work is posted to the UI thread. On the first
                // load the fetched moment is stored and initContent builds the page. On a later
                // refresh the stored moment is replaced and both tab strips get the new counts. In
                // both cases isDelete == 1 shows the deleted state instead.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 外界未传入动态信息时，在这里初始化
                        if (ValidUtils.isNull(MomentDetailFragment.this.momentInfo)) {
                            MomentDetailFragment.this.momentInfo = momentInfo.get(0);
                            if (!ValidUtils.isNull(MomentDetailFragment.this.momentInfo) && MomentDetailFragment.this.momentInfo.isDelete == 1) {
                                toast("抱歉，该条动态已被用户删除");
                                showNoData();//没有可显示的内容
                            } else {
                                initContent();
                            }
                        } else {
                            MomentDetailFragment.this.momentInfo = momentInfo.get(0);
                            if (!ValidUtils.isNull(MomentDetailFragment.this.momentInfo) && MomentDetailFragment.this.momentInfo.isDelete == 1) {
                                toast("抱歉，该条动态已被用户删除");
                                showNoData();//没有可显示的内容
                            } else {
                                topTabFragment.setTabData(momentInfo.get(0).shareNum, momentInfo.get(0).commNum, momentInfo.get(0).loveNum);
                                bottomTabFragment.setTabData(momentInfo.get(0).shareNum, momentInfo.get(0).commNum, momentInfo.get(0).loveNum);
                            }
                        }
                    }
                });
            } else {
                toast("动态信息不存在");
                showNoData();//没有可显示的内容
            }
        } else {
            toast("加载失败");
            showNoData();//没有可显示的内容
        }
        // 详情加载结束
        StatisticManager.getInstance().getStatistic(LoadingStatistic.class).end();
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onAddLikeMomentRsp(int result, String mid) {
        Logger2.info(this, "onAddLikeMomentRsp " + result);
        // On success the moment is re-queried so the counts refresh. On failure the optimistic
        // like is undone, but only when the reply's mid matches this moment and the button exists;
        // other clients are then told the like was removed.
        if (result == 0) {
            CoreManager.getCore(MomentCore.class).queryMoment(momentInfo.mid);
        } else if (momentInfo != null && likeButton != null && momentInfo.mid != null && momentInfo.mid.equals(mid)) {
            momentInfo.isMyLove = false;
            likeButton.setImageResource(R.drawable.im);
            CoreManager.notifyClients(IMomentClient.class, "onLikeStatusChanged", momentInfo.mid, momentInfo.isMyLove);
        }
    }

    /**
     * 删除动态
     */
    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onDeleteMoment(String mid) {
        Logger2.info(this, "onDeleteMoment " + mid);
        // Any deletion event closes the page. The mid is only logged, not compared with this
        // moment.
        if (checkActivityValid()) {
            getActivity().finish();
        }
    }

    /**
     * Receives the paging cursor, the page size and the current tab, so the implementer can issue
     * the next-page request, for example through requestMomentList.
     */
    public interface OnLoadTabDataListener {
        void loadMore(String loginUid, String mid, long lastTimeStamp, int pageSize, int position);
    }

}
