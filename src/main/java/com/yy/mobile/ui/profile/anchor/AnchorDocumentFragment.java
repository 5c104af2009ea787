/*
 * Builds a scrollable profile page for one user, whose uid comes from the fragment arguments, and
 * fills it from many asynchronous replies. initViews finds the views, works out whether the page
 * shows the logged-in user (isSelf) and fires the first requests: replay list, profile, detail
 * user info, an HTTP blurb query, live status and tags. Replies come back through the
 * CoreEvent-annotated methods and the two HTTP callbacks. Each of these checks that the reply is
 * for anchorUid before writing into views looked up from rootView. Shared fields link the replies:
 * channelId, set from the profile room id or a channel-id reply, decides which channel the single
 * channel row shows, and userInfo supplies the gender for the role icon and the id for the blurb
 * link. The channel list is requested only once, the first time the fragment becomes visible.
 */
package com.yy.mobile.ui.profile.anchor;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.utils.CollectionUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.meplus.R;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.MultipartDataPacker;
import com.yy.mobile.http.HttpRequestManager;
import com.yy.mobile.http.DataPacker;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ImageLoadSuccessListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.basicchanneltemplate.component.BaseFragment2;
import com.yy.mobile.ui.channel.sendheart.SendHeartUtils;
import com.yy.mobile.ui.channelhear.IChannelHeartBaseClient;
import com.yy.mobile.ui.truelove.TrueLoveCardFragment;
import com.yy.mobile.ui.utils.ClientIdUtils;
import com.yy.mobile.ui.utils.NobleIconUtils;
import com.yy.mobile.ui.utils.ChannelStatistics;
import com.yy.mobile.ui.utils.ChannelNavigator;
import com.yy.mobile.ui.utils.CreditsLevelHelper;
import com.yy.mobile.ui.widget.InputTextActivity;
import com.yy.mobile.ui.widget.headerviewpager.ScrollablePersonPageListener;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollViewDelegate2;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.BlackList.IImBlackListClient;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.anchortag.IAnchorTagClient;
import com.garvato.core.anchortag.AnchorTagCore;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.bind.IBindStateClient;
import com.garvato.core.auth.bind.BindStateRequester;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.channelout.IChannelOutClient;
import com.garvato.core.channel.channelout.ChannelIdPair;
import com.garvato.core.channel.channelout.ChannelOutClient;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.AppConstants;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.mobilelive.IMobileLiveLinkClient;
import com.garvato.core.mobilelive.LiveGiftCore;
import com.garvato.core.mobilelive.MobileLiveReplayClient;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.EntIdentityKeys;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.MyChannelInfo;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveCore;
import com.garvato.core.truelove.TrueLoveManager;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile page fragment that also serves as a scrollable page for a header view pager. It gives
 * the pager its ScrollView and reports whether that view is scrolled to the top.
 */
public class AnchorDocumentFragment extends BaseFragment implements ScrollablePersonPageListener<ScrollView> {

    /**
     * Argument key under which newInstance stores the uid of the profile to show.
     */
    public static final String EXTRA_ANCHOR_UID = "extra_anchor_uid";

    /**
     * Uid of the profile shown. It stays 0 until initViews reads it from the arguments, and every
     * reply handler compares incoming uids against it.
     */
    private long anchorUid = 0;

    /**
     * Last "flag" value parsed from the blurb response. The blurb is shown only when this is true
     * and the result code is 0.
     */
    private boolean baikeFlag = false;

    private View rootView;

    private TextView fansCountText;
    private View trueLoveView;
    private View friendView;
    private View liveStatusLayout;
    private TextView remarkText;
    private TextView openStatusText;
    private TextView expireText;
    private View expireLayout;
    private TextView baikeText;
    private View baikeContainer;
    private View baikeErrorView;
    /**
     * Pull-to-refresh wrapper with pulling turned off in initViews. Its inner ScrollView is what
     * getDelegateView and isSlidingTop use.
     */
    private PullToRefreshScrollView refreshLayout;

    /**
     * Delegate handed to the header view pager through getViewDelegate.
     */
    private ScrollViewDelegate scrollViewDelegate = new ScrollViewDelegate();
    /**
     * Parses the blurb JSON (result, uid, baike, flag) and ignores replies for any other uid. On
     * success it shows the text. On a non-zero result, a false flag or a parse failure it
     * refreshes detail user info without the cache flag, shows the error view and hides the blurb
     * container.
     */
    private ImageLoadSuccessListener<String> baikeCallback = new ImageLoadSuccessListener<String>() {
        @Override
        public void onResponse(String response) {
            Logger2.info("hsj", "AnchorDocumentFragment baikeRsp: " + response);
            try {
                JSONObject object = new JSONObject(response);
                int result = object.optInt("result");
                long uid = object.optLong("uid");
                String baike = object.optString("baike");
                // Set before the uid check, so even a reply for another uid overwrites the flag.
                baikeFlag = object.optBoolean("flag");
                if (anchorUid == uid) {
                    if (result == 0 && baikeFlag) {
                        if (baikeText != null && baike != null) {
                            // The eight leading spaces indent the first line of the blurb
                            // paragraph.
                            baikeText.setText("        " + baike);
                        }
                        baikeContainer.setVisibility(View.VISIBLE);
                    } else {
                        // Detail info is requested again here with false as the second argument,
                        // unlike the first request in initViews, which passes true.
                        CoreManager.getUserCore().requestDetailUserInfo(anchorUid, false);
                        baikeErrorView.setVisibility(View.VISIBLE);
                        baikeContainer.setVisibility(View.GONE);
                    }
                }
            } catch (Throwable e) {
                // Any exception thrown while parsing, for example on malformed JSON, takes the
                // same path as a failed result.
                Logger2.error("hsj", "AnchorDocumentFragment response error, e = " + e);
                CoreManager.getUserCore().requestDetailUserInfo(anchorUid, false);
                baikeErrorView.setVisibility(View.VISIBLE);
                baikeContainer.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Network-level failure of the blurb request: it only hides the blurb container and does not
     * show the error view.
     */
    private ErrorCallback baikeErrorCallback = new ErrorCallback() {
        @Override
        public void onErrorResponse(RequestError error) {
            Logger2.info("hsj", "AnchorDocumentFragment baikeErr: " + error.toString());
            if (baikeContainer != null) {
                baikeContainer.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Cleared in onStop and set in onStart. The profile and detail info handlers drop replies
     * while it is false. It starts true so replies arriving before the first onStart are still
     * applied.
     */
    private boolean started = true;
    /**
     * True when anchorUid equals the logged-in uid at the time initViews runs. It selects the
     * self-view texts, the statistics codes and the "go live" row.
     */
    private boolean isSelf = false;
    /**
     * Holds at most one entry: the channel chosen by handleChannelList, which may be null. The
     * click listener and updateLivingStatus read it.
     */
    private List<MyChannelInfo> channelInfos = new ArrayList<>();
    /**
     * Latest detail info for anchorUid. It is used for the blurb link id and for the gender passed
     * to the role icon lookup.
     */
    private UserInfo userInfo;
    private ViewGroup channelLayout;
    private EntUserInfo entUserInfo;
    /**
     * Fragment tag that lets showTrueLoveCard find an already created card instead of making a
     * second one.
     */
    private final String trueLoveTag = "truelove_tag";
    /**
     * Room id of the anchor. It is filled by onRequestProfile or onGetChannelIdByUidRsp, and
     * handleChannelList and bindChannelItem compare it with each channel's getTopAsid.
     */
    private long channelId = 0;
    /**
     * Recreated on every detail info reply and used only to render the level bitmap.
     */
    private CreditsLevelHelper creditsHelper;

    private RecyclerView labelRecycler;
    /**
     * Grid adapter for the tag labels. initLabelList sets it up and onAnchorLabelResponse feeds
     * it.
     */
    private AnchorLabelAdapter labelAdapter;

    /**
     * 刚创建时onResume不再重复请求资料
     */
    private boolean justCreated = false;
    /**
     * Tags last shown, capped at seven. reportLabelShow reads them, and it stays null until a
     * non-empty tag reply arrives.
     */
    private ArrayList<String> labels;

    /**
     * Factory that stores the uid in the arguments, so that initViews can read it back when the
     * view is created.
     */
    public static AnchorDocumentFragment newInstance(long anchorUid) {
        AnchorDocumentFragment fragment = new AnchorDocumentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_ANCHOR_UID, anchorUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs only when inflation gives a view, so every field it assigns stays null
        // when the inflate result is null.
        rootView = inflater.inflate(R.layout.ek, container, false);
        if (rootView != null) initViews();
        return rootView;
    }

    /**
     * Wires the static views and listeners and starts the first data requests. It must run after
     * rootView is set because every lookup goes through it. It also sets justCreated, so the first
     * onResume skips a duplicate detail request.
     */
    private void initViews() {
        // With no arguments, anchorUid stays 0 and every request below is made for uid 0.
        if (getArguments() != null) {
            anchorUid = getArguments().getLong(EXTRA_ANCHOR_UID);
        }
        justCreated = true;
        Logger2.info(this, "anchorUid==" + anchorUid);
        // isSelf is fixed here. A later login or logout does not change it, although
        // updateVipAndFriendState rechecks the uid itself.
        isSelf = anchorUid == CoreManager.getLoginCore().getUserId() ? true : false;
        if (isSelf) {
            ServiceLocator.get(StatisticCore.class).reportEvent(ServiceLocator.get(IAuthCore.class).getUserId(), "50207", "50207");
        }
        fansCountText = (TextView) rootView.findViewById(R.id.zr);
        trueLoveView = rootView.findViewById(R.id.zp);
        friendView = rootView.findViewById(R.id.a0h);
        liveStatusLayout = rootView.findViewById(R.id.zv);

        baikeErrorView = rootView.findViewById(R.id.a0_);
        baikeContainer = rootView.findViewById(R.id.zw);
        baikeText = (TextView) rootView.findViewById(R.id.a00);

        // Pulling is disabled, so the wrapper serves only as the scroll container for the pager
        // delegate.
        refreshLayout = (PullToRefreshScrollView) rootView.findViewById(R.id.rg);
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        channelLayout = (ViewGroup) rootView.findViewById(R.id.a05);
        // Must come before the tag request reply can arrive, because onAnchorLabelResponse uses
        // labelRecycler and labelAdapter.
        initLabelList();

        // For another user who is a friend, the friend marker is shown and removeBlackFriend is
        // called for that uid. For self or a non-friend the marker is hidden.
        if (!isSelf && CoreManager.getCore(IImFriendCore.class).isFriend(anchorUid)) {
            friendView.setVisibility(View.VISIBLE);
            CoreManager.getCore(IImFriendCore.class).removeBlackFriend(anchorUid);
        } else {
            friendView.setVisibility(View.GONE);
        }

        // The single channel row is tagged "channel_item". bindChannelItem finds it again by this
        // tag, so the tag strings must match.
        View channelItemView = createChannelItemView(channelLayout, "channel_item");

        channelItemView.setOnClickListener(channelItemClickListener);
        // Hidden until a channel list reply binds data into it.
        channelItemView.setVisibility(View.GONE);

        // Opens the blurb web page built from the base URL and the user's yyId. Nothing opens
        // until a detail info reply has filled userInfo.
        rootView.findViewById(R.id.zy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetToast()) {
                    if (isSelf) {
                        ServiceLocator.get(StatisticCore.class).reportEvent(ServiceLocator.get(IAuthCore.class).getUserId(), "50207", "0016");
                    } else {
                        ServiceLocator.get(StatisticCore.class).reportEvent(ServiceLocator.get(IAuthCore.class).getUserId(), "52505", "0002");
                    }
                    if (userInfo != null) {
                        Logger2.info("hsj", "baikeUrl=" + AppConstants.BAIKE_URL + userInfo.yyId);

                        ChannelNavigator.openUrl(getActivity(),
                                AppConstants.BAIKE_URL + userInfo.yyId, "  ");
                    }
                }
            }
        });

        rootView.findViewById(R.id.a06).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetToast()) {
                    if (!isSelf) {
                        ServiceLocator.get(StatisticCore.class).reportEvent(ServiceLocator.get(IAuthCore.class).getUserId(), "52505", "0005");
                    }
                    // Opens the full profile page for the same uid.
                    ChannelNavigator.openProfile(getContext(), anchorUid);
                }
            }
        });
        // Initial fan-out of requests. Each reply arrives later through a CoreEvent handler or an
        // HTTP callback that filters on anchorUid.
        CoreManager.getCore(MobileLiveReplayClient.class).queryReplayList(anchorUid, 0, 2);
        ServiceLocator.get(ProfileCore.class).requestProfile(anchorUid);
        // true here, against false in the other detail requests, which lets the first load take a
        // different path in the user core.
        CoreManager.getUserCore().requestDetailUserInfo(anchorUid, true);
        requestBaike();
        // The live status query takes a vector of unsigned 32-bit ids, so the uid is converted
        // with Uint32.toUInt before being added.
        Vector<Uint32> anchors = new Vector<Uint32>();
        anchors.add(Uint32.toUInt(anchorUid));
        CoreManager2.getCore(LiveGiftCore.class).queryChannelLivingStatus(anchors, 0, 0);

        expireLayout = rootView.findViewById(R.id.zt);
        expireText = (TextView) rootView.findViewById(R.id.zu);
        openStatusText = (TextView) rootView.findViewById(R.id.zs);

        // Starts hidden. onResume shows it only when the current channel's top sid equals this uid
        // and the page is not the user's own.
        trueLoveView.setVisibility(View.GONE);
        trueLoveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkNetToast()) {
                    return;
                }
                // Without a login this shows the login dialog instead of the card. The card is
                // never opened for the user's own uid, checked against the current login rather
                // than isSelf.
                if (isLogined()) {
                    if (!isSelf) {
                        ServiceLocator.get(StatisticCore.class).reportEvent(ServiceLocator.get(IAuthCore.class).getUserId(), "52505", "0001");
                    }
                    if (anchorUid != CoreManager.getLoginCore().getUserId()) {
                        showTrueLoveCard();
                    }
                } else {
                    showLoginDialog();
                }
            }
        });

        // Must run after openStatusText and expireLayout are found above, because it changes their
        // visibility.
        updateVipAndFriendState();

        remarkText = (TextView) rootView.findViewById(R.id.a0j);
        rootView.findViewById(R.id.a0j).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shared text input screen set up for a single-line remark of at most 20
                // characters, seeded with the current remark. onActivityResult reads the edited
                // text back.
                Intent intent = new Intent();
                intent.putExtra("key_set_title", getString(R.string.arq));
                intent.putExtra("key_set_single_line", true);
                intent.putExtra("key_set_max_text_num", 20);
                intent.putExtra("key_set_lines", 1);
                intent.putExtra("key_set_text", remarkText.getText().toString());
                intent.putExtra("key_set_only_sign", "ADDREMARKS");
                intent.putExtra("key_set_hint", getString(R.string.am5));
                intent.putExtra("key_anchor_uid", anchorUid);
                intent.setClass(getActivity(), InputTextActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Only result code 5 with non-null data updates the remark label from the "result_input_text"
     * extra. Other codes, and a null intent, leave it unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (resultCode) {
                case 5: {
                    String retString = data.getStringExtra("result_input_text");
                    remarkText.setText(retString);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Loads the channel list lazily: the first time the fragment becomes visible it requests the
     * list and sets channelListRequested, so later visibility changes do not request again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!channelListRequested && isVisibleToUser) {
            requestMyChannels();
            channelListRequested = true;
        }
    }

    /**
     * Set once, after the first visible hint. It is never cleared, so the fragment instance
     * requests the channel list only once.
     */
    private boolean channelListRequested = false;

    /**
     * 印象完成激发的事件
     */
    @CoreEvent(value = IAnchorTagClient.class)
    public void onAnchorImpressionComponentDismiss(List<String> tags) {
        // Hides the keyboard only while the activity is valid, but reloads the tags in all cases.
        if (checkActivityValid()) {
            KeyboardUtils.hideKeyboard(getActivity());
        }
        //这里重新设置一次印象
        CoreManager2.getCore(AnchorTagCore.class).requestTags(anchorUid);
    }

    /**
     * Heart-level reply: sets the level icon only when the reply's anchor uid matches this page.
     */
    @CoreEvent(value= IChannelHeartBaseClient.class)
    public void onQueryUserInfoSucceed(long _anchorUid, int _totalHeartValue, int _ranking, int _heartLevel, int _onlineUserCount, int _offlineUserCount, int _totalUserCount){
        if (anchorUid == _anchorUid) {
            ((ImageView) rootView.findViewById(R.id.a18)).setImageResource(SendHeartUtils.getLevelIcon(_heartLevel));
        }
    }

    @CoreEvent(value= IImFriendClient.class)
    public void updateBuddyRemark(Map<Long, String> remark){
        // An empty or null map is ignored. Otherwise the remark for this uid is applied, and a map
        // without this uid sets the label to null, which clears it.
        if(CollectionUtils.isEmpty(remark)){
            return;
        }
        String mRemark = remark.get(anchorUid);
        remarkText.setText(mRemark);
    }

    /**
     * 印象标签的回调
     */
    @CoreEvent(value = IAnchorTagClient.class)
    public void onAnchorLabelResponse(int result, long uId, JSONArray array) {
        // Ignores failed replies and replies for other uids.
        if (result == 0 && uId == anchorUid) {
            // On the user's own page an empty tag list swaps the grid for a placeholder view.
            // Another user's page with no tags keeps the grid and whatever labels it already has.
            if (isSelf && array.length() == 0) {
                labelRecycler.setVisibility(View.GONE);
                rootView.findViewById(R.id.a03).setVisibility(View.VISIBLE);
            }
            if (array != null && array.length() > 0) {
                labels = new ArrayList<>();
                // Keeps at most the first seven tags. With the four-column grid that is two rows,
                // for example 4 + 3.
                for (int i = 0; i < array.length() && i < 7; ++i) {
                    labels.add(array.optString(i));
                }
                labelAdapter.setLabels(labels);
            }
        }
    }

    /**
     * Reply to a uid-to-channel lookup. It is ignored while the fragment is not resumed.
     */
    @CoreEvent(value = IMobileLiveLinkClient.class)
    public void onGetChannelIdByUidRsp(int result,long aChannelId,long anchorUid){
        if (!isResumed()) {
            return;
        }
        Logger2.debug(this,"onGetChannelIdByUidRsp");
        // A positive id becomes channelId and is shown in the room id row. A channel list bound
        // after this prefers the channel whose top asid equals it.
        if (aChannelId>0){
            this.channelId = aChannelId;
            TextView roomIdText = (TextView) rootView.findViewById(R.id.a0q);
            rootView.findViewById(R.id.a0o).setVisibility(View.VISIBLE);
            roomIdText.setText(String.valueOf(aChannelId));
        }
    }
    /**
     * 设置真爱开通状态
     */
    private void updateVipAndFriendState() {

        if (anchorUid == CoreManager.getLoginCore().getUserId()) {
            // On the user's own page the fan count is not hidden here. onAnchorFansNum shows it
            // when the reply arrives.
            CoreManager.getCore(TrueLoveCore.class).requestTrueLove(anchorUid);
            liveStatusLayout.setVisibility(View.GONE);
            openStatusText.setVisibility(View.GONE);
            expireLayout.setVisibility(View.GONE);
        } else {
            // The fan count is hidden for other users, and the expiry row stays hidden unless a
            // matching entry below shows it.
            fansCountText.setVisibility(View.GONE);
            liveStatusLayout.setVisibility(View.VISIBLE);
            expireLayout.setVisibility(View.GONE);
            if (isLogined()) {
                // The cache is keyed by the uid converted to Uint32, so the same conversion is
                // needed for the containsKey and the get.
                if (TrueLoveManager.INSTANCE.containsKey(Uint32.toUInt(anchorUid))) {
                    TrueLoveManager.TrueLoveEntry entry = TrueLoveManager.INSTANCE.entries.get(Uint32.toUInt(anchorUid));
                    // An entry at level 7 or below shows the expiry row. A null entry or a higher
                    // level shows the "opened" text.
                    if (entry != null && entry.level.intValue() <= 7) {
                        openStatusText.setVisibility(View.GONE);
                        expireLayout.setVisibility(View.VISIBLE);
                        String expireDate = entry.extra.get("expire_date");
                        // With no "expire_date" extra the expiry row is still shown, but its text
                        // keeps its previous value.
                        if (!StringUtils.isEmpty(expireDate)) {
                            expireText.setText(expireDate + "到期，");
                        }
                    } else {
                        //已经开通
                        openStatusText.setVisibility(View.VISIBLE);
                        openStatusText.setText("已开通");
                    }
                } else {
                    // Logged in with no cached entry for this uid: the offer text is shown, the
                    // same as when logged out.
                    openStatusText.setText("为Ta开通");
                    openStatusText.setVisibility(View.VISIBLE);
                }
            } else {
                openStatusText.setVisibility(View.VISIBLE);
                openStatusText.setText("为Ta开通");
            }
        }
    }

    /**
     * Asks the channel core for the channels of anchorUid. Replies come back through
     * onQueryChannelListById or onQueryMyChannel.
     */
    private void requestMyChannels() {
        CoreManager.getCore(ChannelOutClient.class).queryMyChannel(anchorUid);
    }

    /**
     * Shared handler for both channel list replies. It binds the row from the list first, then, on
     * success with a non-empty list, asks for full channel data by top/sub sid pairs. The second
     * reply comes back through onQueryChannelListById and passes through here again.
     */
    public void onQueryChannelList(int result, List<MyChannelInfo> channelInfoList) {
        // Runs even when result is non-zero, so any non-null list is still shown.
        handleChannelList(channelInfoList);
        if (result == 0 && !ValidUtils.isEmpty(channelInfoList)) {
            List<ChannelIdPair> idList = new ArrayList<>();
            ChannelIdPair channelIdPair;
            // Builds one id pair per channel. For example, three channels give idList.size() of 3
            // and one query covering all three.
            for (MyChannelInfo info : channelInfoList) {
                channelIdPair = new ChannelIdPair();
                channelIdPair.setTopSid(info.getTopSid());
                channelIdPair.setSubSid(info.getSubSid());
                idList.add(channelIdPair);
            }
            Logger2.info(this, "onQueryChannelList idList.size=" + idList.size());
            CoreManager.getCore(ChannelOutClient.class).queryChannelsByIds(idList);
        }
    }

    /**
     * Picks one channel to show and stores it as the only entry of channelInfos. A null list
     * changes nothing, and an empty list leads to a null entry, which bindChannelItem renders as
     * the "go live" row on the user's own page or hides otherwise.
     */
    private void handleChannelList(List<MyChannelInfo> channelInfoList) {
        if (channelInfoList != null) {
            if (rootView != null) {
                // Header text: a count such as "3个频道" for a non-empty list. An empty list shows a
                // zero count on the user's own page and a "no channel yet" text on another user's
                // page.
                if (channelInfoList.size() == 0) {
                    if (isSelf) {
                        ((TextView) rootView.findViewById(R.id.a09)).setText("0个频道");
                    } else {
                        ((TextView) rootView.findViewById(R.id.a09)).setText("TA还没有频道哦");
                    }
                } else {
                    ((TextView) rootView.findViewById(R.id.a09)).setText(channelInfoList.size() + "个频道");
                }
            }
            MyChannelInfo channelInfo = null;
            // Placeholder that stays in place when no channel matches channelId. The fallback
            // below then tests its top asid.
            MyChannelInfo startChannelInfo = new MyChannelInfo();
            // 优先显示当前房间号对应的频道
            if (channelId > 0) {
                // With a known room id, the first channel whose top asid equals it is chosen. For
                // example, channelId 5000 and a list whose second entry has top asid 5000 picks
                // that entry.
                for (int i = 0; i < channelInfoList.size(); i++) {
                    if (channelInfoList.get(i).getTopAsid() == channelId) {
                        channelInfo = channelInfoList.get(i);
                        startChannelInfo = channelInfo;
                        break;
                    }
                }
            }
            // 否则显示角色最高的频道
            if (channelId <= 0 || startChannelInfo.getTopAsid() == 0) {
                // Fallback when no room id is known or nothing matched: start from the first
                // channel, or null for an empty list.
                if (!channelInfoList.isEmpty()) {
                    channelInfo = channelInfoList.get(0);
                } else {
                    channelInfo = null;
                }

                // Keeps the channel with the highest role. On ties the earlier one wins, so roles
                // [2, 5, 5] pick the second entry. The loop does not run for an empty list, so the
                // null start is never dereferenced.
                for (int i = 0; i < channelInfoList.size(); ++i) {
                    channelInfo = channelInfoList.get(i).getRole() > channelInfo.getRole() ? channelInfoList.get(i) : channelInfo;
                }
            }

            // channelInfos is cleared before the add, so it never holds more than the latest
            // choice.
            channelInfos.clear();

            channelInfos.add(channelInfo);

            // Only views tagged "channel_item_0" to "channel_item_2" are hidden here. The
            // "channel_item" row is then shown or hidden by bindChannelItem.
            hideChannelItems();
            bindChannelItem(channelInfo, "channel_item");
        }
    }


    /**
     * Channel list reply for a given user. Lists for other uids are dropped.
     */
    @CoreEvent(value = IChannelOutClient.class)
    public void onQueryChannelListById(int result, long userId, List<MyChannelInfo> channelInfoList) {
        // Guards against replies for other pages, since every instance of this fragment receives
        // the same event.
        if (anchorUid != userId) return;
        onQueryChannelList(result, channelInfoList);
    }

    /**
     * 主播的频道
     */
    @CoreEvent(value = IChannelOutClient.class)
    public void onQueryMyChannel(int result, long type, List<MyChannelInfo> channelInfoList, boolean isAuth) {
        // "My channel" reply: used only when it succeeded and this page shows the logged-in user,
        // found through the auth core rather than isSelf.
        if (result != 0) return;
        if (anchorUid != ServiceLocator.get(IAuthCore.class).getUserId()) return;
        onQueryChannelList(result, channelInfoList);
    }

    /**
     * Live status reply. A failed result is ignored and a successful one is applied to the chosen
     * channel.
     */
    @CoreEvent(value = IChannelOutClient.class)
    public void onQueryChannelLivingStatusRsp(int result, Map<String, Boolean> chanelLiveStatus) {
        Logger2.info(this, "onQueryChannelLivingStatusRsp result=" + result + ",chanelLiveStatus=" + chanelLiveStatus);
        if (result == 0) {
            updateLivingStatus(chanelLiveStatus);
        }
    }

    /**
     * Posts anchorUid as a multipart form field to the blurb query URL. The result is handled by
     * baikeCallback or baikeErrorCallback.
     */
    private void requestBaike() {
        Logger2.info("hsj", "requestBaike anchorUid=" + anchorUid);
        MultipartDataPacker packer = new MultipartDataPacker();
        packer.addParam("anchorUid", Long.toString(anchorUid));
        postBaikeRequest(AppConstants.BAIKE_QUERY_URL, packer, baikeCallback, baikeErrorCallback);
    }

    /**
     * Thin wrapper over the shared HTTP manager's post, with the callbacks passed through
     * unchanged.
     */
    private void postBaikeRequest(String url, DataPacker packer, ImageLoadSuccessListener<String> callback, ErrorCallback errorCallback) {
        HttpRequestManager.getInstance().post(url, packer, callback, errorCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enables the started gate, so profile and detail replies are applied again after the
        // fragment comes back from stopped.
        started = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes detail info on every resume except the first after creation. justCreated is
        // cleared in onPause, so for example the second resume after returning from another screen
        // does request it.
        if (!justCreated) CoreManager.getUserCore().requestDetailUserInfo(anchorUid, false);
        // Re-evaluated on each resume because the true-love cache or the login may have changed
        // while the page was in the background.
        updateVipAndFriendState();
        // The true-love entry is offered only while the user is in a channel whose top sid equals
        // this uid, and never on the user's own page.
        if (CoreManager2.getChannelCore().getCurrentTopSid() == anchorUid && anchorUid != CoreManager.getLoginCore().getUserId()) {
            trueLoveView.setVisibility(View.VISIBLE);
        } else {
            trueLoveView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here means only the very first resume after initViews skips the detail
        // request.
        justCreated = false;
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop, so replies delivered during or after the stop are dropped
        // by the started checks.
        started = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the error callback after the fragment is destroyed.
        baikeErrorCallback = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again recomputes the true-love state. Hiding it does nothing.
        if (!hidden) {
            updateVipAndFriendState();
        }
    }

    /**
     * On logout, shows the same views as the logged-out branch of updateVipAndFriendState for
     * another user's page, whatever the value of isSelf.
     */
    @Override
    public void onLogout() {
        fansCountText.setVisibility(View.GONE);
        liveStatusLayout.setVisibility(View.VISIBLE);
        openStatusText.setVisibility(View.VISIBLE);
        expireLayout.setVisibility(View.GONE);
        openStatusText.setText("为Ta开通");
    }

    /**
     * Recomputes the true-love section for the new login.
     */
    @Override
    public void onLoginSucceed(long uid) {
        updateVipAndFriendState();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Profile reply: applied only for this uid while started. It hides one section for user type
     * 0, shows the room id when one is present and shows or hides the signature.
     */
    @CoreEvent(value = IProfileClient.class)
    public void onRequestProfile(final EntUserInfo entUserInfo) {
        if (entUserInfo != null && entUserInfo.uid == anchorUid && started) {
            this.entUserInfo = entUserInfo;

            if (rootView != null) {
                if (this.entUserInfo.userType == 0) {
                    rootView.findViewById(R.id.a01).setVisibility(View.GONE);
                }
                long roomId = 0;
                // roomId is used when positive, otherwise roomIdLong. For example, roomId 0 and
                // roomIdLong 123456789 show 123456789.
                if (this.entUserInfo.roomId > 0) {
                    roomId = this.entUserInfo.roomId;
                } else {
                    roomId = this.entUserInfo.roomIdLong;
                }
                // A positive room id also becomes channelId, which changes which channel a later
                // channel list reply puts first.
                if (roomId > 0) {
                    this.channelId = roomId;
                    TextView roomIdText = (TextView) rootView.findViewById(R.id.a0q);
                    rootView.findViewById(R.id.a0o).setVisibility(View.VISIBLE);
                    if (roomId > 0) {
                        roomIdText.setText(String.valueOf(roomId));
                    } else {
                        roomIdText.setText("暂无");
                    }
                }

                // An empty Chinese signature hides the signature row. A non-empty one is written
                // into it.
                if (StringUtils.isEmpty(this.entUserInfo.signCh)) {
                    rootView.findViewById(R.id.a0r).setVisibility(View.GONE);
                } else {
                    TextView signView = (TextView) rootView.findViewById(R.id.a0t);
                    signView.setText(this.entUserInfo.signCh);
                }
            }
        }
    }

    /**
     * Detail user info reply: applied only for this uid while started and while the view and
     * context exist. It fills the nickname, a second text field, the yy id, the credits level and
     * the credits count.
     */
    @CoreEvent(value = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo detailInfo, boolean fromLocalCache, CoreError error) {
        if (detailInfo != null && started && anchorUid == uid) {
            userInfo = detailInfo;
            if (userInfo != null && rootView != null && getContext() != null) {
                if (isSelf) {
                    // Only on the user's own page: asks whether the account is bound. The client
                    // id string is parsed as an int, and the reply arrives in onQueryBindState.
                    CoreManager.getCore(BindStateRequester.class).requestBindState(uid, Integer.parseInt(ClientIdUtils.getClientId()));
                }

                if (!StringUtils.isEmpty(detailInfo.nickName)) {
                    ((TextView) rootView.findViewById(R.id.a0d)).setText(detailInfo.nickName);
                }
                // An empty reserve1 hides its row. Otherwise its text is shown in that row.
                if (StringUtils2.isEmpty(detailInfo.reserve1)) {
                    rootView.findViewById(R.id.a0e).setVisibility(View.GONE);
                } else {
                    ((TextView) rootView.findViewById(R.id.a0g)).setText(userInfo.reserve1);
                }


                // The level label uses CreditsLevelHelper.calcLevel and the bitmap uses the
                // helper's getLevelBitmap, both from the same credits value.
                creditsHelper = new CreditsLevelHelper();

                ((TextView) rootView.findViewById(R.id.t4)).setText(userInfo.yyId + "");
                ((TextView) rootView.findViewById(R.id.a0w)).setText(Html.fromHtml("<u><font color=" + "#FAC200" + ">" + "第三方登录，请设置密码" + "</font></u>"));
                ((TextView) rootView.findViewById(R.id.t9)).setText(String.valueOf(CreditsLevelHelper.calcLevel(detailInfo.credits)) + "级");
                ((ImageView) rootView.findViewById(R.id.a0z)).setImageBitmap(creditsHelper.getLevelBitmap(detailInfo.credits, true));
                ((TextView) rootView.findViewById(R.id.tb)).setText("" + detailInfo.credits);
                // Only on the user's own page: shows the hours still needed for the next level and
                // attaches a dialog that explains credits.
                if (isSelf) {
                    ((TextView) rootView.findViewById(R.id.a12)).setText(" (升级还需" + getHoursToNextLevel(detailInfo.credits) + "小时)");
                    ((TextView) rootView.findViewById(R.id.a12)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getLinkDialogManager().showOkDoubleTextDialog("积分提醒", getString(R.string.sa), true, true, null);
                        }
                    });
                }
            }
        }
    }

    /**
     * Noble info reply: the first map must carry this uid under UID_KEY, and a positive top level
     * sets the noble icon. A level of 0 or below leaves the icon unchanged.
     */
    @CoreEvent(value = IEntIdentityClient.class)
    public void onNobleInfoRsp(int result, List<Map<Uint32, String>> infoList) {
        if (result == 0 && 0 < infoList.size()) {
            String uidStr = infoList.get(0).get(EntIdentityKeys.Keys.UID_KEY);
            // A null or empty uid string is skipped before parseLong runs.
            if (null != uidStr && !uidStr.equals("") && Long.parseLong(uidStr) == anchorUid) {
                int level = StringUtils2.toInt(infoList.get(0).get(EntIdentityKeys.Keys.TOP_LEVEL_KEY));
                if (level > 0) {
                    ((ImageView) rootView.findViewById(R.id.a15)).setImageResource(NobleIconUtils.getIconRes(level));
                }
            }
        }
    }

    /**
     * A null or empty text hides the location row. Any other text shows the row with that text.
     */
    public void setLocationText(String text) {
        if (text == null || text.equals("")) {
            rootView.findViewById(R.id.a0l).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.a0l).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.a0n)).setText(text);
        }
    }

    /**
     * Rechecks the friend state through the friend core for anchorUid, not the notified uid, so
     * any add-friend notice refreshes this page's marker.
     */
    @CoreEvent(value = IImFriendClient.class)
    public void onAddFriendNotify(long uid, int resCode, ImFriendInfo info) {
        if ((CoreManager.getCore(IImFriendCore.class).isFriend(anchorUid))) {
            friendView.setVisibility(View.VISIBLE);
        } else {
            friendView.setVisibility(View.GONE);
        }
    }

    @CoreEvent(value = IImBlackListClient.class)
    public void onMoveBuddyToBackListNotify(long buddyId, int resCode) {
        Logger2.debug(this, "[onMoveBuddyToBackListNotify] buddyId=" + buddyId + ", resCode=" + resCode);
        // Hides the friend marker only when this uid was moved to the blacklist and the result
        // code is 200.
        if (anchorUid == buddyId && resCode == 200) {
            friendView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the friend marker when this uid was removed, whatever the error value.
     */
    @CoreEvent(value = IImFriendClient.class)
    public void onDeleteFriendNotify(long friendUid, CoreError error) {
        if (friendUid == anchorUid) {
            friendView.setVisibility(View.GONE);
        }
    }

    /**
     * Bind state reply, requested from onRequestDetailUserInfo on the user's own page. A non-empty
     * third-party subsystem with no bind shows the set-password link. Any other successful reply
     * hides it and removes its listener.
     */
    @CoreEvent(value = IBindStateClient.class)
    public void onQueryBindState(int result, boolean bind, String thirdSubSys) {
        Logger2.debug(this, "bind--onQueryBindState result = " + result + " bind = " + bind + " thirdSubSys = " + thirdSubSys);
        if (result == 0) {
            if (!StringUtils.isEmpty(thirdSubSys) && !bind) {
                ((TextView) rootView.findViewById(R.id.a0w)).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.a0w)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChannelNavigator.openBindPage(getContext(),546);
                    }
                });
            } else {
                ((TextView) rootView.findViewById(R.id.a0w)).setVisibility(View.GONE);
                ((TextView) rootView.findViewById(R.id.a0w)).setOnClickListener(null);
            }
        }
    }

    /**
     * Returns the delegate that the header view pager uses to drive this page's scrolling.
     */
    @Override
    public ScrollViewDelegate2<ScrollView> getViewDelegate() {
        return scrollViewDelegate;
    }

    /**
     * Gives the pager the ScrollView inside the pull-to-refresh wrapper, so refreshLayout must
     * already be set by initViews.
     */
    @Override
    public ScrollView getDelegateView() {
        return refreshLayout.getRefreshableView();
    }

    /**
     * Fan count reply: shown in brackets, for example "(128)", only for a zero result and a
     * matching anchor.
     */
    @CoreEvent(value = ITrueLoveClient.class)
    public void onAnchorFansNum(Uint32 result, long anchor, long totalFansNum,
                                Map<String, String> extendParams) {
        if (result.intValue() == 0 && anchor == anchorUid) {
            fansCountText.setText("(" + totalFansNum + ")");
            fansCountText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates one channel row, tags it so bindChannelItem can find it, sets it to full width and
     * 60 dp high (converted to pixels for the device) and adds it to the parent. It needs an
     * attached activity for its inflater.
     */
    private View createChannelItemView(ViewGroup parent, String tag) {
        View childView = getActivity().getLayoutInflater().inflate(R.layout.jo, null);
        childView.setTag(tag);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(getContext(), 60.0F));
        childView.setLayoutParams(lp);
        parent.addView(childView);
        return childView;
    }

    /**
     * Fills the row with the given tag. A non-null channel shows its logo, name, id, live badge,
     * online count and role icon. A null channel shows a "go live" link on the user's own page,
     * and otherwise hides the row and returns early.
     */
    private void bindChannelItem(final MyChannelInfo channelInfo, String tag) {
        // If no view carries the tag, an error is logged and nothing else changes.
        View channelItem = channelLayout.findViewWithTag(tag);
        if (null == channelItem) {
            Logger2.error("AnchorDocumentFragment", "can not find %s in channelLayout", tag);
            return;
        }

        if (null != channelInfo) {
            channelItem.findViewById(R.id.aks).setVisibility(View.VISIBLE);
            channelItem.findViewById(R.id.akq).setVisibility(View.GONE);

            TextView channelIdText = (TextView) channelItem.findViewById(R.id.akz);
            TextView channelName = (TextView) channelItem.findViewById(R.id.akw);
            TextView online = (TextView) channelItem.findViewById(R.id.al1);
            RecycleImageView channelLogo = (RecycleImageView) channelItem.findViewById(R.id.akt);
            ImageView living = (ImageView) channelItem.findViewById(R.id.al2);
            RecycleImageView roleIcon = (RecycleImageView) channelItem.findViewById(R.id.akv);
            TextView current = (TextView) channelItem.findViewById(R.id.al0);

            // Marks the row as the current room when its top asid equals channelId, as set by the
            // profile or channel-id reply.
            if (channelInfo.getTopAsid() == channelId) {
                current.setVisibility(View.VISIBLE);
            } else {
                current.setVisibility(View.GONE);
            }

            // An empty logo URL uses the default drawable directly. Otherwise the image loader
            // shows that drawable while loading.
            if (!StringUtils.isEmpty(channelInfo.getChannelLogo())) {
                ImageLoader.getInstance().displayImage(channelInfo.getChannelLogo(), channelLogo, ImageOptions.getDefaultOptions(), R.drawable.nb);
            } else {
                channelLogo.setImageResource(R.drawable.nb);
            }
            channelName.setText(channelInfo.getChannelName());
            channelIdText.setText(String.valueOf(channelInfo.getTopAsid()));

            if (channelInfo.isLiving()) {
                living.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
                // between live and not live.
                living.setVisibility(View.INVISIBLE);
            }
            online.setText(String.valueOf(channelInfo.getOnlineCount()));

            // Defaults to male until detail info has loaded, because the role icon depends on
            // gender.
            boolean isMale = true;
            if (userInfo != null)
                isMale = userInfo.gender == UserInfo.Gender.Male;
            int roleIconRes = 0;
            // The icon resource is 0 when the live gift core is unavailable or has no icon for
            // this role and gender. In both cases the icon is hidden.
            if (CoreManager2.getCore(LiveGiftCore.class) != null)
                roleIconRes = CoreManager2.getCore(LiveGiftCore.class).getRoleIconRes(channelInfo.getRole(), isMale);

            if (roleIconRes != 0) {
                roleIcon.setVisibility(View.VISIBLE);
                roleIcon.setImageResource(roleIconRes);
            } else {
                roleIcon.setVisibility(View.GONE);
            }
        } else if (isSelf) {
            channelItem.findViewById(R.id.aks).setVisibility(View.GONE);
            channelItem.findViewById(R.id.akq).setVisibility(View.VISIBLE);

            TextView liveButton = (TextView) channelItem.findViewById(R.id.akr);
            liveButton.setText("去开播");
            liveButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
            liveButton.getPaint().setAntiAlias(true);

            liveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!checkNetToast()) {
                        return;
                    }
                    // Logged out, the click opens login with a marker for returning to live.
                    // Logged in, it reports the click, leaves any joined channel and opens the
                    // live screen.
                    if (!CoreManager.getLoginCore().isLogined()) {
                        ChannelNavigator.openLogin(getContext(), "MAIN_ON_LOGIN_SUCCEED_FROM_MOBILE_LIVE");
                    } else {
                        ChannelStatistics.reportEvent("52505", "0008", null);

                        // Leaves the current channel before opening the live screen, but only when
                        // the channel core reports that one is joined.
                        if (CoreManager.getChannelCore().getChannelState() != ChannelState.No_Channel) {
                            CoreManager.getChannelCore().exitChannel();
                        }

                        ChannelNavigator.openLive(getContext(), "live_entrance", "4");
                    }
                }
            });
        } else {
            // Another user's page with no channel: the row stays hidden and the return skips the
            // VISIBLE at the end.
            channelItem.setVisibility(View.GONE);
            return;
        }
        // Reached only for a non-null channel or for the user's own "go live" row.
        channelItem.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏频道条。
     */
    private void hideChannelItems() {
        // Looks up the indexed tags 0 to 2 and skips any that are not found.
        for (int i = 0; i < 3; i++) {
            View channelItem = channelLayout.findViewWithTag("channel_item_" + i);
            if (null == channelItem) {
                continue;
            }
            channelItem.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the chosen channel by its top and sub sid. Without a network connection it shows a
     * toast and stops, and it does nothing when the stored channel is null.
     */
    private View.OnClickListener channelItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ServiceLocator.get(StatisticCore.class).reportEvent(ServiceLocator.get(IAuthCore.class).getUserId(), "0901", "0014");
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), R.string.be, Toast.LENGTH_SHORT).show();
                return;
            }
            if (channelInfos == null) return;
            // Relies on handleChannelList having stored one entry. The row is only shown after
            // that has happened.
            MyChannelInfo channelInfo = channelInfos.get(0);
            if (channelInfo == null) return;
            if (!isSelf) {
                ServiceLocator.get(StatisticCore.class).reportEvent(ServiceLocator.get(IAuthCore.class).getUserId(), "52505", "0004");
            }
            ChannelNavigator.openChannel(getContext(), channelInfo.getTopSid(), channelInfo.getSubSid(), "12005");
        }
    };

    /**
     * 更新直播状态, 根据用户筛选过的
     */
    private void updateLivingStatus(Map<String, Boolean> chanelLiveStatus) {
        // Copies each live flag onto the stored channels by top sid string key, then rebinds at
        // most the first one. A null or empty status map changes nothing.
        if (channelInfos == null || chanelLiveStatus == null || chanelLiveStatus.isEmpty()) return;
        String key = null;
        // Keys are the decimal top sid, for example top sid 12345 is looked up as "12345".
        // Channels missing from the map keep their previous flag.
        for (MyChannelInfo info : channelInfos) {
            if (info == null) continue;
            key = String.valueOf(info.getTopSid());
            if (chanelLiveStatus.containsKey(key)) {
                info.setLiving(chanelLiveStatus.get(key));
            }
        }
        // Caps the rebind at one row: 3 stored channels give 1, 1 gives 1 and 0 gives 0. Only one
        // row view exists.
        int needUpdateLiveItemCount = channelInfos.size() > 1 ? 1 : channelInfos.size();
        for (int i = 0; i < needUpdateLiveItemCount; ++i) {
            MyChannelInfo channelInfo = channelInfos.get(i);
            if (channelInfo == null) continue;
            bindChannelItem(channelInfos.get(i), "channel_item");
        }
    }

    /**
     * Opens the true-love card as a child dialog, reusing one found by its tag. A new card gets a
     * web URL built from the current channel and login, plus a "from" marker. Any exception raised
     * while doing so is caught and logged.
     */
    private void showTrueLoveCard() {
        if (checkActivityValid()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            TrueLoveCardFragment trueLoveCardFragment = (TrueLoveCardFragment) fragmentManager
                    .findFragmentByTag(trueLoveTag);
            try {
                // A card is created only when none is found under the tag, so repeated clicks do
                // not stack several of them.
                if (trueLoveCardFragment == null) {
                    if (CoreManager2.getCore(LiveGiftCore.class) != null)
                        trueLoveCardFragment = CoreManager2.getCore(LiveGiftCore.class).createTrueLoveFragment();
                    // Stops when the live gift core is unavailable or did not create a card.
                    if (trueLoveCardFragment == null) return;
                    String urlWithParams = EntIdentity.buildWebUrl(EntIdentity.WebEntry.ture_love_new_web, CoreManager2.getChannelCore().getCurrentTopSid(),
                            CoreManager2.getChannelCore().getCurrentChannelInfo().topSid, CoreManager2.getChannelCore().getCurrentChannelInfo().subSid, CoreManager2.getLoginCore().getUserId());
                    Logger2.info(this, "[showDifferentTreasureCard] url=" + urlWithParams);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", urlWithParams);
                    bundle.putString("from", "personpage");
                    BaseFragment2 baseFragment2 = (BaseFragment2) trueLoveCardFragment;
                    baseFragment2.setArguments(bundle);
                }
                // show is skipped when the card is already added, which avoids adding the same
                // fragment twice.
                if (!((BaseFragment2) trueLoveCardFragment).isAdded()) {
                    ((BaseFragment2) trueLoveCardFragment).show(fragmentManager,
                            trueLoveTag);
                }
            } catch (Throwable e) {
                Logger2.error(this, "showTreasureCard error");
            }
        }
    }

    /**
     * Sets up the tag grid with four columns and vertical flow, passes the adapter what it needs
     * to act on this uid, then requests the tags. Needs rootView and anchorUid, so it runs from
     * initViews after both are set.
     */
    private void initLabelList() {
        labelRecycler = (RecyclerView) rootView.findViewById(R.id.a04);
        labelAdapter = new AnchorLabelAdapter(getContext());
        labelAdapter.setActivity(getActivity());
        labelAdapter.setAnchorUid(anchorUid);
        labelAdapter.setFragmentManager(getFragmentManager());
        labelRecycler.setAdapter(labelAdapter);
        labelRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        CoreManager2.getCore(AnchorTagCore.class).requestTags(anchorUid);
    }

    /**
     * Top check for the header pager: true when the inner ScrollView's scrollY is 0 or less. It is
     * false before refreshLayout is found.
     */
    @Override
    public boolean isSlidingTop() {
        boolean result = false;
        if (refreshLayout != null) {
            result = refreshLayout.getRefreshableView().getScrollY() <= 0;
        }
        return result;
    }

    /**
     * Level from credits: floor((sqrt(16c + 1) - 1) / 2 + 1). For example, 10 credits: sqrt(161) ≈
     * 12.69, so (11.69) / 2 + 1 ≈ 6.84, which gives level 6.
     */
    private int getLevelForCredits(int credits) {

        return (int) ((Math.sqrt(credits * 16.0 + 1.0) - 1.0) / 2.0 + 1.0);
    }

    /**
     * Credits at the start of a level: floor((1 + L(L - 1) / 2) / 2). For example, level 7 gives
     * (1 + 21) / 2 = 11, and level 8 gives (1 + 28) / 2 = 14.5, which gives 14.
     */
    private int getCreditsForLevel(int level) {

        return (int) ((1 + level * ((level - 1) * 0.5F)) * 0.5);
    }

    /**
     * Credits still missing to reach the next level, shown to the user as hours. 0 credits is
     * level 1 and needs 1 for level 2, so 1; 3 credits is level 4 and needs 5 for level 5, so 2.
     * This is not the same formula as CreditsLevelHelper.calcLevel, which feeds the level label.
     */
    private int getHoursToNextLevel(int credits) {
        // For example, 12 credits: level 7 by the formula above (sqrt(193) ≈ 13.89), and level 8
        // starts at 14, so 14 - 12 = 2.
        return getCreditsForLevel(getLevelForCredits(credits) + 1) - credits;
    }

    /**
     * Reports one statistics event per stored tag, each carrying the tag under "key1" in a reused
     * Property. The codes depend on whether the page shows the logged-in user. Nothing is sent
     * before tags have arrived.
     */
    public void reportLabelShow() {
        if (labels != null) {
            Property property = new Property();
            // The same Property is reused, so each event carries only the current tag under
            // "key1". Three tags send three events.
            for (String item : labels) {
                property.putString("key1", item);
                if (anchorUid == ServiceLocator.get(IAuthCore.class).getUserId()) {
                    ServiceLocator.get(StatisticCore.class).reportEvent(ServiceLocator.get(IAuthCore.class).getUserId(), "50207", "0017", property);
                } else {
                    ServiceLocator.get(StatisticCore.class).reportEvent(ServiceLocator.get(IAuthCore.class).getUserId(), "52505", "0006", property);
                }
            }
        }
    }
}
