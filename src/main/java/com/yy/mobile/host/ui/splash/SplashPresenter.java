/*
 * Drives the splash screen. It decides whether to finish at once, then waits on two conditions
 * before leaving. handleIntent arms a ready signal: after 500 ms when UrgentRun is already done,
 * otherwise when UrgentRun's async run completes. That signal sets one bit of readyFlags, and
 * loadSplashAd sets the other after reading a cached ad list from disk. checkJumpToMain acts only
 * when both bits are set, then shows the chosen ad or finishes the view. First launches, told
 * apart by PrefStore keys, skip the ad and end in log(), which records the version so later
 * launches are no longer first use.
 */
package com.yy.mobile.host.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib_zxing.R;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.baseapi.common.PushLaunchHelper;
import com.yy.mobile.cache.DataCache;
import com.yy.mobile.EventCenter;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.host.UrgentRun;
import com.yy.mobile.host.model.event.SmallActiveFailureEventArgs;
import com.yy.mobile.host.model.event.SmallSetupFailureEventArgs;
import com.yy.mobile.host.ui.splash.gson.SplashAdInfo;
import com.yy.mobile.host.ui.splash.utils.SplashManager;
import com.yy.mobile.host.ui.splash.views.SplashLoadingFragment;
import com.yy.mobile.http.DiskBasedCache;
import com.yy.mobile.util.asynctask.ScheduledTaskManager;
import com.yy.mobile.util.ShortcutUtils;
import com.yy.mobile.util.StringUtil2;
import com.yy.mobile.util.FileNameHashUtil;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.ProcessInfo;
import com.yy.mobile.util.AppVersionHelper;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Every UI effect (loading, ad display, messages, finish) goes through the ISplashView passed in,
 * so the presenter holds only launch state.
 */
public class SplashPresenter implements ISplashPresenter {

    private static final String KEY_VIBRATE_SWITCH = "vibrate_switch";
    private static final String KEY_VOICE_SWITCH = "voice_switch";
    private static final String PREF_NOTICE_SETTINGS = "notice_settings";
    private static final String PREF_ACCOUNT_INFO = "AccountInfo";
    public static final String KEY_USER_ID = "userId";
    /**
     * Static, so it outlives this presenter: any later splash in the same process sees true and
     * takes the re-entry checks in handleIntent.
     */
    public static boolean isCreated = false;

    /**
     * Bit set by readyRunnable once the delay or UrgentRun completion has happened.
     */
    private static final int FLAG_TIMER_DONE = 1;
    /**
     * Bit set by loadSplashAd after the stored ad has been read; both bits together equal 3.
     */
    private static final int FLAG_AD_CHECKED = 2;
    /**
     * Delay before the ready signal when UrgentRun has already finished, so the splash stays up at
     * least this long.
     */
    public static final int DELAY_MS = 500;

    public static final String SHORTCUT_SOURCE = "ShortCut";
    private final String TAG = "SplashPresenter";

    private ISplashView view;
    private boolean isFirstUse;
    private String splashActionUrl;
    private CompositeDisposable disposables;
    /**
     * Cleared at the start of each handleIntent so bits from an earlier intent cannot trigger a
     * jump.
     */
    private int readyFlags = 0;
    private Handler handler;
    private boolean hasSplashAd;
    private String splashPath;
    private boolean isSplashVideo;
    private String splashId;
    /**
     * True means "leave via log() when not fully ready". BeginListener installs its loading
     * listener only while this is still false.
     */
    private boolean beginClicked = false;

    public SplashPresenter(ISplashView iSplashView) {
        view = iSplashView;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Re-entry path: the checks run in order, and each one that matches returns before any
        // timer or subscription is set up.
        if (isCreated) {
            Logger2.info(this, "onCreate is true");
            if (!view.isTaskRoot() && UrgentRun.isDone()) {

                // Both this branch and the next finish a non-root splash; this one also hides the
                // ad when the intent carries extras or data.
                if (intent != null && (intent.getExtras() != null || intent.getData() != null)) {
                    Logger2.info(TAG, "has extras , send to mainActivity resolve");
                    view.hideAd();
                    view.finish();
                    return;
                }
            }
            if (!view.isTaskRoot()) {
                Logger2.info(this, "onCreate finish");
                view.finish();
                return;
            }
            if (UrgentRun.isRunning()) {
                Logger2.info(this, "finish by UrgentRun.isRunning()");
                view.finish();
                return;
            }
            // States 3 and 4 match the setup-failure and active-failure messages below. The screen
            // stays open showing the message and never schedules the ready signal.
            if (UrgentRun.state == 3) {
                Logger2.info(this, "state is small setup failed");
                showStorageFullTip();
                return;
            }
            if (UrgentRun.state == 4) {
                Logger2.info(this, "state is small active failed");
                showActiveFailedTip();
                return;
            }
        } else {
            Logger2.info(this, "onCreate set true");
            isCreated = true;
        }


        // Bound to the calling thread's looper, so the ready signal and the later checkJumpToMain
        // run on that thread even when UrgentRun completes elsewhere.
        handler = new Handler(Looper.myLooper());
        readyFlags = 0;
        final Runnable readyRunnable = new Runnable() {
            @Override
            public void run() {
                readyFlags |= FLAG_TIMER_DONE;
                // While an ad is on screen the bit is still recorded, but no jump is attempted
                // from here.
                if (!view.isAdShowing()) {
                    checkJumpToMain();
                }
            }
        };
        if (UrgentRun.isDone()) {
            handler.postDelayed(readyRunnable, DELAY_MS);
        } else {
            // Reused if already created, so repeated intents add to the same set that onDestroy
            // disposes.
            if (disposables == null) {
                disposables = new CompositeDisposable();
            }
            disposables.add(EventCenter.getDefault().register(SmallSetupFailureEventArgs.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<SmallSetupFailureEventArgs>() {
                        @Override
                        public void accept(@NonNull SmallSetupFailureEventArgs smallSetupFailureEventArgs) throws Exception {

                            Logger2.info(TAG, "receive small setup failure");
                            showStorageFullTip();
                        }
                    }));

            disposables.add(EventCenter.getDefault().register(SmallActiveFailureEventArgs.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<SmallActiveFailureEventArgs>() {
                        @Override
                        public void accept(@NonNull SmallActiveFailureEventArgs smallActiveFailureEventArgs) throws Exception {
                            Logger2.info(TAG, "receive small active failure");
                            showActiveFailedTip();
                        }
                    }));

            // Posting through handler moves the completion callback onto the handler's thread
            // before readyFlags is touched.
            UrgentRun.ensureRunAsync(new UrgentRun.Callback() {

                @Override
                public void onComplete() {
                    handler.post(readyRunnable);
                }
            });
        }

        view.hideLoading();

        try {
            // isNewVersionLaunch(false) returns true both when no version was ever stored and when
            // the stored version differs. For example, stored "7.1" and current "7.2" count as
            // first use.
            isFirstUse = PrefStore.instance().getBoolean("splash_first_use", true) || isNewVersionLaunch(false);// 第一次启动，或升级后第一次启动
            // A stored version means log() ran on some earlier launch, so the user predates this
            // install.
            if (PrefStore.instance().getString("splash_first_use_version") != null) {
                PrefStore.instance().putBoolean("living_tab_first_use", true);//标识是比较老的用户
            }

            if (PrefStore.instance().getBoolean("splash_first_use", true)) {//标识是新安装的用户
                PrefStore.instance().putBoolean("MAIN_START_LIVE_TIP", true);
            }
            // On first use loadSplashAd skips the ad check, so FLAG_AD_CHECKED never gets set. With
            // beginClicked already true, every checkJumpToMain call therefore ends in log().
            if (isFirstUse) {
                initNoticeSettings();
                view.showLoading();
                beginClicked = true;
                new BeginListener().onClick(null);
            } else {
                view.showLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showActiveFailedTip() {
        view.showMessage("抱歉，当前应用遇到问题已无法使用，请重新安装");
    }

    private void showStorageFullTip() {
        view.showMessage("存储空间不足，请清理后重试");
    }

    @Override
    public void loadSplashAd() {

        // On first use nothing is read and FLAG_AD_CHECKED stays clear, so the shortcut tasks
        // below are the only effect.
        if (!isFirstUse) {
            // 读取广告
            hasSplashAd = readStoredSplashAd();
            // The bit is set whether or not an ad was found. hasSplashAd alone decides between
            // showing the ad and finishing.
            readyFlags |= FLAG_AD_CHECKED;
            checkJumpToMain();
        }

        //开机启动相关任务
        runPostStartTasks();

    }

    /**
     * Disposes the failure-event subscriptions.
     */
    @Override
    public void onDestroy() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Handles the begin action. Once UrgentRun is done it leaves through log(). Before that, it
     * only registers a loading listener, once, whose max-progress callback retries
     * checkJumpToMain.
     */
    private class BeginListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (UrgentRun.isDone()) {
                log();
            } else {
                if (SplashPresenter.this.view.isLoading()) {
                    if (!beginClicked) {
                        beginClicked = true;
                        SplashPresenter.this.view.setLoadingListener(new SplashLoadingFragment.LoadingListener() {
                            @Override
                            public void onMaxProgressReached() {
                                checkJumpToMain();
                            }

                            @Override
                            public boolean canFinish() {
                                // Lets the loading view finish only after UrgentRun is done.
                                return UrgentRun.isDone();
                            }
                        });
                    }
                }
            }
        }


    }

    /**
     * Binds both buttons: begin goes through BeginListener, and skip calls log() directly without
     * waiting for readyFlags.
     */
    private void setSkipListener() {
        view.setButtonClickListeners(new BeginListener(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.info(TAG, " mSkip  setOnClickListener ");
                log();
            }
        });
    }

    /**
     * 初始化消息通知设置
     */
    private void initNoticeSettings() {
        try {
            // Opens a disk cache under the "garvato/notice_settings" cache directory. Each key is
            // removed before the put so both switches end up as "true" whatever was stored. Any
            // failure is only logged.
            DataCache cache = DataCache.open(DiskBasedCache.getCacheDirectory(view.getContext(), "garvato" + File.separator + PREF_NOTICE_SETTINGS), 1000L);

            cache.remove(KEY_VIBRATE_SWITCH);
            cache.put(KEY_VIBRATE_SWITCH, String.valueOf(true));
            cache.remove(KEY_VOICE_SWITCH);
            cache.put(KEY_VOICE_SWITCH, String.valueOf(true));
        } catch (Exception e) {
            Logger2.warn(this, "initializeNoticeMsgSettings error");
        }
    }

    private void checkJumpToMain() {
        Logger2.info("RapidBoot", "confirmJump : " + readyFlags);
        // Jumps only once both bits are set: FLAG_TIMER_DONE comes from readyRunnable and
        // FLAG_AD_CHECKED from loadSplashAd. If either is missing and beginClicked is set, log()
        // finishes the splash instead.
        if (readyFlags == (FLAG_TIMER_DONE | FLAG_AD_CHECKED)) {
            Logger2.info("RapidBoot", "all process done. jump next Activity");
            // Needs handler, which handleIntent creates. Before handleIntent has run, a call with
            // both bits set does nothing.
            if (toMainTask != null && handler != null) {
                handler.removeCallbacks(toMainTask);
                if (!hasSplashAd) {
                    toMainTask.run();
                } else {
                    // A launch from a Huawei push on a Huawei device finishes without showing the
                    // ad. Every other case shows the stored ad and then finishes.
                    boolean launchByPush = PushLaunchHelper.isLaunchByHuaweiPush();
                    Logger2.info("RapidBoot", "launchByHuaweiPush=" + launchByPush);
                    if (launchByPush && android.os.Build.MANUFACTURER.equals("HUAWEI")) {
                        view.finish();
                        view.hideAd();
                    } else {
                        view.showAd(splashPath, splashActionUrl, splashId, isSplashVideo);
                        view.finish();
                    }
                }
            }
        } else {
            if (beginClicked) {
                log();
            }
        }
    }

    /**
     * hideAd failures are logged, and the finally block still finishes the view.
     */
    private Runnable toMainTask = new Runnable() {

        @Override
        public void run() {
            try {
                Logger2.info(TAG, "startMainTask toMain");
                view.hideAd();
            } catch (Exception e) {
                Logger2.warn(this, "startMainTask error:" + e);
            } finally {
                view.finish();
            }
        }
    };

    /**
     * Leaves the splash and marks this version as seen. Storing the version name and clearing
     * "splash_first_use" makes the next launch of the same version not first use. An exception in
     * any step skips the steps after it, including finish.
     */
    private void log() {
        try {
            Logger2.info(TAG, "first to main");
            String versionName = AppVersionHelper.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
            PrefStore.instance().putString("splash_first_use_version", versionName);
            PrefStore.instance().putBoolean("splash_first_use", false);
            view.hideAd();
            view.finish();
        } catch (Exception e) {
            Logger2.exception(TAG, e);
        }
    }

    private long getUserId(Context context) {
        // Mode 0 is the private mode. The result is 0 when no user id has been stored.
        return context.getSharedPreferences(PREF_ACCOUNT_INFO, 0)
                .getLong(KEY_USER_ID, 0);
    }

    private void runPostStartTasks() {
        // A zero delay still runs the tasks through ScheduledTaskManager rather than inline in
        // loadSplashAd.
        ScheduledTaskManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                createShortCut();
                reportShortcutLaunch();
            }
        }, 0);
    }

    private void createShortCut() {
        boolean isMiui = false;
        Logger2.info(TAG, "create short cut");
        try {
            // "ADD_SHORTCUT" is set only after addShortcut succeeds, so a failed attempt is
            // retried on the next launch.
            boolean hasShortCut = PrefStore.instance().getBoolean("ADD_SHORTCUT", false);
            try {
                // If detection throws, isMiui stays false and the device is treated as not MIUI.
                isMiui = ProcessInfo.isMiui();
            } catch (IOException e) {
                Logger2.warn(this, "isMiui throw ex = " + e);
            }
            boolean specialRom = ProcessInfo.isSpecialRom();
            if (!hasShortCut && !isMiui && !specialRom) {
                try {
                    ShortcutUtils.addShortcut(view.getContext(), view.getContext().getString(R.string.app_name));
                    PrefStore.instance().putBoolean("ADD_SHORTCUT", true);
                } catch (Throwable t) {
                    Logger2.exception(TAG, t);
                }
            }
        } catch (Exception e) {
            Logger2.exception(view.getContext(), e);
        }

    }

    private void reportShortcutLaunch() {
        // Reports only when "FROM_SHORTCUT" is set. The report sends the stored user id, or 0,
        // with the "ShortCut" source.
        if (PrefStore.instance().getBoolean("FROM_SHORTCUT", false)) {
            try {
                HiidoSDK.instance().reportEvent(getUserId(view.getContext()), SHORTCUT_SOURCE);
            } catch (Throwable t) {
                Logger2.error(this,"[dev] onCreate", t);
            }

        }
    }

    /**
     * @return 是否需要显示开机广告
     */
    private boolean readStoredSplashAd() {
        String splashData = "";
        try {
            splashData = SplashManager.getSplashAdDataFromFile();
            Logger2.info(TAG, "[splashAd] splashData: %s", splashData);
        } catch (Exception e) {
            Logger2.error(TAG, "[splashAd] getSplashAdDataFromFile error.", e);
        }

        // An empty or unreadable file, or JSON that does not parse, leaves no entries, and the
        // method returns false.
        if(!StringUtil2.isEmpty(splashData)){
            List<SplashAdInfo> splashAdInfoList = new ArrayList<>();
            try {
                final Gson gson = new Gson();
                Type type = new TypeToken<List<SplashAdInfo>>() {}.getType();
                splashAdInfoList = gson.fromJson(splashData, type);
            } catch (Exception e) {
                Logger2.warn(TAG, "[splashAd] error:" + e);
            }
            if (splashAdInfoList != null && splashAdInfoList.size() > 0) {
                // Ads are tried in list order. The first one that is in its time window and has
                // its media file on disk wins and returns true.
                for (int i = 0; i < splashAdInfoList.size(); i++) {
                    SplashAdInfo splashAdInfo = splashAdInfoList.get(i);
                    String id = splashAdInfo.id;
                    try {
                        long current = System.currentTimeMillis();
                        // Times are compared with System.currentTimeMillis, inclusive at both
                        // ends. A value that does not parse throws into the catch below, which
                        // skips only this ad.
                        long beginTime = Long.parseLong(splashAdInfo.beginTime);
                        long endTime = Long.parseLong(splashAdInfo.endTime);
                        if (current >= beginTime && current <= endTime) {
                            //获取导流url
                            String actionUrl = splashAdInfo.actionUrl;
                            float screenRatio = DeviceUtils.getScreenRatio(view.getContext(), null);
                            String localPath = "", filedir = "";
                            // Starting at Float.MAX_VALUE lets the first image with a finite ratio
                            // win the first comparison.
                            float bestRatio = Float.MAX_VALUE;

                            for (SplashAdInfo.SplashAdImg img : splashAdInfo.images) {
                                //遍历找appropriate ratio
                                float imgRatio = img.ratioW / img.ratioH;

                                // Picks the image whose ratio is closest to the screen's. For
                                // example, with a screen of 0.5625 and images of 0.5 and 0.75, the
                                // gaps are 0.0625 and 0.1875, so 0.5 is kept. A tie keeps the
                                // earlier image. If the closer image has neither video nor thumb,
                                // bestRatio still moves but the path stays that of the earlier
                                // image.
                                if (Math.abs(imgRatio - screenRatio) < Math.abs(bestRatio - screenRatio)) {
                                    bestRatio = imgRatio;
                                    if (!StringUtil2.isEmpty(img.video)) {//有视频传视频
                                        filedir = "video";
                                        localPath = img.video;
                                        // isSplashVideo is a field written during selection, so it
                                        // keeps the last chosen kind even when this method goes on
                                        // to return false.
                                        isSplashVideo = true;
                                    } else if (!StringUtil2.isEmpty(img.thumb)) {//木有视频传图片
                                        filedir = "image";
                                        localPath = img.thumb;
                                        isSplashVideo = false;
                                    }

                                }
                            }

                            if (!StringUtil2.isEmpty(localPath) && !StringUtil2.isEmpty(filedir)) {
                                //尝试使用本地图片/视频作为闪屏

                                Logger2.info(TAG, "[splashAd] ratio:%s  dirName:%s  path:%s", bestRatio, filedir, localPath);
                                // The suffix keeps the dot, e.g. ".mp4", named as SplashManager
                                // names the file it downloads.
                                String suffix = SplashManager.getUrlExt(localPath); //"xxx.(.png|.jpeg|.mp4)"
                                // The name is the hash of the media URL plus its extension. The
                                // file therefore exists only if that URL was downloaded earlier,
                                // under rootDir/video or rootDir/image.
                                String fileName = FileNameHashUtil.hash(localPath) + suffix;

                                File autoLoginDir = AppConfig.getInstance().getRootDir();
                                if (!autoLoginDir.exists()) {
                                    autoLoginDir.mkdir();
                                }


                                File dir = new File(autoLoginDir.getAbsoluteFile() + File.separator + filedir);
                                if (!dir.exists()) {
                                    dir.mkdir();
                                }

                                File splashFile = new File(dir.getAbsolutePath() + File.separator + fileName);
                                // A missing file does not end the loop; the next ad in the list is
                                // tried.
                                if (splashFile.exists()) {
                                    splashPath = splashFile.getAbsolutePath();
                                    splashActionUrl = actionUrl;
                                    splashId = id;
                                    Logger2.info(TAG, "[splashAd] need show splash path:%s  isVideo:%s", splashPath, isSplashVideo);
                                    return true;
                                }
                            }
                        } else {
                            Logger2.info(TAG, "[splashAd] splashAdInfoName %s is timeout", splashAdInfo.name);
                        }
                    } catch (Throwable e) {
                        Logger2.error(TAG, "[splashAd]readSplashData exception", e);
                    }
                }
            }

        }

        return false;
    }

    /**
     * 是否为安装后或升级后的首次启动
     */
    private boolean isNewVersionLaunch(final boolean checkFirstUse) {
        Context context = view.getContext();
        String version = AppVersionHelper.getInstance(context).getVersionName();
        try {
            String firstUseVersion = PrefStore.instance().getString("splash_first_use_version");
            if (StringUtils.isBlank(firstUseVersion)) {
                // This branch applies when no version was ever stored. With checkFirstUse false,
                // as called here, it always returns true. With true, it returns false only while
                // "splash_first_use" is still true and the first-launch timestamp is 0.
                return !(checkFirstUse && PrefStore.instance().getBoolean("splash_first_use", true) && PrefStore.instance().getLong("com.duowan.mobile2.first_launch", 0L) == 0L);
            }
            // The comparison ignores case. Any difference from the stored version counts as an
            // upgrade launch.
            if (!version.equalsIgnoreCase(firstUseVersion)) {
                return true;
            }
        } catch (Exception e) {
            Logger2.exception(TAG, e);
        }
        // Reached when the versions match or a preference read throws.
        return false;
    }

}
