/*
 * Serves as a shared Android activity base that wires lifecycle bookkeeping, login and
 * verification dialogs, status-page fragments and connected-mic invitations into the app's core
 * event system. onCreate registers the instance with CoreManager2 so core notifications can reach
 * it, and onDestroy removes it again. In between, onResume and onPause toggle the static
 * foreground flag and the per-instance resumed flag that most callbacks test before showing any
 * UI. Login failures and dynamic-token challenges flow through onLoginFail, onDynamicToken and
 * onDynamicTokenErr to dialogs, pages or toasts, with a splash-screen path that only records a
 * pending login Intent. Status fragments all occupy one container under a single shared tag, while
 * invitation dialogs share linkDialogManager, delayed tasks on getHandler() and a timestamp kept
 * in LianMaiCore that onGetAnchorAuth checks.
 */
package com.yy.mobile.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.ui.anchorauthdialog.AnchorAuthDialogs;
import com.yy.mobile.ui.common.LoadListenerFragment;
import com.yy.mobile.ui.common.LoadingStatusFragment;
import com.yy.mobile.ui.common.NetErrorStatusFragment;
import com.yy.mobile.ui.common.NoDataFragment2;
import com.yy.mobile.ui.common.NoMobileDataFragment;
import com.yy.mobile.ui.common.ReloadFragment;
import com.yy.mobile.ui.dialog.DialogManagerProxy;
import com.yy.mobile.ui.login.LoginDialogHelper;
import com.yy.mobile.ui.notify.INotifyClient;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.utils.PageNavigator;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.utils.rest.FileUtils;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.dialog.PagerDialog;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.asynctask.ThreadPool;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.account.IBindYYAccountClient;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.DynamicToken;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.BaseChannelCore;
import com.garvato.core.broadcast.broadcase.IBroadCastCaseClent;
import com.garvato.core.broadcast.broadcase.BroadCastCaseType;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.channel.ChannelSetupCore;
import com.garvato.core.channel.ChannelSetupCore2;
import com.garvato.core.channel.micinfo.ChannelMicInfoCore;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.ent.EntError;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.AppConstants;
import com.garvato.core.homekeyeventreceiver.IHomeKeyEventReceiverClient;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.lianmai.LianMaiCore;
import com.garvato.core.live.livedata.LiveData;
import com.garvato.core.media.MediaCore;
import com.garvato.core.mic.IMicClient;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveRequest;
import com.garvato.core.mobilelive.MobileLiveReplayClient;
import com.garvato.core.performancemonitor.PerformanceMonitor;
import com.garvato.core.push.IPushClient;
import com.garvato.core.setting.SettingCore;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.updateversion.IUpdateVersionClient;
import com.garvato.core.updateversion.UpdateVersionCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.user.UserCore;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.verification.IVerificationClient;
import com.garvato.core.verification.VerificationCore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class BaseActivity extends DialogBaseActivity implements StatusComponent, INotifyClient, IAuthClient, IBroadCastCaseClent, IPushClient, IUpdateVersionClient, IConnectivityClient, IVerificationClient {

    private static final String LOG_TAG = "BaseActivity";
    /**
     * Foreground Activity
     */
    private static boolean foreground;

    /**
     * Every status fragment is added under this one tag, so each showXxx call replaces whatever
     * status page is already in the container, and hideStatus and onRestoreInstanceState find it
     * by the same tag.
     */
    private static final String STATUS_TAG = "STATUS_TAG";

    public static final String ACTIVITY_TAG = "BaseActivity";

    /**
     * Boolean extra put on the pending login Intent built in showPicCodeDialog and onDynamicToken
     * when the splash activity is on top.
     */
    public static final String EXTRA_TO_LOGIN_AGAIN = "to_login_again";

    /**
     * Dialog kind codes; in this class only DIALOG_KIND_11 is compared, in onLoginSucceed, to
     * decide which open dialog a successful login closes.
     */
    public static final int DIALOG_KIND_10 =10;
    public static final int DIALOG_KIND_12 =12;
    public static final int DIALOG_KIND_11 = 11;
    public static final int DIALOG_KIND_13 = 13;


    /**
     * Set only by onBindYYAccount from the core notification; true while the binding flow is
     * running and false once it ends.
     */
    protected boolean bindingYYAccount;

    public static final LinkedList<WeakReference<Activity>> ACTIVITY_REFS = new LinkedList<>();

    /**
     * 有新版本时置为true，之后拦截触摸按下事件
     */
    private boolean needUpdate = false;

    /**
     * Assigned before super.onCreate and cleared in onDestroy, so getContext() returns null after
     * destruction; the toast methods and the mobile/SMS token branches check for that null.
     */
    private Context context;
    /**
     * One reused Toast per activity: the toast methods create it once and afterwards only change
     * its text, and onPause cancels it so it does not stay on screen over the next activity.
     */
    private Toast currentToast;
    /**
     * Per-instance resumed flag, true between onResume and onPause; isActivityAvailable returns
     * it, so it gates nearly every dialog shown from a core callback.
     */
    private boolean resumed;

    protected String pendingText = "";

    /**
     * 在闪屏页时产生的登录页跳转
     */
    private Intent notSplashIntent = null;
    /**
     * Login dialog reused by showLoginDialogWithText, hideLoginDialog and isLoginDialogShow; it is
     * created lazily on first use and kept for the activity's lifetime.
     */
    private PagerDialog loginDialog;
    /**
     * Helper kept alongside loginDialog so onDestroy can dismiss it.
     */
    private DialogHelper loginDialogHelper;
    /**
     * Last uid reported by onLoginSucceed.
     */
    private long loginUid;
    /**
     * Preview id of the most recent showPredictDialog call; dismissPreviewTask reads it when the
     * one-minute timeout fires, and onGetAnchorAuth logs it.
     */
    private long previewId;
    /**
     * Dialog manager for incoming connected-mic invitations; created lazily in onInviteLianMai,
     * dismissed by the timeout, cancel and mic-queue callbacks, and dismissed then cleared in
     * onDestroy.
     */
    private DialogLinkManager linkDialogManager;
    /**
     * Single timeout Runnable reused for every invitation so that removeCallbacks can find and
     * cancel the previous pending dismissal.
     */
    private Runnable lianMaiTimeoutTask;

    /**
     * Created lazily in showPicCodeDialog and passed to every picture-code dialog that this
     * activity shows.
     */
    PicCodeDialogListener picCodeListener;

    /**
     * 统计开始
     */
    private Runnable resumeTask = new Runnable() {

        @Override
        public void run() {
            // A failure while reporting the resume statistic is caught and logged so it cannot
            // break the background thread that runs this task.
            try {
                ServiceLocator.getCore(StatisticCore.class).onResume(ServiceLocator.getCore(IAuthCore.class).getUserId(), BaseActivity.this);
            } catch (Throwable e) {
                Logger2.error(this, "[mlee] onResume", e);
            }
        }
    };
    /**
     * 统计结束
     */
    private Runnable pauseTask = new Runnable() {

        // Reports the pause statistic; onPause runs it on the thread pool instead of the main
        // thread.
        @Override
        public void run() {
            ServiceLocator.getCore(StatisticCore.class).onPause(BaseActivity.this);
        }
    };
    /**
     * Tracks whether homeKeyReceiver is registered so that onStart and onStop register and
     * unregister it once per start/stop pair, even if onStart runs again.
     */
    private boolean receiverRegistered = false;
    /**
     * Translates the system close-dialogs broadcast into core notifications for
     * IHomeKeyEventReceiverClient listeners, using the broadcast's reason extra to tell the two
     * cases apart.
     */
    public BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKey = "homekey";
        String recentAppsKey = "recentapps";
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the close-system-dialogs action is handled; a reason other than the two keys
            // below produces no notification.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (TextUtils.equals(reason, homeKey)) {
                    // 短按Home键
                    CoreManager2.notifyClients(IHomeKeyEventReceiverClient.class, "onHomePressed");
                } else if (TextUtils.equals(reason, recentAppsKey)) {
                    // 长按Home键或者activity切换键
                    CoreManager2.notifyClients(IHomeKeyEventReceiverClient.class, "onHomeLongPressed");
                }
            }
        }
    };

    /**
     * Stores the context, registers this instance as a core client and, when UpdateVersionCore
     * already reports a new version, opens the update page straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that any code run during the superclass's creation already
        // gets a non-null getContext().
        context = this;

        super.onCreate(savedInstanceState);

        Logger2.info(ACTIVITY_TAG, "activity onCreate: %s", this);
        // Registration is what lets the core notify this activity about login, push, update and
        // connectivity events; onDestroy undoes it.
        CoreManager2.addClient(this);
        // The same navigation also happens later from onUpdateVersionActive; this covers the case
        // where the core learned of the new version before this activity was created.
        if (ServiceLocator.getCore(UpdateVersionCore.class).hasNewVersion()) {
            PageNavigator.toUpdateVersion(this, true);
        }
    }

    /**
     * Returns the activity itself until onDestroy, and null afterwards.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Each call asks DialogManagerProxy for the manager that belongs to this activity instead of
     * keeping one in a field.
     */
    public DialogManager getDialogManager() {
        return DialogManagerProxy.INSTANCE.getDialogManager(this);
    }

    /**
     * Marks the activity as resumed and foreground, then reports the resume statistic off the main
     * thread.
     */
    @Override
    protected void onResume() {
        // An exception thrown by the superclass's onResume is logged rather than rethrown, so the
        // flags below are still set.
        try {
            super.onResume();
        } catch (Throwable e) {
            Logger2.error(this, "super.onResume()", e);
        }
        Logger2.info(ACTIVITY_TAG, "activity onResume: %s", this);

        PerformanceMonitor.markResume();
        // The static flag is shared by all instances, so it shows whether the activity that
        // resumed or paused last is in front, not whether this instance is.
        foreground = true;
        resumed = true;

        // Runs with zero delay on the thread pool, so the statistic call and its core lookups stay
        // off the UI thread.
        ThreadPool.getInstance().execute(resumeTask, 0L);
    }

    /**
     * Clears both foreground flags, reports the pause statistic in the background, and removes
     * transient UI (toast and keyboard) before another screen appears.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger2.info(ACTIVITY_TAG, "activity onPause: %s", this);
        foreground = false;
        resumed = false;

        ThreadPool.getInstance().execute(pauseTask, 0L);

        // currentToast is null until the first toast call, hence the check.
        if (currentToast != null) {
            currentToast.cancel();
        }

        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * Reads the static flag shared by every instance; alertCameraUploadMsg and
     * showCameraUploadLogin combine it with this instance's resumed flag.
     */
    public static boolean isForeground() {
        return foreground;
    }

    /**
     * Protected accessor for the per-instance flag that onLoginSucceed, onHandlePush and
     * isActivityAvailable rely on.
     */
    protected boolean isActivityResumed() {
        return resumed;
    }

    /**
     * Registers homeKeyReceiver while the activity is started; failures are logged as warnings
     * rather than thrown.
     */
    @Override
    protected void onStart() {
        try {
            super.onStart();
            // The flag is set before registerReceiver is called; onStop uses the same flag to
            // decide whether to unregister.
            if (!receiverRegistered) {
                receiverRegistered = true;
                if (homeKeyReceiver != null) {
                    registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                }
            }
        }catch(Throwable e){
            Logger2.warn(this, "mHomeKeyEventReceiver is registerReceiver e = " + e);
        }
    }

    /**
     * Unregisters homeKeyReceiver only if onStart registered it, then clears the flag so the next
     * onStart registers again.
     */
    @Override
    protected void onStop() {
        try{
            super.onStop();
            if (receiverRegistered) {
                if(homeKeyReceiver != null) {
                    unregisterReceiver(homeKeyReceiver);
                }
                receiverRegistered = false;
            }
        }catch(Throwable e){
            Logger2.warn(this, "mHomeKeyEventReceiver is unregisterReceiver e = " + e);
        }
    }

    /**
     * Dismisses the dialogs owned by this activity, stops receiving core events and drops the
     * context and link-dialog references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger2.info(ACTIVITY_TAG, "activity onDestroy: %s", this);

        // Dialog dismissal is wrapped so an exception while the window goes away cannot stop the
        // client removal and cleanup that follow.
        try {
            if (loginDialogHelper != null) {
                loginDialogHelper.dismiss();
            }
            if(linkDialogManager != null){
                linkDialogManager.dismissDialog();
            }
        } catch (Exception e) {
            Logger2.error(this, "onDestroy dismiss dialog error.", e);
        }

        // After this call, this destroyed instance no longer receives core notifications.
        CoreManager2.removeClient(this);

        // Once context is null, getContext() returns null and the toast methods return early if no
        // Toast exists yet.
        if(context != null){
            context = null;
        }

        if(linkDialogManager != null){
            linkDialogManager = null;
        }
    }

    /**
     * The fragment manager restores the status fragment as a new instance, so its click listener
     * is supplied again here from the same getters that showNoMobileLiveData and the other showXxx
     * methods use.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null){
            // The check order matters: a NoMobileDataFragment gets getNoMobileLiveDataListener(),
            // and any other LoadListenerFragment gets getLoadListener().
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(STATUS_TAG);
            if(fragment != null && fragment instanceof NoMobileDataFragment){
                NoMobileDataFragment noMobileFragment = (NoMobileDataFragment) fragment;
                noMobileFragment.setListener(getNoMobileLiveDataListener());
            }else if(fragment != null && fragment instanceof LoadListenerFragment){
                LoadListenerFragment noMobileFragment = (LoadListenerFragment) fragment;
                noMobileFragment.setListener(getLoadListener());
            }
        }
    }

    /**
     * Turns results of picture and video pickers into upload screens; other request codes, or a
     * null data Intent, leave only the superclass's handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selected path list, a picture limit of 9 and a theme colour are passed on to the
        // picture upload screen.
        if (requestCode == 2006 && data != null) {
            ArrayList<String> pathList = data.getExtras().getStringArrayList("result_params_selected_paths");
            Intent intent = new Intent().setClassName(this, "com.yy.mobile.ui.sharpgirls.SharpGirlUploadActivity");
            Bundle b = new Bundle();
            b.putInt("params_theme_color_res_id", R.color.po);
            b.putInt("params_picture_amount", 9);
            b.putStringArrayList("data", pathList);
            intent.putExtras(b);
            startActivity(intent);
        } else if ((requestCode == 2007 || requestCode == 4002) && data != null) {
            // For the video request codes the content Uri is turned into a file path and a
            // duration before the size check.
            Uri uri = data.getData();
            String fullname = FileUtils.getPath(this, uri);
            String[] proj = { "duration" };
            // Queries only the duration column; if the cursor is null or any read fails, duration
            // stays 0 and the upload still goes ahead.
            Cursor cur = getContentResolver().query(uri, proj, null, null, null);
            int duration = 0;
            if (cur != null) {
                // moveToFirst, getColumnIndex or getInt may throw on an empty or unexpected
                // cursor; the error is swallowed and the cursor is always closed in finally.
                try {
                    int column_del = cur.getColumnIndex("duration");
                    cur.moveToFirst();
                    duration = cur.getInt(column_del);
                } catch (Exception e) {

                } finally {
                    try {
                        cur.close();
                    } catch (Exception e) {

                    }
                }
            }
            // An empty path or a file that no longer exists ends the flow without any message.
            if (!StringUtils.isEmpty(fullname)) {
                File file = new File(fullname);
                if (file.exists()) {
                    // 62914560 is 60 × 1024 × 1024 bytes, matching the 60M in the toast; for
                    // example a 52428800-byte file passes and opens the video upload screen with
                    // its path and duration.
                    if (file.length() > 62914560L) {
                        Toast.makeText(this, "视频大小要小于60M", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent().setClassName(this, "com.yy.mobile.ui.sharpgirls.SharpGirlUploadVideoActivity");
                        Bundle b = new Bundle();
                        b.putInt("params_theme_color_res_id", R.color.po);
                        b.putString("fileurl", fullname);
                        b.putInt("duration", duration);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }
            }
        }

    }

    /**
     * Exceptions from the superclass's back handling are logged instead of crashing the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            Logger2.logException(this, e);
        }
    }

    /**
     * Delegates to the auth core; the activity keeps no login state of its own.
     */
    public IAuthCore.LoginState getLoginState() {
        return CoreManager2.getAuthCore().getLoginState();
    }

    /**
     * Opens the shared login dialog with a default hint string.
     */
    public void showLoginDialog() {
        showLoginDialogWithText("登录更精彩，免费送鲜花");
    }

    /**
     * Shows the one reusable login dialog, creating it and its helper on first use; nothing
     * happens once the activity is finishing or destroyed.
     */
    public void showLoginDialogWithText(String dialogHint) {
        if (this.checkActivityValid()) {
            // The dialog and helper are created together, so loginDialogHelper is non-null
            // whenever loginDialog is.
            if (loginDialog == null) {
                loginDialogHelper = new LoginDialogHelper(this);
                loginDialog = new PagerDialog(getContext(), loginDialogHelper);
            }
            loginDialog.show();
        }
    }

    /**
     * Dismisses the shared dialog only if it exists and is showing.
     */
    public void hideLoginDialog() {
        if (this.checkActivityValid()) {
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        }
    }

    /**
     * True only when the activity is still valid and the shared dialog exists and is showing.
     */
    public boolean isLoginDialogShow() {
        if (this.checkActivityValid()) {
            if (loginDialog != null && loginDialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new dialog for a specific channel on every call and does not store it in
     * loginDialog, so hideLoginDialog and isLoginDialogShow do not see it.
     */
    public void showLoginDialog(long topCid, long subCid) {
        LoginDialogHelper helper = new LoginDialogHelper(this, topCid, subCid);
        PagerDialog loginDialog = new PagerDialog(getContext(), helper);
        loginDialog.show();
    }

    /**
     * Delegates the login check to the auth core.
     */
    public boolean isLogined() {
        return CoreManager2.getAuthCore().isLogined();
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState loginState) {

    }

    /**
     * Records the uid, reports a login statistic when this activity is in front, and closes an
     * open dialog if it is of kind 11.
     */
    @Override
    public void onLoginSucceed(long uid) {
        loginUid = uid;
        // Only the resumed activity reports, so the login is counted once even though several
        // instances may be registered.
        if (isActivityResumed()) {
            // Each third-party type maps to its own code passed to reportLogin (None 5, QQ 7, SINA
            // 9, WECHAT 8); MI matches but reports nothing.
            if (CoreManager2.getAuthCore().getThirdPartyLoginType().equals(IAuthCore.ThirdType.None)) {
                ServiceLocator.getCore(StatisticCore.class).reportLogin(CoreManager2.getAuthCore().getUserId(), 5, CoreManager2.getAuthCore().getLoginIp(), CoreManager2.getAuthCore().getLoginPort());
            } else if (CoreManager2.getAuthCore().getThirdPartyLoginType().equals(IAuthCore.ThirdType.QQ)) {
                ServiceLocator.getCore(StatisticCore.class).reportLogin(CoreManager2.getAuthCore().getUserId(), 7, CoreManager2.getAuthCore().getLoginIp(), CoreManager2.getAuthCore().getLoginPort());
            } else if (CoreManager2.getAuthCore().getThirdPartyLoginType().equals(IAuthCore.ThirdType.SINA)) {
                ServiceLocator.getCore(StatisticCore.class).reportLogin(CoreManager2.getAuthCore().getUserId(), 9, CoreManager2.getAuthCore().getLoginIp(), CoreManager2.getAuthCore().getLoginPort());
            } else if (CoreManager2.getAuthCore().getThirdPartyLoginType().equals(IAuthCore.ThirdType.WECHAT)) {
                ServiceLocator.getCore(StatisticCore.class).reportLogin(CoreManager2.getAuthCore().getUserId(), 8, CoreManager2.getAuthCore().getLoginIp(), CoreManager2.getAuthCore().getLoginPort());
            } else if (CoreManager2.getAuthCore().getThirdPartyLoginType().equals(IAuthCore.ThirdType.MI)) {
            }
        }

        DialogManager dm = getDialogManager();
        if (dm.isDialogShowing()) {
            // This runs whether or not the screen is resumed, and
            // dialogs of any other kind stay open.
            if (dm.getDialogKind() == DIALOG_KIND_11) {
                dm.dismissDialog();
            }
        }
    }

    @Override
    public void onLoginSucceedFrom(long uid, String from) {

    }

    /**
     * Returns the login Intent that showPicCodeDialog or onDynamicToken recorded while the splash
     * activity was on top, or null if neither did.
     */
    public Intent getNotSplash() {
        return notSplashIntent;
    }

    @Override
    public void onLoginAccountChanged(long uid, long newUid) {

    }

    /**
     * When resumed, a failure message that contains a URL is passed to toTransUrls for navigation;
     * code 0 with no network gives the network toast; anything else shows the message in a dialog.
     * When not resumed nothing is shown.
     */
    @Override
    public void onLoginFail(CoreError ce, IAuthCore.ThirdType thirdType) {
        if (isActivityAvailable(this)) {
            if (StringUtils2.containsUrl(ce.message)) {
                toTransUrls(ce.message);
            } else if (ce.code == 0 && !isNetworkAvailable()) {
                toast(R.string.be);
            } else {
                showErrorDialog(ce.message, true);
            }
        }
    }

    /**
     * With retry true no listener is passed; with retry false the OK action finishes the activity.
     */
    protected void showErrorDialog(String msg, boolean retry) {
        DialogManager.SingleActionListener onetapListener = null;

        // The listener is built only for the non-retry case because that is the only case in which
        // pressing OK should close this screen.
        if (!retry) {
            onetapListener = new DialogManager.SingleActionListener() {
                @Override
                public void onOk() {
                    finish();
                }
            };
        }

        getDialogManager().showOkDialog(msg, retry, retry, onetapListener);
    }

    /**
     * Extracts content from a JSON object nested under "erromsg" and shows it in its own
     * non-cancelable-style DialogManager; a parse failure keeps the raw string, and an empty
     * result falls back to the default text.
     */
    private void showBanDialog(String content) {
        Logger2.info(this, "popupBan content=" + content);

        // If the text is not JSON or lacks the nested field, the exception is logged and content
        // keeps whatever value it had before the failing step.
        try {
            JSONObject obj = new JSONObject(content);
            obj = obj.getJSONObject("erromsg");
            content = obj.getString("content");
        } catch (Exception e) {
            Logger2.logException(this, e);
        }

        if (TextUtils.isEmpty(content)) {
            content = "你的帐号已被封禁,请联系客服或登录安全中心了解被封禁的原因";
        }

        // Uses a freshly built DialogManager instead of getDialogManager(), so this dialog is
        // independent of the one shared through DialogManagerProxy.
        DialogManager dialogManager = new DialogManager(context, false, false);
        dialogManager.showOkDialog(content, false, true, null);
    }

    /**
     * Wraps each match of the channel resource text in an anchor whose href starts with
     * "channel:", the prefix that parseHref and toTransUrls recognise.
     */
    private String linkifyChannelLink(String text) {
        String channelName = getString(R.string.a7w);

        // replaceAll treats channelName as a regular expression, so every match in text is
        // replaced.
        return text.replaceAll(channelName, "<a href=\"channel:10\">" + channelName + "</a>");
    }

    /**
     * Wraps each match of the security-centre resource text in an http anchor, again via
     * regular-expression replaceAll.
     */
    private String linkifySecurityLink(String text) {
        String securityCenter = getString(R.string.aml);

        return text.replaceAll(securityCenter, "<a href=\"https://account.example/security/index.do\">" + securityCenter + "</a>");
    }

    /**
     * Returns true when the app's own process is neither foreground nor visible, or when the
     * keyguard restricts input; false if the process is not found or ActivityManager is
     * unavailable.
     */
    private boolean isBackgroundOrLocked() {
        boolean backgroundOrLocked = false;

        String packageName = getPackageName();

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            // The process whose name equals the package name (ignoring case) decides the answer,
            // and the loop stops at the first such match.
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equalsIgnoreCase(packageName)) {
                    // Any importance other than FOREGROUND or VISIBLE counts as background, e.g. a
                    // cached or service process.
                    boolean inBackground = (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
                    boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();

                    if (inBackground || isLocked) {
                        backgroundOrLocked = true;
                    }

                    break;
                }
            }
        }

        return backgroundOrLocked;
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onKickOff(byte[] strKickReason, int kickOffType) {

    }

    /**
     * 绑定YY号的状态
     *
     * @param uid     用户ID
     * @param binding true 进入绑定流程
     *                false 结束绑定流程
     */
    @CoreEvent(coreClientClass = IBindYYAccountClient.class)
    public void onBindYYAccount(long uid, boolean binding) {
        // Logs the notification and the concrete subclass name before storing the flag.
        Logger2.debug(this,"received notify:onBindYYAccount,binding=" + binding);
        Logger2.info(ACTIVITY_TAG,"className=" + this.getClass().getSimpleName());

        // Subclasses read this protected field to see whether binding is in progress.
        bindingYYAccount = binding;
    }

    /**
     * Only checks that act is non-null; otherwise the answer is this instance's resumed flag,
     * whatever activity is passed.
     */
    protected boolean isActivityAvailable(Activity act) {
        if (act == null) {
            return false;
        } else {
            return isActivityResumed();
        }
    }

    /**
     * Compares the class name of the top activity of the most recent running task with
     * activityName; false if the task list is empty.
     */
    protected boolean isTopActivity(String activityName) {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task is requested because only the topmost activity matters.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        boolean isTopActivity = false;
        if (runningTaskInfos.size() > 0 && runningTaskInfos.get(0).topActivity.getClassName().equals(activityName)) {
            isTopActivity = true;
        }
        return isTopActivity;
    }

    /**
     * Shows or refreshes the picture-code dialog when resumed, except that on the splash screen it
     * only records a login Intent for later.
     */
    private void showPicCodeDialog(final Bitmap bmp) {
        if (isActivityAvailable(this)) {
            // On the splash screen no dialog is shown; the Intent is stored for getNotSplash() and
            // the method returns.
            if (isTopActivity("com.yy.mobile.ui.splash.SplashActivity")) {
                Logger2.info(LOG_TAG, "onPicCodeInLogin on SplashActivity, go to login activity");
                notSplashIntent = new Intent().setClassName(this, "com.yy.mobile.ui.login.LoginActivity");
                notSplashIntent.putExtra(EXTRA_TO_LOGIN_AGAIN, true);
                return;
            }
            // The listener is created before the bitmap check so that later calls, such as
            // onPicCodeErr, can reuse it.
            if (picCodeListener == null) {
                picCodeListener = new PicCodeDialogListener();
            }
            // A bitmap that failed to decode produces a toast and no dialog.
            if (bmp == null) {
                ToastUtil.showToast(this, "获取图片出错,请重试!");
                return;
            }
            DialogManager dm = getDialogManager();
            // A new dialog is opened only when updatePicCode(bmp, false) returns false.
            if (!dm.updatePicCode(bmp, false)) {
                Logger2.info(this, "onPicCodeInLogin");
                String ok = getString(R.string.ac);
                String cancel = getString(R.string.aij);
                String title = getString(R.string.al8);
                dm.showPicCodeDialog(title, ok, cancel, false, bmp, picCodeListener);
            }
        }
    }

    /**
     * Routes a login challenge to the right verification UI according to token.strategy, then
     * tells auth clients to hide their loading progress.
     */
    @Override
    public void onDynamicToken(final DynamicToken token) {

        // A null token or a non-resumed activity is ignored, and in that case the progress bar is
        // not hidden either.
        if (isActivityAvailable(this) && token != null) {
            // Same splash-screen handling as showPicCodeDialog: record the login Intent and return
            // before any dialog or the progress notification.
            if (isTopActivity("com.yy.mobile.ui.splash.SplashActivity")) {
                Logger2.info(LOG_TAG, "onDynamicToken on SplashActivity, go to login activity");
                notSplashIntent = new Intent().setClassName(this, "com.yy.mobile.ui.login.LoginActivity");
                notSplashIntent.putExtra(EXTRA_TO_LOGIN_AGAIN, true);
                return;
            }

            // Hardware tokens are entered in a dialog; confirming verifies the code and shows
            // progress again, cancelling logs the user out.
            if (token.strategy == DynamicToken.STRATEGY_HWTOKEN){
                Logger2.info(LOG_TAG, "onDynamicToken : DynamicAuth.STRATEGY_HWTOKEN");
                // false is passed here while onHWTokenErr passes true for the repeat attempt.
                getDialogManager().showDynamicTokenDialog(token.title, token.content, token.hint, false, new DialogManager.DynamicTokenListener() {
                    @Override
                    public void onTokenConfirmed(String code) {
                        CoreManager2.getAuthCore().VerifyDynamicToken(token.strategy, code);
                        CoreManager2.notifyClients(IAuthClient.class, "onShowLoadingProgressbar");
                    }

                    @Override
                    public void onTokenCancelled() {
                        Logger2.info(LOG_TAG, "cancel onDynamicToken");
                        CoreManager2.getAuthCore().logout();
                    }
                });

            }else if (token.strategy == DynamicToken.STRATEGY_MOBTOKEN){
                //手机安全中心令牌验证方式
                if(getContext() != null){
                    Logger2.info(LOG_TAG, "onDynamicToken : DynamicAuth.STRATEGY_MOBTOKEN");
                    PageNavigator.toMobileTokenVerify(getContext());
                }
            }else if (token.strategy == DynamicToken.STRATEGY_SMS_DOWN){
                //手机短信
                if(getContext() != null){
                    Logger2.info(LOG_TAG, "onDynamicToken : STRATEGY_SMS_DOWN");
                    PageNavigator.toSmsDownVerify(getContext());
                }
            }else if (token.strategy == DynamicToken.STRATEGY_SMS_UP){
                if(getContext() != null){
                    Logger2.info(LOG_TAG, "onDynamicToken : STRATEGY_SMS_UP");
                    PageNavigator.toSmsUpVerify(getContext());
                }
            }else if (token.strategy == DynamicToken.STRATEGY_PICCODE){
                //图形验证码
                Logger2.info(LOG_TAG, "onDynamicToken : STRATEGY_PICCODE");
                showPicCodeDialog(StringUtils2.decodeBitmap(token.picCode));
            }
            // Runs for every strategy, including ones matching no branch, so the progress
            // indicator never stays up after the challenge arrives.
            CoreManager2.notifyClients(IAuthClient.class, "onHideLoadingProgressbar");
        }
    }

    /**
     * Logs the code, then, when resumed, dispatches on it and hides the loading progress; unknown
     * codes only hide the progress.
     */
    @Override
    public void onDynamicTokenErr(CoreError coreError) {
        Logger2.info(LOG_TAG, "onDynamicTokenErr : " + coreError.code);
        if (isActivityAvailable(this)) {
            // Each code selects one of the four per-strategy handlers below; for example 2124 goes
            // to onPicCodeErr.
            switch (coreError.code){
                case 2119:
                    onMobTokenErr(coreError);
                    break;
                case 2120:
                    onHWTokenErr(coreError);
                    break;
                case 2122:
                    onSMSTokenErr(coreError);
                    break;
                case 2124:
                    onPicCodeErr(coreError);
                    break;
                default:
                    break;
            }
            // Sent after every handled or unhandled code so the progress shown by the confirm
            // actions is cleared.
            CoreManager2.notifyClients(IAuthClient.class, "onHideLoadingProgressbar");
        }
    }

    /**
     * Public so subclasses can change the reaction to a failed mobile-token check; here it only
     * shows a toast.
     */
    public void onMobTokenErr(CoreError coreError){
        Logger2.info(LOG_TAG, "onMobTokenErr() called");
        toast("手机安全中心令牌验证错误，请重试");
    }

    /**
     * Re-opens the token dialog with empty texts and the flag set to true, and always verifies
     * with the hardware-token strategy regardless of the original token.
     */
    public void onHWTokenErr(CoreError coreError){
        Logger2.info(LOG_TAG, "onHWTokenErr() called");
        // Confirm verifies again and shows progress, cancel logs out, as in onDynamicToken.
        getDialogManager().showDynamicTokenDialog("","","", true, new DialogManager.DynamicTokenListener() {
            @Override
            public void onTokenConfirmed(String code) {
                CoreManager2.getAuthCore().VerifyDynamicToken(DynamicToken.STRATEGY_HWTOKEN, code);
                CoreManager2.notifyClients(IAuthClient.class, "onShowLoadingProgressbar");
            }

            @Override
            public void onTokenCancelled() {
                Logger2.info(LOG_TAG, "cancel onDynamicToken");
                CoreManager2.getAuthCore().logout();
            }
        });
    }

    /**
     * Only shows a toast; the SMS page stays where it is.
     */
    public void onSMSTokenErr(CoreError coreError){
        Logger2.info(LOG_TAG, "onSMSTokenErr() called");
        toast("短信验证码错误，请重试");
    }

    /**
     * The error message carries the new picture, which is decoded and shown in a dialog with the
     * flag set to true.
     */
    public void onPicCodeErr(CoreError coreError){
        Logger2.info(LOG_TAG, "onPicCodeErr() called");
        // decodeBitmap receives coreError.message, so the message must hold the encoded image for
        // this error code.
        Bitmap bmp = StringUtils2.decodeBitmap(coreError.message);
        String picCodeCancel = getString(R.string.aij);
        String picCodeOK = getString(R.string.ac);
        String picCodeTitle = getString(R.string.al8);
        // Uses picCodeListener as it was set by an earlier showPicCodeDialog call.
        getDialogManager().showPicCodeDialog(picCodeTitle, picCodeOK, picCodeCancel, true, bmp, picCodeListener);
    }

    /**
     * Applies a refreshed picture to the open dialog on success; on failure shows the code and
     * message, e.g. picErr 3 with "x" gives "3:x".
     */
    @Override
    public void onRefreshPicCode(boolean success, String bmp, int picErr, String picErrMsg, boolean changePic) {
        if (isActivityAvailable(this)) {
            if(success){
                Bitmap bmpCode = StringUtils2.decodeBitmap(bmp);
                getDialogManager().updatePicCode(bmpCode, changePic);
            }else{
                // Shown even if the dialog was closed, as long as the activity is resumed.
                ToastUtil.showToast(getContext(), picErr + ":" + picErrMsg);
            }
        }
    }


    @Override
    public void onSmsUpNotReceived() {

    }

    @Override
    public void onSmsCodeDown(int flag, int errorCode, String errorMsg, @Nullable DynamicToken token, boolean isTurnChannel) {

    }

    @Override
    public void onCheckMobileRegister(boolean isMobileRegistered, int errorCode, String errorMsg) {

    }

    @Override
    public void onVerifySmsCode(boolean isVerified, int errorCode, String errorMsg) {

    }

    /**
     * Handles the picture-code dialog: cancel logs out, confirm submits the typed code,
     * change-picture asks the core for a new image. Each network action first checks connectivity
     * with checkNetToast.
     */
    public class PicCodeDialogListener implements DialogManager.VerifyCodeListener {
        /**
         * Cancelling the code prompt abandons the login attempt by logging out.
         */
        @Override
        public void onCancel() {
            Logger2.info(LOG_TAG, "cancel verify picture code");
            CoreManager2.getAuthCore().logout();
        }

        /**
         * Needs a network connection and a non-blank code after trimming; an empty code keeps the
         * dialog open with a prompt.
         */
        @Override
        public void onConfirm(Dialog dlg, EditText et) {
            if(checkNetToast()){
                String code = et.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    // The dismiss listener is cleared first so whatever listener the dialog holds
                    // does not run for this programmatic dismissal.
                    dlg.setOnDismissListener(null);
                    dlg.dismiss();
                    CoreManager2.getAuthCore().VerifyPicCode(code);
                    CoreManager2.notifyClients(IAuthClient.class, "onShowLoadingProgressbar");
                } else {
                    Toast.makeText(context, "请输入验证码！", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * A successful refresh request sets the dialog's picture to null; onRefreshPicCode applies
         * the refreshed picture when the core reports it.
         */
        @Override
        public void onChangePic(Dialog dlg) {
            if(checkNetToast()){
                // refreshPicCode returning false means the request was not made, so the user is
                // asked to try again.
                if (CoreManager2.getAuthCore().refreshPicCode()) {
                    getDialogManager().updatePicCode(null, false);
                } else {
                    Toast.makeText(context, "刷新失败,请重试!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onLoginAccountOnAnonymous(boolean isAnonymous) {

    }

    /**
     * When resumed, logs out and then shows the same URL, network or error-dialog triage as
     * onLoginFail; when not resumed, finishes the activity.
     */
    protected void handleSessionEnd(final CoreError ce) {
        Logger2.info(LOG_TAG, "onLoginFailSessionEnd() called");

        if (isActivityAvailable(this)) {
            // Logout happens before any message is shown, so the session is cleared whichever
            // branch follows.
            CoreManager.getAuthCore().logout();
            if (StringUtils2.containsUrl(ce.message)) {
                toTransUrls(ce.message);
            } else if (ce.code == 0 && !isNetworkAvailable()) {
                toast(R.string.be);
            } else {
                showErrorDialog(ce.message, true);
            }
        } else {
            // A background activity is closed instead of showing a dialog nobody can see.
            finish();
        }
    }

    /**
     * Extracts the first quoted value that begins with "http" or "channel:" from markup; returns
     * null if none does.
     */
    public String parseHref(String url) {
        String url1 = null;
        // Splitting on double quotes leaves attribute values as separate pieces; for <a
        // href=\"channel:123\">x</a> the pieces are <a href=\, channel:123\ and >x</a>.
        String[] matchURL = url.split("\"");
        if (matchURL != null && matchURL.length > 0) {
            for (int j = 0; j < matchURL.length; j++) {
                // "http" also covers "https", and the first matching piece wins.
                if (matchURL[j].startsWith("http") || matchURL[j].startsWith("channel:")) {
                    url1 = matchURL[j];
                    break;
                }
            }
        }

        // A single trailing backslash from escaped quotes is removed, so channel:123\ becomes
        // channel:123.
        if (url1 != null && url1.endsWith("\\")) {
            url1 = url1.substring(0, url1.length() - 1);
        }

        return url1;
    }

    /**
     * Navigates to whatever target parseHref finds: web links open in a WebView page, channel:
     * links open that channel, anything else is ignored.
     */
    public void toTransUrls(String url) {
        final String URL_PRIFEX_START = "http://";
        final String URL_PRIFEX_START2 = "https://";
        final String CHANNEL_PRIFEX_START = "channel:";

        // A message without a recognised quoted link returns here with no navigation.
        String urls = parseHref(url);
        if (urls == null) {
            return;
        }
        if (urls.startsWith(URL_PRIFEX_START) || urls.startsWith(URL_PRIFEX_START2)) {
            if(context instanceof Activity){
                PageNavigator.toWebView((Activity)context, urls);
            }
        } else if (urls.startsWith(CHANNEL_PRIFEX_START)) {
            // Everything after "channel:" is taken as the channel number; for channel:123 the call
            // below becomes toChannel(context, 123, 123, "90001").
            String SCID = urls.substring(CHANNEL_PRIFEX_START.length());
            // If the number does not parse, the exception is logged and navigation still happens
            // with 0 for both channel ids.
            long yyAccount = 0;
            try {
                yyAccount = Long.valueOf(SCID);
            } catch (Throwable t) {
                Logger2.logException(LOG_TAG, t);
            }
            PageNavigator.toChannel(context, yyAccount, yyAccount, "90001");
        }
    }

    @Override
    public void onLoginFailSessionEnd(CoreError error) {

    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> accounts, CoreError error) {

    }

    //1. StatusComponent

    /**
     * 需要实现加载事件,通过StatusLayout返回
     */
    @Override
    public View.OnClickListener getLoadListener() {
        // Returns null here; this is the listener that showReload, showNoData, showNetworkErr and
        // onRestoreInstanceState give to their fragments.
        return null;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        // Null here; showNoMobileLiveData and onRestoreInstanceState hand this to
        // NoMobileDataFragment.
        return null;
    }

    @Override
    public View.OnClickListener getLoadMoreListener() {
        // Null here; showPageError passes it to StatusLayout.showRetry.
        return null;
    }

    /**
     * 全局加载界面
     */
    @Override
    public void showLoading() {
        // 0, 0 selects the int overload, which creates the loading fragment with default
        // resources.
        showLoading(0, 0);
    }

    /**
     * Forwards to the rootView overload, whose body is empty in this class, so nothing is shown
     * unless a subclass overrides it.
     */
    @Override
    public void showLoading(View rootView) {
        showLoading(rootView, 0, 0);
    }

    /**
     * 显示加载出错重新加载
     */
    @Override
    public void showReload() {
        // Forwards to showReload(int, int) with both arguments 0.
        showReload(0, 0);
    }

    /**
     * 无数据显示
     */
    @Override
    public void showNoData() {
        // Two int literals select showNoData(int, int) rather than the CharSequence overload, so
        // this shows the default no-data fragment.
        showNoData(0, 0);
    }

    /**
     * Empty here; calls with a CharSequence hint show nothing unless overridden.
     */
    @Override
    public void showNoData(int textRes, CharSequence hintRes) {

    }

    @Override
    public void showNoData(View rootView, int textRes, CharSequence hintRes) {

    }



    /**
     * desc  : 显示加载界面
     */
    @Override
    public void showLoading(int textRes, int progressRes) {
        // Skipped once the activity is finishing or destroyed so no fragment transaction runs on a
        // dead activity.
        if (!checkActivityValid()) {
            return;
        }

        // R.id.gf is the container that every status fragment uses; layouts without it only get
        // the warning below.
        View v = findViewById(R.id.gf);
        // The positive-id check guards the replace call, which needs a valid container id.
        if ( v != null && v.getId() > 0) {
            Fragment loadingFragment = LoadingStatusFragment.newInstance(textRes, progressRes);
            // replace removes any earlier status fragment in the container, and
            // commitAllowingStateLoss lets this run even after state has been saved, at the cost
            // that the change may be lost on restore.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(v.getId(), loadingFragment, STATUS_TAG)
                    .commitAllowingStateLoss();
        } else {
            Logger2.warn(this, "dlee, had not set layout id ");
        }
    }

    /**
     * Empty here; subclasses that show status inside a given root view provide the body.
     */
    @Override
    public void showLoading(View rootView, int textRes, int progressRes) {

    }

    /**
     * desc  : 显示重新加载界面
     */
    @Override
    public void showReload(int canReload, int args) {
        // Same validity and container checks as showLoading; canReload and args go straight to
        // ReloadFragment.newInstance.
        if (!checkActivityValid()) {
            return;
        }

        View v = findViewById(R.id.gf);
        if (v != null && v.getId() > 0) {
            // The listener is attached before commit so the reload fragment can call back through
            // getLoadListener().
            Fragment reloadFragment = ReloadFragment.newInstance(canReload, args);
            ((ReloadFragment)reloadFragment).setListener(getLoadListener());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(v.getId(), reloadFragment, STATUS_TAG)
                    .commitAllowingStateLoss();
        } else {
            Logger2.warn(this, "dlee, had not set layout id ");
        }
    }

    /**
     * Empty here, like the other rootView overloads.
     */
    @Override
    public void showReload(View rootView, int canReload, int args) {

    }

    /**
     * desc  : 显示无数据界面
     * {@link NoDataFragment2}
     */
    @Override
    public void showNoData(int textRes, int hintRes) {
        // Shows the no-data fragment in the shared container, choosing its form from hintRes.
        if (!checkActivityValid()) {
            return;
        }

        // Same R.id.gf container as the other status pages.
        View v = findViewById(R.id.gf);
        if (v != null && v.getId() > 0) {
            Fragment noDataFragment;
            // A hintRes of 0 or less selects the plain fragment and textRes is then not used; for
            // example (5, 0) shows the default page, while (5, 7) passes text 5 and the string of
            // resource 7.
            if (hintRes <= 0) {
                noDataFragment = NoDataFragment2.newInstance();
            } else {
                noDataFragment = NoDataFragment2.newInstanceWithHint(textRes, getString(hintRes));
            }
            ((LoadListenerFragment)noDataFragment).setListener(getLoadListener());
            // Replaces whatever status fragment was there under the shared tag.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(v.getId(), noDataFragment, STATUS_TAG)
                    .commitAllowingStateLoss();
        } else {
            Logger2.warn(this, "dlee, had not set layout id ");
        }
    }

    /**
     * Empty here; subclasses provide the body if needed.
     */
    @Override
    public void showNoData(View rootView, int textRes, int hintRes) {

    }



    /**
     * Empty here; a no-data page with buttons is left to subclasses.
     */
    @Override
    public void showNoDataWithBtn(int textRes, String first, String second, View.OnClickListener listener) {

    }

    /**
     * desc  : 显示网络不可用界面
     * {@link NetErrorStatusFragment}
     */
    @Override
    public void showNetworkErr() {
        // Shows the network-error page with the load listener, using the same checks and container
        // as the other status pages.
        if (!checkActivityValid()) {
            return;
        }

        // Without the container in the layout only a warning is logged.
        View v = findViewById(R.id.gf);

        if (v != null && v.getId() > 0) {
            // The fragment is cast to LoadListenerFragment to attach the listener, the same type
            // onRestoreInstanceState checks for.
            Fragment netErrFragment = NetErrorStatusFragment.newInstance();
            ((LoadListenerFragment)netErrFragment).setListener(getLoadListener());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(v.getId(), netErrFragment, STATUS_TAG)
                    .commitAllowingStateLoss();
        } else {
            Logger2.warn(this, "dlee, had not set layout id ");
        }
    }

    @Override
    public void showNoMobileLiveData() {
        // Shows the no-mobile-live-data page, which uses getNoMobileLiveDataListener() instead of
        // the load listener.
        if(!checkActivityValid()){
            return;
        }

        View v = findViewById(R.id.gf);
        if(v != null && v.getId() > 0 ){
            // onRestoreInstanceState re-attaches this same listener getter after the activity is
            // recreated.
            Fragment mobileLiveFragment = NoMobileDataFragment.newInstance();
            ((NoMobileDataFragment)mobileLiveFragment).setListener(getNoMobileLiveDataListener());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(v.getId(), mobileLiveFragment, STATUS_TAG)
                    .commitAllowingStateLoss();

        } else {
            Logger2.warn(this, "dlee, had not set layout id ");
        }
    }

    /**
     * desc  : 隐藏全局加载界面
     */
    @Override
    public void hideStatus() {
        // Removes whichever status fragment currently holds STATUS_TAG; with none present nothing
        // happens, and unlike the show methods there is no validity check.
        Fragment loadingFragment = getSupportFragmentManager().findFragmentByTag(STATUS_TAG);
        if (loadingFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(loadingFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * desc  : 显示加载更多部分发生错误
     * {@link StatusLayout}
     */
    @Override
    public void showPageError(int loadMoreErrRes) {

        // Shows a retry row in the load-more area instead of replacing the whole page.
        if (!checkActivityValid()) {
            return;
        }

        // R.id.fs is the load-more view; its parent is cast to StatusLayout, so that view must sit
        // directly inside a StatusLayout.
        View loadMoreView = findViewById(R.id.fs);
        if (loadMoreView == null) {
            Logger2.warn(this, "dlee, showReload more is NULL");
            return;
        }

        ((StatusLayout)loadMoreView.getParent())
                .showRetry(loadMoreErrRes, getLoadMoreListener());
    }

    @Override
    public void showPageError(View rootView, int loadMore) {

    }

    /**
     * desc  : 显示加载更多部分发生加载
     * {@link StatusLayout}
     */
    @Override
    public void showPageLoading() {
        // Switches the load-more area to a loading state, with the same lookup and warning as
        // showPageError.
        if (!checkActivityValid()) {
            return;
        }

        View loadMoreView = findViewById(R.id.fs);
        if (loadMoreView == null) {
            Logger2.warn(this, "dlee, showReload more is NULL");
            return;
        }

        ((StatusLayout)loadMoreView.getParent())
                .showLoading();
    }

    /**
     * Returns false once the activity is finishing or, from API 17 on, destroyed; many UI paths in
     * this class check it first.
     */
    @TargetApi(17)
    public boolean checkActivityValid() {
        if (this.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
            return false;
        }

        return true;
    }

    /**
     * Delegates to NetworkUtils with this activity as the context.
     */
    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState old, IConnectivityCore.ConnectivityState nu) {

    }

    /**
     * Returns the network state and shows the network toast when it is unavailable, so callers can
     * do if (checkNetToast()) { ... }.
     */
    public boolean checkNetToast() {
        boolean isAvailable = isNetworkAvailable();
        if (!isAvailable) {
            ToastUtil.showContextRes(getContext(), R.string.be);
        }
        return isAvailable;
    }

    /**
     * Hides the soft keyboard for the focused view; without a focused view nothing happens.
     */
    public void hideIME() {
        View view = getCurrentFocus();

        if (view != null) {
            hideIME(view);
        }
    }

    /**
     * Hides the keyboard using the window token of v; v must not be null.
     */
    public void hideIME(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * A null argument falls back to the focused view, and with no focus the call does nothing.
     */
    public void showIME(View v) {
        if (v == null) {
            v = getCurrentFocus();

            if (v == null) {
                return;
            }
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // SHOW_FORCED asks the input method to show even if the user did not request it
        // explicitly.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Shows a short toast for a string resource through the shared Toast.
     */
    public void toast(int id) {
        toast(id, Toast.LENGTH_SHORT);
    }

    /**
     * The first call creates the Toast with the given duration; later calls only replace its text
     * and show it again, so a newer message replaces the older one instead of queueing, and the
     * first duration is kept.
     */
    public void toast(int id, int duration) {
        // After onDestroy getContext() is null, so a first toast at that point is skipped.
        if (currentToast == null) {
            if (getContext() == null) {
                return;
            }

            currentToast = Toast.makeText(getContext(), id, duration);
        } else {
            // Reusing the Toast means, for example, toast(a, LENGTH_LONG) followed by toast(b,
            // LENGTH_SHORT) shows b with the long duration.
            currentToast.setText(id);
        }

        currentToast.show();
    }

    public void toast(String txt) {
        toast(txt, Toast.LENGTH_SHORT);
    }

    /**
     * String variant of the reuse logic above, with the same null-context guard.
     */
    public void toast(String txt, int duration) {
        if (currentToast == null) {
            if (getContext() == null) {
                return;
            }

            currentToast = Toast.makeText(getContext(), txt, duration);
        } else {
            currentToast.setText(txt);
        }

        currentToast.show();
    }

    /**
     * clz is not consulted; the result type comes from the caller, and a wrong type shows up as a
     * ClassCastException where the value is used.
     */
    public <T> T findFragmentById(int id, Class<T> clz) {
        return (T) getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Same unchecked cast as findFragmentById, looking the fragment up by tag.
     */
    public <T> T findFragmentByTag(String tag, Class<T> clz) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 消息处理
     */
    @Override
    public void onNotify(final NotifyInfo notifyInfo) {
        // Only type 1 notifications are considered here, and of those only skiptype 8 while this
        // activity is resumed.
        if (notifyInfo.type == 1) {
            // This branch opens the preview dialog.
            if (notifyInfo.skiptype == 8 && resumed) { // 预告消息
                try {
                    String previewId = notifyInfo.skiplink;
                    // The preview id is the text after the last slash, e.g. "a/b/12345" gives
                    // 12345; with no slash the index is -1 and the whole link is parsed.
                    int index = previewId.lastIndexOf("/");
                    previewId = previewId.substring(index + 1);
                    showPredictDialog(Long.valueOf(previewId));
                    Logger2.info(this, "onNotify/ start previewID=" + previewId);
                } catch (Exception e) {
                    Logger2.logException(this, e);
                }
            }
        }
    }

    /**
     * 下载新版本
     */
    @Override
    public void onUpdateVersionActive(int result, String currentVersion, boolean shouldUpdate) {
        // Logs the update result, then, when the core says an update is needed, blocks touches and
        // opens the update page.
        Logger2.debug("rw", "onUpdateVersionActive-result " + result + " ---- currentVersion - " + currentVersion + " needUpdate----- " + shouldUpdate);
        if (shouldUpdate) {
            // needUpdate is never reset in this class, so from now on onTouchEvent consumes every
            // ACTION_DOWN it receives.
            needUpdate = true;
            PageNavigator.toUpdateVersion(this, true);
        }
    }

    @Override
    public void onUpdateVersionError(EntError entError) {

    }

    /**
     * While an update is pending, press-down events reaching this method are consumed; all other
     * actions, and all events before an update, go to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (needUpdate) {
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Only the resumed activity handles a push, so a push link is opened once by the screen in
     * front.
     */
    @Override
    public void onHandlePush(Intent intent) {
        if (isActivityResumed()) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The NotifyInfo is read from the "info" extra; a missing bundle or info does
                // nothing.
                NotifyInfo info = (NotifyInfo)bundle.get("info");
                Logger2.info("YYPushTest", "info:" + info);
                if (info != null) {
                    // A non-empty action wins; otherwise the skiplink is handed to
                    // PageNavigator.handleLink.
                    Logger2.info("YYPushTest", StringUtils.isEmpty(info.action) ? info.skiplink : info.action);
                    Boolean isLinked = Boolean.TRUE;
                    PageNavigator.handleLink(this, StringUtils.isEmpty(info.action) ? info.skiplink : info.action, isLinked);
                }
            }
        }
    }

    /**
     * Shows the verification dialog only when this activity is valid and resumed, wired to
     * verityDialogListener.
     */
    @Override
    public void showVerityDialog(int errCode, Bitmap bmp) {
        if (checkActivityValid() && resumed) {
            getDialogManager().showVerifyDialog(null, null, null, errCode, bmp, verityDialogListener);
        }
    }

    /**
     * Same validity and resumed checks as showVerityDialog; dismissPreviewTask also uses this
     * method.
     */
    @Override
    public void dismissDialog() {
        if (checkActivityValid() && resumed) {
            getDialogManager().dismissDialog();
        }
    }

    /**
     * Shows a camera-upload error as a toast only when the static foreground flag and this
     * instance's resumed flag are both set and the message is non-empty.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void alertCameraUploadMsg(String errmsg) {
        if (isForeground() && isActivityResumed() && !TextUtils.isEmpty(errmsg)) {
            toast(errmsg);
        }
    }

    /**
     * With a message, it is passed to showLoginDialogWithText; with an empty one the default login
     * dialog is shown. Both require foreground and resumed.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void showCameraUploadLogin(String msg) {
        if (isForeground() && isActivityResumed()) {
            Logger2.info(this, "kpark-base showCameraUploadLogin=" + msg);
            if (!TextUtils.isEmpty(msg)) {
                showLoginDialogWithText(msg);
            } else {
                showLoginDialog();
            }
        }
    }

    /**
     * Listener for the verification dialog: confirm sends the typed text to VerificationCore,
     * cancel closes the dialog, change-picture requests a new picture.
     */
    private DialogManager.VerifyCodeListener verityDialogListener = new DialogManager.VerifyCodeListener() {

        @Override
        public void onConfirm(Dialog dlg, EditText et) {
            // Empty input shows a prompt and keeps the dialog open; the text is not trimmed here.
            if (StringUtils.isEmpty(et.getText().toString())) {
                Toast.makeText(getContext(), getString(R.string.at_), Toast.LENGTH_SHORT).show();
            } else {
                Logger2.info(this, "[verification].[showVerityDialog].[onConfirm]");
                ServiceLocator.getCore(VerificationCore.class).verify(et.getText().toString());
            }
        }


        @Override
        public void onCancel() {
            Logger2.info(this, "[verification].[showVerityDialog].[onCancel]");
            getDialogManager().dismissDialog();
        }

        @Override
        public void onChangePic(Dialog dlg) {
            Logger2.info(this, "[verification].[showVerityDialog].[onChangePic]");
            // Only asks the core for a new picture; showVerityDialog is the method that displays a
            // picture.
            ServiceLocator.getCore(VerificationCore.class).refreshPicture();
        }
    };

    /**
     * Stores the preview id for the timeout task, shows the start-or-abandon confirm dialog, and
     * schedules dismissPreviewTask one minute later.
     */
    private synchronized void showPredictDialog(final long previewId) {
        // The field, not the parameter, is what dismissPreviewTask reads when it fires, so a later
        // call replaces the id it will abandon.
        this.previewId = previewId;
        Logger2.info(this, "handlerMobileLive/ previewId= " + previewId);


        // Non-cancelable confirm dialog; each of its two actions first cancels the pending
        // timeout.
        getDialogManager().showConfirmDialog("您的预开播时间已到，是否现在开播？", "现在开播", "放弃预告", false, new DialogManager.ConfirmListener() {

            @Override
            public void onConfirm() {
                // Removing the delayed task first stops the timeout from closing a dialog and
                // abandoning a preview after the user has already answered.
                cancelPreviewDismiss();
                getDialogManager().dismissDialog();
                ServiceLocator.getCore(MobileLiveReplayClient.class).abandonPreview(previewId);

            }

            @Override
            public void onCancel() {
                // Also removes the timeout; then goes live only with a network connection and a
                // logged-in user, otherwise shows the login dialog.
                cancelPreviewDismiss();
                getDialogManager().dismissDialog();
                if (checkNetToast()) {
                    if (!CoreManager2.getAuthCore().isLogined()) {
                        showLoginDialogWithText(context.getResources().getString(R.string.wn));
                    } else {
                        PageNavigator.toMobileLive(getContext());
                    }
                }
            }
        });
        // 1分钟之后执行dismissPreviewTask
        getHandler().postDelayed(dismissPreviewTask, 60 * 1000);
    }

    /**
     * Only logs the result of abandoning a preview.
     */
    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onAnchorAbandonPredict(int result) {
        Logger2.info(this, "baseActivity onAnchorAbandonPredict/ result= " + result);
    }

    /**
     * Removes every pending run of dismissPreviewTask from the activity handler.
     */
    private void cancelPreviewDismiss() {
        Logger2.info(this, "removeDismissDialogCall..");
        getHandler().removeCallbacks(dismissPreviewTask);
    }

    /**
     * 1分钟后自动放弃该预告
     */
    private Runnable dismissPreviewTask = new Runnable() {

        // Runs when no answer came within a minute: closes the dialog, tells the user, and
        // abandons the preview stored in previewId.
        @Override
        public void run() {
            // Goes through dismissDialog(), so the dialog is only closed if the activity is still
            // valid and resumed; the abandon call below runs either way.
            dismissDialog();
            toast("已默认放弃预告开播");
            Logger2.info(this, "removeDismissDialogCall.timeout.mPreviewId=" + previewId);

            ServiceLocator.getCore(MobileLiveReplayClient.class).abandonPreview(previewId);
        }
    };

    /**
     * Dispatches server broadcast cases by type; DISCOVERY_CARD and SLIDING_IMAGE match but do
     * nothing.
     */
    @Override
    public void onBroadCastCase(int columnInfo, final HashMap<String, String> params) {
        if (columnInfo ==  BroadCastCaseType.RELOAD_SETTING.intValue()) {
            CoreManager2.getCore(SettingCore.class).reloadSetting();
        } else if (columnInfo == BroadCastCaseType.DISCOVERY_CARD.intValue()) {

        } else if (columnInfo == BroadCastCaseType.CONFIRM_DIALOG.intValue()){
            // Missing title or content keys leave empty strings rather than null.
            String title = "";
            String message = "";
            if(params.containsKey("title")){
                title =  params.get("title");
            }

            if(params.containsKey("content")){
                message =  params.get("content");
            }

            // The dialog is shown only on a valid activity; the params map is captured so the
            // button handler can read actionUrl later.
            if (checkActivityValid()) {
                if (getDialogManager() != null) {
                    getDialogManager().showOkCancelColorDialog(title,
                            message,
                            "确定",
                            0,
                            "取消",
                            0,
                            false, new DialogManager.ConfirmListener(){
                                @Override
                                public void onConfirm() {

                                }

                                // This button opens actionUrl when the key is present; the other
                                // button's handler is empty.
                                @Override
                                public void onCancel() {
                                    if(params.containsKey("actionUrl")){
                                        String actionUrl =  params.get("actionUrl");
                                        PageNavigator.toActionUrl(BaseActivity.this, actionUrl);
                                    }
                                }
                            });

                }
            }
        } else if (columnInfo == BroadCastCaseType.CHANNEL_SETUP.intValue()){
            // Both channel and mic setup cores apply their constant values from AppConstants.
            CoreManager.getCore(ChannelSetupCore.class).applySetup(AppConstants.CHANNEL_SETUP_VALUE);
            CoreManager.getCore(ChannelSetupCore2.class).applySetup(AppConstants.MIC_SETUP_VALUE);
        } else if(columnInfo == BroadCastCaseType.SLIDING_IMAGE.intValue()){
        }
    }

    /**
     * When valid and resumed, needJudgment true shows the turn dialog with the given texts; false
     * goes straight to checkAnchorAuth for the current user and channel.
     */
    @CoreEvent(coreClientClass = IMicClient.class)
    public void notifyAnchorAuthTurnInfo(String title, String content,String leftStr, String rightStr,String conditionInfo,boolean needShow,long topCid,long subCid,long channelType,boolean needJudgment) {
        Logger2.debug(this, "notifyAnchorAuthTurnInfo isForeground =" + foreground + " isResume = " + resumed + " ctype = " + channelType + " cid = " + topCid + " subsid = " + subCid);
        // Logged regardless, but the dialog only appears on a valid, resumed activity.
        if (checkActivityValid() && resumed) {
            if(needJudgment){
                AnchorAuthDialogs.getInstance().showAuthTurnDialog(this, title, content, leftStr, rightStr, conditionInfo, needShow, topCid, subCid, channelType);
            } else {
                AnchorAuthDialogs.getInstance().checkAnchorAuth(this, CoreManager2.getAuthCore().getUserId(), topCid, subCid);
            }
        }
    }

    /**
     * Dialog for an invitation to join the mic alongside a user; a new one is created for each
     * invitation in channelMicMutiInvite.
     */
    DialogLinkManager micInviteDialog;
    /**
     * Uid of the mic user whose invitation is pending, 0 when none; updateCurrentChannelMicQueue
     * closes the invite dialog if this user leaves the mic list.
     */
    long pendingMicUid = 0l;

    /**
     * Checks against the channel core's current mic list, not against any list passed to the
     * caller; a null or empty list gives false.
     */
    private boolean isUserInMicList(long uid) {
        List<Long> uids = CoreManager2.getChannelCore().getMicList();
        if (uids == null || uids.size() <= 0) {
            return false;
        }
        if (uids.contains(uid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Auto-declines the invitation on low-end phones or during media reconnection; otherwise shows
     * an accept/decline dialog to the invitee that closes itself after 15 seconds.
     */
    @CoreEvent(coreClientClass = ILianMaiClient.class)
    public void onInviteLianMai(long fromUid, long toUid, final long topCid, final long subCid) {
        Logger2.info(this, "onInviteLianMai isphoneLow =" + CoreManager2.getCore(LianMaiCore.class).isPhoneLow());
        // The decline is sent with reason "1" here and reason "" for reconnection, both with reply
        // value 1.
        if (CoreManager2.getCore(LianMaiCore.class).isPhoneLow()) {
            CoreManager2.getCore(LianMaiCore.class).replyInviteWithReason(CoreManager2.getAuthCore().getUserId(), fromUid, toUid, topCid, subCid, 1, "1");
        } else if (CoreManager2.getMediaCore().isReconnecting()) {
            CoreManager2.getCore(LianMaiCore.class).replyInviteWithReason(CoreManager2.getAuthCore().getUserId(), fromUid, toUid, topCid, subCid, 1, "");
        } else {
            // Eligibility checks: resumed, logged in, the current user is the invitee, and the
            // invitee is on the mic list; any failure drops the invitation without a reply.
            if (isActivityAvailable(this)) {
                if (!isLogined()) {
                    return;
                } else if (CoreManager2.getAuthCore().getUserId() != toUid) {
                    return;
                } else if (!isUserInMicList(toUid)) {
                    return;
                }
                // The manager is kept in the field so the cancel, mic-queue and timeout paths can
                // dismiss this same dialog.
                if (linkDialogManager == null) {
                    linkDialogManager = new DialogLinkManager(this);
                }
                // The inviter's display name comes from reserve1 when set, otherwise nickName, and
                // stays empty if the user is not cached.
                UserInfo userInfo = CoreManager2.getCore(UserCore.class).getCacheUserInfo(fromUid);
                String name = "";
                if (userInfo != null)
                    name = TextUtils.isEmpty(userInfo.reserve1) ? userInfo.nickName : userInfo.reserve1;
                // The message shows the inviter's name followed by the request text; the OK path
                // accepts and the cancel path declines.
                linkDialogManager.showOkCancelGravityDialog(name + "向你发起连麦申请", "接受", "拒绝", false, false, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onOk() {
                        // The same checks are repeated because login state or the mic list can
                        // change while the dialog is open.
                        if (!isLogined()) {
                            return;
                        } else if (CoreManager2.getAuthCore().getUserId() != toUid) {
                            return;
                        } else if (!isUserInMicList(toUid)) {
                            return;
                        }
                        // If a live can start, media is stopped and reply 0 is sent; otherwise a
                        // notice dialog is shown whose OK sends reply 1.
                        if (CoreManager2.getCore(MobileLiveReplayClient.class).canStartLive()) {
                            // Media is stopped before the reply so the current stream ends before
                            // the connected-mic session begins.
                            CoreManager2.getCore(MediaCore.class).stopMedia();
                            CoreManager2.getCore(LianMaiCore.class).replyInvite(CoreManager2.getAuthCore().getUserId(),
                                    fromUid, toUid, topCid, subCid, 0);
                            ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(), "51017", "0006");
                            if (CoreManager2.getCore(LianMaiCore.class).isMultiLianMai()) {
                                ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(), "51029", "0009");
                                CoreManager2.getCore(LianMaiCore.class).setMultiLianMai(false);
                            }
                        } else {
                            // The decline here happens only after the user acknowledges the
                            // notice.
                            linkDialogManager.showOkDialogCancelable(getString(R.string.v1), false, false, new DialogLinkManager.OkDialogListener() {
                                @Override
                                public void onOk() {
                                    CoreManager2.getCore(LianMaiCore.class).replyInvite(CoreManager2.getAuthCore().getUserId(),
                                            fromUid, toUid, topCid, subCid, 1);
                                    ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(), "51017", "0007");
                                    if (CoreManager2.getCore(LianMaiCore.class).isMultiLianMai()) {
                                        ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(), "51029", "0009");
                                        CoreManager2.getCore(LianMaiCore.class).setMultiLianMai(false);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {
                        // The reply is sent only if the user is still eligible, but the statistic
                        // and the multi flag reset below always run.
                        if (isLogined() && CoreManager2.getAuthCore().getUserId() == toUid && isUserInMicList(toUid)) {
                            CoreManager2.getCore(LianMaiCore.class).replyInvite(CoreManager2.getAuthCore().getUserId(),
                                    fromUid, toUid, topCid, subCid, 1);
                        }
                        ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(), "51017", "0007");
                        CoreManager2.getCore(LianMaiCore.class).setMultiLianMai(false);
                    }
                }, false);
                // A timeout still pending from an earlier invitation is removed so it cannot close
                // this newer dialog early.
                if (lianMaiTimeoutTask != null)
                    getHandler().removeCallbacks(lianMaiTimeoutTask);
                // The Runnable is created once and reused, which is what lets removeCallbacks
                // above find it.
                if (lianMaiTimeoutTask == null) {
                    lianMaiTimeoutTask = new Runnable() {
                        @Override
                        public void run() {
                            if (linkDialogManager != null && linkDialogManager.isDialogShowing()) {
                                linkDialogManager.dismissDialog();
                            }
                        }
                    };
                }
                // After 15 seconds the dialog is only dismissed; the timeout itself sends no
                // reply.
                getHandler().postDelayed(lianMaiTimeoutTask, 15 * 1000);
            }
        }
    }

    /**
     * Closes invitation dialogs that no longer apply after the mic queue changes; the uids
     * argument is only logged, and membership is read from the channel core.
     */
    @CoreEvent(coreClientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMicQueue(List<Long> uids, long topSid, long subSid, boolean isNotify) {
        long uid = CoreManager2.getAuthCore().getUserId();
        Logger2.info(this, "updateCurrentChannelMicQueue  uid " + uid + " micList " + uids);
        // The connected-mic dialog closes if the current user is no longer on the mic list.
        if (isActivityAvailable(this) && isLogined()) {
            if (linkDialogManager != null && linkDialogManager.isDialogShowing() && !isUserInMicList(uid)) {
                linkDialogManager.dismissDialog();
            }
        }
        if (isActivityAvailable(this) && isLogined()) {
            // The join-mic dialog closes if the current user left the mic list or the inviting mic
            // user (pendingMicUid, when non-zero) did.
            if (micInviteDialog != null && micInviteDialog.isDialogShowing() && (!isUserInMicList(uid) || (pendingMicUid != 0 && !isUserInMicList(pendingMicUid)))) {
                micInviteDialog.dismissDialog();
            }
        }
    }

    /**
     * When the inviter cancels, the dialog is closed only if the current user was the invitee.
     */
    @CoreEvent(coreClientClass = ILianMaiClient.class)
    public void onCancelLianMai(long fromUid, long toUid, long topCid, long subCid) {
        if (isActivityAvailable(this) && isLogined()) {
            if (CoreManager2.getAuthCore().getUserId() != toUid) {
                return;
            }
            if (linkDialogManager != null && linkDialogManager.isDialogShowing()) {
                linkDialogManager.dismissDialog();
            }
        }
    }

    /**
     * Handles the server's answer to an invitation for the current invitee; only errorCode 2 acts,
     * starting a connected-mic live.
     */
    @CoreEvent(coreClientClass = ILianMaiClient.class)
    public void onServerRespond(final int errorCode, long fromUid, long toUid, long topCid, long subCid) {
        Logger2.info(this, "onServerRespond type:" + errorCode + ", inviter:" + fromUid + ", invitee:" + toUid + ", topcid:" + topCid + ", subcid:" + subCid);
        if (isActivityAvailable(this) && isLogined()) {
            if (CoreManager2.getAuthCore().getUserId() != toUid)
                return;
            if (2 == errorCode) {
                // The elapsed-realtime timestamp becomes both the stored last timestamp and the
                // preview id of the request, so onGetAnchorAuth can match its answer to this
                // request.
                String previewId = String.valueOf(SystemClock.elapsedRealtime());
                CoreManager2.getCore(LianMaiCore.class).setLastTimestamp(previewId);
                LiveData liveData = new LiveData();
                // Empty live data and strings, flagged as connected-mic and bound to the given
                // channel.
                MobileLiveRequest request = new MobileLiveRequest(liveData, "", previewId, "").setLianMai(true).setChannel(topCid, subCid);
                ServiceLocator.getCore(MobileLiveReplayClient.class).startLive(request);
            }
        }
    }

    /**
     * @param micUid 该用户邀请你同时上麦
     */
    @CoreEvent(coreClientClass = IChannelMicStateClient.class)
    public void channelMicMutiInvite(ChannelInfo channelInfo, long micUid) {
        // Default name shown when the first mic user's nickname is unavailable or belongs to
        // another uid.
        String micName = "首麦";
        // An audience member already in a connected-mic session auto-accepts without any UI, even
        // if this activity is not resumed.
        if (isLogined() && ServiceLocator.getCore(LianMaiCore.class).isAudienceLianMai()) {
            Logger2.info(this, "channelMicMutiInvite isAudienceLianMai micUid=" + micUid);
            CoreManager2.getCore(BaseChannelCore.class).answerMicInvite(micUid, true);
            return;
        } else if (!checkActivityValid() || !resumed) {
            return;
        } else if (!isLogined()) {
            return;
        } else if (ServiceLocator.getCore(LianMaiCore.class).isAudienceLianMai()) {
            return;
        }

        Logger2.info(this, "channelMicMutiInvite not isAudienceLianMai micUid=" + micUid);
        // The first mic's nickname is used only when that mic's uid equals micUid and the nickname
        // is not blank.
        MicInfo micInfo = ServiceLocator.getCore(ChannelMicInfoCore.class).getFirstMicInfo();
        if (micInfo != null && micInfo.uid == micUid) {
            micName = ValidUtils.isBlank(micInfo.nickName) ? micName : micInfo.nickName;
        }

        pendingMicUid = micUid; // 记录邀请请求对应的麦上用户，用于结束对话框使用

        final long micUidLoc = micUid;
        // Any invitation dialog still showing is closed first, so at most one is open and
        // pendingMicUid refers to the latest one.
        if (micInviteDialog != null && micInviteDialog.isDialogShowing()) {
            micInviteDialog.dismissDialog();
        }
        micInviteDialog = new DialogLinkManager(this);
        micInviteDialog.showOkCancelGravityDialog("" + micName + "邀请你同TA一起连麦", "接受", "拒绝", false, false, new DialogLinkManager.OkCancelDialogListener() {
            @Override
            public void onCancel() {
                // Both answers clear pendingMicUid so the mic-queue check no longer targets this
                // invitation.
                pendingMicUid = 0;
                CoreManager2.getCore(BaseChannelCore.class).answerMicInvite(micUidLoc, false);
            }

            @Override
            public void onOk() {
                pendingMicUid = 0;
                CoreManager2.getCore(BaseChannelCore.class).answerMicInvite(micUidLoc, true);
            }
        }, false);
    }

    /**
     * Handles the anchor-authorisation result for a connected-mic start request, ignoring results
     * for other requests, and shows one outcome per rescode.
     */
    @CoreEvent(coreClientClass = IMobileLiveClient.class)
    public void onGetAnchorAuth(long rescode, final long sid, String message, String timestamp, final String programId, int columnId, int needRetry) {
        if (isActivityAvailable(this) && isLogined()) {
            String mLastTimesTamp = CoreManager2.getCore(LianMaiCore.class).getLastTimestamp();
            Logger2.info(this,
                    "onGetAnchorAuth/result=" + rescode + " msg =" + message + " cid=" + sid + " lastTimesTamp=" + timestamp + " mLastTimesTamp=" + mLastTimesTamp + "  programID=" + programId + " mPreviewId=" + previewId + " continueFlag=" + needRetry);
            // A missing stored timestamp, or one different from the stored value set in
            // onServerRespond, means this answer is for another or older request.
            if (TextUtils.isEmpty(mLastTimesTamp) || !mLastTimesTamp.equals(timestamp)) {
                return;
            }

            // Any failure clears the connected-mic auth state before the per-code message.
            if (rescode != 0L) {
                CoreManager2.getCore(LianMaiCore.class).clearAuthState();
            }

            // Success opens the connected-mic live page only when the user is in a channel and
            // that channel's top sid equals sid; otherwise an explanatory dialog is shown.
            if (rescode == 0) {
                boolean isInchannel = ChannelState.In_Channel == ServiceLocator.getCore(BaseChannelCore.class).getChannelState();
                // Compares the authorised channel with the current channel's top sid.
                boolean currentChannelIsAuthChannel = ServiceLocator.getCore(BaseChannelCore.class).getCurrentChannelInfo().topSid == sid;
                Logger2.info(this, "onGetAnchorAuth ok isInchannel:" + isInchannel +
                        " currentChannelIsAuthChannel:" + currentChannelIsAuthChannel);
                if (!isInchannel) {  //当前不在频道内
                    getDialogLinkManager().showOkDialogDefault("接受连麦失败，当前不在频道内", new DialogLinkManager.OkDialogListener() {
                        @Override
                        public void onOk() {
                            getDialogLinkManager().dismissDialog();
                        }
                    });
                } else if (!currentChannelIsAuthChannel) {  //接麦频道不是当前频道
                    getDialogLinkManager().showOkDialogDefault("接受连麦失败，接受连麦频道不是当前频道", new DialogLinkManager.OkDialogListener() {
                        @Override
                        public void onOk() {
                            getDialogLinkManager().dismissDialog();
                        }
                    });
                } else {
                    // Both channel checks passed, so the live page opens for sid.
                    PageNavigator.toLianMaiLive(getContext(), sid);
                }
            } else if (rescode == 2L) {
                // Falls back to a resource string when the server sends no message.
                String str = message;
                if (TextUtils.isEmpty(message)) {
                    str = getString(R.string.uv);
                }
                // The cancel action of this confirm dialog leads to the anchor-auth page; confirm
                // does nothing.
                getDialogManager().showConfirmDialog(str, getString(R.string.ux), getString(R.string.uw), true, new DialogManager.ConfirmListener() {

                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {
                        PageNavigator.toAnchorAuth(getContext());
                    }

                });
            } else if (rescode == 100L) {
                toast("请求超时!");//网络超时
            } else if (rescode == 3L) {
                // Code 3 shows the server message with an OK button that closes it.
                getDialogManager().showMessageDialog(message, new DialogManager.SingleActionListener() {
                    @Override
                    public void onOk() {
                        getDialogManager().dismissDialog();
                    }
                });
            } else if (rescode == 5L) {
                // Code 5 shows the message with two buttons; OK opens a web page, cancel does
                // nothing.
                DialogLinkManager dialog = getDialogLinkManager();
                dialog.showOkCancelGravityDialog(message, "去了解", "知道了", false, false, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        PageNavigator.toWebView(BaseActivity.this, "https://artist.example/star/notice/reviewRule.html");
                    }
                }, false);
            } else if (rescode == 6L) {
                // Code 6 shows the message with an OK handler that does nothing itself.
                getDialogManager().showMessageDialog(message, new DialogManager.SingleActionListener() {
                    @Override
                    public void onOk() {
                    }
                });
            } else if (rescode == 4L) {
                // Code 4 shows a resource-string toast.
                toast(getString(R.string.vn));
            } else if (rescode == 7) {
                // Code 7 builds its own titled dialog; confirm reports a statistic and opens the
                // guild application, or asks for login first; exceptions are logged.
                try {
                    DialogManager dialog = new DialogManager(getContext());
                    String strTitle = getString(R.string.ui);
                    String strContent = getString(R.string.uh);
                    String strRight = getString(R.string.ul);
                    dialog.showTitledOkCancelDialog(strTitle, strContent, getResources().getColor(R.color.kv), strRight, 0, false, new DialogManager.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            CoreManager2.getCore(StatisticCore.class).reportEvent(CoreManager2.getAuthCore().getUserId(), "51304", "0001");
                            dialog.dismissDialog();

                            // Login is checked again because the dialog can outlive the login
                            // state.
                            if (isLogined()) {
                                PageNavigator.toGuildApply(BaseActivity.this, CoreManager2.getAuthCore().getUserId());
                            } else {
                                showLoginDialogWithText(getString(R.string.wn));
                            }
                        }

                        @Override
                        public void onCancel() {
                            CoreManager2.getCore(StatisticCore.class).reportEvent(CoreManager2.getAuthCore().getUserId(), "51304", "0002");
                            dialog.dismissDialog();
                        }
                    });
                } catch (Exception e) {
                    Logger2.logException(this, e);
                }
            } else if (rescode == 8) {
                // Code 8 shows a titled information dialog whose OK reports a statistic and closes
                // it; exceptions are logged.
                try {
                    DialogManager dialog = new DialogManager(getContext());
                    String strTitle = getString(R.string.uj);
                    String strContent = getString(R.string.un);

                    dialog.showTitledOkDialog(strTitle, strContent, getResources().getColor(R.color.kv), false, new DialogManager.SingleActionListener() {

                        @Override
                        public void onOk() {
                            CoreManager2.getCore(StatisticCore.class).reportEvent(CoreManager2.getAuthCore().getUserId(), "51304", "0003");
                            dialog.dismissDialog();
                        }
                    });
                } catch (Exception e) {
                    Logger2.logException(this, e);
                }
            } else if (TextUtils.isEmpty(message)) {
                // Any other code without a message falls back to the generic toast.
                toast(R.string.vn);
            } else {
                // Any other code with a message shows it in a dialog that closes on OK.
                getDialogManager().showMessageDialog(message, new DialogManager.SingleActionListener() {

                    @Override
                    public void onOk() {
                        getDialogManager().dismissDialog();
                    }
                });
            }

        }
    }

}
