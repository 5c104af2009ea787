/*
 * Shows an anchor's song card and the anchor's latest two live replays inside a pull-to-refresh
 * scroll view. onCreateView inflates the layout, looks up the views in initViews and then calls
 * refreshData. refreshData requests song info over HTTP, attaches the two optional core sections
 * and queries the replay list; pulling to refresh and a successful login call it again. Song info
 * is stored in the songInfo field and drawn by bindSongInfo, whose support button posts a support
 * request and redraws from the locally updated entity. Replay results arrive as a core event, and
 * the inner ScrollView is exposed through ScrollableListener.
 */
package com.yy.mobile.ui.profile.anchor;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.yy.meplus.R;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.MultipartDataPacker;
import com.yy.mobile.http.HttpRequestManager;
import com.yy.mobile.http.DataPacker;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ImageLoadSuccessListener;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate2;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.udbauth.CreditHelper;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.AppConstants;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.ReplayListResult;
import com.garvato.core.mobilelive.MobileLiveReplayClient;
import com.garvato.core.profile.gson.AnchorOriginalSongInfo;
import com.garvato.core.profile.gson.AnchorOriginalSongInfo.DataEntity;
import com.garvato.core.shenqu.ShenquFollowerCore;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播主页-声趣
 * Use the {@link AnchorShenquFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AnchorShenquFragment extends BaseFragment implements ScrollableListener<ScrollView> {

    /**
     * Bundle key used both for the factory arguments and for the saved instance state, so the uid
     * can be restored from either.
     */
    public static final String EXTRA_ANCHOR_UID = "extra_anchor_uid";

    /**
     * Read from the arguments in onCreate, then overridden by the saved state in onCreateView when
     * present. It stays 0 if neither source supplies it.
     */
    private long anchorUid;

    private PullToRefreshScrollView refreshScrollView;
    private LinearLayout firstSectionContainer;
    private LinearLayout secondSectionContainer;
    private TextView firstSectionTitle;
    private TextView firstSectionSubtitle;
    private TextView firstSectionBadge;
    private FrameLayout supportContainer;
    private RelativeLayout songInfoContainer;
    private RelativeLayout emptySongContainer;
    private TextView emptySongTitle;
    private Button supportButton;
    private CircleImageView coverImage;
    private TextView songName;
    private TextView songTitle;
    private TextView supportCount;
    private TextView shareCount;
    private TextView supportAnimView;

    private ListView replayListView;
    private TextView emptyReplayText;
    private TextView secondSectionTitle;
    private TextView secondSectionBadge;

    private int pageIndex = 1;
    private int pageSize = 2;

    private boolean isVisible = true;
    private Animation supportAnimation;

    /**
     * Starts as an empty entity because initViews calls bindSongInfo with it before any response
     * arrives. A successful response replaces it with the parsed entity, and an error replaces it
     * with a fresh empty one.
     */
    private AnchorOriginalSongInfo songInfo = new AnchorOriginalSongInfo();

    /**
     * Holds the replays of the last accepted query. onQueryRecordListInfo clears and refills it,
     * the adapter shows it, and openReplayList checks it before navigating.
     */
    List<ReplayListResult.ReplayInfo> replayList = new ArrayList<>();

    /**
     * Set when a replay query is sent and cleared only by a result of 0 for this anchor. Events
     * nobody asked for are therefore ignored. After a nonzero result the flag stays set, so a
     * later event for the same uid is still accepted.
     */
    private boolean isRecordRequesting = false;

    private long pendingRequestId = -1;

    private ReplayListAdapter replayAdapter;
    private ScrollViewDelegate scrollDelegate = new ScrollViewDelegate();

    /**
     * Stores the uid in the arguments Bundle so onCreate can read it back after the system
     * recreates the fragment.
     */
    public static AnchorShenquFragment newInstance(long uid) {
        AnchorShenquFragment fragment = new AnchorShenquFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_ANCHOR_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built without newInstance; anchorUid then keeps
        // its default of 0.
        if (getArguments() != null) {
            anchorUid = getArguments().getLong(EXTRA_ANCHOR_UID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_ANCHOR_UID, anchorUid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.en, container, false);
        if (savedInstanceState != null) {
            // The saved value wins; anchorUid from onCreate is only the fallback default.
            anchorUid = savedInstanceState.getLong(EXTRA_ANCHOR_UID, anchorUid);
        }
        // initViews must run first because every callback started by refreshData writes into the
        // views it looks up.
        initViews(view);
        refreshData();
        return view;
    }

    private void initViews(View view) {
        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.a1h);
        refreshScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Only the song-info callbacks call onRefreshComplete. The refresh indicator therefore
        // stops when that request finishes, whatever the state of the replay query.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshData();
            }
        });
        firstSectionContainer = (LinearLayout) view.findViewById(R.id.a1k);
        secondSectionContainer = (LinearLayout) view.findViewById(R.id.a1m);
        View firstSection = view.findViewById(R.id.a1j);
        // Both section headers use the same child ids (fm, a_a), so each lookup is scoped to its
        // own header view.
        firstSectionTitle = (TextView) firstSection.findViewById(R.id.fm);
        firstSectionTitle.setText(R.string.dh);
        firstSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开音乐页
                ServiceLocator.getCore(StatisticCore.class).sendEventStatistic(ServiceLocator.getCore(IAuthCore.class).getUserId(), "0903", "0002");
                // openSongPage does nothing when the current song has no url, so this click can be
                // a no-op.
                openSongPage(songInfo);
            }
        });
        firstSectionSubtitle = (TextView) firstSection.findViewById(R.id.a2d);
        firstSectionBadge = (TextView) firstSection.findViewById(R.id.a_a);
        firstSectionBadge.setVisibility(View.GONE);
        supportContainer = (FrameLayout) view.findViewById(R.id.agw);
        songInfoContainer = (RelativeLayout) view.findViewById(R.id.ah1);
        emptySongContainer = (RelativeLayout) view.findViewById(R.id.agx);
        emptySongTitle = (TextView) view.findViewById(R.id.agy);
        supportButton = (Button) view.findViewById(R.id.agz);
        // 如若数据不为空
        coverImage = (CircleImageView) view.findViewById(R.id.ah3);
        songName = (TextView) view.findViewById(R.id.ah6);
        songTitle = (TextView) view.findViewById(R.id.ah7);
        supportCount = (TextView) view.findViewById(R.id.ah8);
        shareCount = (TextView) view.findViewById(R.id.ah_);
        supportAnimView = (TextView) view.findViewById(R.id.ah0);

        // Draws the initial empty entity so the song area shows its no-song state and a working
        // support button before the network response.
        bindSongInfo(songInfo);

        // 直播回放
        View secondSection = view.findViewById(R.id.a1l);
        secondSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开回放列表
                ServiceLocator.getCore(StatisticCore.class).sendEventStatistic(ServiceLocator.getCore(IAuthCore.class).getUserId(), "0903", "0013");
                openReplayList();
            }
        });

        secondSectionTitle = (TextView) secondSection.findViewById(R.id.fm);
        secondSectionTitle.setText(R.string.dg);
        secondSectionBadge = (TextView) secondSection.findViewById(R.id.a_a);
        replayListView = (ListView) view.findViewById(R.id.y5);
        emptyReplayText = (TextView) view.findViewById(R.id.y4);
    }

    private void openReplayList() {
        // A click opens the full list only after a query has returned at least one replay. With an
        // empty list it does nothing.
        if (!replayList.isEmpty()) {
            NavigationUtils.toAnchorReplayList(getActivity(), anchorUid);
        }
    }

    // 加载神曲
    private void loadFirstSection() {
        // The core is optional; when it is absent the section container is hidden instead of
        // filled.
        ShenquFollowerCore shenquFollowerCore = CoreManager2.getOptionalCore(ShenquFollowerCore.class);
        if (shenquFollowerCore == null) {
            firstSectionContainer.setVisibility(View.GONE);
        } else {
            shenquFollowerCore.attachFirstSectionView(getChildFragmentManager(), firstSectionContainer, anchorUid);
        }
    }

    private void loadSecondSection() {
        ShenquFollowerCore shenquFollowerCore = CoreManager2.getOptionalCore(ShenquFollowerCore.class);
        if (shenquFollowerCore == null) {
            secondSectionContainer.setVisibility(View.GONE);
        } else {
            shenquFollowerCore.attachSecondSectionView(getChildFragmentManager(), secondSectionContainer, anchorUid);
        }
    }

    /**
     * Each call sends every request again. Responses come back asynchronously and independently
     * through their own callbacks.
     */
    private void refreshData() {
        requestSongInfo();
        loadSecondSection();
        loadFirstSection();
        queryRecordList();
    }

    // 目前只需要获取前两条数据
    private void queryRecordList() {
        isRecordRequesting = true;
        // Asks for replays from offset 0 with a count of 2. The answer is delivered later through
        // onQueryRecordListInfo.
        ServiceLocator.getCore(MobileLiveReplayClient.class).queryReplayList(anchorUid, 0, 2);
    }

    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onQueryRecordListInfo(int result, long uid, ReplayListResult recordlist) {
        Logger2.info(this, "result:" + result + "recordlist:" + recordlist);
        if (isRecordRequesting && uid == anchorUid) {
            if (result == 0) {
                isRecordRequesting = false;
                replayList.clear();
                if (!ValidUtils.isNull(recordlist) && !ValidUtils.isEmpty(recordlist.replayList)) {
                    replayList.addAll(recordlist.replayList);
                }
                showReplayList(replayList);
            }
        }
    }


    private void showReplayList(List<ReplayListResult.ReplayInfo> recordlist) {
        // An empty list hides the list and the badge and shows the empty text. Otherwise the
        // adapter is created once and reused, and later results go through setData.
        if (recordlist == null || recordlist.isEmpty()) {
            replayListView.setVisibility(View.GONE);
            emptyReplayText.setVisibility(View.VISIBLE);
            secondSectionBadge.setVisibility(View.GONE);
        } else {
            replayListView.setVisibility(View.VISIBLE);
            emptyReplayText.setVisibility(View.GONE);
            secondSectionBadge.setVisibility(View.VISIBLE);

            if (replayAdapter == null) {
                replayAdapter = new ReplayListAdapter(getActivity(), recordlist);
                replayListView.setAdapter(replayAdapter);
            }
            replayAdapter.setData(recordlist);

            if (replayListView != null && replayAdapter != null) {
                // Gives the list a fixed height of item count × the hg dimension. For example, 2
                // replays with a 60px dimension make it 120px tall.
                int height = (int) (replayAdapter.getCount() * getActivity().getResources().getDimension(R
                        .dimen.hg));
                ViewGroup.LayoutParams layoutParams = replayListView.getLayoutParams();
                layoutParams.height = height;
                replayListView.setLayoutParams(layoutParams);
            }
        }
    }

    private void requestSongInfo() {
        // Posts the uid as multipart data, adding the udb ticket only when logged in. Both
        // callbacks end the pull-to-refresh indicator and redraw the song area.
        String url = AppConstants.ANCHOR_SONG_INFO_URL;

        DataPacker dataPacker = new MultipartDataPacker();
        dataPacker.put("uid", String.valueOf(anchorUid));
        if (isLogined()) {
            dataPacker.put("udbTicket", CreditHelper.getUdbTicket());
        }

        HttpRequestManager.instance().submitRequest(url, dataPacker, new ImageLoadSuccessListener<String>() {

            @Override
            public void onResponse(String response) {
                handleSongResponse(response);
            }

            public void handleSongResponse(String response) {
                Logger2.info(this, "response:" + response);
                refreshScrollView.onRefreshComplete();
                AnchorOriginalSongInfo anchorOriginalSongInfo = JsonUtils.parseJsonObject(response, AnchorOriginalSongInfo.class);
                Logger2.info(this, "responObject:" + anchorOriginalSongInfo);
                // Stored in the field so later support clicks and openSongPage use the latest
                // entity.
                songInfo = anchorOriginalSongInfo;

                bindSongInfo(songInfo);
            }
        }, new ErrorCallback() {
            @Override
            public void onErrorResponse(RequestError requestError) {
                Logger2.info(this, "error:" + requestError.toString());
                refreshScrollView.onRefreshComplete();
                songInfo = new AnchorOriginalSongInfo();
                bindSongInfo(songInfo);
            }
        });
    }

    /**
     * 支持神曲
     *
     * @param uid 主播Uid
     */
    private void supportSong(long uid) {
        // The response must be a JSON object with an integer "data". A value of 1 marks the local
        // entity as supported and adds one to its count without refetching (25 becomes 26). A
        // value of 0 shows a failure toast, and any other value does nothing.
        String url = AppConstants.ANCHOR_SONG_SUPPORT_URL;

        DataPacker dataPacker = new MultipartDataPacker();
        dataPacker.put("uid", String.valueOf(uid));
        if (isLogined()) {
            dataPacker.put("udbTicket", CreditHelper.getUdbTicket());
        }

        HttpRequestManager.instance().submitRequest(url, dataPacker, new ImageLoadSuccessListener<String>() {
            @Override
            public void onResponse(String response) {
                handleSupportResponse(response);
            }

            public void handleSupportResponse(String response) {
                Logger2.info(this, "response:" + response);
                JsonParser parser = new JsonParser();
                JsonObject responsObject = parser.parse(response).getAsJsonObject();
                JsonElement statusElement = responsObject.get("data");
                int statusCode = statusElement.getAsInt();
                if (statusCode == 1) {
                    // 支持成功
                    DataEntity data = songInfo.getData();
                    if (data != null) {
                        data.setIsSupport(1);
                        data.setSupportNum(data.getSupportNum() + 1);
                    }
                    bindSongInfo(songInfo);
                } else if (statusCode == 0) {
                    // 支持失败
                    toast("操作失败!");
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onErrorResponse(RequestError requestError) {
                Logger2.info(this, "error:" + requestError.toString());
                toast("操作失败!");
            }
        });
    }

    /**
     * 绑定神曲信息
     *
     * @param songInfo 神曲信息实体
     */
    private void bindSongInfo(final AnchorOriginalSongInfo songInfo) {
        // The parameter shadows the songInfo field. Every read in this method uses the entity
        // passed in.
        final DataEntity data = songInfo.getData();

        // A song counts as present only when data exists and its url is non-empty. Otherwise the
        // support card is shown even if a name or title exist.
        boolean isHasSong = data != null && !TextUtils.isEmpty(data.getUrl());

        if (isHasSong) {
            emptySongContainer.setVisibility(View.GONE);
            songInfoContainer.setVisibility(View.VISIBLE);

            songInfoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开音乐页
                    ServiceLocator.getCore(StatisticCore.class).sendEventStatistic(ServiceLocator.getCore(IAuthCore.class).getUserId(), "0903", "0001");
                    // Opens the entity captured when this card was bound, not necessarily the
                    // current field.
                    openSongPage(songInfo);
                }
            });
            ImageLoader.getInstance().loadImage(data.getCoverImg(), coverImage, ImageOptions.defaultOptions(), R
                    .drawable.po);
            songName.setText(data.getName());
            songTitle.setText(data.getTitle());
            // Counts go through formatCount, so 15000 supporters display as 1.5万.
            supportCount.setText("支持者" + formatCount(data.getSupportNum()));
            shareCount.setText(formatCount(data.getShareNum()));
        } else {
            emptySongContainer.setVisibility(View.VISIBLE);
            songInfoContainer.setVisibility(View.GONE);
            firstSectionBadge.setVisibility(View.GONE);
            String buttonText = "";

            // Null data is treated as not supported with a count of 0. isSupport 0 gives an
            // enabled button with the count, and 1 gives a disabled grey button. Any other value
            // leaves buttonText empty and keeps the button's earlier enabled state and listener.
            if (data == null || data.getIsSupport() == 0) {

                if (data == null) {
                    supportButton.setBackgroundResource(R.drawable.ec);
                    buttonText = String.format(getString(R.string.df), 0);
                } else {
                    supportButton.setBackgroundResource(R.drawable.ec);
                    buttonText = String.format(getString(R.string.df), data.getSupportNum());
                }
                supportButton.setEnabled(true);
                supportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isLogined()) {
                            showLoginDialog();
                        } else {

                            // The animation starts before the request is sent, so it plays
                            // whatever the server answers.
                            playSupportAnimation();
                            supportSong(anchorUid);
                        }
                    }
                });
            } else if (data.getIsSupport() == 1) {
                supportButton.setBackgroundResource(R.drawable.ed);
                supportButton.setTextColor(Color.parseColor("#999999"));
                buttonText = String.format(getString(R.string.de), data.getSupportNum());
                supportButton.setEnabled(false);
            }

            supportButton.setText(buttonText);

        }
    }

    private void openSongPage(AnchorOriginalSongInfo songInfo) {
        if (songInfo != null) {
            DataEntity data = songInfo.getData();
            if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                // The url only gates the navigation. The page address is built from the period and
                // wid fields.
                String url = String.format(AppConstants.ANCHOR_SONG_PAGE_URL, data.getPeriod(), data.getWid());
                NavigationUtils.toJSSupportedWebView((Activity) getContext(), url);
            }
        }
    }

    private Animation getSupportAnimation() {
        // Created lazily once and reused. It moves the view 100px up over 500ms, plays once, and
        // hides the view when it ends.
        if (supportAnimation == null) {
            supportAnimation = new TranslateAnimation(0, 0, 0, -100);
            supportAnimation.setDuration(500);
            supportAnimation.setRepeatMode(Animation.RESTART);
            supportAnimation.setRepeatCount(0);
            supportAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    supportAnimView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
        return supportAnimation;
    }

    private void playSupportAnimation() {
        // The view must be made visible before starting, because the animation's end listener sets
        // it to GONE.
        supportAnimView.setVisibility(View.VISIBLE);
        supportAnimView.startAnimation(getSupportAnimation());
    }

    // 当登录成功之后刷新
    @Override
    public void onLoginSucceed(long uid) {
        // Reloads everything so the requests now carry the udb ticket and the support state
        // reflects the logged-in user.
        super.onLoginSucceed(uid);
        refreshData();
    }

    private String formatCount(int num) {
        // Numbers below 10000, including negatives, are returned as they are. Larger ones are
        // divided by 10000, rounded to one decimal and suffixed with 万. For example, 12345 gives
        // 1.2345, round(12.345) is 12, and 12/10.0 gives "1.2万".
        String temp = "" + num;
        double n10000 = num / 10000.0;
        if (n10000 >= 1.0) {
            // Math.round returns a long, and dividing it by 10.0 yields a double with at most one
            // decimal place.
            temp = "" + (Math.round(n10000 * (double) 10) / (double) 10);
            if (temp.indexOf(".") > 0) {
                // Strips one trailing zero and then a trailing dot. For example, 20000 gives
                // "2.0", then "2.", then "2", ending as "2万"; one decimal place means at most one
                // zero needs removing.
                temp = temp.replaceAll("[0]$", "").replaceAll("[.]$", "");
            }
            temp += "万";
        }
        return temp;
    }

    @Override
    public ScrollViewDelegate2<ScrollView> getViewDelegate() {
        return scrollDelegate;
    }

    @Override
    public ScrollView getDelegateView() {
        // Returns the ScrollView wrapped by the pull-to-refresh widget, so the header pager
        // follows the real scrolling view.
        return refreshScrollView.getRefreshableView();
    }
}
