/*
 * Shows a paged, pull-to-refresh list of moments, either the general feed (TEMPLATE_ALL) or one
 * user's list (TEMPLATE_MY), and keeps it in step with login, publish, like, delete and replay
 * events. Requests go out through requestMomentList, and the answers come back later to the
 * @CoreEvent handlers. Those handlers check that the response fits this fragment's template,
 * replace the adapter data on page 1 or append it on later pages, and advance the
 * lastMid/lastTimeStamp cursor. pageNo, noMoreData, the cursor and a 10 second loadTimeoutRunnable
 * are shared by the endless-scroll loader, refreshData and the two response handlers. onCreate
 * must read the arguments or saved state before onCreateView and onActivityCreated use templateId,
 * refreshMode and hideTitle.
 */
package com.yy.mobile.ui.moment.momentList;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.moment.msgParser.MomentParseListener;
import com.yy.mobile.ui.refreshutil.Refreshable;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.headerviewpager.ScrollablePersonPageListener;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.LiveGiftCore;
import com.garvato.core.mobilelive.ReplayConstants;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.garvato.core.statistic.MomentShowStat;
import com.garvato.core.statistic.MomentLoadStat;
import com.garvato.core.statistic.StatisticCore;

import java.util.List;

public class MomentListFragment extends BaseFragment implements AdapterView.OnItemClickListener, MomentParseListener, Refreshable,ScrollablePersonPageListener<AbsListView>{


    /**
     * Preference key passed to the feed query as a flag. It defaults to 1 when absent and is set
     * to 0 after the first successful list response of either template.
     */
    private static String FIRST_LOGIN_KEY = "Moment_first_login";

    /**
     * Bundle keys shared by the newInstance factories, onCreate and onSaveInstanceState, so saved
     * state and arguments are read back with the same keys.
     */
    public static final String KEY_UID = "moment_uid";
    public static final String KEY_REQ_UID = "moment_req_uid";
    public static final String KEY_TEMPLATE = "moment_template";
    public static final String KEY_HIDE_TITLE = "moment_hide_title";
    public static final String KEY_REFRESH_MODE = "moment_refrash_mode";

    /**
     * Tip kinds accepted by showTip; each selects a different text, and MOMENT_TYPE_BROKEN also
     * reloads the list.
     */
    public static final int MOMENT_TYPE_NEW = 1;
    public static final int MOMENT_TYPE_BROKEN = 2;
    public static final int MOMENT_TYPE_UNSUPPORT = 3;

    private SimpleTitleBar titleBar;
    private MomentAdapter adapter;
    private PullToRefreshListView listView;
    private EndlessListScrollListener endlessListener;
    private View footerView;
    /**
     * 1-based page counter. It is reset to 1 by refreshData and onActivityCreated, incremented by
     * the endless loader and decremented when a later page fails. Page 1 is what makes a response
     * replace the data instead of appending it.
     */
    private int pageNo;
    private View headerView;
    /**
     * Tracks whether headerView is attached so refreshHeaderView never adds it twice or removes it
     * when absent.
     */
    private boolean headerAdded;
    private TextView tipView;
    private int extraCount;
    private Runnable hideTipRunnable;
    /**
     * Set through setTimeStamp and compared in onGetReplayInfos, so only the replay answer for the
     * moment this fragment asked about is acted on.
     */
    private long timeStamp;
    /**
     * Moment whose replay was requested; onGetReplayInfos reads its uid and refer fields, so it
     * must be set before a replay answer with sublivState 0 arrives.
     */
    private MomentInfo clickedMomentInfo;


    private AlphaAnimation fadeIn, fadeOut;
    private ReplayInfoListener replayInfoListener;
    /**
     * Number of personal-list requests made. It is reported and cleared in onDestroy when viewing
     * another user's list.
     */
    private int loadDataCount;
    /**
     * Starts as the argument value, but requestData overwrites it with the current auth user id on
     * every reload or next page.
     */
    public long momentUid;
    private int tapCount;
    /**
     * Owner of the personal list; personal responses for any other uid are dropped in
     * onQueryMyMomentsListRsp.
     */
    public long requestUid;
    public int templateId;
    public boolean hideTitle;
    /**
     * Set when a successful response returns fewer than PAGE_SIZE items. It stops the endless
     * loader through shouldLoadData and decides whether the end footer is shown.
     */
    private boolean noMoreData = false;
    /**
     * Paging cursor taken from the last item of the latest successful response. null and 0 mean
     * start from the newest.
     */
    private String lastMid = null;
    private long lastTimeStamp = 0L;
    private boolean refreshing = false;
    private boolean refreshMode = true;//true在顶部开的刷新的  false 不开刷新

    public static int PAGE_SIZE = 20;
    public static final int TEMPLATE_ALL = 0;
    public static final int TEMPLATE_MY = 1;
    private static String LOGIN_TAG = "MOMENT_LIST_FRAGMENT_LOGIN";

    /**
     * Set after a successful publish so the next feed response scrolls past the living entries to
     * the newly published item. It is cleared after any response.
     */
    private boolean scrollAfterLoad = false;
    private long firstTapTime = 0;
    private long secondTapTime = 0;
    public static int DOUBLE_TAP_INTERVAL = 500;
    private DoubleTapListener doubleTapListener = new DoubleTapListener();
    private int livingCount;
    private View contentView;

    /**
     * Detects a double tap on the title bar and scrolls the list to the top. Trace: a tap at 1000
     * ms sets tapCount 1 and firstTapTime 1000. A tap at 1300 ms makes tapCount 2 with a 300 ms
     * gap under 500, so the list scrolls. A tap at 1700 ms instead would be 700 ms late, so
     * tapCount restarts at 1 with firstTapTime 1700.
     */
    private class DoubleTapListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // A first tap older than DOUBLE_TAP_INTERVAL is discarded, so the current tap
                // starts a new pair instead of completing a stale one.
                if (firstTapTime != 0 && System.currentTimeMillis() - firstTapTime > DOUBLE_TAP_INTERVAL) {
                    tapCount = 0;
                }
                tapCount++;
                if (tapCount == 1) {
                    firstTapTime = System.currentTimeMillis();
                } else if (tapCount == 2) {
                    secondTapTime = System.currentTimeMillis();
                    if (secondTapTime - firstTapTime < DOUBLE_TAP_INTERVAL) {//判断俩次点击的时间间隔（默认为500毫秒）
                        if (listView != null) {
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.getRefreshableView().setSelection(0);
                                }
                            }, 10);
                        }

                    }
                    // The counters reset after every second tap, whether it was fast enough or
                    // not, so a third quick tap starts a new pair.
                    tapCount = 0;
                    firstTapTime = 0;
                    secondTapTime = 0;
                }
            }
            // Returning false leaves the touch unconsumed, so the title bar's own buttons still
            // get their clicks.
            return false;
        }
    }

    ;
    /**
     * Returned by getViewDelegate to the ScrollablePersonPageListener host, which uses it together
     * with getDelegateView to follow this list's scrolling.
     */
    private ScrollViewDelegate scrollViewDelegate = new ScrollViewDelegate();


    public MomentListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take priority; saved state is read only when the fragment has no arguments.
        // Any key that is absent falls back to 0, TEMPLATE_ALL, false or true as given.
        if (getArguments() != null) {
            momentUid = getArguments().getLong(KEY_UID);
            requestUid = getArguments().getLong(KEY_REQ_UID);
            templateId = getArguments().getInt(KEY_TEMPLATE, TEMPLATE_ALL);
            hideTitle = getArguments().getBoolean(KEY_HIDE_TITLE, false);
            refreshMode = getArguments().getBoolean(KEY_REFRESH_MODE, true);//true在顶部开的刷新的  false 不开刷新
        } else if (savedInstanceState != null) {
            momentUid = savedInstanceState.getLong(KEY_UID);
            requestUid = savedInstanceState.getLong(KEY_REQ_UID);
            templateId = savedInstanceState.getInt(KEY_TEMPLATE, TEMPLATE_ALL);
            hideTitle = savedInstanceState.getBoolean(KEY_HIDE_TITLE, false);
            refreshMode = savedInstanceState.getBoolean(KEY_REFRESH_MODE, true);//true在顶部开的刷新的  false 不开刷新
        }
        ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50501","0001");

    }

    /**
     * momentUid is a boxed Long that is unboxed into putLong, so passing null throws a
     * NullPointerException. Keys left out here get their onCreate defaults: requestUid 0,
     * hideTitle false and refreshMode true.
     */
    public static MomentListFragment newInstance(Long momentUid, int template) {
        MomentListFragment f = new MomentListFragment();

        Bundle args = new Bundle();
        args.putLong(KEY_UID, momentUid);
        args.putInt(KEY_TEMPLATE, template);
        f.setArguments(args);

        return f;
    }



    public static MomentListFragment newInstance(Long momentUid, int template, boolean hideTitle) {
        MomentListFragment f = new MomentListFragment();

        Bundle args = new Bundle();
        args.putLong(KEY_UID, momentUid);
        args.putInt(KEY_TEMPLATE, template);
        args.putBoolean(KEY_HIDE_TITLE, hideTitle);

        f.setArguments(args);

        return f;
    }

    /**
     * Variant for a personal list of another user: reqMomentUid becomes requestUid, which selects
     * the personal query and filters its responses.
     */
    public static MomentListFragment newInstance(Long momentUid, Long reqMomentUid, int template, boolean hideTitle) {
        MomentListFragment f = new MomentListFragment();

        Bundle args = new Bundle();
        args.putLong(KEY_UID, momentUid);
        args.putLong(KEY_REQ_UID, reqMomentUid);
        args.putInt(KEY_TEMPLATE, template);
        args.putBoolean(KEY_HIDE_TITLE, hideTitle);

        f.setArguments(args);

        return f;
    }

    public static MomentListFragment newInstance(Long momentUid, Long reqMomentUid, int template, boolean hideTitle,boolean refreshMode) {
        MomentListFragment f = new MomentListFragment();

        Bundle args = new Bundle();
        args.putLong(KEY_UID, momentUid);
        args.putLong(KEY_REQ_UID, reqMomentUid);
        args.putInt(KEY_TEMPLATE, template);
        args.putBoolean(KEY_HIDE_TITLE, hideTitle);
        args.putBoolean(KEY_REFRESH_MODE, refreshMode);

        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.info(this, "onCreateView");

        contentView = inflater.inflate(R.layout.fl, container, false);
        footerView = inflater.inflate(R.layout.a_, null, false);

        listView = (PullToRefreshListView) contentView.findViewById(R.id.a6c);
        // refreshMode false disables pull-to-refresh entirely. Reloads then come only from code
        // paths that call refreshData or the reload button.
        if (refreshMode) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // This scroll-listener registration is replaced by the pause-on-scroll listener set below,
        // which is constructed with endlessListener.
        endlessListener = new EndlessListScrollListener((StatusLayout) contentView.findViewById(R.id.a19));
        listView.setOnScrollListener(endlessListener);
        endlessListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Advances to the next page and arms the 10 second timeout before requesting.
                // Without network it only ends the loading indicators, and pageNo stays unchanged.
                if (checkNetToast()) {//每次点击+1 直到网络回来正常
                    StatisticManager.getInstance().getStat(MomentLoadStat.class).begin();
                    pageNo++;
                    getHandler().postDelayed(loadTimeoutRunnable, 10000L);
                    requestData(templateId);
                } else {
                    endlessListener.onLoadComplete();
                    listView.onRefreshComplete();
                }
            }

            @Override
            public boolean shouldLoadData() {
                // Without network, or once a short page has set noMoreData, the endless loader
                // stops asking for more pages.
                return checkNetToast() && !noMoreData;//网络接通才显示 下拉看更多的详情 否则不显示
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData(false, getView());
            }
        });
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, endlessListener));

        // Header shown to logged-out users in the general feed; tapping its button opens the login
        // screen.
        headerView = View.inflate(getContext(), R.layout.fm, null);
        headerView.findViewById(R.id.a6e).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtils.toLogin(getContext(),true,false);
                ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50501","0012");
            }
        });
        // The header is attached before setAdapter. On platform versions before KitKat, ListView
        // rejects header views added after an adapter is set.
        refreshHeaderView();
        setupTitleBar();
        listView.setOnItemClickListener(this);
        adapter = new MomentAdapter(getActivity(), this);
        listView.setAdapter(adapter);


        tipView = (TextView) contentView.findViewById(R.id.a6b);

        return contentView;
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onVideoStatusNotify(String videoId, long timeStamp, int status) {
        //处理最基本的通知
        Logger2.info(this, "alder-onVideoStatusNotify videoId=" + videoId + ",resId=" + timeStamp + ",status=" + status);
    }

    /**
     * Sets the tip text for the given kind, shows it and schedules it to hide after
     * HINT_DURATION_MS. An unknown type keeps the previous text but still shows the tip.
     */
    private void showTip(int type) {
        switch (type) {
            case MOMENT_TYPE_NEW:
                tipView.setText(R.string.yy);
                break;
            case MOMENT_TYPE_BROKEN:
                tipView.setText(R.string.yx);
                refreshData(false, getView());
                break;
            case MOMENT_TYPE_UNSUPPORT:
                tipView.setText(R.string.yw);
                break;
        }
        tipView.setVisibility(View.VISIBLE);
        if (hideTipRunnable == null) {
            hideTipRunnable = new Runnable() {
                @Override
                public void run() {
                    if (tipView != null) {
                        tipView.setVisibility(View.GONE);
                    }
                }
            };
        }
        // Removing the pending hide first means repeated tips stay visible a full 3000 ms after
        // the latest call instead of hiding early.
        getHandler().removeCallbacks(hideTipRunnable);
        getHandler().postDelayed(hideTipRunnable, HINT_DURATION_MS);
    }


    /**
     * Logged-in users never see the login header. For logged-out users it is added only with
     * network in the general feed; otherwise the current state is left as it is.
     */
    private void refreshHeaderView() {
        Logger2.debug(this,"alder refreshHeaderView isLogined()"+isLogined());
        if (isLogined()) {
            if (headerAdded) {
                headerAdded = false;
                listView.getRefreshableView().removeHeaderView(headerView);
            }
        } else if (isNetworkAvailable() && templateId == TEMPLATE_ALL && !headerAdded) {
            headerAdded = true;
            listView.getRefreshableView().addHeaderView(headerView);
        }
    }

    /**
     * Scrolls to the top and shows the pull-to-refresh indicator as if the user had pulled. The 10
     * ms delay lets the selection run after UI work already queued on the handler.
     */
    public void refreshToHhead() {
        //主动调用刷新
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.getRefreshableView().setSelection(0);
            }
        }, 10L);


        refreshing = true;
        listView.setRefreshing(true);
    }

    @Override
    public void refresh() {
        if (listView != null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.getRefreshableView().setSelection(0);
                }
            }, 10L);

            refreshData(false, getView());
        }
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
    }

    @Override
    public void onLoginAccountChanged(long oldUid, long newUid) {
        Logger2.info(this, "onLoginAccountChanged oldUid = " + oldUid, ", newUid = " + newUid);
        if (oldUid != newUid) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData(false, getView());
                }
            }, 100L);
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    @Override
    public void onKickOff(byte[] kickReason, int code) {
        super.onKickOff(kickReason, code);
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState loginState) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshHeaderView();
            }
        }, 800L);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageNo = 1;
        StatisticManager.getInstance().getStat(MomentShowStat.class).begin();
        requestMomentList(templateId, null, 0, PAGE_SIZE, momentUid == 0 ? 0 : 1);
        showLoading(getView(), 0, 0);
    }

    /**
     * Restarts paging from the newest item: pageNo 1, no cursor and no end footer, then arms the
     * 10 second timeout and requests. noMoreData is not reset here; the response recomputes it.
     */
    private void refreshData(boolean anim, View view) {
        pageNo = 1;
        lastMid = null;
        lastTimeStamp = 0L;
        if (anim) {
            showLoading(view, 0, 0);
        }
        if (listView != null && listView.getRefreshableView() != null && footerView != null) {
            listView.getRefreshableView().removeFooterView(footerView);
        }
        getHandler().postDelayed(loadTimeoutRunnable, 10000L);
        requestData(templateId);
    }

    @Override
    public ScrollViewDelegate2<AbsListView> getViewDelegate() {
        return scrollViewDelegate;
    }

    @Override
    public AbsListView getDelegateView() {
        return listView.getRefreshableView();
    }

    @Override
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public void setClickedMomentInfo(MomentInfo momentInfo) {
        this.clickedMomentInfo = momentInfo;
    }

    /**
     * True only when the first visible list position is 0, and false before the view exists.
     * Header views occupy the first positions, so an attached login header counts as the top.
     */
    @Override
    public boolean isSlidingTop() {
        if (listView != null) {
            Logger2.debug(this,"mDataListView.getRefreshableView().getFirstVisiblePosition() = "+listView.getRefreshableView().getFirstVisiblePosition());
            return listView.getRefreshableView().getFirstVisiblePosition() == 0;
        }
        return false;
    }




        /**
         * The button is shown only outside the personal template, though its listener is always
         * attached. A click checks network and login; a logged-out user is sent to login with
         * LOGIN_TAG so onLoginSucceedFrom can continue to publishing.
         */
        private void setupRightButton() {

            View rightView = getActivity().getLayoutInflater().inflate(R.layout.l0, null);
            if (templateId != TEMPLATE_MY) {
                titleBar.setRightView(rightView);
            }
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50501","0017");
                    if (!checkNetToast()) {
                        return;
                    }

                    if(!CoreManager.getAuthCore().isLogined())
                    {
                        NavigationUtils.toLoginWithTag(getContext(),LOGIN_TAG);
                        return;
                    }

                    ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50501","0018");
                    NavigationUtils.toPublishMoment(getContext());

                }
            });
        }


    @Override
    public void onLoginSucceedFrom(long uid, String loginTag) {
        Logger2.info(this,"onLoginSucceedFrom tag="+loginTag);

        if(loginTag != null && loginTag.length() > 0 && LOGIN_TAG.equals(loginTag))
        {
            ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50501","0018");
            NavigationUtils.toPublishMoment(getContext());
        }
    }

    /**
     * Needs contentView, so it runs from onCreateView after inflation. The title depends on
     * whether requestUid equals the current user id in the personal template; the general feed
     * uses a string resource.
     */
    private void setupTitleBar() {
            titleBar = (SimpleTitleBar) contentView.findViewById(R.id.ii);
            titleBar.setLeftImageBtn(R.drawable.fv, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationUtils.toMainTab(getContext(),1);
                    ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50301","0002");
                }
            });
            setupRightButton();


            if (hideTitle) {
                titleBar.setVisibility(View.GONE);
            } else {
                //"动态"
                if (requestUid ==  CoreManager.getAuthCore().getUserId() && templateId == TEMPLATE_MY) {
                    //"我的动态"
                    titleBar.setTitlte("我的动态");
                } else if (requestUid != CoreManager.getAuthCore().getUserId() && templateId == TEMPLATE_MY) {
                    //"TA的动态"
                    titleBar.setTitlte("TA的动态");
                } else {
                    titleBar.setTitlte(getString(R.string.ys), getResources().getColor(R.color.b3), 16);//title展示当前tab
                }

                titleBar.setOnTouchListener(doubleTapListener);

                if (templateId != TEMPLATE_ALL) {
                    // In the personal template the left button is set again with a handler that
                    // closes the activity instead of going to the main tab.
                    if (templateId == TEMPLATE_MY) {
                        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().finish();
                            }
                        });
                    }
                }
            }
    }

    public int getTemplateId () {
        return templateId;
    }

    /**
     * Refreshes momentUid from the current login before each request, so hasLogin follows whoever
     * is logged in now rather than the creation argument.
     */
    public void requestData(int reqTemplateId) {
        momentUid =  CoreManager.getAuthCore().getUserId();
        requestMomentList(reqTemplateId, lastMid, lastTimeStamp, PAGE_SIZE, momentUid == 0 ? 0 : 1);
    }



    //lastMid 不为空 且 lastTimeStamp != 0 按照给last 分页
    public void requestMomentList(int reqTemplateId, String lastMid, long lastTimeStamp, int size, int hasLogin) {
        Logger2.info(this,"moment--requestMomentList templateId = "+reqTemplateId+" lastMid = "
        +lastMid+" lastTimeStamp = "+lastTimeStamp+" size = "+size+" logined = "+hasLogin);
        switch (reqTemplateId) {
            case TEMPLATE_ALL:
                CoreManager.getCore(MomentCore.class).queryMomentList(lastMid, lastTimeStamp, size, hasLogin, PrefHelper.instance().getInt(FIRST_LOGIN_KEY, 1));
                break;
            case TEMPLATE_MY:
                loadDataCount++;
                CoreManager.getCore(MomentCore.class).queryMyMomentList(requestUid, lastMid , lastTimeStamp,  size);
                break;
        }

    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onSelectTab(int currentIndex) {
        //动态
        Logger2.info(this, "onSelectTab index = " + currentIndex);
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onPublishMomentResult(long status, String mid/*moment id*/, String extra) {
        Logger2.debug(this, "mid is " + mid);
        refreshing = false;
        if (status == 0L) {
            scrollAfterLoad = true;
            getHandler().removeCallbacks(refreshRunnable);
            getHandler().postDelayed(refreshRunnable, 500L);
        }
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onMomentNotify(long lMomentCount) {
        Logger2.info(this, "onMomentNotify result=" + lMomentCount);
        // Reloads only when the notified count is 0 and the user is still on the first page, so a
        // list already scrolled into later pages is not reset.
        if (lMomentCount == 0 && pageNo == 1) {
            refreshData(false, getView());
        }
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onCommentNotify(int result, String mid) {
        refreshing = false;
        Logger2.debug(this, "result is " + result);
        if (result == 0) {
            // On success the adapter merges the comment changes that MomentCore holds, without
            // reloading the list.
            adapter.updateComments(CoreManager.getCore(MomentCore.class).getCommentUpdate());
        }
    }

    /**
     * Shared reload task, so it can be cancelled in onPublishMomentResult and onDestroyView.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshData(false, getView());
        }
    };

    protected void logMomentInfos(List<MomentInfo> data) {
        for (MomentInfo info : data) {
            if (info != null) {
                Logger2.debug(this, "info = " + info);
                if (!ValidUtils.isNullOrEmpty(info.MsgList)) {
                    for (Msg msg : info.MsgList) {
                        // A "txt" type is cast to TxtMsg, so the type tag has to match the message
                        // class.
                        if ("txt".equals(msg.getType())) {
                            Logger2.debug(this, "txt = " + ((TxtMsg) msg).txt);
                        }
                    }
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onQueryMomentsListRsp(long result, List<MomentInfo> data, int livingNum) {

        refreshing = false;
        Logger2.debug(this, "onQueryMomentsListRsp birch -- result is " + result + " mTemplateId = " + templateId);

        // Personal-template fragments ignore feed responses but still clear scrollAfterLoad.
        if(templateId != TEMPLATE_ALL)
        {
            scrollAfterLoad = false;
            return;
        }

        endlessListener.onLoadComplete();
        listView.onRefreshComplete();
        if (pageNo == 1) {
            // Only page 1 updates the living count, since the living entries come first in the
            // first page.
            adapter.setLivingCount(livingNum);
        }
        hideStatus();
        if (result == 0L) {
            PrefHelper.instance().putInt(FIRST_LOGIN_KEY, 0);
            if (data != null && data.size() > 0) {
                lastMid = data.get(data.size() - 1).mid;
                lastTimeStamp = data.get(data.size() - 1).timeStamp;
            }
            // Example with PAGE_SIZE 20: 13 items set noMoreData, so scrolling stops. Exactly 20
            // keep loading, and if the next page returns 0 items noMoreData is set then.
            if ((data != null && data.size() < PAGE_SIZE) || data == null) {
                noMoreData = true;
            } else {
                noMoreData = false;
            }
            if (pageNo == 1) {
                // Page 1 cancels the 10 second timeout; for later pages the timeout runs, and its
                // only effect is to end the indicators again and show no-data when the list is
                // empty.
                getHandler().removeCallbacks(loadTimeoutRunnable);
                if (StringUtils.isEmpty(data)) {
                    if (adapter.getCount() == 0) {
                        showNoData();
                    }
                } else {
                    adapter.setData(data);
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.getRefreshableView().setSelection(0);
                        }
                    }, 10);
                    // The newest item's time is passed to MomentCore as the latest seen timestamp.
                    CoreManager.getCore(MomentCore.class).setLatestTimeStamp(data.get(0).timeStamp);
                }
                if (templateId == TEMPLATE_ALL) {
                    livingCount = livingNum;
                    Logger2.info(this, "living count=" + livingCount);
                    getHandler().removeCallbacks(livingReportRunnable);
                    // Reported 2 seconds later, with any pending report removed first, so quick
                    // reloads send only one living-count report.
                    getHandler().postDelayed(livingReportRunnable, 2000L);
                }

            } else {
                adapter.addData(data);
            }
            // Scrolls to the first item after the living entries. For example, livingNum 2 with
            // one header view gives position 3.
            if (scrollAfterLoad&&data!=null&&livingNum<data.size()) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtils.isEmpty(data)) {//滑动到刚刚发布的item之后 有可能被截断 不全
                            listView.getRefreshableView().smoothScrollToPositionFromTop(livingNum+listView.getRefreshableView().getHeaderViewsCount(),0);
                        }
                    }
                }, 10);

            }
            scrollAfterLoad = false;
        } else {
            scrollAfterLoad = false;
            if (pageNo == 1) {

                getHandler().removeCallbacks(loadTimeoutRunnable);
                if (adapter != null && adapter.getCount() > 0) {
                    // If items are already shown, a failed first-page reload keeps them and only
                    // calls checkNetToast.
                    checkNetToast();
                } else {
                    if (isNetworkAvailable()) {
                        if (adapter.getCount() == 0) {
                            showNoData();
                        }
                    } else {
                        showNetworkErr();
                    }
                }
            } else {
                if (adapter.getCount() == 0) {
                    showReload();
                }
                // Undoes the increment from the endless loader. lastMid is unchanged on failure,
                // so the retry asks for the same page.
                pageNo -= 1;
            }
        }
        //网络不正常的时候不显示底部提示条
        if (noMoreData && footerView != null && listView != null && listView.getRefreshableView() != null && adapter != null && adapter.getCount() > 0) {
            listView.getRefreshableView().removeFooterView(footerView);
            listView.getRefreshableView().addFooterView(footerView, null, false);
        } else {
            listView.getRefreshableView().removeFooterView(footerView);
        }
        StatisticManager.getInstance().getStat(MomentShowStat.class).end();
        StatisticManager.getInstance().getStat(MomentLoadStat.class).end();
        Property property = new Property();
        // Reports the page number reached, after any rollback done above.
        property.putString("key1", String.valueOf(pageNo));
        CoreManager.getCore(StatisticCore.class).reportEventWithProperty(ServiceLocator.getService(IAuthCore.class).getUserId(), "50501","0020", property);
        Logger2.debug(this, "key1 = mPageNo is " + pageNo);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                refreshData(false, getView());
            }
        };
    }

    /**
     * How long a tip from showTip stays visible, in milliseconds.
     */
    public static final int HINT_DURATION_MS = 3000;

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onQueryMyMomentsListRsp(long result, long uid, List<MomentInfo> data) {
        Logger2.info(this, "QueryMyMomentsListRsp--isResumed() = " + isResumed() + " reqUid != mReqUid " + (uid != requestUid)+" mTemplateId = "+templateId);
        if(templateId != TEMPLATE_MY)
        {
            return ;
        }
        refreshing = false;
        if (uid != requestUid) {
            return;
        }
        endlessListener.onLoadComplete();
        listView.onRefreshComplete();
        hideStatus();
        if (result == 0L) {
            PrefHelper.instance().putInt(FIRST_LOGIN_KEY, 0);
            if (data != null && data.size() > 0) {
                lastMid = data.get(data.size() - 1).mid;
                lastTimeStamp = data.get(data.size() - 1).timeStamp;
            }
            if ((data != null && data.size() < PAGE_SIZE) || data == null) {
                noMoreData = true;
            } else {
                noMoreData = false;
            }
            if (pageNo == 1) {
                getHandler().removeCallbacks(loadTimeoutRunnable);
                if (StringUtils.isEmpty(data)) {
                    if (adapter.getCount() == 0) {
                        // The empty text depends on whether the list belongs to the current user.
                        showNoData(R.drawable.ta, uid == CoreManager.getAuthCore().getUserId() ? R.string.zl : R.string.rm);
                    }
                } else {
                    adapter.setData(data);
                }
            } else {
                adapter.addData(data);
            }
        } else {
            if (pageNo == 1) {
                getHandler().removeCallbacks(loadTimeoutRunnable);
                if (adapter != null && adapter.getCount() > 0) {
                    checkNetToast();
                } else {
                    if (isNetworkAvailable()) {
                        if (adapter.getCount() == 0) {
                            showNoData(R.drawable.ta, uid == CoreManager.getAuthCore().getUserId() ? R.string.zl : R.string.rm);
                        }
                    } else {
                        showNetworkErr();
                    }
                }
            } else {
                // Rolls back the page counter for a failed later page, but never below 0.
                if (pageNo > 0) {
                    pageNo -= 1;
                }
                checkNetToast();
            }
        }
        //网络不正常的时候不显示底部提示条
        if (noMoreData && footerView != null && listView != null && listView.getRefreshableView() != null && adapter != null && adapter.getCount() > 0) {
            listView.getRefreshableView().removeFooterView(footerView);
            listView.getRefreshableView().addFooterView(footerView, null, false);
        }
    }

    /**
     * Fallback armed for 10 seconds by each page request. It stops both loading indicators and
     * shows no-data when nothing is listed. Page 1 responses remove it.
     */
    private Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            endlessListener.onLoadComplete();
            listView.onRefreshComplete();
            if (adapter == null || adapter.getCount() == 0) {
                showNoData();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_UID, momentUid);
        outState.putLong(KEY_REQ_UID, requestUid);
        outState.putInt(KEY_TEMPLATE, templateId);
        outState.putBoolean(KEY_HIDE_TITLE, hideTitle);
        outState.putBoolean(KEY_REFRESH_MODE, refreshMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info(this, "onResume");
        // Rebinds visible rows on return, since item state such as likes may have changed while
        // paused.
        if (adapter != null && adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.info(this, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.info(this, "onStop");
    }

    @Override
    public void onDestroyView() {
        Logger2.info(this, "onDestroyView");
        // Drops a pending publish reload so it does not run after the view is gone.
        getHandler().removeCallbacks(refreshRunnable);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info(this, "onDestroy");
        // The load count is reported only when viewing another user's personal list, and is
        // cleared after the report.
        if (requestUid !=  CoreManager.getAuthCore().getUserId() && templateId == TEMPLATE_MY) {
            Logger2.debug(this, "loadDataCounts:" + loadDataCount);
            Property property = new Property();
            property.putString("key1", loadDataCount + "");
            CoreManager.getCore(StatisticCore.class).reportEventWithProperty(ServiceLocator.getService(IAuthCore.class).getUserId(), "52502","0002", property);
            loadDataCount = 0;
        }
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onAddLikeMomentRsp(long result, String mid) {
        Logger2.debug(this, "onAddLikeMomentRsp " + result);
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onLikeStatusChanged(String mid, boolean isLike) {
        Logger2.debug(this, "onLikeStatusChanged " + mid + " " + isLike);
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                MomentInfo info = (MomentInfo) adapter.getItem(i);
                if (info.mid.equals(mid)) {
                    info.isMyLove = isLike;
                    if (isLike) {
                        info.loveNum += 1;
                    } else {
                        info.loveNum -= 1;
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onGetReplayInfos(int gdrType, String playUrlPrefix, String coverUrlPrefix, int sublivState, long timeStamp) {
        if (timeStamp == this.timeStamp) {
            if (replayInfoListener != null) {
                replayInfoListener.onReplayInfoReady();
            }
            if (gdrType != 0) {
                Toast.makeText(getContext(), "回放视频已经删除", Toast.LENGTH_SHORT).show();
            } else {
                Logger2.info(this,"onGetReplayInfos result="+gdrType+" playUrl="
                        +playUrlPrefix+" imgUrl="+coverUrlPrefix
                        +" isLiving="+sublivState+" timeStamp"+timeStamp+"mTimestamp"+this.timeStamp);
                if (!isHidden()) {
                    if (sublivState == 1) {
                        String action = CoreManager.getCore(MomentCore.class).getReplayInfo().action;
                        NavigationUtils.handleLink(getContext(), action, false);
                    } else if (sublivState == 0) {
                        //回放
                        int fromSource = (templateId == TEMPLATE_ALL ? ReplayConstants.FROM_MOMENT_LIST : ReplayConstants.FROM_PERSONAL);
                        // A moment that references another undeleted moment with messages replays
                        // under the referenced uid; otherwise it uses the moment's own uid. Both
                        // branches stop if no LiveGiftCore is found.
                        if (clickedMomentInfo.referIsDelete == 0 && !ValidUtils.isNullOrEmpty(clickedMomentInfo.referMsgList) && clickedMomentInfo.referMsgList.size() > 0) {
                            if(CoreManager2.findCore(LiveGiftCore.class) == null)
                                return ;
                            NavigationUtils.toReplay(getContext(), CoreManager.getCore(MomentCore.class).getReplayInfo().pid, clickedMomentInfo.referUid, playUrlPrefix, coverUrlPrefix, "", fromSource);
                        } else {
                            if(CoreManager2.findCore(LiveGiftCore.class) == null)
                                return ;
                            NavigationUtils.toReplay(getContext(), CoreManager.getCore(MomentCore.class).getReplayInfo().pid, clickedMomentInfo.uid, playUrlPrefix, coverUrlPrefix, "", fromSource);
                        }

                    } else {
                        Toast.makeText(getContext(), "回放视频异常暂时无法观看", Toast.LENGTH_SHORT).show();
                    }

                }
            }

        }
    }


    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onDeleteMoment(String mid) {
        Logger2.debug(this, "onDeleteMoment " + mid);
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                MomentInfo info = (MomentInfo) adapter.getItem(i);
                if (info.mid.equals(mid)) {
                    adapter.removeItem(i);
                    break;
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onDeletePushMoment(String id) {
        Logger2.debug(this, "onDeleteMoment " + id);
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                MomentInfo momentInfo = (MomentInfo) adapter.getItem(i);
                if (momentInfo.MsgList!=null&&momentInfo.MsgList.size()>0){
                    for (Msg msg:momentInfo.MsgList){
                        if (msg.getType().equals("living")&&momentInfo.mid.equals(id)){
                            livingCount--;
                            adapter.setLivingCount(livingCount);
                            adapter.removeItem(i);
                            return;
                        }
                    }
                }


            }
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onPTinyVideoDeleteReq(int result, long mVideoId) {
        Logger2.debug(this, "onDeleonPTinyVideoDeleteReqteMoment " + result + "  "+mVideoId);
        // A successful delete (result 0) reloads from page 1 so the list drops the removed video.
        if (result==0) {
            refreshData(false, getView());
        }
    }

    /**
     * Reads livingCount when it runs, so the 2 second delay reports the value after the latest
     * first-page response.
     */
    final Runnable livingReportRunnable = new Runnable() {
        @Override
        public void run() {
            Property property = new Property();
            property.putString("key1", String.valueOf(livingCount));
            CoreManager.getCore(StatisticCore.class).reportEventWithProperty(ServiceLocator.getService(IAuthCore.class).getUserId(), "50501","0016", property);
        }
    };

    /**
     * One listener at a time; a new call replaces the previous one, and passing null stops
     * notifications.
     */
    public void setOnGetReplayInfoListener(ReplayInfoListener listener) {
        replayInfoListener = listener;
    }

    public interface ReplayInfoListener {
        void onReplayInfoReady();
    }
}
