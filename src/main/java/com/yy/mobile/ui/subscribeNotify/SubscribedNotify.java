/*
 * Decides whether to show a push-notification prompt after a follow or a booking, and shows either
 * that prompt or a dialog confirming cancellation. showPushPopup first calls needPopupNotify,
 * which refreshes the appPushClosed and osPushPermission fields from SettingCore and the system
 * notification state and compares them with values stored in PrefHelper. showPushPopup then reads
 * those fields to choose a push state of 1, 2 or 3 and the dialog text. The fields are shared
 * state on a lazily created singleton, so they only reflect the device right after needPopupNotify
 * has run. showCancelFollowDialog does not use them and reports the user's answer through
 * SubscribeResultListener.
 */
package com.yy.mobile.ui.subscribeNotify;

import android.content.Context;
import android.content.Intent;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.store.BizModelStore;
import com.yy.mobile.ui.notify.NotifyUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.ProgramInfoApi;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.setting.SettingCore;
import com.garvato.core.statistic.StatisticCore;

public class SubscribedNotify {
    /**
     * These two keys are not read or written by this class; OS_PUSH_STATE and FIRST_TIME_USE_APP
     * below are the ones stored here.
     */
    public static final String APP_PUSH_STATE = "PERF_APP_PUSH_STATE";
    public static final String APP_PUSH_STATE_CHANGE = "PERF_APP_PUSH_STATE_CHANG";

    private static final String OS_PUSH_STATE = "PERF_OS_PUSH_STATE";
    private static final String FIRST_TIME_USE_APP = "PERF_FRIST_TIME_USE_APP";

    private static SubscribedNotify instance;

    /**
     * Set by needPopupNotify: true when the app's own push setting value is 0.
     */
    private boolean appPushClosed;
    /**
     * Set by needPopupNotify: false when NotifyUtils reports 0 for system notifications.
     */
    private boolean osPushPermission;

    public SubscribedNotify() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance; the constructor is
     * still public.
     */
    public static synchronized SubscribedNotify getInstance() {
        if (instance == null) {
            instance = new SubscribedNotify();
        }
        return instance;
    }

    /**
     * The type changes titles and messages, and in the cancel dialog only Booking makes the OK
     * button call back.
     */
    public enum TYPE {
        Subcribe, Booking;

        TYPE() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public interface SubscribeResultListener {
        /**
         * Receives false when the user declines to cancel, and true when a Booking cancellation is
         * confirmed.
         */
        void onSubscribeResult(boolean booking);
    }

    public void showPushPopup(Context context, final TYPE type) {
        if (context == null) {
            Logger2.warn(this, "context null ");
            return;
        }
        // Also refreshes appPushClosed and osPushPermission, which the branches below read.
        if (!needPopupNotify(context))
            return;

        String message, okText, cancelText, title;
        title = "关注成功";
        okText = "是";
        cancelText = "";
        boolean showCancel = false;
        final int pushState;
        if (type == TYPE.Booking) {
            title = "预订成功";
        }
        // Derives pushState: system permission with the app push value at 0 gives 3, system
        // permission otherwise gives 1, and no system permission gives 2. States 1 and 2 also
        // report a statistic event when chosen.
        if (osPushPermission) {
            if (appPushClosed) {
                pushState = 3;
            } else {
                CoreManager2.getCore(StatisticCore.class)
                        .reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(),
                                "51202", "0001");
                pushState = 1;
            }
        } else {
            CoreManager2.getCore(StatisticCore.class)
                    .reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(),
                            "51203", "0001");
            pushState = 2;
        }
        // 系统通知关闭时不弹窗
        if (pushState == 2) {
            return;
        }
        switch (pushState) {
            case 1:
                message = "检测到你当前关闭了直播通知，是否帮你在YY的【设置】中打开？";
                okText = "是";
                cancelText = "忽略";

                break;
            case 2:
                message = "检测到你当前关闭了推送通知，是否去系统【设置】中打开？";
                okText = "去设置";
                cancelText = "忽略";

                break;
            case 3:
                message = "主播开播会给你发送通知，不想接收请到YY【设置】中关闭";
                okText = "推送设置";
                showCancel = true;
                if (type == TYPE.Booking) {
                    message = "节目开始会给你发通知，不想接收请到YY【设置】中关闭";
                }
                cancelText = "知道了";
                break;
            default:
                message = "";
        }
        Logger2.info(this, "type=" + type + " message=" + message + " okText=" + okText
                + " canclText=" + cancelText + "pushPermissionState=" + pushState);
        // For this one channel id, states 1 and 3 are suppressed as well, so no dialog appears at
        // all on that channel.
        if ("yym35and".equals(BizModelStore.INSTANCE.getHostState().getChannelId())) {
            if (pushState == 1 || pushState == 3) {
                return;
            }
        }
        try {
            final DialogLinkManager dialogManager = new DialogLinkManager(context);
            if (dialogManager == null) {
                Logger2.warn(this, "mDialogManager null ");
                return;
            }
            // Clearing the first-use flag before showing the dialog means later calls pop up only
            // when needPopupNotify sees a switch change.
            PrefHelper.getInstance().putBoolean(SubscribedNotify.FIRST_TIME_USE_APP, false);
            // Both buttons dismiss the dialog, and a cancel button is shown only for state 3. onOk
            // then acts on the captured pushState: 1 sets the app push value to 0 through
            // SettingCore, 2 opens system settings, and 3 opens the push settings screen through
            // ProgramInfoApi.
            dialogManager.showOkCancelDoubleTextDialog(title, message, okText, cancelText, true, showCancel, new DialogLinkManager.OkCancelDialogListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onCancel() {
                    dialogManager.dismissDialog();
                }

                @Override
                public void onOk() {
                    dialogManager.dismissDialog();
                    switch (pushState) {
                        case 1:
                            ServiceLocator.getService(SettingCore.class).setAppPushStateValue(0);
                            CoreManager2.getCore(StatisticCore.class)
                                    .reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(),
                                            "51202", "0002");
                            break;
                        case 2:
                            CoreManager2.getCore(StatisticCore.class)
                                    .reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(),
                                            "51203", "0002");
                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            context.startActivity(intent);
                            break;
                        case 3:
                            if (context == null) {
                                Logger2.warn(this, "mContext null");
                                return;
                            }
                            // Both getInstance and getApi are checked, so without the program-info
                            // API the OK button only dismisses the dialog.
                            if (CoreApiManager.getInstance() != null
                                    && CoreApiManager.getInstance().getApi(ProgramInfoApi.class) != null) {
                                CoreApiManager.getInstance().getApi(ProgramInfoApi.class).showPushSettingActivity(context);
                            }
                    }
                }
            });

        } catch (Throwable throwable) {
            // Any failure while building or showing the dialog is logged and swallowed, so callers
            // never see an exception.
            Logger2.error(this, throwable);
        }
    }


    public void showCancelFollowDialog(Context context, final TYPE type, final SubscribeResultListener listener) {
        if (context == null) {
            Logger2.warn(this, "context null ");
            return;
        }
        String title = "是否取消关注？";
        String message = "取消后将不再收到主播的直播通知";
        if (type == TYPE.Booking) {
            title = "是否取消预订？";
            message = "取消后将无法收到该节目开播通知";
        }

        try {
            final DialogLinkManager dialogManager = new DialogLinkManager(context);
            if (dialogManager == null) {
                Logger2.warn(this, "mDialogManager null ");
                return;
            }
            // For Subcribe, confirming only dismisses the dialog; for Booking, onOk calls back
            // with true.
            dialogManager.showOkCancelDoubleTextDialog(title, message, "是", "暂不取消", true, false, new DialogLinkManager.OkCancelDialogListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onCancel() {
                    dialogManager.dismissDialog();
                    if (listener == null) {
                        return;
                    }
                    // Listener exceptions are logged here so they do not escape the dialog
                    // callback.
                    try {
                        listener.onSubscribeResult(false);
                    } catch (Throwable throwable) {
                        Logger2.error(this, throwable);
                    }
                }

                @Override
                public void onOk() {
                    dialogManager.dismissDialog();
                    if (type == TYPE.Booking) {
                        if (listener == null) {
                            return;
                        }
                        try {
                            listener.onSubscribeResult(true);
                        } catch (Throwable throwable) {
                            Logger2.error(this, throwable);
                        }
                    }
                }
            });

        } catch (Throwable throwable) {
            Logger2.error(this, throwable);
        }
    }

    private boolean needPopupNotify(Context mContext) {
        try {
            // A stored value of 0 marks the app's own push switch as closed.
            if (ServiceLocator.getService(SettingCore.class).getAppPushStateValue() == 0) {
                appPushClosed = true;
            } else {
                appPushClosed = false;
            }

            boolean changAPPPushSwitch = ServiceLocator.getService(SettingCore.class).isAppPushSwitchChanged();
            int isNotificationEnabled = NotifyUtils.isNotificationEnabled(mContext);
            Logger2.info(this, "needPopupNotify changAPPPushSwitch = " + changAPPPushSwitch + " isNotificationEnabled="
                    + isNotificationEnabled);
            if (isNotificationEnabled == 0) {
                osPushPermission = false;
            } else {
                osPushPermission = true;
            }

            // Compares the current system permission with the one stored last time (default true),
            // then stores the current one, so a change is reported once: stored true and now false
            // reports a change, and the next call, seeing false against false, reports none.
            boolean changOSPushSwitch = PrefHelper.getInstance().getBoolean(SubscribedNotify.OS_PUSH_STATE, true) != osPushPermission ? true : false;
            PrefHelper.getInstance().putBoolean(SubscribedNotify.OS_PUSH_STATE, osPushPermission);
            boolean firstTimeUseApp = PrefHelper.getInstance().getBoolean(SubscribedNotify.FIRST_TIME_USE_APP, true);
            Logger2.info(this, "mAppPushStatus=" + appPushClosed + " mOSPushPermission=" + osPushPermission
                    + " changOSPushSwitch=" + changOSPushSwitch + " changAPPPushSwitch=" + changAPPPushSwitch + " firstTimeUse=" + firstTimeUseApp);
            // Pops up on first use until showPushPopup clears the flag, and after that only when
            // the system permission or the app switch has changed.
            if (firstTimeUseApp) {
                return true;
            } else {
                if (changOSPushSwitch || changAPPPushSwitch) {
                    return true;
                } else
                    return false;
            }
        } catch (Throwable t) {
            Logger2.error(SubscribedNotify.this, t);
        }
        // A failure while reading the settings means no popup.
        return false;
    }
}
