/*
 * Builds the personal tab: a header that shows the signed-in user's avatar, name, follow, fans and
 * moment counts and several badges, a logged-out panel, and a grid menu of entry points. onResume,
 * onHiddenChanged and onLoginSucceed call loadData, which sends many asynchronous queries to core
 * services; the answers come back through the @CoreEvent methods, and those write straight into
 * the views that bindViews looked up. State shared across callbacks includes menuItems, which
 * MenuAdapter renders; the two expiry flags, which refreshMenu folds into showMenuBadge; and the
 * two follow counts, which are shown as one sum. onCreate must build menuAdapter before
 * onCreateView binds it to the grid.
 */
package com.yy.mobile.ui.profile.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.mobile.utils.FileUtils;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.yy.meplus.R;
import com.yy.mobile.EventBus;
import com.yy.mobile.event.ui.NotifyMsgEvent;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.activity.GlobalActivityManager;
import com.yy.mobile.ui.channel.sendheart.HonorIconUtils;
import com.yy.mobile.ui.channelhear.IChannelHeartBaseClient;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.messagenotifycenter.MessageNotifyManager;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.shenqu.videoplayer.ShenquPersonInfoHandler;
import com.yy.mobile.ui.startask.StartTaskHelper;
import com.yy.mobile.ui.utils.NobleIconUtils;
import com.yy.mobile.ui.utils.CavalierIconUtils;
import com.yy.mobile.ui.utils.PageNavigator;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.DateFormats;
import com.yy.mobile.util.DensityUtil;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.Timing;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.artist.ArtistCore;
import com.garvato.core.auth.BindPhoneAfterLoginClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.authv.IAuthVClient;
import com.garvato.core.authv.AuthVCore;
import com.garvato.core.cavalier.CavalierInfo;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreFactory;
import com.garvato.core.AppConstants;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImLoginClient;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.ImMessageCore;
import com.garvato.core.mobilelive.LiveGiftCore;
import com.garvato.core.mobilelive.ReplayConstants;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.NobleEvents;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.PageLoadStat;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.subscribe.SubscribeCore;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveCore;
import com.garvato.core.truelove.TrueLoveData;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.utils.StringUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under this route path for router navigation. The fragment is its own click listener
 * for header views and grid items, and it also takes bind-phone-after-login callbacks.
 */
@Route(path = "/HomeTab/me")
public class MeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, BindPhoneAfterLoginClient {

    /**
     * Preference key holding a JSON object that maps a "yyyy-MM-dd" date to a boolean;
     * dismissMeRedDot writes it and isClickMeRedDot reads it.
     */
    private static final String RED_DOT_NOTICE_KEY = "me_tab_red_dot_notice";

    /**
     * Preference key for whether the sign-guild item is inserted into the menu;
     * onBroadcastPersonalSwitch writes it and insertSignItem reads it, defaulting to false.
     */
    private static final String PERSONAL_ITEM_KEY = "me_geidview_posonal_item";

    private static final String SIGN_ITEM_TITLE = "签约公会";
    private static final String MY_VALUE_TITLE = "我的人品值";
    /**
     * Preference key for the wallet item's dot; onCreate reads it with a default of true, and
     * hideWalletDot stores false once the wallet item is tapped.
     */
    static final String SHOW_WALLET_KEY = "key_of_show_wallet";

    /**
     * Parallel to MENU_TITLES by index; buildMenuItems pairs them in this order, which is the grid
     * order. The icon resource also acts as the item's identity in onItemClick and bindBadge, so
     * each icon must be unique, and MENU_TITLES must be at least as long as this array or the
     * build loop throws.
     */
    private static final int[] MENU_ICONS = new int[]{R.drawable.a_w,
            R.drawable.ach,
            R.drawable.aab,
            R.drawable.aa6,
            R.drawable.aci,
            R.drawable.aa0
    };

    /**
     * Titles matched by index to MENU_ICONS.
     */
    private static final String[] MENU_TITLES = new String[]{
            "我的频道",
            "我的聊天",
            "特权中心",
            "我的钱包",
            "我的小视频",
            "帮助与反馈",
    };
    private final String TAG = "MeFragment";

    /**
     * Set by handleNobleOverdue when the noble period ends within seven days and the reminder has
     * not been clicked; cleared by loadData and by tapping the aab item.
     */
    boolean nobleExpiringSoon = false;

    /**
     * Set by showDueTime when an anchor's true-love period is near its end; cleared by loadData
     * and dismissTrueLoveRedDot.
     */
    boolean trueLoveExpiringSoon = false;

    /**
     * The OR of the two expiry flags, recomputed by refreshMenu; bindBadge reads it to show the
     * dot on the aab menu item.
     */
    boolean showMenuBadge = false;

    /**
     * Mirrors the PERSONAL_ITEM_KEY preference and is reloaded from it before each use.
     */
    boolean personalItemEnabled = false;

    private SimpleTitleBar titleBar;

    /**
     * Dot inside the title bar's left view; only setRedDotVisible changes it, using INVISIBLE so
     * the layout keeps its space.
     */
    View redDotView;

    /**
     * 登录部分
     */
    private View loggedOutPanel;
    private View loggedInPanel;
    private RecycleImageView vulgarEntry;

    /**
     * menu
     */
    private List<MenuItem2> menuItems = new ArrayList<>();
    private GridView menuGrid;
    private MenuAdapter menuAdapter;

    private ScrollView scrollView;
    private View scrollContent;
    private View momentDot;

    /**
     * Created in bindViews only when a LiveGiftCore is registered; every lifecycle hook that
     * forwards to it checks it for null first.
     */
    StartTaskHelper startTaskHelper;

    RelativeLayout adContainer;

    /**
     * 顶部区域
     */
    private RecycleImageView avatarImage;
    private TextView nameText;
    private TextView followCountText;
    private TextView fansCountText;
    private TextView momentCountText;
    private RecycleImageView authBadge;
    private RecycleImageView vulgarLevelBadge;
    private RecycleImageView friendBadge;
    private RecycleImageView cavalierBadge;
    private RecycleImageView honorBadge;
    private RecycleImageView nobleBadgeBg;
    private RecycleImageView nobleLevelIcon;
    private ImageView noblePrivilegeIcon;
    private TextView medalView;
    private String nickName;
    private UserInfo userInfo;

    CavalierInfo cavalierInfo;


    /**
     * The follow count on screen is the sum of two separately queried numbers. Each result handler
     * stores its own half and redraws the sum; for example, subscribe 3 arriving first shows "3",
     * and attention 5 arriving later shows "8".
     */
    private long subscribeCount = 0;
    private long attentionCount = 0;

    private boolean pendingRefresh = false;

    /**
     * Loaded per user in loadData with -1 as the default; a value of 0 or 1 makes bindBadge show
     * the dot on the aci menu item.
     */
    private int sketchSaveType = -1;

    /**
     * Whether the wallet menu item shows its dot; starts from the preference and is cleared by
     * hideWalletDot.
     */
    boolean showWalletEntry = false;

    /**
     * Disposables from EventBus subscriptions; onDestroy disposes each one.
     */
    private List<Disposable> subscriptions = new ArrayList<>();

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    /**
     * Starts the page-load timer that onResume ends and asks ProfileCore for the personal switch,
     * whose answer arrives in onBroadcastPersonalSwitch. It creates the adapter here because
     * bindViews attaches it to the grid during onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticManager.instance().get(PageLoadStat.class).begin();
        Logger2.info(TAG, "user center page load count begin");
        CoreManager.getCore(ProfileCore.class).queryPersonalSwitch(AppConstants.PERSONAL_SWITCH_TYPE);
        menuAdapter = new MenuAdapter();
        showWalletEntry = PrefHelper.instance().getBoolean(SHOW_WALLET_KEY, true);
    }

    /**
     * Subscribes to NotifyMsgEvent for as long as the given view is attached, through
     * RxLifecycle's bindView; the disposable is also kept so onDestroy can end it.
     */
    private void registerNotifyListener(View parent) {
        Disposable disposable = EventBus.instance().observe(NotifyMsgEvent.class)
                .compose(RxLifecycleAndroid.bindView(parent)).subscribe(new Consumer<NotifyMsgEvent>() {
            @Override
            public void accept(@NonNull NotifyMsgEvent o) {
                onNotifyMsg(o);
            }

            public void onNotifyMsg(@NonNull NotifyMsgEvent notifyEvent) {
                Logger2.debug(TAG, "onNotifyMsgUpdate");
                // Events that carry a NotifyInfo are ignored; only events without one trigger a
                // red-dot re-query, and only while logged in.
                if (notifyEvent.getInfo() != null) {
                    return;
                }
                if (isLogined()) {
                    queryNotifyRedDot();
                }
            }
        });
        subscriptions.add(disposable);
    }

    /**
     * Asks MessageNotifyManager for the notification count. Any positive number shows the title
     * bar dot, and zero or less hides it; errors are only logged and leave the dot unchanged.
     */
    private void queryNotifyRedDot() {
        Logger2.debug(TAG, "queryNotifyMsgRedDot");
        MessageNotifyManager.INSTANCE.queryRedDot(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                Logger2.debug(TAG, "ytab--MessageNotify onSubscribe ");
            }

            @Override
            public void onNext(Integer num) {
                Logger2.debug(TAG, "ytab--MessageNotify num = " + num);
                setRedDotVisible(num > 0);
            }

            @Override
            public void onError(Throwable e) {
                Logger2.debug(TAG, "refreshAndQueryRedDot error=" + e);
            }

            @Override
            public void onComplete() {
                Logger2.debug(TAG, "ytab--MessageNotify onComplete ");
            }
        });
    }

    /**
     * Inflates the page and sets the initial panel and noble badges. If inflation fails in any
     * way, including OutOfMemoryError, the error is logged and null is returned before any view
     * field is bound, so later handlers that use those fields must not run against this instance.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = null;
        try {

            view = inflater.inflate(R.layout.fe, null);

        } catch (InflateException e) {
            Logger2.error(TAG, "onCreateView", e);
            return view;
        } catch (OutOfMemoryError e) {
            Logger2.error(TAG, "onCreateView", e);
            return view;
        } catch (Exception e) {
            Logger2.error(TAG, "onCreateView", e);
            return view;
        }

        // Must run before the code below, which uses the panel and badge fields it assigns.
        bindViews(view);

        // A user who has logged in counts as logged in even while disconnected, so the profile
        // panel stays visible offline.
        if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
            loggedInPanel.setVisibility(View.VISIBLE);
            loggedOutPanel.setVisibility(View.GONE);
        } else {
            loggedOutPanel.setVisibility(View.VISIBLE);
            loggedInPanel.setVisibility(View.GONE);
        }

        // With a noble level above zero, the level icon is set. If the period is overdue, the
        // background becomes abw and the level icon is hidden; otherwise the background is abx and
        // the icon is shown. The privilege icon is a0w when specialLevel is above zero, aby when
        // hasSpecialStatus holds, and abz otherwise. onNobleInfoRsp repeats this branching, so
        // changes should be made in both places.
        if (isLogined() && EntIdentity.userNoble.nobleLevel > 0) {
            nobleLevelIcon.setImageResource(NobleIconUtils.getNobleIcon(EntIdentity.userNoble.nobleLevel, 120));
            if (EntIdentity.userNoble.isOverdue != 0) {
                ImageLoader.instance().loadResource(R.drawable.abw, nobleBadgeBg, ImageOptions.defaultOptions());
                nobleLevelIcon.setVisibility(View.GONE);
            } else {
                ImageLoader.instance().loadResource(R.drawable.abx, nobleBadgeBg, ImageOptions.defaultOptions());
                nobleLevelIcon.setVisibility(View.VISIBLE);
            }
            if (EntIdentity.userNoble.specialLevel > 0) {
                noblePrivilegeIcon.setImageResource(R.drawable.a0w);
            } else if (EntIdentity.hasSpecialStatus()) {
                noblePrivilegeIcon.setImageResource(R.drawable.aby);
            } else {
                noblePrivilegeIcon.setImageResource(R.drawable.abz);
            }
        } else {
            ImageLoader.instance().loadResource(R.drawable.abw, nobleBadgeBg, ImageOptions.defaultOptions());
            nobleLevelIcon.setVisibility(View.GONE);
            if (EntIdentity.hasSpecialStatus()) {
                noblePrivilegeIcon.setImageResource(R.drawable.aby);
            } else {
                noblePrivilegeIcon.setImageResource(R.drawable.abz);
            }
        }

        // Registered after bindViews so the subscription is tied to the inflated view's attach
        // state.
        registerNotifyListener(view);
        return view;
    }

    /**
     * If onCreateView produced no view, the fragment removes itself. commitAllowingStateLoss is
     * used so the removal does not throw when state has already been saved.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view == null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * On success, only the "100*100" entry of the returned icon map is loaded into the avatar. The
     * local file is deleted whether the upload succeeded or failed.
     */
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onUploadPortrait(final String fileName, Map<String, String> icons, RequestError error) {
        if (error != null) {
            Logger2.info(TAG, "on onUploadPortrait error =" + error);
        } else {
            Logger2.info(TAG, "on onUploadPortrait response icons =" + icons);
            FaceHelperFactory.loadFaceImage(icons.get("100*100"), -1, FaceHelperFactory.FaceType.FriendFace, avatarImage, ImageOptions.defaultOptions(), R.drawable.nq);
        }
        FileUtils.removeFile(fileName);
    }

    /**
     * 重置控件
     */
    private void resetViews() {
        followCountText.setText(String.valueOf(0));
        momentCountText.setText(String.valueOf(0));
        fansCountText.setText(String.valueOf(0));
        avatarImage.setImageResource(R.drawable.nq);
        nameText.setText("");
        vulgarLevelBadge.setImageDrawable(null);
        vulgarEntry.setImageDrawable(null);
        friendBadge.setImageDrawable(null);
        cavalierBadge.setImageDrawable(null);
        honorBadge.setImageDrawable(null);
        nobleBadgeBg.setImageDrawable(null);
        authBadge.setImageDrawable(null);
        medalView.setText("");
    }

    /**
     * 加载数据
     */

    private void loadData() {
        Logger2.debug(TAG, "queryDatas");
        buildMenuItems();
        menuAdapter.notifyDataSetChanged();

        // The reminder flags are cleared before new data arrives so a reminder from an earlier
        // load does not linger; handleNobleOverdue below and later true-love results can set them
        // again.
        nobleExpiringSoon = false;
        trueLoveExpiringSoon = false;
        showMenuBadge = false;
        if (isLogined()) {
            boolean isMyFriend = ServiceLocator.getCore(IImFriendCore.class).isMyFriend(getCurrentUid());
            // The friend badge depends on whether the current uid is in the IM friend list.
            friendBadge.setVisibility(isMyFriend ? View.VISIBLE : View.GONE);
            requestRedDotOrIMMessage();
            CoreManager.getCore(SubscribeCore.class).queryAttentionFriendNum(getCurrentUid());
            CoreFactory.get(SubscribeCore.class).querySubscribeNum(getCurrentUid());
            CoreManager.getCore(MomentCore.class).queryMomentCount(getCurrentUid());
            requestAuthStatus();
            if (ServiceLocator.getCore(LiveGiftCore.class) != null) {
                ServiceLocator.getCore(LiveGiftCore.class).queryTask(getCurrentUid());
            }
            queryTrueLove();
            resumeStartTask();

            // Uses the cached EntIdentity.userNoble values. Their time fields are strings that
            // handleNobleOverdue parses with Long.parseLong, which throws on null or non-numeric
            // text.
            handleNobleOverdue(EntIdentity.userNoble.isOverdue, EntIdentity.userNoble.overTime, EntIdentity.userNoble.nowTime, EntIdentity.userNoble.renewNum);
            TrueLoveCore trueLoveCore = CoreManager.getCore(TrueLoveCore.class);
            if (trueLoveCore != null) {
                trueLoveCore.queryMedal(ServiceLocator.getAuthCore().getUserId());
            }
            //请求用户基本信息
            ShenquPersonInfoHandler.newInstance().requestUserInfo(getCurrentUid(), new ShenquPersonInfoHandlerApi.UserInfoListener() {
                @Override
                public void onRetrieve(UserInfo info) {
                    userInfo = info;
                    if (nameText == null) {
                        Logger2.debug(TAG, "onRetrieve mUserNameTv == null return");
                        return;
                    }
                    nickName = info.nickName;
                    FaceHelperFactory.loadFaceImage(info.iconUrl_100_100, info.iconIndex, FaceHelperFactory.FaceType.FriendFace, avatarImage, ImageOptions.defaultOptions(), R.drawable.nq);
                    nameText.setText(info.nickName);
                }
            });

            //认证用户信息
            ShenquPersonInfoHandler.newInstance().requestEntUserInfo(getCurrentUid(), new ShenquPersonInfoHandlerApi.EntInfoListener() {
                @Override
                public void onRetrieve(EntUserInfo info) {
                    // userType 1 routes the fans query to ProfileCore, answered by onQueryFansNum;
                    // any other type goes to ArtistCore, answered by onUserFansNumRsp. Both
                    // handlers write the same fans field.
                    if (info.userType == 1) {
                        CoreManager.getCore(ProfileCore.class).queryFansNum(info.uid);
                    } else {
                        CoreManager.getCore(ArtistCore.class).queryUserFansNum(info.uid);
                    }
                }
            });

        }

        // The key is the uid followed by a fixed suffix; for uid 123 it is
        // "123pref_sketch_save_tpye". A missing key gives -1, which shows no dot.
        sketchSaveType = PrefHelper.instance().getInt(ServiceLocator.getAuthCore().getUserId() + "pref_sketch_save_tpye", -1);
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onImUserInfoChanged(long uid, UserInfo userinfo) {
        updateUserInfo(userinfo);
    }

    /**
     * Shared by the IM and detail-info callbacks. A null info is only logged, and the view update
     * is skipped when the views are not yet bound.
     */
    private void updateUserInfo(UserInfo userinfo) {
        if (userinfo != null) {
            Logger2.debug(TAG, "onImUserInfoChanged : " + userinfo.toString());
            userInfo = userinfo;
            if (nameText != null) {
                nickName = userinfo.nickName;
                FaceHelperFactory.loadFaceImage(userinfo.iconUrl_100_100, userinfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, avatarImage, ImageOptions.defaultOptions(), R.drawable.nq);
                nameText.setText(userinfo.nickName);
            }
        } else {
            Logger2.debug(TAG, "onImUserInfoChanged UserInfo null");
        }
    }

    /**
     * Only applies info for the logged-in user's own uid. Local (cached) and remote results are
     * applied the same way, so a later remote result replaces an earlier local one.
     */
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isLocalData, CoreError error) {

        Logger2.info(this, "onRequestDetailUserInfo userId=" + uid + ",isLocalData=" + isLocalData);
        if (CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == uid && userInfo != null) {
            updateUserInfo(userInfo);
        }
    }


    /**
     * Work happens only when isLogined is true: it refreshes MessageNotifyManager and asks
     * ImMessageCore for unread counts, whose result comes back through
     * onNewUnreadMsgEntranceCount.
     */
    public void requestRedDotOrIMMessage() {
        Logger2.debug(TAG, "requestRedDotOrIMMessage");
        if (CoreManager.getAuthCore().isLogined() || (CoreManager.getAuthCore().isDisconnectButHaveLogined() && !isNetworkAvailable())) {
            if (CoreManager.getAuthCore().isLogined()) {
                MessageNotifyManager.INSTANCE.refresh();
                Logger2.debug(TAG, "requestRedDotOrIMMessage -- refresh");
                CoreFactory.get(ImMessageCore.class).queryUnreadMsgCount();
            }
        }
    }

    /**
     * Accepts only results whose topSid equals the current uid; of all the levels, only cleverLev
     * is used, to choose the honor icon.
     */
    @CoreEvent(coreClientClass = IChannelHeartBaseClient.class)
    public void onQueryUserInfoSucceed(final long topSid, final int honourLev,
                                       final int vipLev, final int cleverLev,
                                       final int guardLev, final int contribLev,
                                       final int attenLev) {
        if (isLogined() && getCurrentUid() == topSid) {
            Logger2.debug(TAG, "onQueryUserInfoSucceed");
            ImageLoader.instance().loadResource(HonorIconUtils.getHonorIcon(cleverLev), honorBadge, ImageOptions.defaultOptions());
        }
    }

    /**
     * Re-queries the moment count when the reported mid is 0; other values change nothing here.
     */
    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onDeleteMomentRsp(long mid) {
        if (mid == 0) {
            CoreManager.getCore(MomentCore.class).queryMomentCount(CoreFactory.get(IAuthCore.class).getUserId());
        }
    }

    /**
     * Requires a positive uid; the result arrives in onGetAuthVList.
     */
    private void requestAuthStatus() {
        if (CoreManager.getAuthCore().isDisconnectButHaveLogined() && CoreFactory.get(IAuthCore.class).getUserId() > 0) {
            CoreFactory.get(AuthVCore.class).queryAuthVList(CoreFactory.get(IAuthCore.class).getUserId(), null);
        }
    }

    /**
     * Looks up every view field and wires clicks. The title bar's left view opens the message
     * center when logged in; otherwise it starts a login tagged so that onLoginSucceedFrom can
     * continue to the message center. Most header views forward to this fragment's onClick.
     */
    private void bindViews(View parent) {
        momentDot = parent.findViewById(R.id.a5s);
        titleBar = parent.findViewById(R.id.a4w);
        titleBar.setTitlte(getString(R.string.zh));
        View rightView = getActivity().getLayoutInflater().inflate(R.layout.ku, null);
        titleBar.setRightView(rightView);
        titleBar.setBottomLineVisibility(false);
        titleBar.setBg(com.lib_zxing.R.color.white);
        rightView.setOnClickListener(this);

        View scanView = getActivity().getLayoutInflater().inflate(R.layout.fg, null);
        redDotView = scanView.findViewById(R.id.a61);
        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogined()) {
                    CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "50201", "0007");
                    PageNavigator.toMessageCenter(getContext());
                } else {
                    // This tag must match the string checked in onLoginSucceedFrom.
                    PageNavigator.toLoginWithTag(getContext(), "LOGIN_SUCCEED_FROM_MES_CENTER");
                }

            }
        });
        titleBar.setLeftView(scanView);

        // 菜单项
        menuGrid = (GridView) parent.findViewById(R.id.a5v);
        // menuAdapter already exists because onCreate runs before onCreateView.
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnItemClickListener(this);
        menuGrid.setFocusable(false);

        // 控制面板
        loggedOutPanel = parent.findViewById(R.id.a50);
        loggedOutPanel.findViewById(R.id.a53).setOnClickListener(this);

        loggedInPanel = parent.findViewById(R.id.a54);
        loggedInPanel.findViewById(R.id.a55).setOnClickListener(this);

        loggedInPanel.findViewById(R.id.a5l).setOnClickListener(this);
        loggedInPanel.findViewById(R.id.a5n).setOnClickListener(this);
        loggedInPanel.findViewById(R.id.a5p).setOnClickListener(this);

        nameText = loggedInPanel.findViewById(R.id.a5b);
        avatarImage = loggedInPanel.findViewById(R.id.a57);
        loggedInPanel.findViewById(R.id.a5a).setOnClickListener(this);

        followCountText = loggedInPanel.findViewById(R.id.a5m);
        fansCountText = loggedInPanel.findViewById(R.id.a5o);
        momentCountText = loggedInPanel.findViewById(R.id.a5r);
        authBadge = loggedInPanel.findViewById(R.id.a5h);

        avatarImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
        vulgarLevelBadge = loggedInPanel.findViewById(R.id.a5d);
        vulgarLevelBadge.setOnClickListener(this);
        vulgarEntry = loggedInPanel.findViewById(R.id.a5e);
        friendBadge = loggedInPanel.findViewById(R.id.a5c);
        cavalierBadge = loggedInPanel.findViewById(R.id.a5f);

        adContainer = parent.findViewById(R.id.a5u);
        // startTaskHelper stays null when no LiveGiftCore is registered.
        if (ServiceLocator.getCore(LiveGiftCore.class) != null) {
            startTaskHelper = ServiceLocator.getCore(LiveGiftCore.class).createStartTaskHelper(getActivity(), adContainer);
        }

        scrollView = parent.findViewById(R.id.a4x);
        scrollContent = parent.findViewById(R.id.a4y);
        honorBadge = loggedInPanel.findViewById(R.id.a5g);

        loggedInPanel.findViewById(R.id.a13).setOnClickListener(this);
        nobleBadgeBg = loggedInPanel.findViewById(R.id.a58);
        nobleLevelIcon = loggedInPanel.findViewById(R.id.a5_);

        noblePrivilegeIcon = loggedInPanel.findViewById(R.id.a59);

        medalView = loggedInPanel.findViewById(R.id.a5i);
        medalView.setOnClickListener(medalClickListener);

    }

    /**
     * When logged in, builds the true-love web URL from the current channel's anchor uid, top and
     * sub channel ids and the user's uid, then opens it through NavigationUtilApi if that API is
     * registered. When logged out, it shows a login dialog through BaseFragmentApi instead.
     */
    private View.OnClickListener medalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ServiceLocator.getAuthCore().isLogined()) {
                String url = EntIdentity.buildWebUrl(EntIdentity.WebEntry.true_love_person_center_web,
                        CoreManager.getChannelCore().getCurrentAnchorUid(), CoreManager.getChannelCore().getCurrentChannelInfo().topSid,
                        CoreManager.getChannelCore().getCurrentChannelInfo().subSid, getCurrentUid());
                if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null)
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(), url);
            } else {
                if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null)
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
            }
        }
    };

    /**
     * Queries true-love data for the logged-in uid; results arrive through onAllTloveAnchor and
     * onQueryGetMedalDefault.
     */
    private void queryTrueLove() {
        Logger2.debug(TAG, "onThisVisible login");
        Vector<Uint32> anchorVector = new Vector<>();
        anchorVector.add(Uint32.toUInt(getCurrentUid()));

        TrueLoveCore trueLoveCore = CoreManager.getCore(TrueLoveCore.class);
        if (trueLoveCore != null) {
            trueLoveCore.queryTrueLove(CoreManager.getAuthCore().getUserId());
        }
        Logger2.debug(TAG, "queryAllTloveAnchor");
    }


    /**
     * A notify with uid 0 shows the moment dot. Tapping the moment count, logging out or being
     * kicked off hides it again.
     */
    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onMomentNotify(long uid) {
        if (uid == 0 && momentDot != null) {
            momentDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Continues to the message center when the login was started from the title bar's message
     * entry.
     */
    @Override
    public void onLoginSucceedFrom(long uid, String tag) {
        Logger2.debug(TAG, "onLoginSucceedFrom tag=" + tag);
        if (tag != null && tag.length() > 0 && "LOGIN_SUCCEED_FROM_MES_CENTER".equals(tag)) {
            PageNavigator.toMessageCenter(getContext());
        }
    }

    /**
     * Ignores results with an empty type or isCommon or a null map. Either field equal to "0"
     * hides the medal. Otherwise the "medal" text is shown, styled white on ze at 10sp when
     * extendInfo "type" is "1", and in color dn on mq at 9sp for any other value.
     */
    @CoreEvent(coreClientClass = ITrueLoveClient.class)
    public void onQueryGetMedalDefault(String type, String isCommon, Map<String, String> extendInfo) {
        if (medalView == null) {
            return;
        }
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(isCommon) || extendInfo == null) {
            return;
        }
        if (type.equals("0") || isCommon.equals("0")) {//隐藏
            medalView.setVisibility(View.GONE);
        } else {
            medalView.setVisibility(View.VISIBLE);
            medalView.setText(extendInfo.get("medal"));
            if (extendInfo.get("type") != null && "1".equals(extendInfo.get("type"))) {//彩色
                medalView.setTextColor(Color.parseColor("#ffffff"));
                medalView.setBackgroundResource(R.drawable.ze);
                medalView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else {//默认
                medalView.setTextColor(ContextCompat.getColor(getContext(), R.color.dn));
                medalView.setBackgroundResource(R.drawable.mq);
                medalView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            }
        }
    }

    /**
     * Restarts the task helper if it exists; loadData calls this on each logged-in load.
     */
    private void resumeStartTask() {
        if (startTaskHelper != null) {
            startTaskHelper.start();
        }
    }

    /**
     * The times are epoch seconds, since they are multiplied by 1000 for formatting, so the
     * difference is in seconds and the window is 7*24*3600 = 604800. For example, overTime
     * 1,000,000 and nowTime 500,000 leave 500,000 seconds, which is inside the window, so the flag
     * is set unless "click_type_me" was already recorded. Outside the window the flag keeps its
     * value, and isOverdue other than 0 clears it. The menu is refreshed either way.
     */
    private void handleNobleOverdue(int isOverdue, String overtime, String nowTime, int renewNum) {
        long _overTime = Long.parseLong(overtime);
        long _nowTime = Long.parseLong(nowTime);
        if (isOverdue == 0) {
            Logger2.info("abc", "overTime=" + Timing.formatTime(_overTime * 1000) + ",nowTime=" + Timing.formatTime(_nowTime * 1000));
            long days = _overTime - _nowTime;
            LiveGiftCore liveGiftCore = ServiceLocator.getCore(LiveGiftCore.class);
            if (days > 0 && days <= 7 * 24 * 3600 && liveGiftCore != null && !liveGiftCore.isClicked("click_type_me")) {
                nobleExpiringSoon = true;
            }
        } else {
            nobleExpiringSoon = false;
        }
        refreshMenu();
    }

    /**
     * Applies only successful results for the current uid.
     */
    @CoreEvent(coreClientClass = IEntIdentityClient.class)
    public void onNobleOverDue(int result, long uid, int isOverdue, String overtime, String nowTime, int renewNum) {
        Logger2.info(TAG, "onNobleOverDue result=" + result + ",uid=" + uid + ",isOverdue=" + isOverdue + ",overtime=" + overtime + ",nowtime=" + nowTime + ",renewNum=" + renewNum);
        if (result == 0 && getCurrentUid() == uid) {
            handleNobleOverdue(isOverdue, overtime, nowTime, renewNum);
        }
    }

    /**
     * Ignores results for other uids. The log line calls size on the anchor map and extendInfo is
     * read without a check, so both must be non-null. A missing "type" counts as empty. When type
     * is "1" and "anchorid" is not blank, a logged-in user is subscribed to that anchor;
     * Long.parseLong throws if the id is not numeric.
     */
    @CoreEvent(coreClientClass = ITrueLoveClient.class)
    public void onAllTloveAnchor(Uint32 resultCode, long uid, Map<Uint32, TrueLoveData.AnchorInfo> mAchorList, Map<String, String> extendInfo) {
        Logger2.debug(TAG, "onAllTloveAnchor,result=" + resultCode.intValue() + ",uid=" + uid + ",mAchorList=" + mAchorList.size() + ",extendInfo=" + extendInfo);
        if (uid != CoreManager.getAuthCore().getUserId()) {
            return;
        }
        String type = "";

        if (extendInfo.get("type") == null) {
            type = "";
        } else {
            type = extendInfo.get("type");
        }
        Logger2.info(TAG, "onAllTloveAnchor type=" + type);
        showDueTime(mAchorList);
        if (type.equals("1")) {
            String anchorIdStr = extendInfo.get("anchorid");
            if (!StringUtils.isBlank(anchorIdStr)) {
                if (CoreManager.getAuthCore().isLogined()) {
                    long anchorid = Long.parseLong(anchorIdStr);
                    CoreFactory.get(SubscribeCore.class).subscribe(anchorid);
                }
            }
        }
    }

    /**
     * For each anchor: a zero renewClick with fewer than 8 days left, and a red dot not yet
     * clicked, sets the true-love reminder. A non-zero renewClick clears it. Later entries can
     * undo earlier ones in the map's iteration order; for example, A with 3 days left and
     * renewClick 0 sets the flag, then B with renewClick 1 clears it.
     */
    private void showDueTime(Map<Uint32, TrueLoveData.AnchorInfo> mAchorList) {
        Logger2.info(TAG, "showDueTime");
        for (Uint32 key : mAchorList.keySet()) {
            TrueLoveData.AnchorInfo tempAnchor = mAchorList.get(key);
            if (tempAnchor != null) {
                Logger2.debug(TAG, "showDueTime anchorId=" + key.intValue() + ",xufei_click=" + tempAnchor.renewClick.intValue() + ",leftDay=" + tempAnchor.leftDay.intValue());
                if (tempAnchor.renewClick.intValue() == 0) {
                    if (tempAnchor.leftDay.intValue() < 8 && CoreManager.getCore(TrueLoveCore.class) != null && !CoreManager.getCore(TrueLoveCore.class).isRedDotClicked()) {
                        trueLoveExpiringSoon = true;
                        refreshMenu();
                    }
                } else {
                    dismissTrueLoveRedDot();
                }
            }
        }
    }

    /**
     * The strong count becomes a number badge and the weak count a dot on the chat item; see
     * bindBadge.
     */
    @CoreEvent(coreClientClass = IMineMessageClient.class)
    public void onNewUnreadMsgEntranceCount(int intStrongCount, int intWeakCount) {
        Logger2.debug(TAG, "ytab--UnreadMsg intStrongCount: " + intStrongCount + " intWeakCount: " + intWeakCount);
        refreshUnreadCounts(intStrongCount, intWeakCount);
    }

    private void setRedDotVisible(boolean visible) {
        if (redDotView != null) {
            redDotView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Recomputes showMenuBadge from the two expiry flags and redraws the grid in both branches, so
     * bindBadge sees the new value.
     */
    private void refreshMenu() {
        if (nobleExpiringSoon || trueLoveExpiringSoon) {
            showMenuBadge = true;
            menuAdapter.notifyDataSetChanged();
        } else {
            showMenuBadge = false;
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the counts into the first BadgeMenuItem and redraws the grid. Logout, kick-off, IM
     * logout and the failed or disconnected login states pass zeros to clear the badge.
     */
    private void refreshUnreadCounts(int intStrongCount, int intWeakCount) {
        setBadgeCounts(intStrongCount, intWeakCount);
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }

    }

    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImLogout() {
        refreshUnreadCounts(0, 0);
    }

    /**
     * Also called from showDueTime when an anchor has been renewed, and as a true-love core event.
     */
    @CoreEvent(coreClientClass = ITrueLoveClient.class)
    public void dismissTrueLoveRedDot() {
        trueLoveExpiringSoon = false;
        refreshMenu();
    }

    /**
     * The card response carries no fields used here; it reruns the noble badge redraw as a
     * successful result with no info list.
     */
    @CoreEvent(coreClientClass = IEntIdentityClient.class)
    public void onNobelGrowupCardRsp(NobleEvents.CardRsp cardRsp) {
        onNobleInfoRsp(0, null);
    }

    /**
     * Ignores the info list and redraws from EntIdentity.userNoble. Unlike onCreateView, the badge
     * branch is also taken for an overdue period with renewNum above zero, or for specialLevel
     * above zero. In that case the level icon comes from nobleLevel, or from specialLevel when
     * nobleLevel is zero. Non-zero results and unbound views are ignored.
     */
    @CoreEvent(coreClientClass = IEntIdentityClient.class)
    public void onNobleInfoRsp(int result, List<Map<Uint32, String>> infoMapList) {
        if (nobleLevelIcon != null && noblePrivilegeIcon != null && result == 0) {
            Logger2.debug(TAG, "onNobleInfoRsp 0");
            if (isLogined() && (EntIdentity.userNoble.nobleLevel > 0
                    || (EntIdentity.userNoble.isOverdue == 1 && EntIdentity.userNoble.renewNum > 0)
                    || EntIdentity.userNoble.specialLevel > 0)) {
                if (EntIdentity.userNoble.nobleLevel > 0) {
                    nobleLevelIcon.setImageResource(NobleIconUtils.getNobleIcon(EntIdentity.userNoble.nobleLevel, 120));
                } else if (EntIdentity.userNoble.specialLevel > 0) {
                    nobleLevelIcon.setImageResource(NobleIconUtils.getNobleIcon(EntIdentity.userNoble.specialLevel, 120));
                }
                if (EntIdentity.userNoble.isOverdue != 0) {
                    ImageLoader.instance().loadResource(R.drawable.abw, nobleBadgeBg, ImageOptions.defaultOptions());
                    nobleLevelIcon.setVisibility(View.GONE);
                } else {
                    ImageLoader.instance().loadResource(R.drawable.abx, nobleBadgeBg, ImageOptions.defaultOptions());
                    nobleLevelIcon.setVisibility(View.VISIBLE);
                }

                if (EntIdentity.userNoble.specialLevel > 0) {
                    noblePrivilegeIcon.setImageResource(R.drawable.a0w);
                } else if (EntIdentity.hasSpecialStatus()) {
                    noblePrivilegeIcon.setImageResource(R.drawable.aby);
                } else {
                    noblePrivilegeIcon.setImageResource(R.drawable.abz);
                }

            } else {
                ImageLoader.instance().loadResource(R.drawable.abw, nobleBadgeBg, ImageOptions.defaultOptions());
                nobleLevelIcon.setVisibility(View.GONE);
                if (EntIdentity.hasSpecialStatus()) {
                    noblePrivilegeIcon.setImageResource(R.drawable.aby);
                } else {
                    noblePrivilegeIcon.setImageResource(R.drawable.abz);
                }
            }
        }
    }

    /**
     * Stores the attention half of the follow total for the current uid and redraws the sum.
     */
    @CoreEvent(coreClientClass = IAttentionFriendClient.class)
    public void onQueryAttentionFriendNumResult(long uid, long count) {
        Logger2.debug(TAG, "onQueryAttentionFriendNumResult uid=" + uid + ", count=" + count);
        if (uid == getCurrentUid()) {
            this.attentionCount = count;
            followCountText.setText(formatCount(subscribeCount + attentionCount));
        }
    }

    /**
     * Stores the subscribe half of the follow total for the current uid and redraws the sum.
     */
    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onQuerySubscribeNumResult(long uid, long count) {
        Logger2.debug(TAG, " onQuerySubscribeNumResult uid=" + uid + ", count=" + count);
        if (uid == getCurrentUid()) {
            this.subscribeCount = count;
            followCountText.setText(formatCount(subscribeCount + attentionCount));
        }
    }

    /**
     * Only a zero result with an entry for the user's own uid changes the badge: value 1 shows nk,
     * 2 shows nj, and any other value hides it. If the uid is absent, the badge keeps its state.
     */
    @CoreEvent(coreClientClass = IAuthVClient.class)
    public void onGetAuthVList(int resultCode, HashMap<Long, Uint32> authVMap, Map<String, String> ext) {
        if (resultCode != 0) {
            return;
        }
        if (authVMap != null && authVMap.size() > 0) {
            long myUid = CoreFactory.get(IAuthCore.class).getUserId();
            if (authVMap.containsKey(myUid)) {
                if (authVMap.get(myUid).intValue() == 1) {
                    authBadge.setVisibility(View.VISIBLE);
                    authBadge.setImageResource(R.drawable.nk);
                } else if (authVMap.get(myUid).intValue() == 2) {
                    authBadge.setVisibility(View.VISIBLE);
                    authBadge.setImageResource(R.drawable.nj);
                } else {
                    authBadge.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * The panels switch only when the login is for the current uid, but loadData runs for any
     * login.
     */
    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        if (uid == getCurrentUid()) {
            if (loggedInPanel != null) {
                loggedInPanel.setVisibility(View.VISIBLE);
            }
            if (loggedOutPanel != null) {
                loggedOutPanel.setVisibility(View.GONE);
            }
        }
        loadData();
    }

    /**
     * Hides the moment dot and clears its notify flag in MomentCore, shows the logged-out panel,
     * zeros the unread badge and resets the header. It uses view fields without null checks, so
     * bindViews must have run.
     */
    @Override
    public void onLogout() {
        super.onLogout();

        momentDot.setVisibility(View.GONE);
        CoreManager.getCore(MomentCore.class).setMomentNotify(false);

        loggedInPanel.setVisibility(View.GONE);
        loggedOutPanel.setVisibility(View.VISIBLE);
        refreshUnreadCounts(0, 0);
        resetViews();
    }

    /**
     * Same as logout except the header views are not reset.
     */
    @Override
    public void onKickOff(byte[] content, int type) {
        super.onKickOff(content, type);

        momentDot.setVisibility(View.GONE);
        CoreManager.getCore(MomentCore.class).setMomentNotify(false);

        loggedInPanel.setVisibility(View.GONE);
        loggedOutPanel.setVisibility(View.VISIBLE);
        refreshUnreadCounts(0, 0);
    }

    /**
     * NotLogin, Disconnect and Failed all hide the title bar dot and zero the unread badge; other
     * states change nothing here.
     */
    @Override
    public void onLoginStateChange(IAuthCore.LoginState newState) {
        super.onLoginStateChange(newState);
        if ((newState == IAuthCore.LoginState.NotLogin ||
                newState == IAuthCore.LoginState.Disconnect ||
                newState == IAuthCore.LoginState.Failed)) {
            Logger2.debug(TAG, "ytab--LoginStateChange state: " + newState.name());
            setRedDotVisible(false);
            refreshUnreadCounts(0, 0);
        }
    }

    /**
     * Pauses the task helper while the fragment is paused; onResume resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (startTaskHelper != null) {
            startTaskHelper.pause();
        }
    }


    /**
     * First sets the scroll position to the absolute height difference; for example, a 1000px
     * scroll view with 1600px content moves to scrollY 600. When shown again, data is reloaded and
     * fullScroll moves back to the top. When hidden, the task helper is hidden. Either way, the
     * helper is told the new hidden state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (scrollView != null && scrollContent != null) {
            int delta = scrollView.getHeight() - scrollContent.getHeight();
            scrollView.setScrollY(Math.abs(delta));
        }
        if (hidden) {
            if (startTaskHelper != null) {
                startTaskHelper.hide();
            }
        } else {
            loadData();
            if (scrollView != null) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }

        if (startTaskHelper != null) {
            startTaskHelper.setHidden(hidden);
        }
    }


    /**
     * Reloads and re-queries the red dot only while the fragment is visible. The task helper
     * learns the hidden state either way, and the page-load timer started in onCreate ends here.
     * For a logged-in user, IEntIdentityClient clients are notified by method name.
     */
    @Override
    public void onResume() {
        super.onResume();
        pendingRefresh = false;
        if (!isHidden()) {
            queryNotifyRedDot();
            loadData();
        }

        if (startTaskHelper != null) {
            startTaskHelper.resume(isHidden());
        }

        StatisticManager.instance().get(PageLoadStat.class).end();
        Logger2.info(TAG, "user center page load count end");

        if (ServiceLocator.getAuthCore().isLogined()) {
            ServiceLocator.notifyClients(IEntIdentityClient.class, "onNotifyVulgarInfo");
        }
    }


    /**
     * Routes clicks by view id. Entries that need an account check isDisconnectButHaveLogined and
     * fall back to login. The avatar passes the last retrieved userInfo, which is null before the
     * first result, to EditHeadActivity with request code 0. a13 records one of two statistic
     * codes depending on hasSpecialStatus, then opens the noble page with type 0.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.a53:
                PageNavigator.toLogin(getContext(), true, false);
                break;

            case R.id.a55:
            case R.id.a5a:
            case R.id.a5b:
                CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "50201", "0006");
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    PageNavigator.toPersonalPage(getActivity(), CoreManager.getAuthCore().getUserId());
                } else {
                    PageNavigator.toLogin(getContext(), true, false);
                }
                break;
            case R.id.a57:
                Intent intent = new Intent();
                intent.putExtra("user_info", userInfo);
                intent.setClass(getActivity(), EditHeadActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.a5l:
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "0403", "0003");
                    PageNavigator.toFriendList(getActivity(), getCurrentUid(), 0, false);
                } else {
                    PageNavigator.toLogin(getActivity(), true, false);
                }
                break;
            case R.id.a5n:
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "0403", "0002");
                    PageNavigator.toFriendList(getActivity(), getCurrentUid(), 1, false);
                } else {
                    PageNavigator.toLogin(getActivity(), true, false);
                }
                break;
            case R.id.a5p:
                if (momentDot != null) {
                    momentDot.setVisibility(View.GONE);
                }
                CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "50502", "0002");
                PageNavigator.toMomentList(getActivity(), -1L, getCurrentUid(), 1);
                break;
            case R.id.aoe:
                CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "0403", "0014");
                PageNavigator.toFavorites(getActivity());
                break;
            case R.id.a13:
                if (EntIdentity.hasSpecialStatus()) {
                    CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "0403", "0016");
                } else {
                    CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "0403", "0001");
                }
                openNobleWeb(0);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch is by the item's icon resource rather than its position, so inserting the sign
        // item or reordering MENU_ICONS does not change which action a tile runs.
        int iconRes = menuItems.get(position).iconRes;
        switch (iconRes) {
            // Both branches send the same event; only the last toMyChannel argument differs: 0
            // when logged in and 2 otherwise.
            case R.drawable.a_w:
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    //我的频道
                    CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "0403", "0009");
                    PageNavigator.toMyChannel(getActivity(), getCurrentUid(), 0);
                } else {
                    CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "0403", "0009");
                    PageNavigator.toMyChannel(getActivity(), getCurrentUid(), 2);
                }
                break;
            case R.drawable.aa9:
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "0403", "0010");
                    PageNavigator.toMyAlbum(getActivity(), getCurrentUid());
                } else {
                    PageNavigator.toLogin(getActivity(), true, false);
                }
                break;
            case R.drawable.aa1:
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "0403", "0008");
                    PageNavigator.toMyRecords(getActivity(), getCurrentUid(), false);
                } else {
                    PageNavigator.toLogin(getActivity(), true, false);
                }
                break;
            case R.drawable.aa5:
                if (isLogined()) {
                    CoreManager.getCore(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(),
                            "51401", "0006");
                    // Appends the current epoch milliseconds as parameter t, so each open builds a
                    // different URL.
                    StringBuffer buffer = new StringBuffer(
                            AppConstants.SIGN_GUILD_URL).append("?&t=" + Calendar
                            .getInstance().getTimeInMillis());
                    PageNavigator.toWebView(getActivity(), buffer.toString());
                } else {
                    PageNavigator.toLogin(getActivity(), true, false);
                }
                break;

            case R.drawable.a_z:
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(),
                            "0403", "0005");
                    PageNavigator.toMyHistory(getContext(), getCurrentUid());
                } else {
                    PageNavigator.toLogin(getActivity(), true, false);
                }
                break;
            case R.drawable.aa6:
                if (isLogined()) {
                    CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "50201", "0009");
                    PageNavigator.toWebView(getActivity(), "http://web.example/group_product/myWallet/#/", "我的钱包");
                } else {
                    PageNavigator.toLogin(getActivity(), true, false);
                }
                // The wallet dot is dismissed whether or not the user is logged in.
                if (menuAdapter != null) {
                    menuAdapter.hideWalletDot();
                }
                break;
            case R.drawable.aa3:
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "0403", "0017");
                    PageNavigator.toReplayList(getActivity(), getCurrentUid(), ReplayConstants.FROM_ME);
                } else {
                    PageNavigator.toLogin(getActivity(), true, false);
                }
                break;
            case R.drawable.aci:
                if (isLogined()) {
                    PageNavigator.toMyVideo(getActivity(), "from_me");
                } else {
                    PageNavigator.toLogin(getActivity(), true, false);
                }
                break;
            case R.drawable.ach:
                if (isLogined()) {
                    CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "50201", "0008");
                    PageNavigator.toMyChat(getActivity());
                } else {
                    PageNavigator.toLogin(getActivity(), true, false);
                }
                break;
            case R.drawable.aa0:
                CoreManager.getCore(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "50201", "0003");
                PageNavigator.toFeedback(getActivity(), null);
                break;
            // The noble reminder is cleared and the true-love red dot marked clicked before the
            // login check, so both take effect even when the user is sent to login. Logged-in
            // users get the noble page with type 1, plus a statistic chosen by nobleInfo type and
            // true-love status.
            case R.drawable.aab: {
                nobleExpiringSoon = false;
                TrueLoveCore trueLoveCore = CoreManager.getCore(TrueLoveCore.class);
                if (trueLoveCore != null) {
                    trueLoveCore.setRedDotClicked();
                }
                if (isLogined()) {
                    CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "0403", "0011");
                    openNobleWeb(1);
                    if (EntIdentity.nobleInfo != null && EntIdentity.nobleInfo.type > 0) {
                        CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "1603", "0001");
                    } else {
                        if (!TrueLoveData.Checker.isTrueLove(new Uint32(CoreFactory.get(IAuthCore.class).getUserId()))) {
                            CoreFactory.get(StatisticCore.class).sendEvent(CoreFactory.get(IAuthCore.class).getUserId(), "1603", "0002");
                        }
                    }
                } else {
                    PageNavigator.toLogin(getActivity(), true, false);
                }
                break;
            }
        }
    }

    /**
     * Only successful results for the current uid update the moment count.
     */
    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onQueryMomentCountByUidRsp(int resultId, long uid, int momentCount) {
        Logger2.info(this, resultId + " " + uid + " " + momentCount);
        if (resultId == 0 && uid == getCurrentUid()) {
            momentCountText.setText(formatCount(momentCount));
        }
    }

    /**
     * Shows fans for the current uid only on a zero result with a non-negative count.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onQueryFansNum(int result, long uid, int count) {
        Logger2.debug(TAG, "onQueryFansNum");
        if (isLogined() && getCurrentUid() == uid) {
            if (result == 0) {
                if (count >= 0) {
                    fansCountText.setText(formatCount(count));
                }
            }
        }
    }

    /**
     * Same rules as onQueryFansNum, for users whose fans come from ArtistCore.
     */
    @CoreEvent(coreClientClass = IArtistClient.class)
    public void onUserFansNumRsp(int result, long uid, int count) {
        Logger2.debug(TAG, "onUserFansNumRsp result=" + result + ",uid=" + uid + ",count=" + count);
        if (isLogined()) {
            if (result == 0 && uid == getCurrentUid()) {
                if (count >= 0) {
                    fansCountText.setText(formatCount(count));
                }
            }
        }
    }

    private long getCurrentUid() {
        return CoreManager.getAuthCore().getUserId();
    }

    /**
     * Type 1 opens the profile entry. Type 0 opens the open-noble page when nobleInfo type is 0 or
     * the noble period has expired, and the recharge page otherwise. Opening records
     * "click_type_me" with LiveGiftCore, which stops handleNobleOverdue from raising the reminder
     * again. Logged-out users are sent to login.
     */
    private void openNobleWeb(int type) {
        String url = "";
        if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
            if (type == 1) {
                url = EntIdentity.buildWebUrl(EntIdentity.WebEntry.profile,
                        CoreManager.getChannelCore().getCurrentAnchorUid(), CoreManager.getChannelCore().getCurrentChannelInfo().topSid,
                        CoreManager.getChannelCore().getCurrentChannelInfo().subSid, getCurrentUid());
            } else if (type == 0) {
                if ((EntIdentity.nobleInfo != null && EntIdentity.nobleInfo.type == 0) || EntIdentity.isNobleExpired()) {
                    url = EntIdentity.buildWebUrl(EntIdentity.WebEntry.open_noble,
                            CoreManager.getChannelCore().getCurrentAnchorUid(), CoreManager.getChannelCore().getCurrentChannelInfo().topSid,
                            CoreManager.getChannelCore().getCurrentChannelInfo().subSid, getCurrentUid());
                } else {
                    url = EntIdentity.buildWebUrl(EntIdentity.WebEntry.channelNobleRecharge,
                            CoreManager.getChannelCore().getCurrentAnchorUid(), CoreManager.getChannelCore().getCurrentChannelInfo().topSid,
                            CoreManager.getChannelCore().getCurrentChannelInfo().subSid, getCurrentUid());
                }
            }

            Logger2.info(TAG, "kaitongguizu url=" + url);
            PageNavigator.toWebView(getActivity(), url, "我的特权");
            if (ServiceLocator.getCore(LiveGiftCore.class) != null) {
                ServiceLocator.getCore(LiveGiftCore.class).setClicked("click_type_me", true);
            }
        } else {
            PageNavigator.toLogin(getActivity(), true, false);
        }
    }

    /**
     * Clears the list and recreates every item; only the ach (chat) item becomes a BadgeMenuItem
     * that can carry unread counts. The optional sign item is inserted last.
     */
    private void buildMenuItems() {
        menuItems.clear();
        for (int i = 0; i < MENU_ICONS.length; ++i) {
            MenuItem2 item;
            if (MENU_ICONS[i] == R.drawable.ach) {
                item = new BadgeMenuItem();
            } else {
                item = new PlainMenuItem();
            }
            item.iconRes = MENU_ICONS[i];
            item.title = MENU_TITLES[i];
            menuItems.add(item);
        }
        insertSignItem();
    }

    /**
     * Pads the list with empty items up to a multiple of three: 7 items give 7 % 3 = 1, so 2 are
     * added to make 9, while 6 items get none. Empty items have iconRes 0, so getView leaves them
     * blank and onItemClick matches no case.
     */
    private void padMenuItems() {
        int itemsPerPage = 3;
        int padSize = menuItems.size() % itemsPerPage == 0 ? 0 : itemsPerPage - menuItems.size() % itemsPerPage;
        for (int i = 0; i < padSize; i++) {
            MenuItem2 item = new MenuItem2();
            menuItems.add(item);
        }
    }

    /**
     * Counts below 10000 print as is. Larger ones are divided by 10000 and rounded to one decimal
     * with 万 appended: 12345 gives 1.2345, Math.round(12.345) is 12, and 12 / 10.0 gives "1.2万";
     * exactly 10000 gives "1.0万".
     */
    private String formatCount(long count) {
        String result = count + "";
        double wCount = (double) count / 10000;
        if (wCount >= 1) {
            float w = (int) Math.round(wCount * 10) / 10.0F;
            result = w + "万";
        }
        return result;
    }

    /**
     * Menu entry keyed by its icon resource; iconRes 0 marks a blank padding tile.
     */
    private class MenuItem2 {
        int iconRes;
        String title;
    }

    private class PlainMenuItem extends MenuItem2 {

    }

    /**
     * count drives the number badge and dotCount the plain dot; only setBadgeCounts writes them.
     */
    private class BadgeMenuItem extends MenuItem2 {
        int count;
        int dotCount;
    }

    /**
     * Replaces the stored value with a map holding only today's date set to true, so dates from
     * earlier calls are dropped.
     */
    public static void dismissMeRedDot() {
        Map<String, Boolean> value = new HashMap<>();
        value.put(DateFormats.forPattern("yyyy-MM-dd").format(new Date()), true);
        PrefHelper.instance().putString(RED_DOT_NOTICE_KEY, JsonUtils.toJson(value));
    }

    /**
     * Returns true only when the stored JSON has today's date with a true value. An empty
     * preference, unparsable JSON or an entry for another day gives false; for example, a value
     * written yesterday reads as false today.
     */
    public static boolean isClickMeRedDot() {
        String data = PrefHelper.instance().getString(RED_DOT_NOTICE_KEY);
        Logger2.debug("MeFragment", "isClickMeRedDot : " + data);
        if (!StringUtils2.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                Map<String, Boolean> dataMap = new HashMap<>();
                if (jsonObject != null) {
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        dataMap.put(key, jsonObject.optBoolean(key));
                    }
                }
                if (dataMap != null) {
                    Boolean isClick = dataMap.get(DateFormats.forPattern("yyyy-MM-dd").format(new Date()));
                    return isClick == null ? false : isClick;
                }
            } catch (JSONException e) {
                Logger2.warn("MeFragment", e.getMessage());
            }
        }
        return false;
    }

    @Override
    public void onNotify(NotifyInfo notifyInfo) {

    }

    /**
     * When the switch preference is on, adds the sign item just before the first aa6 (wallet)
     * item, shifting it one place; without an aa6 item nothing is inserted.
     */
    private void insertSignItem() {
        personalItemEnabled = PrefHelper.instance().getBoolean(PERSONAL_ITEM_KEY, false);
        if (personalItemEnabled) {
            for (int i = 0; i < menuItems.size(); i++) {
                MenuItem2 item = menuItems.get(i);
                if (item != null && item.iconRes == R.drawable.aa6) {
                    MenuItem2 item2 = new PlainMenuItem();
                    item2.iconRes = R.drawable.aa5;
                    item2.title = SIGN_ITEM_TITLE;
                    menuItems.add(i, item2);
                    break;
                }
            }
        }
    }

    /**
     * Renders the outer menuItems list. Each getView call inflates a new view and does not reuse
     * convertView. The adapter keeps a reference to the wallet tile's dot so hideWalletDot can
     * hide it without a full redraw.
     */
    private class MenuAdapter extends BaseAdapter {

        ImageView walletDot;

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public MenuItem2 getItemAt(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem2 item = getItemAt(position);
            View contentView = View.inflate(getContext(), R.layout.ff, null);
            RecycleImageView iconImage = (RecycleImageView) contentView.findViewById(R.id.a5w);

            TextView titleText = (TextView) contentView.findViewById(R.id.a5x);
            ImageView reddotImage = (ImageView) contentView.findViewById(R.id.a5y);
            // Padding items keep an empty icon and title.
            if (item.iconRes > 0) {
                iconImage.setImageResource(item.iconRes);
                titleText.setText(item.title);
            }

            TextView badgeText = contentView.findViewById(R.id.a5z);
            bindBadge(badgeText, reddotImage, item);
            // Holds the dot from the wallet tile rendered most recently.
            if (item.iconRes == R.drawable.aa6) {
                this.walletDot = reddotImage;
            }
            return contentView;
        }


        /**
         * For the badge item, count above zero shows a number: 1 to 9 on nw with 4dp side padding,
         * 10 to 99 on a4_ with 7dp, and above 99 "99+". When count is zero and dotCount positive,
         * only the dot shows; when both are zero, neither does. Other items show the dot, checked
         * in this order: aab when showMenuBadge is set, aci when sketchSaveType is 0 or 1, aa6
         * while showWalletEntry holds.
         */
        public void bindBadge(TextView badgeText, ImageView dotView, MenuItem2 item) {
            if (item instanceof BadgeMenuItem) {
                int count = ((BadgeMenuItem) item).count;
                int dotCount = ((BadgeMenuItem) item).dotCount;
                if (count + dotCount > 0) {
                    if (count > 0) {
                        dotView.setVisibility(View.GONE);
                        badgeText.setVisibility(View.VISIBLE);
                        if (count < 10) {
                            badgeText.setBackgroundResource(R.drawable.nw);
                            badgeText.setText(String.valueOf(count));
                            badgeText.setPadding(DensityUtil.dip2px(getActivity(), 4), 0, DensityUtil.dip2px(getActivity(), 4), 0);
                        } else if (count > 99) {
                            badgeText.setBackgroundResource(R.drawable.a4_);
                            badgeText.setText(String.valueOf("99+"));
                            badgeText.setPadding(DensityUtil.dip2px(getActivity(), 7), 0, DensityUtil.dip2px(getActivity(), 7), 0);
                        } else {
                            badgeText.setBackgroundResource(R.drawable.a4_);
                            badgeText.setText(String.valueOf(count));
                            badgeText.setPadding(DensityUtil.dip2px(getActivity(), 7), 0, DensityUtil.dip2px(getActivity(), 7), 0);
                        }
                    } else if (dotCount > 0) {
                        badgeText.setVisibility(View.GONE);
                        dotView.setVisibility(View.VISIBLE);
                    }
                } else {
                    badgeText.setVisibility(View.GONE);
                    dotView.setVisibility(View.GONE);
                }
            } else {
                if (showMenuBadge && item.iconRes == R.drawable.aab) {
                    dotView.setVisibility(View.VISIBLE);
                } else if ((sketchSaveType == 1 || sketchSaveType == 0) && item.iconRes == R.drawable.aci) {
                    dotView.setVisibility(View.VISIBLE);
                } else if (item.iconRes == R.drawable.aa6 && showWalletEntry) {
                    dotView.setVisibility(View.VISIBLE);
                } else {
                    dotView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Does nothing until the wallet tile has been rendered once. Afterwards it hides the dot
         * and stores false so the dot stays hidden on later launches.
         */
        public void hideWalletDot() {
            if (walletDot != null) {
                walletDot.setVisibility(View.GONE);
                showWalletEntry = false;
                PrefHelper.instance().putBoolean(SHOW_WALLET_KEY, false);
            }
        }

    }

    /**
     * Writes only the first BadgeMenuItem found; a list without one is left unchanged.
     */
    private void setBadgeCounts(int strong, int weak) {
        for (MenuItem2 item : menuItems) {
            if (item instanceof BadgeMenuItem) {
                ((BadgeMenuItem) item).count = strong;
                ((BadgeMenuItem) item).dotCount = weak;
                break;
            }
        }
    }

    /**
     * The switch is on when the power string ends in "1": "0101" enables it and "10" disables it.
     * A null power keeps the stored value. The menu is rebuilt and redrawn only when the value
     * changes, and the new value is saved to preferences first.
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onBroadcastPersonalSwitch(String power, String version) {
        boolean attrChanged = false;
        personalItemEnabled = PrefHelper.instance().getBoolean(PERSONAL_ITEM_KEY, false);
        boolean newVal = personalItemEnabled;
        if (power != null) {
            newVal = power.endsWith("1");
        }
        if (personalItemEnabled != newVal) {
            attrChanged = true;
            personalItemEnabled = newVal;
            PrefHelper.instance().putBoolean(PERSONAL_ITEM_KEY, personalItemEnabled);
        }
        if (attrChanged) {
            buildMenuItems();
            menuAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Re-queries the personal switch when the network comes back after being unavailable, so a
     * switch change missed while offline is picked up.
     */
    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        super.onConnectivityChange(oldState, newState);
        if (oldState == IConnectivityCore.ConnectivityState.NetworkUnavailable
                && newState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            CoreManager.getCore(ProfileCore.class).queryPersonalSwitch(AppConstants.PERSONAL_SWITCH_TYPE);
        }
    }

    /**
     * The vulgarEntry view is hidden on every response. The level badge shows only for levels with
     * an icon, which are 1 to 8, and only when hasSpecialStatus is false; otherwise it is hidden.
     */
    @CoreEvent(coreClientClass = IEntIdentityClient.class)
    public void onResponseVulgarInfo(int vulgarLv) {
        Logger2.info(this, "def onResponseVulgarInfo vulgarLv=" + vulgarLv);

        vulgarEntry.setVisibility(View.GONE);
        if (vulgarLv > 0) {
            int vulgarIconRes = getVulgarLevelIcon(vulgarLv);

            if (!EntIdentity.hasSpecialStatus() && vulgarIconRes > 0) {
                Logger2.info(this, "def onResponseVulgarInfo setVulgarLv");
                vulgarLevelBadge.setVisibility(View.VISIBLE);
                vulgarLevelBadge.setImageResource(vulgarIconRes);
            } else {
                vulgarLevelBadge.setVisibility(View.GONE);
            }
        } else {
            vulgarLevelBadge.setVisibility(View.GONE);
        }

    }

    /**
     * Maps levels 1 to 8 to their drawables; any other level gives 0, which the caller treats as
     * no icon.
     */
    private int getVulgarLevelIcon(int vulgarLv) {
        int vulgarIconRes;
        switch (vulgarLv) {
            case 1:
                vulgarIconRes = R.drawable.a0c;
                break;
            case 2:
                vulgarIconRes = R.drawable.a0d;
                break;
            case 3:
                vulgarIconRes = R.drawable.a0e;
                break;
            case 4:
                vulgarIconRes = R.drawable.a0a;
                break;
            case 5:
                vulgarIconRes = R.drawable.a07;
                break;
            case 6:
                vulgarIconRes = R.drawable.a0f;
                break;
            case 7:
                vulgarIconRes = R.drawable.a08;
                break;
            case 8:
                vulgarIconRes = R.drawable.a0b;
                break;
            default:
                vulgarIconRes = 0;
                break;
        }
        return vulgarIconRes;
    }

    /**
     * A combo level above zero shows the matching cavalier icon as the badge background; zero or
     * less hides the badge.
     */
    @CoreEvent(coreClientClass = ICavalierClient.class)
    public void onQueryCalavierInfo(CavalierInfo info) {
        if (info.comboLevel > 0) {
            cavalierBadge.setVisibility(View.VISIBLE);
            cavalierBadge.setBackgroundResource(CavalierIconUtils.getCavalierIcon(info.comboLevel));
        } else {
            cavalierBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Disposes the EventBus subscriptions before the superclass teardown, then destroys the task
     * helper.
     */
    @Override
    public void onDestroy() {
        for (Disposable disposable : subscriptions) {
            disposable.dispose();
        }
        super.onDestroy();
        if (startTaskHelper != null) {
            startTaskHelper.destroy();
        }
    }

    /**
     * Opens the bind-phone page only when MainActivity is the current foreground activity.
     */
    @Override
    public void onNavToBindPhone() {
        if (GlobalActivityManager.INSTANCE.getCurrentActivity() instanceof MainActivity) {
            // Only when the home page is in front
            PageNavigator.toBindPhone(getActivity());
        }
    }

    @Override
    public void onBindPhoneSuccess() {

    }
}
