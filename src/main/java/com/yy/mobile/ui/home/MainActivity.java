/*
 * Runs the home screen: a fragment tab host, a slide-up drawer opened from the avatar that starts
 * live or short-video capture, and badge dots on the tabs driven by core events. Startup is split
 * into stages. onCreate handles the launch intent and builds the tabs. A runnable posted to the
 * decor view runs after the first frame and schedules delayedInit 100 ms later, which does login,
 * receiver registration and notify polling. Later intents go through onNewIntent, whose checks
 * stop at the first match, and handlers marked @CoreEvent set shared flags that refreshMeRedDot
 * merges into the ME-tab dot.
 */
package com.yy.mobile.ui.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.yy.android.small.Small;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.meplus.R;
import com.yy.mobile.StartupFlags;
import com.yy.mobile.AppStartup;
import com.yy.mobile.common.RestartState;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.EventBus;
import com.yy.mobile.event.ui.NotifyMsgUpdateEvent;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.rapidboot.StartupTracer;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.ui.BadgeView;
import com.yy.mobile.ui.community.DiscoveryRedDotManager;
import com.yy.mobile.ui.community.CommunityNotifyState;
import com.yy.mobile.ui.home.navto.ChooseLocateFragment;
import com.yy.mobile.ui.messagenotifycenter.MessageNotifyManager;
import com.yy.mobile.ui.notify.INotifyClient;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.notify.YYAppReceiver;
import com.yy.mobile.ui.notify.YYPushReceiverProxy;
import com.yy.mobile.ui.notify.ImCountManager;
import com.yy.mobile.ui.notify.NotifyExtras;
import com.yy.mobile.ui.profile.personal.MeFragment;
import com.yy.mobile.ui.setting.UpdateActivity;
import com.yy.mobile.ui.social.nearby.dialog.PeopleInfoQueryDialog;
import com.yy.mobile.ui.splash.SplashActivity;
import com.yy.mobile.ui.startask.RechargeTipManager;
import com.yy.mobile.ui.utils.Navigator;
import com.yy.mobile.ui.utils.rest.RestApiRouter;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.DateFormats;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.DeviceInfoUtils;
import com.yy.mobile.util.Timing;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.UserPrefHelper;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.util.ScreenUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.Env;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.CoreManager;
import com.garvato.core.DebugEntry;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.cavalier.CavalierCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.devicelottery.DeviceLotteryCore;
import com.garvato.core.community.DiscoveryCore;
import com.garvato.core.foundation.LiveSupportCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.MineMessageCore;
import com.garvato.core.lanch.LaunchStatistic;
import com.garvato.core.live.IAnchorClient;
import com.garvato.core.live.gson.RecommendLiveInfo;
import com.garvato.core.livepush.LiveCoreClient;
import com.garvato.core.messagenotifycenter.MessageNotifyCenterCore;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.LiveGiftCore;
import com.garvato.core.mobilelive.ReplayConstants;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.otherAPPjoinYY.OtherAppJoinCore;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.performancemonitor.PerformanceMonitorCore;
import com.garvato.core.pluginsconfig.PluginsConfigCore;
import com.garvato.core.setting.SettingCore;
import com.garvato.core.sharpgirl.SharpGirlsCore;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.social.NearbyEventClient;
import com.garvato.core.statistic.StatisticRecorder;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.subscribe.SubscribeCore;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveCore;
import com.garvato.core.truelove.TrueLoveData;
import com.garvato.core.updateversion.UpdateVersionCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.CoreTextUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * 首页
 */
@Route(path = "/Entrance/MainActivity")
public class MainActivity extends UpdateActivity implements Animator.AnimatorListener,TabHost.OnTabChangeListener,BackPressHost{
    private static final String TAG = "MainActivity";

    /** key params */
    private static final String GOTO_CHANNEL_KEY = "GOTO_CHANNEL";

    /**
     * Bundle key under which the static notifyCenterUpdateTime is saved, so the two-minute refresh
     * throttle carries over a recreation.
     */
    private static final String NOTIFY_CENTER_UPDATE_TIME_KEY = "check_notify_center_update_time";

    /**
     * Per-user preference key that holds, as a decimal string of epoch milliseconds, the last time
     * sendMomentPushSwitch reported; an empty value means it has never reported for that user.
     */
    private static final String MSG_TIMESTAMP_KEY = "user_setting_msg_timestamp";

    /**
     * Per-user preference key that plays the same role as MSG_TIMESTAMP_KEY, but for the
     * once-a-day report in sendDontDisturbStatis.
     */
    private static final String DONT_DISTURB_TIMESTAMP_KEY = "user_setting_dont_disturb_timestamp";

    private long lastUnreadCount = 0L;

    /**
     * Avatar button found in initTabs; its clicks go to avatarClickListener, which opens the
     * capture drawer or the camera preview.
     */
    private CircleImageView avatarView;

    /**
     * Custom tab host; the tab tags are HomeTabId ids, and most tab checks in this class compare
     * against getCurrentTabTag() or isCurrentTabFragment().
     */
    private HomeFragmentTabHost tabHost;

    /**
     * Stays null until delayedInit registers it, which is why onDestroy checks for null before
     * unregistering.
     */
    private YYAppReceiver appReceiver;

    /**
     * Single receiver of every onActivityResult call; setting a new one replaces the old one, and
     * onDestroy clears it.
     */
    private PeopleInfoQueryDialog.ActivityResultListener uploadImageListener;

    /**
     * Static, so the 500 ms avatar debounce also holds across a recreated instance of this
     * activity.
     */
    private static long lastAvatarClickTime = 0L;

    private View drawerMiddleView;
    private View drawerTopView;
    /**
     * Built by initDrawerAnimators; the AnimatorListener callbacks of this class tell the two sets
     * apart by reference, so they must be the same instances as those started in toggleDrawer.
     */
    private AnimatorSet drawerShowAnim;
    private AnimatorSet drawerHideAnim;
    private View drawerBottomView;
    /**
     * Root of the inflated drawer stub. It is null until the first qualifying avatar click calls
     * initDrawerView, so onKeyDown checks it for null before use.
     */
    private View drawerView;

    private ViewStub drawerStub;
    /**
     * Inflated only when the MAIN_START_LIVE_TIP preference is true; hideStartTips uses a null
     * check on it to tell whether the tip was ever shown.
     */
    private ViewStub startTipsStub;

    /**
     * Created once in startCheckRechargeTip when the gift core exists; each lifecycle and
     * tab-change hook that uses it checks for null.
     */
    private RechargeTipManager rechargeTipManager;

    /**
     * Set to true when gotoChannelFromIntent starts and back to false once a navigation has been
     * issued. The value is saved in the instance state, so a recreated activity retries the jump
     * only if the previous attempt did not navigate.
     */
    private boolean gotoChannelFlag = false;

    /**
     * The listener receives every result passed to onActivityResult; only one can be registered at
     * a time.
     */
    public void setUploadImageListener(PeopleInfoQueryDialog.ActivityResultListener uploadImageListener) {
        this.uploadImageListener = uploadImageListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // StartupTracer sections are opened and closed in pairs around each stage, so the report
        // printed five seconds after the first frame breaks onCreate time down by stage.
        StartupTracer.INSTANCE.begin("MainActivity onCreate");
        if (StartupFlags.debugEnabled) {
            Logger2.i("YYStartUp", "mainActivity onCreate!");
        }
        StartupTracer.INSTANCE.begin("MainActivity ensureUrgentRun");
        // Runs before super.onCreate, so whatever ensureUrgent sets up is in place before the base
        // class and any restored fragments are created.
        AppStartup.ensureUrgent();
        StartupTracer.INSTANCE.end("MainActivity ensureUrgentRun");

        super.onCreate(savedInstanceState);

        // Kept in a field because delayedInit runs later from firstFrameRunnable and needs to know
        // whether this was a fresh launch.
        savedState = savedInstanceState;
        if(getIntent()!=null){
            // A MENU_EXIT extra ends the process at once: finish, then System.exit, then return so
            // that no layout or work is started.
            boolean exit = getIntent().getBooleanExtra("MENU_EXIT", false);
            Logger2.v(this, "kestrel exit=" +exit);
            if(exit){
                finish();
                System.exit(0);
                return ;
            }
        }
        // Clears the force-update marker on every creation; onResume reads the same preference key
        // to choose between the force-update path and normal resume.
        PrefHelper.getInstance().putBoolean(MAIN_UPDATE_ID, false);

        StartupTracer.INSTANCE.begin("MainActivity intent handle");
        Intent intent = getIntent();
        // Runs only on a fresh launch, because after a recreation the intent has already been
        // acted on. A splash channel extra takes precedence over the intent's data URI.
        if (intent != null && savedInstanceState == null) {
            String splashChannel = intent.getStringExtra(SPlASH_GOTOCHANNEL);
            if (!TextUtils.isEmpty(splashChannel)) {
                Navigator.gotoChannelFromSplash(this, splashChannel);
            } else {
                Uri gotoUri = intent.getData();
                Logger2.v(this, "kestrel  gotouri="+gotoUri);
                if(gotoUri !=null ){
                    // For http(s) links only the "action" query parameter is routed; for example
                    // ".../x?action=abc" routes "abc". Links with the garvato scheme are routed
                    // whole, and links with other schemes are not routed but still reach
                    // setIfNotify.
                    if(gotoUri.toString().startsWith("http")){
                        RestApiRouter.getInstance().route(this, gotoUri.getQueryParameter("action"), true);
                    }else if(gotoUri.toString().startsWith("garvato")){
                        RestApiRouter.getInstance().route(this, gotoUri.toString(), true);
                    }
                    this.setIfNotify(true, true);
                }
            }
        }
        StartupTracer.INSTANCE.end("MainActivity intent handle");

        // Shows the restart prompt when RestartState.needRestart is set; the same dialog can also
        // be requested later through showReStartAppDialog.
        if (RestartState.needRestart) {
            showRestartDialog();
        }
        ScreenUtils.getInstance().init(this);
        StartupTracer.INSTANCE.begin("MainActivity setContentView");
        // Must come before initTabs, which looks up the tab host, root layout, avatar and recharge
        // container in this layout.
        setContentView(R.layout.kr);
        StartupTracer.INSTANCE.end("MainActivity setContentView");
        StartupTracer.INSTANCE.begin("MainActivity initView");
        initTabs();
        StartupTracer.INSTANCE.end("MainActivity initView");

        StartupTracer.INSTANCE.begin("MainActivity savedInstanceState handle");
        if (savedInstanceState != null) {
            // Restores the time of the last notify-center refresh, so checkNotifyCenterUpdate
            // keeps its two-minute spacing across recreation.
            notifyCenterUpdateTime = savedInstanceState.getLong(NOTIFY_CENTER_UPDATE_TIME_KEY, 0L);
        }
        // Posting to the decor view defers the runnable until the view has been attached and laid
        // out, which is what makes it a first-frame hook; onDestroy removes it in case the
        // activity dies first.
        getWindow().getDecorView().post(firstFrameRunnable);
        if (savedInstanceState == null) {
            // The push payload is handled with isOnCreate true only on a fresh launch; onNewIntent
            // handles later pushes with isOnCreate false.
            handlePushIntent(getIntent(), true);
        }

        // The missing-key default is true, so a recreation without a saved flag still retries. If
        // the earlier attempt had navigated, the saved false skips the retry and avoids a second
        // jump.
        if (savedInstanceState == null || savedInstanceState.getBoolean(GOTO_CHANNEL_KEY, true)) {
            gotoChannelFromIntent(getIntent());
        }
        StartupTracer.INSTANCE.end("MainActivity savedInstanceState handle");

        // Deferred 500 ms. The subscribe core is initialised for the logged-in user only when
        // nothing else has initialised it yet, so calling init twice is avoided.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!ServiceLocator.find(SubscribeCore.class).hasInit() && isLogined()){
                    ServiceLocator.find(SubscribeCore.class).init(CoreManager.getAuthCore().getUserId());
                }
            }
        }, 500);

        // Sends the once-a-day switch statistics and, for a logged-in user with a positive id,
        // asks the setting core for that user's settings.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendMomentPushSwitch();// 统计开关
                sendDontDisturbStatis();
                if(CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() > 0){
                    ServiceLocator.find(SettingCore.class).queryUserSetting(CoreManager.getAuthCore().getUserId());
                }
            }
        }, 500);

        MainActivityHelper.attach(this);
        // Starts the song-choose controller; see smallStart for the one plugin name it handles.
        smallStart("SONG_CHOOSE");

        // Subscription to NotifyMsgUpdateEvent on the app event bus, disposed in onDestroy. Only
        // events with no error trigger a fresh query for the notify red dot.
        notifyMsgDisposable = EventBus.getInstance().register(NotifyMsgUpdateEvent.class).subscribe(new Consumer() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Object o) {
                handleNotifyMsg((NotifyMsgUpdateEvent) o);
            }

            public void handleNotifyMsg(@io.reactivex.annotations.NonNull NotifyMsgUpdateEvent event) {
                Logger2.d(TAG, "accept -- onNotifyMsgUpdate error=" + event.getError());
                if(event.getError() == null) {
                    queryNotifyRedDot();
                }
            }
        });
        StartupTracer.INSTANCE.end("MainActivity onCreate");
    }
    
    /**
     * Handles only the "SONG_CHOOSE" name; any other argument does nothing. For that name it
     * starts the controller by sending an action intent through Small.startAction.
     */
    public void smallStart(String plugin) {
        if (plugin.equals("SONG_CHOOSE")) {
            String requested = "SONG_CHOOSE_CONTROLLER_START";
            Intent intent = new Intent(requested);
            Small.startAction(intent,this);
        }
    }

    /**
     * Runs once after the first frame. It marks the startup flag, then schedules delayedInit after
     * 100 ms and the monitoring and report step after 5000 ms, so heavy work stays off the
     * first-frame path.
     */
    private Runnable firstFrameRunnable = new Runnable() {
        @Override
        public void run() {
            StartupTracer.INSTANCE.begin("RunAfterFirstFrame");

            StartupFlags.onFirstFrame();
            if (StartupFlags.debugEnabled) {
                Logger2.i("YYStartUp", "mainActivity firstFrame!");
            }

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Uses savedState captured in onCreate, so delayedInit can skip the
                    // fresh-launch-only steps after a recreation.
                    delayedInit(savedState);
                }
            }, 100);

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PerformanceMonitorCore.start();

                    // The debug entry is shown only when the environment URI setting is Test or
                    // Dev.
                    if((Env.getInstance().getUriSetting() == EnvUriSetting.Test || Env.getInstance().getUriSetting() == EnvUriSetting.Dev) && notifyHandler !=null){
                        DebugEntry.show(getContext());
                    }

                    Logger2.d(TAG, StartupTracer.INSTANCE.toString());
                    // Logs and reports the StartupTracer timings collected from onCreate through
                    // onResume.
                    StartupTracer.INSTANCE.report();
                }
            }, 5000L);

            StartupTracer.INSTANCE.end("RunAfterFirstFrame");
        }
    };

    private Bundle savedState = null;

    private Disposable notifyMsgDisposable;

    /**
     * Second-stage startup, run 100 ms after the first frame. It starts auto-login, the start tips
     * and launch counter, plugin and version checks, the IM receiver, the red-dot managers and the
     * notify polling. The UI steps need checkActivityValid() to pass; the rest runs
     * unconditionally.
     */
    private void delayedInit(Bundle savedInstanceState) {
        //自动登录
        CoreManager.getAuthCore().AutoLoginIfNecessary();

        if(checkActivityValid()){
            initStartTips();
            checkStartTimes();
        }
        PluginsConfigCore.getInstance().init();
        // The sharp-girls cache is initialised only on a fresh launch; a recreated activity skips
        // it.
        if(savedInstanceState ==null) {
            ServiceLocator.find(SharpGirlsCore.class).initCache();
        }
        // Forces the version check even if it would otherwise be skipped; a required update shows
        // up through the MAIN_UPDATE_ID paths in onResume and onNewIntent.
        ServiceLocator.find(UpdateVersionCore.class).setForceCheck(true);
        ServiceLocator.find(UpdateVersionCore.class).check();

        appReceiver = new YYAppReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NotifyExtras.ACTION_IM_COUNT);
        intentFilter.addAction("com.yy.meplus.CLEAR_IM_MSG");
        // Priority 100 matters for ordered broadcasts such as the ACTION_IM_COUNT intent that
        // handlePushIntent sends with sendOrderedBroadcast, because higher-priority receivers get
        // them first.
        intentFilter.setPriority(100);
        registerReceiver(appReceiver, intentFilter);

        if (isLogined()) {
            loadLoginData();
        }
        DiscoveryRedDotManager.getInstance().init();
        ServiceLocator.find(DiscoveryCore.class).init();
        // The listener is added after the manager and core are initialised; onDestroy releases the
        // manager and clears the listener field.
        DiscoveryRedDotManager.getInstance().addListener(discoverRedDotListener);
        requestRedDotOrIMMessage();
        recordFirstStartTime();
        CoreManager.getCore(DeviceLotteryCore.class).initLottery();
        CoreManager.getCore(DeviceLotteryCore.class).queryLottery();

        if (isLogined()) {
            ServiceLocator.find(MineMessageCore.class).queryAllMineMessageTipCount(); // new message tips
            Logger2.i(this,"lynx--- MainActivity onResume requestQueryAllMineMessageTipCount");
        }
        // When polling is allowed and a request is due, polling starts in 200 ms. When it is
        // allowed but not yet due, the next poll is placed so that ten minutes are kept since the
        // last one.
        if (!CommunityNotifyState.isSuspended() && CommunityNotifyState.shouldRequest()) {
            requestNotifyMessage();
        } else {
            if (!CommunityNotifyState.isSuspended()) {
                removeNotifyMessage();
                // Delay = 600000 - (getDelay() - getTimestamp()). For example, if that difference
                // is 120000 ms, the next refresh is posted after 480000 ms.
                notifyHandler.postDelayed(notifyMessageRunnable, 10 * 60 * 1000 - (CommunityNotifyState.getDelay() - CommunityNotifyState.getTimestamp()));
            }
        }
        if (ServiceLocator.find(IPayCore.class) != null) {
            // Attaches this activity to the pay core; onDestroy detaches it.
            CoreManager2.getCore(IPayCore.class).attachActivity(this);
        }
    }

    private RecycleImageView startTipsImage;

    /**
     * Shows the one-time start-live tip when the MAIN_START_LIVE_TIP preference is set. Both
     * buttons in the inflated tip call hideStartTips, which clears the preference, so the tip
     * stays hidden on later launches until something sets it again.
     */
    private void initStartTips(){
        if(PrefHelper.getInstance().getBoolean(MAIN_START_LIVE_TIP, false)) {
            startTipsStub = (ViewStub) findViewById(R.id.ao_);
            startTipsStub.inflate();
            startTipsImage = (RecycleImageView) findViewById(R.id.avb);
            showStartTips();
            findViewById(R.id.ava).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStartTips();
                }
            });
            findViewById(R.id.avc).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStartTips();
                }
            });
        }
    }

    /**
     * Sets the tip image and starts it if it is an AnimationDrawable that is not already running;
     * starting a running animation again is avoided.
     */
    private void showStartTips() {
        startTipsStub.setVisibility(View.VISIBLE);
        startTipsImage.setImageResource(R.drawable.ir);
        if(startTipsImage != null && startTipsImage.getDrawable() != null) {
            Logger2.d(this, "tips--startTipsLoading");
            if (startTipsImage.getDrawable() instanceof AnimationDrawable && !((AnimationDrawable) startTipsImage.getDrawable()).isRunning()) {
                ((AnimationDrawable) startTipsImage.getDrawable()).start();
            }
        }
    }

    /**
     * Does nothing if the tip stub was never inflated, so the avatar click can call it every time.
     * Otherwise it hides the tip, clears the preference, stops any frame animation and drops the
     * image drawable.
     */
    private void hideStartTips() {
        if(startTipsStub != null) {
            Logger2.d(this,"tips--stopTipsLoading");
            startTipsStub.setVisibility(View.GONE);
            PrefHelper.getInstance().putBoolean(MAIN_START_LIVE_TIP, false);
            if(startTipsImage != null && startTipsImage.getDrawable() != null) {
                if (startTipsImage.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) startTipsImage.getDrawable()).stop();
                }
                startTipsImage.setImageDrawable(null);
            }
        }
    }

    private static String START_TIMES_KEY = "start_times";
    private static String APP_VERSION_KEY = "app_version";
    /**
     * The guide appears when the launch count for the current app version reaches exactly this
     * value.
     */
    private static int MAX_START_TIMES = 21;

    /**
     * Counts launches per app version in preferences. With no stored version, or a different one,
     * the count resets to 1 and the current version is stored. Otherwise the count goes up by one
     * and is stored only while it is at most 21, and the guide overlay shows on the launch where
     * it equals 21.
     */
    private void checkStartTimes(){
        String appVersion = PrefHelper.getInstance().getString(APP_VERSION_KEY);
        if(StringUtils.isEmpty(appVersion)){
            PrefHelper.getInstance().putInt(START_TIMES_KEY, 1);
            PrefHelper.getInstance().putString(APP_VERSION_KEY, VersionUtil.getVersionInfo(AppConfig.getInstance().getContext()).getVersionName());
        }else{
            String versionNow = VersionUtil.getVersionInfo(AppConfig.getInstance().getContext()).getVersionName();
            if(!appVersion.equals(versionNow)){
                PrefHelper.getInstance().putInt(START_TIMES_KEY, 1);
                PrefHelper.getInstance().putString(APP_VERSION_KEY, versionNow);
            }else{
                int startTimes = PrefHelper.getInstance().getInt(START_TIMES_KEY);
                startTimes = startTimes+1;
                // Caps the stored count at 21. On launch 22 the local value becomes 22 and is not
                // saved, so every later launch also computes 22 and the guide never shows again
                // for this version.
                if(startTimes<MAX_START_TIMES +1 ) {
                    PrefHelper.getInstance().putInt(START_TIMES_KEY, startTimes);
                    Logger2.d(this, "kestrel-d startTimes=" + startTimes+",appVersion="+appVersion+",appVersionNow="+ VersionUtil.getVersionInfo(AppConfig.getInstance().getContext()).getVersionName());
                }
                if(startTimes== MAX_START_TIMES){
                    //启动引导
                    if (guideView == null) {
                        // Inflated once and added to rootLayout at full size; the buttons are then
                        // found through the activity's findViewById, which works because the guide
                        // is now part of the view hierarchy.
                        guideView = LayoutInflater.from(getContext()).inflate(R.layout.gk, null);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                        rootLayout.addView(guideView, params);
                    }
                    guideView.setVisibility(View.VISIBLE);
                    Button later = (Button) findViewById(R.id.a9d);
                    later.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each button removes the overlay and nulls guideView, so a later call
                            // would inflate a fresh copy instead of reusing a detached view.
                            if(guideView != null )
                            rootLayout.removeView(guideView);
                            guideView = null;
                        }
                    });
                    Button broadcast = (Button) findViewById(R.id.a9e);
                    broadcast.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.openStartTipsDetail(MainActivity.this,null);
                            if(guideView != null )
                                rootLayout.removeView(guideView);
                            guideView = null;
                        }
                    });
                    Button other = (Button) findViewById(R.id.a9f);
                    other.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.openStartTipsOther(MainActivity.this);
                            if(guideView != null )
                                rootLayout.removeView(guideView);
                            guideView = null;
                        }
                    });
                }
            }
        }

    }

    /**
     * Turns launch-intent extras into a channel jump. Three cases are checked in order: a call
     * from another app carrying mainflag and other_channel_from, a foreground notification
     * carrying notify_channel_from_foreground, or a data URI with both sid and ssid. Each path
     * that navigates clears gotoChannelFlag; any Throwable is logged and leaves the flag true.
     */
    private void gotoChannelFromIntent(Intent intent) {
        if (intent != null) {
            try {
                gotoChannelFlag = true;
                String mainFlag = intent.getStringExtra("mainflag");
                String otherChannelFrom = intent.getStringExtra("other_channel_from");
                String notifyChannelFrom = intent.getStringExtra("notify_channel_from_foreground");
                // Both ids default to -1; the other-app path navigates only when sid > 0, and sid
                // <= 0 is what sends the "go to home" statistic.
                long sid = intent.getLongExtra("channel_sid", -1);
                long ssid = intent.getLongExtra("channel_ssid", -1);
                String username = intent.getStringExtra("username");
                String password = intent.getStringExtra("password");
                String uidMark = intent.getStringExtra("key_uid_mark");
                String gameForm = intent.getStringExtra("key_game_form");
                String eventToken = intent.getStringExtra("key_event_token");
                Uri uri = intent.getData();
                // Values from the calling app are copied into the OtherAppJoinCore singleton, and
                // the optional fields are copied only when they are non-empty, so earlier values
                // survive if they are missing.
                if(!TextUtils.isEmpty(mainFlag) && !TextUtils.isEmpty(otherChannelFrom)) {
                    OtherAppJoinCore.getInstance().flag = mainFlag;
                    if(!TextUtils.isEmpty(uidMark)) {
                        OtherAppJoinCore.getInstance().uidMark = uidMark;
                    }
                    if(!TextUtils.isEmpty(gameForm)) {
                        OtherAppJoinCore.getInstance().gameForm = gameForm;
                    }
                    if(!TextUtils.isEmpty(eventToken)) {
                        OtherAppJoinCore.getInstance().eventToken = eventToken;
                    }
                    Logger2.d(this, "gotoChannelIntent otherAPP: flag = " + ((mainFlag == null) ? "null" : mainFlag)
                            + " other_channel_from = " + ((otherChannelFrom == null) ? "null" : otherChannelFrom)
                            + " key_uid_mark = " + ((uidMark == null) ? "null" : uidMark)
                            + " key_game_form = " + ((gameForm == null) ? "null" : gameForm)
                            + " key_event_token = " + ((eventToken == null) ? "null" : "***"));
                    // A home-entry event is reported only for the "gamelive" and "lolgame" flags
                    // when no channel id was passed.
                    if (!TextUtils.isEmpty(mainFlag) && !TextUtils.isEmpty(otherChannelFrom)) {
                        if (mainFlag != null && mainFlag.equals("gamelive")) {
                            if (sid <= 0) {
                                ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "OhterAppToHome", otherChannelFrom);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(mainFlag) && !TextUtils.isEmpty(otherChannelFrom)) {
                        if (mainFlag != null && mainFlag.equals("lolgame")) {
                            if (sid <= 0) {
                                ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "OhterAppToHome", otherChannelFrom);
                            }
                        }
                    }
                    // When the user is logged in and the intent carries credentials for a
                    // different account, a dialog lets the user choose. onConfirm keeps the
                    // current account and jumps. onCancel logs out, logs in with the passed
                    // credentials, and then jumps.
                    if (isLogined()) {
                        if (!TextUtils.isEmpty(username) && !CoreManager.getAuthCore().getAccountName().equals(username) && !TextUtils.isEmpty(password)) {
                            getDialogManager().showConfirmDialog(getString(R.string.ake, username), getString(R.string.akg), getString(R.string.akf), false, new DialogManager.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    if (sid > 0) {
                                        Navigator.gotoOtherAppChannel(MainActivity.this, sid, ssid, mainFlag, otherChannelFrom, username, password);
                                        gotoChannelFlag = false;
                                        // Each successful jump also finishes this activity, so the
                                        // home screen does not remain under the channel launched
                                        // for the other app.
                                        finish();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    CoreManager.getAuthCore().logout();
                                    CoreManager.getAuthCore().login(username, password, IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online, true);
                                    if (sid > 0) {
                                        Navigator.gotoOtherAppChannel(MainActivity.this, sid, ssid, mainFlag, otherChannelFrom, username, password);
                                        gotoChannelFlag = false;
                                        finish();
                                    }
                                }
                            });
                        } else {
                            if (sid > 0) {
                                Navigator.gotoOtherAppChannel(this, sid, ssid, mainFlag, otherChannelFrom, username, password);
                                gotoChannelFlag = false;
                                finish();
                            }
                        }
                    } else {
                        // When no one is logged in, a login starts with the passed credentials if
                        // both are present, and the channel jump follows only when sid > 0.
                        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                            CoreManager.getAuthCore().login(username, password, IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online, true);
                        }
                        if (sid > 0) {
                            Navigator.gotoOtherAppChannel(this, sid, ssid, mainFlag, otherChannelFrom, username, password);
                            gotoChannelFlag = false;
                            finish();
                        }
                    }
                } else if (!TextUtils.isEmpty(notifyChannelFrom) && "notify_channel_from_foreground".equals(notifyChannelFrom)) {
                    Logger2.d(this, "gotoChannelIntent notify");
                    Navigator.gotoNotifyChannel(this, sid, ssid, notifyChannelFrom);
                    gotoChannelFlag = false;
                } else if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("sid")) && !TextUtils.isEmpty(uri.getQueryParameter("ssid"))) {
                    long uriSid = StringUtils2.parseLong(uri.getQueryParameter("sid"));
                    long uriSsid = StringUtils2.parseLong(uri.getQueryParameter("ssid"));
                    String tplShow = uri.getQueryParameter("tpl");
                    Navigator.gotoChannelByTpl(this, uriSid, uriSsid,
                            notifyChannelFrom, StringUtils.isEmpty(tplShow) ? "16777217" : tplShow);
                    gotoChannelFlag = false;
                }
            } catch (Throwable e) {
                Logger2.e(this, e);
            }
        }
    }

    /**
     * 状态内存保存
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger2.d(this, "onSaveInstanceState mTab:" + tabHost.getCurrentTabTag());
        // Saves whether a channel jump is still pending, together with the throttle timestamp, so
        // onCreate can restore both.
        outState.putBoolean(GOTO_CHANNEL_KEY, gotoChannelFlag);
        outState.putLong(NOTIFY_CENTER_UPDATE_TIME_KEY, notifyCenterUpdateTime);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the stopped state refreshes the sharp-girls data; a first start does not
        // pass through here.
        ServiceLocator.find(SharpGirlsCore.class).refresh();
    }

    @Override
    protected void onResume() {
        // Resume work runs before super.onResume. The MAIN_UPDATE_ID preference picks the path:
        // the force-update path stops there, and the normal path resumes polling state, dialogs,
        // live reinvocation, the ME-dot task and pending statistics.
        StartupTracer.INSTANCE.begin("MainActivity onResume");
        /** 检测newNotify刷新  */
        checkNotifyUpdate();
        checkNotifyCenterUpdate();
        if(rechargeTipManager != null) {
            rechargeTipManager.onResume();
        }
        super.onResume();
        // This local shadows the constant of the same name; it holds the stored preference value,
        // not the key.
        boolean MAIN_UPDATE_ID = PrefHelper.getInstance().getBoolean(MainActivity.MAIN_UPDATE_ID, false);
        Logger2.i(this, "UpdateCoreImpl onResume MAIN_UPDATE_ID boolean " + MAIN_UPDATE_ID);
        // On the force-update path, onForceUpdate failures are logged and checkForceUpdate still
        // runs; the StartupTracer section opened above is not ended on this path.
        if (MAIN_UPDATE_ID) {
            try {
                CoreManager.onForceUpdate();
            } catch (Exception e) {
                Logger2.e(this, "CoreManager.onForceUpdate() error", e);
            }
            Logger2.i("lynx", "CoreManager.onForceUpdate();");
            checkForceUpdate();
        } else {
            CommunityNotifyState.setForeground(true);

            showLargeRechargeDialog();
            Fragment liveFragment = getSupportFragmentManager().findFragmentByTag(ITabId.HomeTabId.LIVE.getId());
            Fragment nearFragment = getSupportFragmentManager().findFragmentByTag(ITabId.HomeTabId.NEAR.getId());
            // The live core is reinvoked only when the LIVE or NEAR fragment is visible, since
            // those tabs show live content.
            if ((liveFragment != null && liveFragment.isVisible()) || (nearFragment != null && nearFragment.isVisible())) {
                CoreManager.getCore(LiveCoreClient.class).reinvoke();
                Logger2.d(this, "reinvoke");
            }
            getHandler().removeCallbacks(meRedDotTask);
            // The task is removed before it is posted again, so at most one pending run exists and
            // it fires 2 s after the latest resume or tab change.
            getHandler().postDelayed(meRedDotTask, 2000);

            StatisticManager.getInstance().getService(StatisticRecorder.class).reportPending();
            StartupTracer.INSTANCE.end("MainActivity onResume");
        }

    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate and delayedInit acquired: the event subscription, the pay
        // attachment, the notify polling, the IM receiver, the red-dot manager and the first-frame
        // runnable.
        super.onDestroy();
        if (uploadImageListener != null) {
            uploadImageListener = null;
        }
        if (notifyMsgDisposable != null) {
            notifyMsgDisposable.dispose();
        }
        if (CoreManager2.getCore(IPayCore.class) != null) {
            CoreManager2.getCore(IPayCore.class).detachActivity();
        }
        removeNotifyMessage();

        if (appReceiver != null) {
            // The null check covers an activity destroyed before delayedInit registered the
            // receiver; unregistering a receiver that was never registered throws.
            unregisterReceiver(appReceiver);
        }
        DiscoveryRedDotManager.getInstance().release();
        CommunityNotifyState.setForeground(true);
        discoverRedDotListener = null;
        ServiceLocator.find(SubscribeCore.class).setRunning(false);
        // Removes the first-frame runnable in case the activity dies before it ran.
        getWindow().getDecorView().removeCallbacks(firstFrameRunnable);
        if(rechargeTipManager != null) {
            rechargeTipManager.onDestroy();
        }
    }

    /**
     * Reports the push-switch state at most once per calendar day per logged-in user. An empty
     * stored timestamp counts as never reported. Both branches send events "0001" and "0002", and
     * any exception, such as a stored value that is not a number, is logged and skips the report.
     */
    public void sendMomentPushSwitch() {
        int msgPushValue;
        boolean islogined = isLogined();
        try {
            if (islogined) {
                String lastSwitch = UserPrefHelper.forUser(CoreManager.getAuthCore().getUserId())
                        .getString(MSG_TIMESTAMP_KEY, "");
                if (lastSwitch.equals("")) {
                    long currenttimeMillis = System.currentTimeMillis();
                    UserPrefHelper.forUser(CoreManager.getAuthCore().getUserId())
                            .putString(MSG_TIMESTAMP_KEY, String.valueOf(currenttimeMillis));
                    Property property = new Property();
                    // A do-not-disturb switch of 0 reports key1 "1"; any other value, such as 2,
                    // reports "0".
                    msgPushValue = (ServiceLocator.find(SettingCore.class).getDontDisturbSwitch() != 0) ? 0 : 1;
                    property.putString("key1", String.valueOf(msgPushValue));
                    CoreManager.getCore(StatisticCore.class).reportEventProperty(ServiceLocator.find(IAuthCore.class).getUserId(), "51401", "0001", property);

                    Property property2 = new Property();
                    CoreManager.getCore(StatisticCore.class).reportEventProperty(ServiceLocator.find(IAuthCore.class).getUserId(), "51401", "0002", property2);
                } else {
                    // Days are compared as formatted date strings in the default time zone. For
                    // example, a last report at 23:50 and a check at 00:10 the next day give
                    // different strings and report again.
                    SimpleDateFormat sdf = DateFormats.getFormat("yyyy年-MM月dd日");
                    long lastTimestamp = Long.parseLong(lastSwitch);
                    long currentTimestamp = System.currentTimeMillis();
                    Date date1 = new Date(lastTimestamp);
                    Date date2 = new Date(currentTimestamp);
                    String date1Str = sdf.format(date1);
                    String date2Str = sdf.format(date2);
                    if (!date1Str.equals(date2Str)) {
                        UserPrefHelper.forUser(CoreManager.getAuthCore().getUserId()).putString(MSG_TIMESTAMP_KEY, String.valueOf(currentTimestamp));
                        Property property = new Property();
                        // Inverting twice gives the same mapping as the first-run branch: switch 0
                        // gives key1 "1", and any nonzero switch gives "0".
                        msgPushValue = (ServiceLocator.find(SettingCore.class).getDontDisturbSwitch() == 0) ? 0 : 1;
                        property.putString("key1", String.valueOf(msgPushValue == 0 ? 1 : 0));
                        CoreManager.getCore(StatisticCore.class).reportEventProperty(ServiceLocator.find(IAuthCore.class).getUserId(), "51401", "0001", property);

                        Property property2 = new Property();
                        CoreManager.getCore(StatisticCore.class).reportEventProperty(ServiceLocator.find(IAuthCore.class).getUserId(), "51401", "0002", property2);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.e(this, e);
        }


    }

    /**
     * 每天启动打点
     */
    public void sendDontDisturbStatis() {
        // Sends the stored do-not-disturb switch (default 0) as key1 of event "0004", at most once
        // per calendar day per logged-in user. The day check works the same way as in
        // sendMomentPushSwitch.
        if (isLogined()) {
            try {
                String lastSwitch = UserPrefHelper.forUser(CoreManager.getAuthCore().getUserId())
                        .getString(DONT_DISTURB_TIMESTAMP_KEY, "");
                if (lastSwitch.equals("")) {
                    long currenttimeMillis = System.currentTimeMillis();
                    UserPrefHelper.forUser(CoreManager.getAuthCore().getUserId())
                            .putString(DONT_DISTURB_TIMESTAMP_KEY, String.valueOf(currenttimeMillis));
                    Property property = new Property();
                    property.putString("key1", String.valueOf(UserPrefHelper.forUser(CoreManager.getAuthCore().getUserId()).
                            getInt("PRE_SETTING_DONT_DISTURB_SWITCH", 0)));
                    CoreManager.getCore(StatisticCore.class).reportEventProperty(ServiceLocator.find(IAuthCore.class).getUserId(), "51401", "0004", property);
                } else {
                    SimpleDateFormat sdf = DateFormats.getFormat("yyyy年-MM月dd日");
                    long lastTimestamp = Long.parseLong(lastSwitch);
                    long currentTimestamp = System.currentTimeMillis();
                    Date date1 = new Date(lastTimestamp);
                    Date date2 = new Date(currentTimestamp);
                    String date1Str = sdf.format(date1);
                    String date2Str = sdf.format(date2);
                    if (!date1Str.equals(date2Str)) {
                        UserPrefHelper.forUser(CoreManager.getAuthCore().getUserId()).putString(DONT_DISTURB_TIMESTAMP_KEY, String.valueOf(currentTimestamp));
                        Property property = new Property();
                        property.putString("key1", String.valueOf(UserPrefHelper.forUser(CoreManager.getAuthCore().getUserId()).
                                getInt("PRE_SETTING_DONT_DISTURB_SWITCH", 0)));
                        CoreManager.getCore(StatisticCore.class).reportEventProperty(ServiceLocator.find(IAuthCore.class).getUserId(), "51401", "0004", property);
                    }
                }
            } catch (Exception e) {
                Logger2.e(this, e);
            }
        }
    }

    @Override
    protected void onPause() {
        // Stops the notify-center polling chain and marks the app as background before
        // super.onPause. The live core is then paused with a wall-clock pause time.
        Logger2.i(this, "[onPause]");
        //在后台停止请求逻辑
        removeNotifyMessage();
        CommunityNotifyState.setForeground(false);
        if(rechargeTipManager != null) {
            rechargeTipManager.onPause();
        }
        super.onPause();
        CoreManager.getCore(LiveCoreClient.class).pause();
        CoreManager.getCore(LiveCoreClient.class).setPauseTime(System.currentTimeMillis());
    }

    @Override
    protected void onStop() {
        Logger2.i(this, "[onStop]");
        super.onStop();
    }

    /**
     * Inflates the drawer stub on first use and wires its controls. The top and middle entries
     * start capture and hide the drawer 200 ms later without animation; the bottom area and the
     * close control toggle it with animation. It must run before toggleDrawer, which uses the
     * views and animators set up here.
     */
    private void initDrawerView() {
        drawerStub = (ViewStub) findViewById(R.id.aoc);
        drawerView = drawerStub.inflate();
        drawerView.setVisibility(View.GONE);
        drawerTopView = findViewById(R.id.ax8);
        drawerTopView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "50009", "0003");
                startMobileLive();
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Checks isShown because the drawer may already have been hidden during
                        // the 200 ms delay.
                        if (drawerView.isShown()) {
                            drawerView.setVisibility(View.GONE);
                            drawerBottomView.setVisibility(View.GONE);
                        }

                    }
                }, 200);
            }
        });

        drawerMiddleView = findViewById(R.id.ax7);
        drawerMiddleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "50009", "0005");
                startTinyVideo();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (drawerView.isShown()) {
                            drawerView.setVisibility(View.GONE);
                            drawerBottomView.setVisibility(View.GONE);
                        }
                    }
                }, 200);
            }
        });
        drawerBottomView = findViewById(R.id.ax5);
        drawerBottomView.setVisibility(View.GONE);
        drawerBottomView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });
        findViewById(R.id.ax9).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });
        initDrawerAnimators();
    }

    /**
     * Both sets animate the absolute "y" property between 640 px and 0 over 200 ms, one in each
     * direction. The activity listens to both, and the callbacks below tell them apart by
     * reference.
     */
    private void initDrawerAnimators() {
        drawerShowAnim = new AnimatorSet();
        drawerShowAnim.setInterpolator(new AccelerateInterpolator());
        drawerShowAnim.playTogether(ObjectAnimator.ofFloat(drawerView, "y", 640, 0));
        drawerShowAnim.setDuration(200);
        drawerShowAnim.addListener(this);
        drawerHideAnim = new AnimatorSet();
        drawerHideAnim.setInterpolator(new AccelerateInterpolator());
        drawerHideAnim.playTogether(ObjectAnimator.ofFloat(drawerView, "y", 0, 640));
        drawerHideAnim.setDuration(200);
        drawerHideAnim.addListener(this);
    }

    /**
     * Makes the view visible, then slides its translationY from 640 to 0 over 450 ms using
     * SlideEvaluator with amplitude 300.
     */
    private void slideInView(View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);

            ValueAnimator animator = ObjectAnimator.ofFloat(v, "translationY", 640, 0);
            animator.setDuration(450);
            SlideEvaluator evaluator = new SlideEvaluator();
            evaluator.setAmplitude(300f);
            animator.setEvaluator(evaluator);
            animator.start();
        }
    }

    /**
     * Mirror of slideInView from 0 to 640; it leaves visibility unchanged, because onAnimationEnd
     * hides the whole drawer.
     */
    private void slideOutView(View v) {
        if (v != null) {
            ValueAnimator animator = ObjectAnimator.ofFloat(v, "translationY", 0, 640);
            animator.setDuration(450);
            SlideEvaluator evaluator = new SlideEvaluator();
            evaluator.setAmplitude(300f);
            animator.setEvaluator(evaluator);
            animator.start();
        }
    }

    /**
     * Opens or closes the drawer depending on drawerView.isShown(); a set that is already running
     * is not restarted. Closing is staggered: the middle entry slides out first, and 50 ms later
     * the top entry and the drawer itself.
     */
    private void toggleDrawer() {
        if (drawerView.isShown()) {
            if (!drawerHideAnim.isRunning()) {
                slideOutView(drawerMiddleView);
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        slideOutView(drawerTopView);
                        drawerHideAnim.start();
                    }
                }, 50);
            }
        } else {
            if (!drawerShowAnim.isRunning()) {
                drawerShowAnim.start();
            }
        }
    }

    // for animator listener
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The drawer is hidden only after the hide animation ends, and the bottom area appears
        // only after the show animation ends, so neither jumps in early.
        if (animation == drawerHideAnim) {
            drawerView.setVisibility(View.GONE);
        } else if (animation == drawerShowAnim) {
            drawerBottomView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Shown before the show animation moves it, because the drawer starts GONE and isShown()
        // stays false until this point. The top entry slides in first and the middle one 50 ms
        // later.
        if (animation == drawerShowAnim) {
            drawerView.setVisibility(View.VISIBLE);
            slideInView(drawerTopView);
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    slideInView(drawerMiddleView);
                }
            }, 50);

        } else if (animation == drawerHideAnim) {
            // The bottom area goes at the start of hiding so it is not left behind while the
            // drawer slides away.
            drawerBottomView.setVisibility(View.GONE);
        }
    }

    // tab
    private View createTabView(TabInfo tabInfo) {
        // The EMPTY tab gets no icon or title; passing null drawables clears the compound drawable
        // slots.
        TextView view = (TextView) getLayoutInflater().inflate(R.layout.ks, null);
        Drawable drawable = null;
        if (!tabInfo.getTabId().equals(ITabId.HomeTabId.EMPTY)) {
            drawable = tabInfo.getIcon();
            view.setText(tabInfo.getTitle());
        }
        view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        return view;
    }

    /**
     * Runs 2 s after a resume or tab change. When the ME tab is not showing, it passes the moment
     * core's last timestamp back to updateTimestamp.
     */
    Runnable meRedDotTask = new Runnable() {

        @Override
        public void run() {
            if (!tabHost.getCurrentTabTag().equals(ITabId.HomeTabId.ME.getId())) {
                long ver = CoreManager.getCore(MomentCore.class).getLastTimestamp();
                if (CoreManager.getCore(MomentCore.class) != null) {
                    CoreManager.getCore(MomentCore.class).updateTimestamp(ver);
                }
            }
        }
    };

    @Override
    public void onTabChanged(String tabId) {
        // Tells the new tab's fragment about the switch, forwards it to the recharge tip, and
        // reschedules the ME-dot task. It then sends per-tab statistics and clears the dot on
        // DISCOVER or ME when that tab is opened.
        Fragment fragment = tabHost.getCurrentFragment();
        if (fragment instanceof LiveNoticeListener) {
            ((LiveNoticeListener) fragment).onTabChange();
        }
        if(rechargeTipManager != null) {
            rechargeTipManager.onTabChanged(tabId);
        }
        getHandler().removeCallbacks(meRedDotTask);
        getHandler().postDelayed(meRedDotTask, 2000);
        if (tabId.equals(ITabId.HomeTabId.LIVE.getId())) {
            CoreManager.invokeClient(ISocialCoreClient.class, "sendHomeLiveAccessStatic");
            ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "50003", "0003");
        } else if (tabId.equals(ITabId.HomeTabId.DISCOVER.getId())) {
            setTabDot(ITabId.HomeTabId.DISCOVER, false);
            // Passes the manager's current red-dot state back to setRedDotState after the DISCOVER
            // dot has been cleared.
            DiscoveryRedDotManager.getInstance().setRedDotState(DiscoveryRedDotManager.getInstance().getRedDotState());
            ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "50003", "0007");
            ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "52901", "0001");
        } else  if (tabId.equals(ITabId.HomeTabId.NEAR.getId())) {
            //在线或交友的统计
            int nearbyModel = CoreManager.getCore(NearbyEventClient.class).getNearbyMode();

            // Mode 0 reports an exposure of the online-live view and mode 1 one of the people
            // view; other modes send neither event but still report "0002".
            if (nearbyModel == 0) {
                // 主页tab 导航条曝光数据上报：呈现“在线”tab
                CoreManager.invokeClient(ISocialCoreClient.class, "sendNearByLiveAccessStatic");
            } else if (nearbyModel == 1) {
                // 主页tab 导航条曝光数据上报：呈现“交友”tab
                CoreManager.invokeClient(ISocialCoreClient.class, "sendNearByPeopleAccessStatic");
            }
            ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "50003", "0002");
        }else if ( tabId.equals(ITabId.HomeTabId.SMALLVIDEO.getId())) {
            ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "50003", "0008");
        } else if (tabId.equals(ITabId.HomeTabId.ME.getId())) {
            setTabDot(ITabId.HomeTabId.ME, false);
            // Opening ME clears the badge and the three message, true-love and noble flags;
            // taskRedDotState is left alone.
            resetMeRedDot();
            //"切换到“我的”Tab"
            ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "50003", "0005");
            CoreManager2.getCore(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "50205", "0002");
        }
        checkNotifyCenterUpdate();
    }

    /**
     * Static, so the throttle is shared by every instance of this activity in the process; it is
     * also saved to and restored from the instance state.
     */
    private static long notifyCenterUpdateTime = 0L;

    private void checkNotifyCenterUpdate() {
        // Uses elapsedRealtime so changes to the wall clock do not matter. For example, a refresh
        // at 100000 ms and a check at 190000 ms differ by 90000 < 120000, so the check is skipped.
        if (SystemClock.elapsedRealtime() - notifyCenterUpdateTime < 2 * 60 * 1000) {//2分钟
            Logger2.i(TAG, "checkNotifyCenterUpdate left time = " + (SystemClock.elapsedRealtime() - notifyCenterUpdateTime));
        } else if (isLogined()) {
            // The timestamp is set only when a refresh actually runs for a logged-in user, so
            // logged-out checks do not restart the two-minute window.
            notifyCenterUpdateTime = SystemClock.elapsedRealtime();
            MessageNotifyManager.INSTANCE.refresh();
            Logger2.d(TAG, "checkNotifyCenterUpdate MessageNotifyManager refresh..");
        }
    }

    /**
     * Called when the tab that is already selected is tapped again; LIVE also records a statistic,
     * and any LiveNoticeListener fragment receives onTabDoubleClick.
     */
    private void onTabDoubleClicked(String tabId) {
        if (ITabId.HomeTabId.LIVE.getId().equals(tabId)) {
            ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "1403", "0002");
        }
        Fragment fragment = tabHost.getCurrentFragment();
        if (fragment instanceof LiveNoticeListener) {
            ((LiveNoticeListener) fragment).onTabDoubleClick();
        }
    }

    /**
     * Looks for the badge inside the tab's indicator view; tabs without a badge, such as EMPTY,
     * are skipped.
     */
    private void setTabDot(ITabId.HomeTabId tabIndex, boolean enable) {
        BadgeView badgeView = BadgeView.findBadgeView((ViewGroup) (tabHost.getTabViewByTag(tabIndex.getId())));
        if (badgeView != null) {
            badgeView.setDotMode(enable);
        }
    }

    /**
     * Builds the tabs from TabFactory. A custom click handler on each indicator treats a tap on
     * the selected tab as a double click and any other tap as a tab switch. EMPTY tabs are made
     * unclickable and get no badge; the other tabs get a BadgeView.
     */
    private void initTabs() {
        tabHost = (HomeFragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setupTabsWithContent(this, getSupportFragmentManager(), R.id.ao6);
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnTabChangedListener(this);
        TabWidget tabWidget = tabHost.getTabWidget();
        List<TabInfo> tabList = TabFactory.getInstance().getTabs(this);
        for (int i = 0; i < tabList.size(); i++) {
            TabInfo info = tabList.get(i);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(info.getTabId().getId()).setIndicator(createTabView(info));
            // A tab without a fragment class gets a plain Fragment, so the host always has
            // something to attach.
            tabHost.addTabWithFragment(tabSpec, info.getFragmentClz() != null ? info.getFragmentClz() : Fragment.class, info.getBundle());
            // Captured as final so each click handler compares the current tab against its own
            // position.
            final int index = i;
            tabWidget.getChildTabViewAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkDownloadedApk();
                    if (tabHost.getCurrentTab() == index) {
                        onTabDoubleClicked(tabHost.getCurrentTabTag());
                    } else {
                        tabHost.setCurrentTab(index);
                    }
                }
            });
            if (info.getTabId().equals(ITabId.HomeTabId.EMPTY))
                tabWidget.getChildTabViewAt(i).setClickable(false);
            if (!info.getTabId().equals(ITabId.HomeTabId.EMPTY)) {
                BadgeView badgeView = new BadgeView(this);
                badgeView.setTargetTab(tabWidget, i);
                badgeView.setBadgeMargins(0, 5, 21, 0);
            }
        }
        // Marks the start tab's indicator as selected, because the custom click handlers replace
        // the default selection handling.
        tabWidget.getChildTabViewAt(tabHost.getCurrentTab()).setSelected(true);

        rootLayout = (RelativeLayout) findViewById(R.id.ih);
        avatarView = (CircleImageView) findViewById(R.id.aoa);
        avatarView.setOnClickListener(avatarClickListener);
        // Depends on setContentView having run, because it looks up the recharge tip container in
        // the layout.
        startCheckRechargeTip();
    }


    // for task
    private boolean taskRedDotState = false;

    /**
     * Stores the task reward state and sets the ME dot directly, without the login and current-tab
     * checks in refreshMeRedDot; the stored flag feeds later refreshes.
     */
    @CoreEvent(value = ICavalierClient.class)
    public void onTaskAwardRedDotState(boolean isShow) {
        Logger2.i(this,"refreshMeRedDot onTaskAwardRedDotState isShow = " + isShow);
        taskRedDotState = isShow;
        setTabDot(ITabId.HomeTabId.ME, isShow);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Keeps one recommended anchor across updates. With no current pick, the first item is taken.
     * Otherwise the first item whose sid differs from the current pick replaces it; for example,
     * with current sid 5 and list sids [5, 8], sid 8 is picked.
     */
    @CoreEvent(value = IAnchorClient.class)
    public void onGetRecommendInfos(List<RecommendLiveInfo.LiveItem> recommendLiving, Boolean enterChannel) {
        Logger2.d("MARLIN", "recommendLiving:" + recommendLiving + " enterChannel:" + enterChannel);
        if (recommendLiving != null) {
            if (recommendAnchor != null) {
                //检测新的list中是否已经有新加入
                for (int i = 0; i < recommendLiving.size(); i++) {
                    if (recommendAnchor.sid != recommendLiving.get(i).sid) {
                        recommendAnchor = recommendLiving.get(i);
                        break;
                    }
                }
            } else if (!recommendLiving.isEmpty()) {
                recommendAnchor = recommendLiving.get(0);
            }

            // When the user is not in a channel and enterChannel is true, the chosen anchor is
            // removed from the list passed in and the pick is cleared, so the next update picks
            // again.
            if ((CoreManager.getChannelCore().getChannelInfo().topSid == 0 || CoreManager.getChannelCore().getChannelState() == ChannelState.No_Channel) && enterChannel && recommendAnchor != null) {
                try {
                    recommendLiving.remove(recommendAnchor);
                    recommendAnchor = null;
                }catch (Exception e){
                }
            }
        }
    }

    /**
     * Debounced to 500 ms. With live and push enabled on API 18 or higher, logged-in users get the
     * capture drawer. Otherwise a logged-in user leaves any current channel and goes to the camera
     * preview with the "live_entrance" source. Users who are not logged in are sent to login
     * tagged for mobile live.
     */
    @NonNull
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For example, clicks at 1000 ms and 1300 ms elapsed are 300 ms apart, so the second
            // is dropped; a click at 1600 ms is accepted.
            if (SystemClock.elapsedRealtime() - lastAvatarClickTime < 500) {
                return;
            }
            hideStartTips();
            lastAvatarClickTime = SystemClock.elapsedRealtime();
            if (CoreManager.getCore(LiveSupportCore.class).isLiveEnabled() && CoreManager.getCore(LiveSupportCore.class).isPushEnabled() &&
                    Build.VERSION.SDK_INT >= 18) {
                if (CoreManager.getAuthCore().isLogined()) {
                    if (drawerView == null) {
                        initDrawerView();
                    }
                    toggleDrawer();
                } else {
                    Navigator.loginThenGo(getContext(), MAIN_ON_LOGIN_SUCCEED_FROM_MOBILE_LIVE);
                }
            } else {//开关关闭
                if (CoreManager.getAuthCore().isLogined()) {
                    if (CoreManager.getChannelCore().getChannelState() != ChannelState.No_Channel) {
                        CoreManager.getChannelCore().leaveChannel();
                    }
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toCameraPerviewActivity(getContext(), "live_entrance", "1");
                } else {//没登录
                    Navigator.loginThenGo(getContext(), MAIN_ON_LOGIN_SUCCEED_FROM_MOBILE_LIVE);
                }
            }
        }
    };

    /** 推荐信息*/
    private RecommendLiveInfo.LiveItem recommendAnchor = null;


    /**
     * Wall-clock time of the last back press that showed the exit toast; a second press within
     * 2000 ms exits.
     */
    private long lastBackPressTime = 0;

    /**
     * Broadcasts the unread IM total app-wide under the UPDATE_MESSAGE_COUNT action with the
     * "TOTAL" extra.
     */
    private void sendImCountBroadcast(long total) {
        Intent intent = new Intent("com.duowan.mobile.action.UPDATE_MESSAGE_COUNT");
        intent.putExtra("TOTAL", total);
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * One-shot dialog driven by a preference flag. Event "04" is reported when it is shown, and
     * both buttons clear the flag so it does not return on the next resume. The cancel button also
     * opens the recharge records.
     */
    private void showLargeRechargeDialog() {
        if (PrefHelper.getInstance().getBoolean("pref_is_alipay_large_amount_recharge", false)) {
            getDialogManager().showOkCancelColorDialog(getString(R.string.atv), getString(R.string.abh), 0, getString(R.string.abg),
                    getResources().getColor(R.color.b1), false, new DialogManager.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            PrefHelper.getInstance().putBoolean("pref_is_alipay_large_amount_recharge", false);
                            ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "0701", "06");
                        }

                        @Override
                        public void onCancel() {
                            Navigator.openRechargeRecord(getContext(), true);
                            PrefHelper.getInstance().putBoolean("pref_is_alipay_large_amount_recharge", false);
                            ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "0701", "05");
                        }
                    });
            ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "0701", "04");
        }
    }

    /**
     * Created during construction, which happens on the main thread, so it posts to the main
     * looper. It drives the notify polling chain.
     */
    private Handler notifyHandler = new Handler();

    /** 点击回退键 退出程序*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key handling in priority order: the top listener on the back-press stack, the
        // fragment back stack, the LIVE tab's navigation layout, the location chooser, the open
        // drawer, and finally the two-press exit. Other keys go to the superclass.
        boolean ret = false;

        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if (!StringUtils.isEmpty(backPressListeners)) {
                // The entry is popped even if its reference has been cleared; in that case
                // handling falls through to the next step.
                BackPressedListener listener = backPressListeners.pop().get();
                if (listener != null) {
                    listener.onBackPressed();
                    return ret;
                }
            }

            try {
                // popBackStackImmediate throws IllegalStateException after the state has been
                // saved; the press is then logged and treated as handled.
                if (getSupportFragmentManager().popBackStackImmediate()) {
                    return ret;
                }
            } catch (IllegalStateException e) {
                Logger2.e(this, e.toString());
                return ret;
            }

            LivingPagerFragment living = (LivingPagerFragment) getSupportFragmentManager().findFragmentByTag(ITabId.HomeTabId.LIVE.getId());
            if(living!=null && living.isNavShown()){
                living.hideLivingNavLayout();
                living.hideNavLayout();
                return ret;
            }

            ChooseLocateFragment locateFragment = (ChooseLocateFragment)getSupportFragmentManager().findFragmentByTag("choose_locate");
            if(locateFragment !=null){
                locateFragment.closeDialog();
                return ret;
            }

            if (drawerView != null && drawerView.isShown()) {
                toggleDrawer();
            }else {
                // For example, a first press at t=10000 shows the toast; a press at 11500 is
                // within 2000 ms and terminates the cores, reports the exit and kills the process;
                // a press at 12500 instead would show the toast again.
                if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                    Toast.makeText(getApplicationContext(), getString(R.string.dn), Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    Logger2.i(this,"onKeyDown--onTerminate()--");
                    CoreManager.onTerminate();//执行退出
                    Logger2.i(this, "onKeyDown--onTerminate()--");
                    reportAppExit();
                    this.finish();
                    System.exit(0);
                }
                return true;
            }
        }else{
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Reports an "EXIT" event keyed by the current user id just before the process is killed in
     * onKeyDown.
     */
    private void reportAppExit() {
        Map<String, String> param = new HashMap<String, String>(1);
        param.put("key1", "EXIT");
        long uid = ServiceLocator.find(IAuthCore.class).getUserId();
        ServiceLocator.find(StatisticCore.class).reportEventMap(uid, "52002", "0001", param);
        Logger2.i(this, "EVENT_ID_PERF_MONITOR, app exit,userId=%d ", uid);
    }

    @Override
    public void onNotify(NotifyInfo info) {
        super.onNotify(info);
        // Type 0 is handled as a push in this branch, and only valid pushes are logged.
        if (info.type == 0) {// push
            if (!ValidUtils.isInvalidPush(info)) {
                Logger2.d("YYPushTest", "photourl:" + info.photourl + " anchornick:" + info.anchornick);
            }
        }
    }

    /**
     * Logging out clears the DISCOVER dot and the ME dot flags.
     */
    @Override
    public void onLogout() {
        super.onLogout();
        setTabDot(ITabId.HomeTabId.DISCOVER, false);

        resetMeRedDot();
        //reset dots
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        Logger2.i(this, "onLoginSucceed");
        // Login refreshes the sharp-girls data and the notify center; the per-day statistics run 2
        // s later, after the user's preferences are available for the new user id.
        ServiceLocator.find(SharpGirlsCore.class).refresh();
        /**登陆后查询新通知*/
        if (isLogined()) {
            MessageNotifyManager.INSTANCE.refresh();

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMomentPushSwitch();
                    sendDontDisturbStatis();
                }
            }, 2000);
        }
    }

    @Override
    public void onLoginSucceedFrom(long uid, String tag) {
        Logger2.d(this, "onLoginSucceedFrom tag=" + tag);
        // Only the NEAR_LIVE login tag counts a statistic and continues straight into mobile live;
        // other tags are just logged.
        if (tag != null && tag.length() > 0 && "NEAR_LIVE_ON_LOGIN_SUCCEED_FROM_MOBILE_LIVE".equals(tag)) {
            ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "51301", "0017");
            startMobileLive();
        }
    }

    /**
     * Acts on a push payload stored as the Serializable "info" extra. It reads the push uid from
     * default preferences, reports an open event chosen by skiptype, type and imtype, opens the
     * push's link, and resets the IM count. With isOnCreate true it also notifies INotifyClient
     * listeners.
     */
    private void handlePushIntent(Intent intent, boolean isOnCreate) {
        NotifyInfo info;
        Bundle bd = intent.getExtras();
        if (bd != null) {
            long uid = 0;
            try {
                if (getContext() != null) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                    if (sharedPreferences != null) {
                        // The uid is stored as a string; a missing key gives "0", and any failure
                        // sets the uid to 0 so the report still goes out.
                        uid = StringUtils2.toLong(sharedPreferences.getString(YYPushReceiverProxy.PUSH_UID_KEY, "0"));
                    }
                } else {
                    Logger2.w(TAG, " get uid ctx == null");
                }
            } catch (Throwable tr) {
                Logger2.w(TAG, "get uid error:" + tr);
                uid = 0;
            }
            info = (NotifyInfo) bd.getSerializable("info");
            if (info != null) {
                String pushSource = "yyPush";
                Property property = new Property();
                try {
                    // Pushes delivered by a vendor channel are labelled by manufacturer check; all
                    // others stay "yyPush".
                    if (info.pushFromThird) {
                        if (Build.MANUFACTURER.equals("HUAWEI")) {
                            pushSource = "huaweiPush";
                            NotifyExtras.getInstance().setHuaweiPush(true);
                        } else if (DeviceInfoUtils.isXiaomi()) {
                            pushSource = "xiaomiPush";
                        }
                    }
                } catch (Throwable e) {
                    Logger2.e(this, e);
                }
                property.putString("key1", pushSource);
                Logger2.d("YYPushTest", "uid = " + uid + " info:"
                        + (StringUtils.isEmpty(info.action) ? info.skiplink : info.action) + " isOnCreate:" + isOnCreate + " PushFrom:" + pushSource);
                // skiptype 9 uses the LivePreviewAudience_ key and skips the type and IM keys. For
                // example, pushId 42 with skiptype 9 reports "LivePreviewAudience_42", while type
                // 0 reports "LiveNotice_42".
                if (info.skiptype == 9) {
                    ServiceLocator.find(StatisticCore.class).reportEventProperty(uid, "PushOpenSucceed",
                            "LivePreviewAudience_" + String.valueOf(info.pushId), property);
                } else {
                    if (info.type == 0) {
                        ServiceLocator.find(StatisticCore.class).reportEventProperty(uid, "PushOpenSucceed",
                                "LiveNotice_" + String.valueOf(info.pushId), property);
                    } else if (info.type == 1) {
                        ServiceLocator.find(StatisticCore.class).reportEventProperty(uid, "PushOpenSucceed",
                                "Activities_" + String.valueOf(info.pushId), property);
                    }
                    if (info.imtype != null && info.imtype.equals("yy3_0")) {
                        ServiceLocator.find(StatisticCore.class).reportEventProperty(uid, "PushOpenSucceed",
                                "IM_" + String.valueOf(info.pushId), property);
                    }
                }
                // On a fresh launch from a push by that manufacturer, the jump is delayed 1000 ms;
                // every other case opens the link at once.
                if (isOnCreate) {
                    if (Build.MANUFACTURER.equals("HUAWEI")) {
                        final NotifyInfo notifyInfo = info;
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (notifyInfo.skiptype == 7 || notifyInfo.skiptype == 9 || notifyInfo.skiptype == 10) {
                                    // The link is action when it is non-empty, otherwise skiplink.
                                    // Skiptypes 7, 9 and 10 open in the default replay mode, and
                                    // all others pass Boolean.TRUE.
                                    Navigator.openSkipLink(MainActivity.this, StringUtils.isEmpty(notifyInfo.action) ? notifyInfo.skiplink : notifyInfo.action, ReplayConstants.DEFAULT_MODE);
                                } else {
                                    Navigator.openSkipLink(MainActivity.this, StringUtils.isEmpty(notifyInfo.action) ? notifyInfo.skiplink : notifyInfo.action, Boolean.TRUE);
                                }
                            }
                        }, 1000);
                    } else {
                        if (info.skiptype == 7 || info.skiptype == 9 || info.skiptype == 10) {
                            Navigator.openSkipLink(MainActivity.this, StringUtils.isEmpty(info.action) ? info.skiplink : info.action, ReplayConstants.DEFAULT_MODE);
                        } else {
                            Navigator.openSkipLink(MainActivity.this, StringUtils.isEmpty(info.action) ? info.skiplink : info.action, Boolean.TRUE);
                        }
                    }
                }else {
                    if (info.skiptype == 7 || info.skiptype == 9 || info.skiptype == 10) {
                        Navigator.openSkipLink(MainActivity.this, StringUtils.isEmpty(info.action) ? info.skiplink : info.action, ReplayConstants.DEFAULT_MODE);
                    } else {
                        Navigator.openSkipLink(MainActivity.this, StringUtils.isEmpty(info.action) ? info.skiplink : info.action, Boolean.TRUE);
                    }
                }
                // Records whether this push started the activity; the notify listeners are invoked
                // only in that case.
                ImCountManager.getInstance().isOnCreate = isOnCreate;
                if (isOnCreate) {
                    CoreManager.invokeClient(INotifyClient.class, "onNotify", info);
                }
                if ("garvato://Channel/".equals(StringUtils.isEmpty(info.action) ? info.skiplink : info.action)) {
                    ServiceLocator.find(StatisticCore.class).reportSimple("12009");
                }
                // IM pushes revert the count directly. Other pushes send an ordered
                // ACTION_IM_COUNT broadcast with RevertImCount, which receivers such as
                // appReceiver get in priority order.
                if (ValidUtils.isImPush(info.imtype)) {
                    NotifyExtras.getInstance().revertImCount();
                } else {
                    //将系统收到的push计数去掉
                    String action = NotifyExtras.ACTION_IM_COUNT;
                    final Intent i = new Intent(action);
                    // 添加数据包
                    i.putExtra("RevertImCount", true);
                    // 发送广播
                    sendOrderedBroadcast(i, null);
                }
                setIfNotify(true, isOnCreate);
                // Records a launch of kind 2 keyed by the push id.
                LaunchStatistic.report(2, String.valueOf(info.pushId));
            }
        }

    }

    /** 启动要求设置的标识符 */
    public static final String TAB_FIRST_SHARP_GIRLS_FRAMENT = "TAB_FIRST_SHARP_GIRLS_FRAMENT";
    /**
     * Extra naming the tab tag to switch to in onNewIntent; TAG_CHILD_FRAGMENT carries the child
     * tag copied into that tab's arguments.
     */
    public static final String TAG_FRAGMENT = "tag_fragment";
    public static final String TAG_CHILD_FRAGMENT = "tag_child_fragment";
    public static final String SPlASH_GOTOCHANNEL = "SPlASH_GOTOCHANNEL";
    public static final String MENU_EXIT_KEY = "MENU_EXIT";
    public static final String MAIN_TAB_ID = "MAIN_TAB_ID";
    /**
     * Used both as an intent extra in onNewIntent and as a preference key read in onResume and
     * cleared in onCreate.
     */
    public static final String MAIN_UPDATE_ID = "MAIN_UPDATE_ID";
    public static final String MAIN_MOBILE_LIVE_TAB_ID = "MAIN_MOBILE_LIVE_TAB_ID";
    public static final String MAIN_MOBILE_LIVE_TYPE = "MAIN_MOBILE_LIVE_TYPE";
    public static final String MAIN_ON_LOGIN_SUCCEED_FROM_MOBILE_LIVE = "MAIN_ON_LOGIN_SUCCEED_FROM_MOBILE_LIVE";
    public static final String MAIN_ON_LOGIN_SUCCEED_FROM_MOBILE_TINY_VIDEO = "MAIN_ON_LOGIN_SUCCEED_FROM_MOBILE_TINY_VIDEO";

    /**
     * Preference key that decides whether initStartTips shows the tip; hideStartTips clears it.
     */
    public static final String MAIN_START_LIVE_TIP = "MAIN_START_LIVE_TIP";

    /**
     * Handles intents delivered to the running activity. The checks run in a fixed order and most
     * return on a match: exit, anchor-start live, the live tab pair, a tab tag, data URI routing,
     * force update, tab id, video and topic extras, and chat. Only when none of these match does
     * it fall back to push and channel handling.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.i(this, "onNewIntent");

        boolean exit = intent.getBooleanExtra("MENU_EXIT", false);
        Logger2.v(this, "kestrel exit="+exit);
        if(exit){
            finish();
            System.exit(0);
            return ;
        }

        // Integer.MIN_VALUE marks a missing extra, so the live tab pair takes effect only when
        // both values were sent.
        int livingTab = intent.getIntExtra(MAIN_MOBILE_LIVE_TAB_ID, Integer.MIN_VALUE);
        int mobileLiveType = intent.getIntExtra(MAIN_MOBILE_LIVE_TYPE, Integer.MIN_VALUE);
        int channelBarLiveType = intent.getIntExtra("EXTRA_START_FROM_ANCHOR_PER", Integer.MIN_VALUE);

        if (channelBarLiveType == 111) {
            startMobileLive();
            return;
        }

        if (mobileLiveType != Integer.MIN_VALUE && livingTab != Integer.MIN_VALUE) {
            tabHost.setCurrentTabByTag(ITabId.HomeTabId.ME.getId());
            return;
        }

        String tabTag = intent.getStringExtra(TAG_FRAGMENT);
        if(!StringUtils.isEmpty(tabTag)) {
            tabHost.setCurrentTabByTag(tabTag);
            Fragment fragment = tabHost.getCurrentFragment();
            if(fragment !=null) {
                // Writes the child tag into the selected tab fragment's existing arguments bundle,
                // for the fragment to read.
                fragment.getArguments().putString(MainActivity.TAG_CHILD_FRAGMENT, intent.getStringExtra(MainActivity.TAG_CHILD_FRAGMENT));
            }
            return;
        }
        Uri gotoUri = intent.getData();
        Logger2.v(this, "kestrel  gotouri="+gotoUri);
        if(gotoUri !=null ){
            if(gotoUri.toString().startsWith("http")){
                RestApiRouter.getInstance().route(this, gotoUri.getQueryParameter("action"), true);
            }else if(gotoUri.toString().startsWith("yymelon") || gotoUri.toString().startsWith("garvato")){
                RestApiRouter.getInstance().route(this, gotoUri.toString(), true);
            }
        }

        // A force-update request logs any onForceUpdate failure, runs checkForceUpdate and skips
        // everything after it.
        boolean MAIN_UPDATE_ID = intent.getBooleanExtra(MainActivity.MAIN_UPDATE_ID, false);
        if (MAIN_UPDATE_ID) {
            Logger2.i(this, "UpdateCoreImpl onNewIntent MAIN_UPDATE_ID boolean " + MAIN_UPDATE_ID);
            try {
                CoreManager.onForceUpdate();
            } catch (Exception e) {
                Logger2.e(this, "CoreManager.onForceUpdate() error", e);
            }
            Logger2.i("lynx", "CoreManager.onForceUpdate();");
            checkForceUpdate();
            return;
        }

        String tabId = intent.getStringExtra(MAIN_TAB_ID);
        if (tabId != null && !tabId.equals("")) { // 启动时跳转tab
            tabHost.setCurrentTabByTag(tabId);
        }
        // Long.MIN_VALUE marks a missing id. The shenqu video takes precedence over the UGC video,
        // then the shenqu tab, the video topic and the group topic.
        long ugcVideoId = intent.getLongExtra("com.yy.mobile.ui.ugc.video_id", Long.MIN_VALUE);
        String ugcVideoUrl = intent.getStringExtra("com.yy.mobile.ui.ugc.video_url");

        long shenquVideoId = intent.getLongExtra("com.yy.mobile.ui.shenqu.shenqu_id", Long.MIN_VALUE);
        String shenquVideoUrl = intent.getStringExtra("param_video_url");
        String tabVideoCommunity = intent.getStringExtra("VideoCommunityTab");
        String tabShenquCommunity = intent.getStringExtra("extra_main_shenqu_tab");// 进入神曲首页

        String videoTopicTab = intent.getStringExtra("video_topic");

        String videoGroupTopicTab = intent.getStringExtra("group_topic");

        if (shenquVideoId != Long.MIN_VALUE) {
            Navigator.openShenquVideo(this, shenquVideoId, shenquVideoUrl, 0f, null);
        } else if (ugcVideoId != Long.MIN_VALUE) {//神趣视频
            Navigator.openShenquVideo(this, ugcVideoId, ugcVideoUrl, 0f, null);
        } else if (!StringUtils.isEmpty(tabShenquCommunity) && "extra_main_shenqu_tab".equals(tabShenquCommunity)) {
            Navigator.openShenquTab(this);
        } else if (!StringUtils.isEmpty(videoTopicTab)) {
            Navigator.openTopic(this, videoTopicTab);
        } else if (!StringUtils.isEmpty(videoGroupTopicTab)) {
            Navigator.openGroupTopic(this, videoGroupTopicTab, 0);
        } else {
            Logger2.w(this, "heron, shenqu id = " + shenquVideoId + ", videourl = " + shenquVideoUrl + " , ugcVideoId = " + ugcVideoId + " , ugcVideoUrl=" + ugcVideoUrl + " , videoCommunityTab = " + tabVideoCommunity);
            String tabMyChat = intent.getStringExtra("MY_CHAT_TAB_ID");
            if (!StringUtils.isEmpty(tabMyChat)) {
                Navigator.openMyChat(this, tabMyChat);
            } else {
                // Falls back to treating the intent as a push and a channel jump. isOnCreate false
                // keeps the delayed-open and listener steps from running again.
                handlePushIntent(intent, false);
                gotoChannelFromIntent(intent);
                // The first argument is the current time plus 4 or 3 cast to int, which keeps only
                // the low 32 bits of the millisecond value.
                CoreManager.getCore(MineMessageCore.class).setSwitch((int) (System.currentTimeMillis() + 4), "RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH", false);
                CoreManager.getCore(MineMessageCore.class).setSwitch((int) (System.currentTimeMillis() + 3), "SAY_HELLO_MSG_NOTICE_SETTING_SWITCH", false);
            }
        }
    }

    /**
     * Starts the noble and true-love queries for the logged-in user id; the noble query runs only
     * when the gift core is present.
     */
    private void loadLoginData() {
        Logger2.d(this, "onThisVisible login");
        List<Uint32> tLoveAcnchorList = new Vector<Uint32>();
        tLoveAcnchorList.add(Uint32.toUInt(CoreManager.getAuthCore().getUserId()));

        if(CoreManager2.getCore(LiveGiftCore.class) != null) {
            CoreManager2.getCore(LiveGiftCore.class).queryNoble(CoreManager.getAuthCore().getUserId());
        }
        Logger2.d(this, "queryNobleOverDue");
        CoreManager.getCore(TrueLoveCore.class).queryTrueLove(CoreManager.getAuthCore().getUserId());
        Logger2.d(this, "queryAllTloveAnchor");
    }


    /* 设置我的角标 */
    boolean nobleDotShow = false;
    /**
     * Each flag is one reason for the ME-tab dot; refreshMeRedDot ORs them with taskRedDotState.
     */
    boolean trueLoveDotShow = false;
    boolean msgNoticeDotShow = false;

    /**
     * Shows the ME dot when any of the four flags is set, the user is logged in and ME is not the
     * current tab; otherwise it clears the dot. It is called whenever one of the flags changes.
     */
    private void refreshMeRedDot() {
        Logger2.d(this,"refreshMeRedDot--isTrueLoveShow = " + trueLoveDotShow + " isNobleDotShow = " + nobleDotShow +
                  " isMsgNoticeOrImMsgShow = " + msgNoticeDotShow + " taskRedDotState=" + taskRedDotState);

        if((trueLoveDotShow || nobleDotShow || msgNoticeDotShow || taskRedDotState)  &&  isLogined() && !tabHost.isCurrentTabFragment(ITabId.HomeTabId.ME)){
            setTabDot(ITabId.HomeTabId.ME, true);
        } else {
            setTabDot(ITabId.HomeTabId.ME, false);
        }
    }

    /**
     * Clears the message, true-love and noble flags before refreshing; taskRedDotState keeps its
     * value, so a pending task award can still light the dot.
     */
    private void resetMeRedDot() {
        msgNoticeDotShow = false;
        trueLoveDotShow = false;
        nobleDotShow = false;
        refreshMeRedDot();
    }

    private void requestMeRedDotRefresh() {
        refreshMeRedDot();
    }

    /**
     * Ignores results for other users. For the current user it updates the true-love dot, and when
     * extendInfo has type "1" and a non-empty anchorid, it queries that anchor's subscription for
     * a logged-in user.
     */
    @CoreEvent(value = ITrueLoveClient.class)
    public void onAllTloveAnchor(Uint32 result, long uid, Map<Uint32, TrueLoveData.AnchorInfo> mAchorList, Map<String, String> extendInfo) {
        Logger2.d(this, "onAllTloveAnchor,result=" + result.intValue() + ",uid=" + uid + ",mAchorList=" + mAchorList.size() + ",extendInfo=" + extendInfo);
        if (uid == CoreManager.getAuthCore().getUserId()) {
            String type = "";
            if (extendInfo.get("type") == null) {
                type = "";
            } else {
                type = extendInfo.get("type");
            }
            Logger2.i(this, "onAllTloveAnchor type=" + type);
            showDueTime(mAchorList);
            if (type.equals("1")) {
                String anchorid = extendInfo.get("anchorid");
                if (!CoreTextUtils.isEmptyId(anchorid) && CoreManager.getAuthCore().isLogined()) {
                    long anchorId = Long.parseLong(anchorid);
                    ServiceLocator.find(SubscribeCore.class).queryAnchor(anchorId);
                }
            }
        }
    }

    /**
     * Goes through the anchors in map iteration order. An entry with renewClick 1, leftDay below 8
     * and no earlier dot click sets the dot; an entry whose renewClick is not 1 clears it. With
     * several anchors, later entries overwrite earlier ones.
     */
    private void showDueTime(Map<Uint32, TrueLoveData.AnchorInfo> mAchorList) {
        Logger2.i(this, "showDueTime");
        for (Uint32 key : mAchorList.keySet()) {
            TrueLoveData.AnchorInfo anchorDueInfo = mAchorList.get(key);
            if (anchorDueInfo != null) {
                Logger2.d(this, "showDueTime anchorId=" + key.intValue() + ",xufei_click=" + anchorDueInfo.renewClick.intValue() + ",leftDay=" + anchorDueInfo.leftDay.intValue());
                if (anchorDueInfo.renewClick.intValue() == 1) {
                    // For example, leftDay 5 with no click recorded shows the dot, while leftDay 8
                    // leaves the flag as it was.
                    if (anchorDueInfo.leftDay.intValue() < 8 && !CoreManager.getCore(TrueLoveCore.class).isRedDotClicked()
                            && !MeFragment.isClickMeRedDot()) {
                        trueLoveDotShow = true;
                        refreshMeRedDot();

                    }
                } else {
                    trueLoveDotShow = false;
                    refreshMeRedDot();
                }
            }
        }
    }

    /**
     * The time fields are epoch seconds passed as strings, and are multiplied by 1000 only for
     * logging. A noble status that is not overdue and expires within 7 days (604800 s) lights the
     * ME dot if the user has not clicked it yet; an overdue status clears it.
     */
    @CoreEvent(value = IEntIdentityClient.class)
    public void onNobleOverDue(int result, long uid, int isOverdue, String overtime, String nowtime, int renewNum) {

        Logger2.i("wren", "onNobleOverDue result=" + result + ",uid=" + uid + ",isOverdue=" + isOverdue + ",overtime=" + overtime + ",nowtime=" + nowtime + ",renewNum=" + renewNum);
        if (result == 0 && CoreManager.getAuthCore().getUserId() == uid) {
            long overTime = Long.parseLong(overtime);
            long nowTime = Long.parseLong(nowtime);
            if (isOverdue == 0) {
                Logger2.i("wren", "overTime=" + Timing.formatTime(overTime * 1000) + ",nowTime=" + Timing.formatTime(nowTime * 1000));
                // For example, 259200 s (3 days) left sets the flag; 0 s or 700000 s left leaves
                // it unchanged.
                if (overTime - nowTime > 0 && overTime - nowTime <= 7 * 24 * 60 * 60) {
                    if(CoreManager2.getCore(LiveGiftCore.class) != null &&
                            !CoreManager2.getCore(LiveGiftCore.class).isClicked("click_type_me") && !MeFragment.isClickMeRedDot()) {
                        nobleDotShow = true;
                    }
                }
            } else {
                nobleDotShow = false;
            }
            refreshMeRedDot();
        }
    }

    /**
     * Needs network. Users who are not logged in go to login tagged for mobile live; logged-in
     * users leave any joined channel before the camera preview opens.
     */
    private void startMobileLive() {
        Logger2.d(TAG,"startMobileLive from mainActivity");
        if (checkNetToast()) {
            if (!CoreManager.getAuthCore().isLogined()) {
                Navigator.loginThenGo(getContext(), MAIN_ON_LOGIN_SUCCEED_FROM_MOBILE_LIVE);
            } else {
                if (CoreManager.getChannelCore().getChannelState() != ChannelState.No_Channel) {
                    CoreManager.getChannelCore().leaveChannel();
                }
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toCameraPerviewActivity(getContext());
            }
        }
    }

    /**
     * 启动短视频直播
     */
    private void startTinyVideo() {
        // Same gating as startMobileLive, but with the tiny-video login tag; it reports a
        // statistic and opens the tiny-video screen in mode 1.
        if(checkNetToast()) {
            if (!CoreManager.getAuthCore().isLogined()) {
                Navigator.loginThenGo(getContext(), MAIN_ON_LOGIN_SUCCEED_FROM_MOBILE_TINY_VIDEO);
            }
            else {
                if (CoreManager.getChannelCore().getChannelState() != ChannelState.No_Channel) {
                    CoreManager.getChannelCore().leaveChannel();
                }
                ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(),"1101","0002");
                Navigator.openTinyVideo(getContext(), 1);
            }
        }
    }


    @CoreEvent(value = IMomentClient.class)
    public void onMomentNotify(long momentSize) {
        Logger2.d(this, "refreshMeRedDot--onMomentNotify result = " + momentSize +" mUnreadImMsgCount=" + unreadImMsgCount
                + " mUnreadNotifyCount = " + unreadNotifyCount);
        // A reported size of 0 sets the message flag when ME is not the current tab; any other
        // size leaves the dot state unchanged.
        if(momentSize ==0) {
            if(!tabHost.isCurrentTabFragment(ITabId.HomeTabId.ME)){
                msgNoticeDotShow = true;
                requestMeRedDotRefresh();
            }
        }
    }

    /** 封面审核结果事件回调*/
    @CoreEvent(value = IMobileLiveClient.class)
    public void onGetAnchorCoverCheckRsp(int result,final String url) {
        // Keeps the current cover and a one-step backup in per-user preferences. An approval
        // (result 1) moves the current URL and time into the backup before the new URL is stored.
        // A rejection matters only when it is for the current URL.
        Logger2.d(this, "cover result = " + result+" url = "+url);
        UserPrefHelper prefs = UserPrefHelper.forUser(CoreManager.getAuthCore().getUserId());
        if(result ==1) {
            // 审核成功，旧值存为备份，再记录新值
            prefs.putLong(ReplayConstants.COVER_TIME_KEY + "-BAK", prefs.getLong(ReplayConstants.COVER_TIME_KEY,0L));
            prefs.putString(ReplayConstants.COVER_URL_KEY + "-BAK", prefs.getString(ReplayConstants.COVER_URL_KEY));
            prefs.putLong(ReplayConstants.COVER_TIME_KEY,System.currentTimeMillis());
            prefs.putString(ReplayConstants.COVER_URL_KEY,url);

        }else if(url != null && url.equals(prefs.getString(ReplayConstants.COVER_URL_KEY))){
            // If the rejected URL is also the backup, there is nothing to fall back to, so both
            // slots are cleared. Otherwise the backup is restored; for example, current B rejected
            // with backup A makes A current again.
            if(url.equals(prefs.getString(ReplayConstants.COVER_URL_KEY +"-BAK"))) {
                prefs.putLong(ReplayConstants.COVER_TIME_KEY,0L);
                prefs.putLong(ReplayConstants.COVER_TIME_KEY + "-BAK",0L);
                prefs.putString(ReplayConstants.COVER_URL_KEY,"");
                prefs.putString(ReplayConstants.COVER_URL_KEY +"-BAK","");
            }else {
                prefs.putLong(ReplayConstants.COVER_TIME_KEY,prefs.getLong(ReplayConstants.COVER_TIME_KEY + "-BAK",0L));
                prefs.putString(ReplayConstants.COVER_URL_KEY,prefs.getString(ReplayConstants.COVER_URL_KEY +"-BAK"));
            }
        }
    }


    // nofity message
    private Runnable notifyMessageRunnable = new Runnable() {
        @Override
        public void run() {
            if ((CoreManager.getAuthCore().isLogined() || (CoreManager.getAuthCore().isDisconnectButHaveLogined() && !isNetworkAvailable())) && CoreManager.getAuthCore().isLogined()) {
                ServiceLocator.find(MessageNotifyCenterCore.class).refreshNotifyCenter(CoreManager.getAuthCore().getUserId());
                notifyHandler.postDelayed(notifyMessageRunnable, 10 * 60 * 1000);
            }
        }
    };

    /**
     * Removes any pending run first, so repeated calls never start two parallel polling chains;
     * the first run comes after 200 ms.
     */
    public void requestNotifyMessage() {
        removeNotifyMessage();
        notifyHandler.postDelayed(notifyMessageRunnable, 200);
    }

    public void removeNotifyMessage() {
        notifyHandler.removeCallbacks(notifyMessageRunnable);
    }

    /**
     * Same login condition as the polling runnable. It starts notify polling and asks for the
     * combined mine-message tip count.
     */
    public void requestRedDotOrIMMessage() {
        if((CoreManager.getAuthCore().isLogined() || (CoreManager.getAuthCore().isDisconnectButHaveLogined() && !isNetworkAvailable())) && CoreManager.getAuthCore().isLogined()) {
            requestNotifyMessage();
            if (ServiceLocator.find(MineMessageCore.class) != null) {
                ServiceLocator.find(MineMessageCore.class).queryAllMineMessageTipCount();
            }
        }
    }

    /**
     * The very first callback, when the "discovery_red_dot_first" preference still defaults to
     * true, never shows the dot, because the preference is cleared only at the end. Later
     * callbacks set the count to 1 and show the DISCOVER dot unless that tab is current.
     */
    private DiscoveryRedDotManager.RedDotListener discoverRedDotListener = new DiscoveryRedDotManager.RedDotListener() {
        @Override
        public void onRedDotChanged(boolean showRedDot) {
            Logger2.d(this, "otter showRedDot=" + showRedDot+",DISCOVERY_RED_DOT_FIRST="+ PrefHelper.getInstance().getBoolean("discovery_red_dot_first", true));
            if (showRedDot && !PrefHelper.getInstance().getBoolean("discovery_red_dot_first", true) && !tabHost.getCurrentTabTag().equals(ITabId.HomeTabId.DISCOVER.getId())) {
                DiscoveryRedDotManager.getInstance().setRedDotCount(1);
                setTabDot(ITabId.HomeTabId.DISCOVER, true);
            } else {
                setTabDot(ITabId.HomeTabId.DISCOVER, false);
            }
            PrefHelper.getInstance().putBoolean("discovery_red_dot_first",false);
        }
    };

    /**IM红点或未读通知红点*/
    private long unreadImMsgCount;
    private long unreadNotifyCount;

    /**
     * Stores strong plus weak unread counts (for example 3 + 2 = 5), updates the ME dot, queries
     * the notify dot when ME is not showing, and broadcasts the total.
     */
    @CoreEvent(value = IMineMessageClient.class)
    public void onNewUnreadMsgEntranceCount(final int intStrongCount, final int intWeakCount) {
        unreadImMsgCount = intStrongCount + intWeakCount;
        Logger2.d(this, "[onNewUnreadMsgEntranceCount] intStrongCount=" + intStrongCount
                + ", intWeakCount=" + intWeakCount);
        updateUnreadNotifyTips();
        if(!tabHost.isCurrentTabFragment(ITabId.HomeTabId.ME)) {
            queryNotifyRedDot();
        }
        Logger2.v(this, "lynx---onNewUnreadMsgEntranceCount-- cout " + unreadImMsgCount + " isLastUnReadCount-- " + lastUnreadCount);
        sendImCountBroadcast(unreadImMsgCount);
    }

    /**
     * 请求通知红点
     */
    private void queryNotifyRedDot() {
        Logger2.d(TAG, "queryNotifyRedDot start");
        MessageNotifyManager.INSTANCE.queryRedDot(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger2.d(TAG, "queryNotifyRedDot onSubscribe");
            }

            @Override
            public void onNext(Object o) {
                handleRedDotCount((Integer) o);
            }

            public void handleRedDotCount(Integer count) {
                Logger2.d(TAG, "queryNotifyRedDot onNext=" + count);
                unreadNotifyCount = count>=0? count : 0;
                updateUnreadNotifyTips();
            }

            @Override
            public void onError(Throwable e) {
                Logger2.e(TAG, "queryNotifyRedDot onError", e);
            }

            @Override
            public void onComplete() {
                Logger2.d(TAG, "queryNotifyRedDot onComplete");
            }
        });
    }

    /**
     * Applies only when the user is logged in and not on ME. The message flag is set when either
     * unread count is above zero and cleared when both are zero, and the badge is then refreshed.
     */
    private void updateUnreadNotifyTips() {
        // 已登录且不在“我的”tab
        if((CoreManager.getAuthCore().isLogined()) && !tabHost.isCurrentTabFragment(ITabId.HomeTabId.ME)) {
            Logger2.d(this, "refreshMeRedDot--updateUnreadNotifyTipsView mUnreadImMsgCount = "
                    + unreadImMsgCount + " mUnreadNotifyCount = "
                    + unreadNotifyCount);
            if (unreadImMsgCount > 0 || unreadNotifyCount > 0) {
                msgNoticeDotShow = true;
            } else {
                msgNoticeDotShow = false;
            }
            requestMeRedDotRefresh();
        }
    }

    @CoreEvent(value = IMainActivityClient.class)
    public void showReStartAppDialog() {
        showRestartDialog();
    }

    private void showRestartDialog() {
        String tipText = "修复了一个问题，重启应用即可生效，是否马上重启？";
        // A custom tip replaces the built-in text only when it is longer than three characters.
        if (RestartState.restartTip != null && RestartState.restartTip.length() > 3) {
            tipText = RestartState.restartTip;
        }
        this.getDialogManager().showConfirmDialog(tipText, "重启", "取消", false, new DialogManager.ConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                // Only onCancel restarts the app; onConfirm has no action.
                restartApp();
            }
        });
    }

    /**
     * Schedules SplashActivity through AlarmManager 50 ms in the future, then kills the process so
     * the alarm starts a fresh one.
     */
    private void restartApp() {
        Intent intent = new Intent(getContext(), SplashActivity.class);
        PendingIntent restartIntent = PendingIntent.getActivity(getContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 50, restartIntent); // 50毫秒后通过restartIntent重启应用
        System.exit(0);
    }

    private View guideView;

    private RelativeLayout rootLayout;

    /**
     * Listeners are held through weak references so the stack does not keep them alive. A cleared
     * entry is discarded when onKeyDown pops it, and it blocks popBackPressedListener while it is
     * on top.
     */
    private Stack<WeakReference<BackPressedListener>> backPressListeners = new Stack<>();

    @Override
    public void pushBackPressedListener(BackPressedListener listener) {
        // Null listeners are ignored, so every entry pushed refers to a real object at the time of
        // the push.
        if (listener == null) {
            return;
        }
        backPressListeners.push(new WeakReference<>(listener));
    }

    /**
     * Removes the top entry only when its listener is still alive and its hashCode matches;
     * entries below the top are never removed here.
     */
    @Override
    public void popBackPressedListener(int hashCode) {
        if (StringUtils.isEmpty(backPressListeners)) {
            return;
        }
        BackPressedListener listenerRef = backPressListeners.peek().get();
        if (listenerRef == null) {
            return;
        }
        if (listenerRef.hashCode() == hashCode) {
            backPressListeners.pop();
        }
    }

    /**
     * Forwards every result to the upload listener, if one is set, and to all IUserClient
     * handlers, after the superclass has dispatched it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (uploadImageListener != null) {
            uploadImageListener.onActivityResult(requestCode, resultCode, data);
        }
        CoreManager2.invokeClient(IUserClient.class, "onMainHostOnActivityResult", requestCode, resultCode, data);
    }

    @CoreEvent(value = ICavalierClient.class)
    public void changeTab(int toTab) {
        if(toTab == 1) {
            tabHost.setCurrentTabByTag(ITabId.HomeTabId.LIVE.getId());
        } else if(toTab ==2) {
            tabHost.setCurrentTabByTag(ITabId.HomeTabId.ME.getId());
        }
    }

    /**
     * Shows the recharge tip container and creates the tip manager once, only when the gift core
     * exists. A logged-in user also gets a fresh cavalier state.
     */
    public void startCheckRechargeTip() {
        RelativeLayout rechargeTipLayout = (RelativeLayout) findViewById(R.id.aob);
        rechargeTipLayout.setVisibility(View.VISIBLE);
        if (CoreManager2.getCore(LiveGiftCore.class) != null && rechargeTipManager == null) {
            rechargeTipManager = CoreManager2.getCore(LiveGiftCore.class).createRechargeTipView();
            rechargeTipManager.init(this, rechargeTipLayout, null);
            if (CoreManager2.getAuthCore().isLogined()) {
                CoreManager2.getCore(CavalierCore.class).refreshState();
            }
        }
    }

}
