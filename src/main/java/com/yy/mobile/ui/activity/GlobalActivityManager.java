/*
 * Tracks which activity is in the foreground and, when the account core reports a kick-off, shows
 * the kick-off dialog on that activity. init registers lifecycle callbacks on the Application and
 * adds this singleton as a core client. The callbacks keep a weak reference to the resumed
 * activity and clear it on pause, and onKickOff reads it through getCurrentActivity. The reference
 * is weak so a tracked activity can still be collected. The other login and binding callbacks are
 * empty.
 */
package com.yy.mobile.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppEnvironment;
import com.yy.mobile.ui.DialogHost;
import com.yy.mobile.ui.utils.KickOffDialogHelper;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.LogUtil;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.account.IBindYYAccountClient;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.DynamicToken;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.noble.KickOffReasons;

import java.lang.ref.WeakReference;
import java.util.List;

public enum GlobalActivityManager implements IBindYYAccountClient, IAuthClient {

    INSTANCE;

    private static final String TAG = "GlobalActivityManager";

    /**
     * Weak so a finished activity is not kept alive. It is null before the first activity is
     * created and may hold a WeakReference to null after a pause.
     */
    private WeakReference<Activity> mCurrentActivatedActivity;

    GlobalActivityManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Tracking starts only from this call, so activities created before it are not recorded until
     * they are next resumed.
     */
    public void init(final Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Seeds the reference when nothing is tracked yet, e.g. for the very first
                // activity, so getCurrentActivity is non-null between its onCreate and onResume. A
                // live tracked activity is left for onActivityResumed to replace.
                if (mCurrentActivatedActivity == null || mCurrentActivatedActivity.get() == null) {
                    mCurrentActivatedActivity = new WeakReference<Activity>(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every resume takes over as current and then asks the auth core to re-check for a
                // pending kick-off; the catch keeps a failure there from breaking the resume.
                setCurrentActivatedActivity(activity);

                try {
                    CoreManager.getAuthCore().checkNotifyKickoff();
                } catch (Throwable t) {
                    LogUtil.error(this, "[kaede] onResume", t);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears only when the pausing activity is the tracked one. Example: A pauses and
                // the reference is cleared, then B resumes and the reference is set to B. If B
                // resumed first, A's later pause leaves B in place.
                if (isCurrentActivatedActivity(activity)) {
                    setCurrentActivatedActivity(null);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        CoreManager.addClient(this);
    }

    private boolean isCurrentActivatedActivity(Activity activity) {
        return activity == getCurrentActivity();
    }

    /**
     * Even a null activity is wrapped, so callers read "no current activity" through
     * getCurrentActivity rather than a null field.
     */
    private void setCurrentActivatedActivity(Activity activity) {
        mCurrentActivatedActivity = new WeakReference<Activity>(activity);
        LogUtil.info(TAG, "set current activated activity: %s", activity);
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState loginState) {
    }

    @Override
    public void onLoginSucceed(long triggerType) {
    }

    @Override
    public void onLoginFail(CoreError coreError, IAuthCore.ThirdType thirdType) {
    }

    @Override
    public void onLoginAccountChanged(long previousAccount, long currentAccount) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onKickOff(byte[] bytes, int reason) {
        // These defaults apply when the activity is not a DialogHost: no auto-finish, and go back
        // to the main screen.
        boolean needAutoFinishWhenKickedOff = false;
        boolean backToMain = true;
        // new String(bytes) decodes with the platform default charset and is used only for this
        // log line.
        LogUtil.info(TAG, "onKickOff strReason=" + new String(bytes) + ", uReason=" + reason);

        // The broadcast goes out on every kick-off, even when no dialog is shown below.
        AppEnvironment.getInstance().getAppContext().sendBroadcast(
                new Intent("com.duowan.mobile.momo.action.KICKOFF_FROM_WAKUANG"));

        LogUtil.info("BaseActivity", "onKickOff current activity: %s, isFinishing: %s", getCurrentActivity(),
                getCurrentActivity() == null ? null : getCurrentActivity().isFinishing());

        // The dialog path, including responseKickoff, runs only for a live foreground activity
        // that is not finishing; otherwise the kick-off is only logged and broadcast.
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            CoreManager.getAuthCore().responseKickoff();
            KeyboardUtils.hideSoftKeyboard(getCurrentActivity());
            boolean isBind = false;
            // Activities implementing DialogHost decide whether to finish, whether binding is in
            // progress and whether to return to main; other activities keep the defaults.
            if (getCurrentActivity() instanceof DialogHost) {
                needAutoFinishWhenKickedOff = ((DialogHost) getCurrentActivity()).needAutoFinishWhenKickedOff();
                isBind = ((DialogHost) getCurrentActivity()).isBindingYYAccount();
                backToMain = ((DialogHost) getCurrentActivity()).needBackToMainWhenKickedOff();
            } else {
                LogUtil.warn(TAG, "All Activities should implement IDialogBaseActivity");
                needAutoFinishWhenKickedOff = false;
            }
            KickOffDialogHelper.showKickOffDialog(getCurrentActivity(), bytes, reason, KickOffReasons.DEFAULT_KICKOFF_INFO, isBind, backToMain, needAutoFinishWhenKickedOff);
        }
    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> list, CoreError coreError) {
    }

    @Override
    public void onDynamicToken(DynamicToken dynamicToken) {
    }

    @Override
    public void onDynamicTokenErr(CoreError coreError) {
    }

    @Override
    public void onRefreshPicCode(boolean success, String url, int resCode, String resCodeMsg, boolean verifyFlag) {
    }

    @Override
    public void onSmsUpNotReceived() {
    }

    @Override
    public void onSmsCodeDown(int smsExType, int smsSubExType, String sendMsgParams,
                              @Nullable DynamicToken dynamicToken, boolean willShowDyStaticc) {
    }

    @Override
    public void onCheckMobileRegister(boolean resCode, int status, String resMsg) {
    }

    @Override
    public void onVerifySmsCode(boolean isSucc, int resCode, String uid) {
    }

    @Override
    public void onLoginAccountOnAnonymous(boolean isAnonymous) {
    }

    @Override
    public void onLoginFailSessionEnd(CoreError coreError) {
    }

    @Override
    public void onLoginSucceedFrom(long uid, String token) {
    }

    @Override
    public void onBindYYAccount(long yyId, boolean success) {
    }

    /**
     * Null before any tracking, and after the tracked activity paused or was collected.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivatedActivity == null ? null : mCurrentActivatedActivity.get();
    }
}
