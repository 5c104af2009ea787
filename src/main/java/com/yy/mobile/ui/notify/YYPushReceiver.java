/*
 * Handles push broadcasts: it filters control intents that reset the shared IM counter, turns a
 * serialized NotifyInfo payload into a system notification (plain, large-icon, big-picture or
 * custom layout), starts a log pull and upload when a push asks for one, and reports receipt
 * statistics to HiidoSDK. onReceive runs handleSpecialIntent, then handlePayloadIntent, then
 * reportToHiido. The payload step stores the ordered broadcast's result extras (isForeground,
 * revertCount) and the abort decision in fields that later steps read. Image notifications
 * download their bitmap on a GetBitmapAsyncTask and post from its callback, so posting can happen
 * after onReceive returns. Counters and flags live in the NotifyState singleton and are shared
 * across pushes.
 */
package com.yy.mobile.ui.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.meplus.R;
import com.yy.mobile.host.GarvaToApp;
import com.yy.mobile.richtext.TicketFilter;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.richtext.GroupLinkRichText;
import com.yy.mobile.richtext.media.VoiceFilter;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.ui.notify.utils.NoticeHelper;
import com.yy.mobile.ui.profile.anchor.AtLinkParser;
import com.yy.mobile.ui.splash.SplashActivity;
import com.yy.mobile.util.LogUploadTimer;
import com.yy.mobile.util.StringUtil2;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.ProcessInfo;
import com.yy.mobile.util.log.LogCompressListener;
import com.yy.mobile.util.log.LogManager;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidHelper;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;

/**
 * Acts both as the broadcast receiver and as the LogManager compress listener, so the same
 * instance that receives a log-pull push later gets the compression result.
 */
public class YYPushReceiver extends BroadcastReceiver implements LogCompressListener {
    public static String LOG_TAG = "YYPushReceiver";
    /**
     * Context from the latest onReceive that got past the special intents; notification building,
     * posting and the log upload read it, including from the asynchronous bitmap callbacks.
     */
    private Context context;

    /**
     * Log type passed to LogManager.startPull for push-triggered pulls.
     */
    public static final int PULL_LOG_TYPE = 3;
    /**
     * Time limit for a log pull, 90 000 ms; when the timer below runs out, the compress listener
     * is removed.
     */
    public static final int LOG_UPLOAD_TIMEOUT_MS = 90 * 1000;
    /**
     * Id parsed from the skiplink of a log-pull push; kept so onCompressFinished can pass it with
     * the upload.
     */
    private String logFileId = "";

    /**
     * Value of IF_REVERTCOUNT from the result extras, or the string "null" when absent; "true"
     * sets NotifyState.state to 1.
     */
    private String revertCount = "";
    /**
     * Value of IS_FOREGROUND from the result extras, or "null"; only the exact string "true"
     * counts as foreground in the suppression, sound and reporting checks.
     */
    private String isForeground = "";
    /**
     * Final abort decision of handlePayloadIntent. That method changes only its own parameter
     * copy, so this field is how the decision reaches reportToHiido.
     */
    private boolean abortBroadcast = false;

    /**
     * Counts down 90 s in 1 s ticks while a log pull runs. The compress callbacks cancel it; if it
     * expires first, onFinish unregisters this receiver from LogManager.
     */
    LogUploadTimer logUploadTimer = new LogUploadTimer(LOG_UPLOAD_TIMEOUT_MS, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Tick logging happens only in non-release builds.
            if (!Logger2.isRelease()) {
                Logger2.d(LOG_TAG, "jdoe-startUpload onTick tick = " + millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            Logger2.i(LOG_TAG, "jdoe-startUpload Collect log more than 90 seconds");

            LogManager.getInstance().setCompressListener(null);
        }
    };

    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger2.i(LOG_TAG, "------YYPushReceiver onReceive------");

        // A null intent or one without an action is ignored entirely, with no report.
        if (intent == null || StringUtil2.isEmpty(intent.getAction())) {
            Logger2.i(LOG_TAG, "intent null or action null");
            return;
        }

        String action = intent.getAction();
        Logger2.i(LOG_TAG, "YYPushReceiver onReceive/action:" + action);

        // Returns early for counter-reset intents and also for any intent without a payload extra,
        // so only payload-carrying pushes go further.
        if (handleSpecialIntent(intent, action)) {
            return;
        }

        this.context = context;
        boolean isAbortBroadcast = false;
        // Always true here, so every intent that passes the payload step is reported.
        boolean flurryReport = true;
        NotifyInfo info = null;
        // The NotifyInfo is read here, before handlePayloadIntent; that method's catch only covers
        // reading the result extras.
        info = (NotifyInfo) intent.getSerializableExtra("payload");

        boolean handled = handlePayloadIntent(intent, flurryReport, isAbortBroadcast, info);
        if (handled) {
            return;
        }

        // Passes the abortBroadcast field, not the local isAbortBroadcast, which stays false;
        // handlePayloadIntent writes its decision into the field.
        reportToHiido(context, flurryReport, abortBroadcast, info);
    }

    /**
     * Decides whether the intent is fully handled without a notification. It returns false only
     * when the intent carries payload and lacks launch_jump_client. Clear-IM broadcasts,
     * launch_jump_client intents and RevertImCount intents reset clearCount to 0 and clear flagAd;
     * any other payload-less intent returns true without changes.
     */
    private boolean handleSpecialIntent(Intent intent, String action) {
        // 特别的，处理清除im消息的广播action
        if ("com.yy.meplus.CLEAR_IM_MSG".equals(action)) {
            Logger2.i(this, "YYPushReceiver clear imcount");
            // Clearing flagAd as well keeps a later imclient intent from decrementing a count that
            // was just zeroed.
            NotifyState.getInstance().clearCount = 0;
            NotifyState.getInstance().flagAd = false;
            return true;
        }

        // 特殊处理client发clear通知的广播(RevertImCount)
        if (intent.hasExtra("payload")) {
            // A payload intent marked launch_jump_client only resets the counter; it is neither
            // shown nor reported.
            if (intent.hasExtra("launch_jump_client")) {
                NotifyState.getInstance().clearCount = 0;
                NotifyState.getInstance().flagAd = false;
                return true;
            }
            return false;
        } else if (intent.hasExtra("RevertImCount")) {
            NotifyState.getInstance().clearCount = 0;
            NotifyState.getInstance().flagAd = false;
            return true;
        }
        // Intents with neither payload nor RevertImCount end here with no effect.
        return true;
    }

    /**
     * Reads the result extras, decides whether to abort display, updates the IM counters and shows
     * the notification. Returns true only for a log-pull push (skiptype 4), which stops onReceive
     * before reporting; every other path returns false after storing the abort decision in
     * abortBroadcast.
     */
    private boolean handlePayloadIntent(Intent intent, boolean flurryReport, boolean isAbortBroadcast, NotifyInfo info) {
        if (intent.hasExtra("payload")) {
            Logger2.i(LOG_TAG, "intent contens payload...");
            try {
                // getResultExtras(true) yields a bundle even when no earlier receiver in the
                // ordered broadcast set one, so missing keys simply read as null.
                Bundle bundle = getResultExtras(true);
                if (bundle != null) {
                    isForeground = bundle.getString("IS_FOREGROUND");
                    revertCount = bundle.getString("IF_REVERTCOUNT");
                    isAbortBroadcast = bundle.getBoolean(
                            "IS_ABORT_BROADCAST", false);
                }

                // Empty values become the literal "null", so later equals calls on these fields
                // have a non-null receiver.
                if (ValidHelper.isEmpty(isForeground)) {
                    isForeground = "null";
                }

                if (ValidHelper.isEmpty(revertCount)) {
                    revertCount = "null";
                }

                if (revertCount.equals("true")) {
                    NotifyState.getInstance().state = 1;
                }

                Logger2.i(LOG_TAG,
                        "got msg in YYPushReceiver : and msgbody = "
                                + info + " and IS_FOREGROUND:"
                                + isForeground + " IF_REVERTCOUNT:"
                                + revertCount + " IS_ABORT_BROADCAST:"
                                + isAbortBroadcast);
            } catch (Exception e) {
                // Only the local copy is cleared, so a failure here skips display, but
                // reportToHiido still gets the payload that onReceive read.
                info = null;
                Logger2.e(LOG_TAG, "get intent playload error:" + e);
            }

            if (info != null) {
                // Payloads outside the handled range (skiptype missing or above 12, type above 4)
                // are aborted: the counters below still update, but nothing is shown.
                if (ValidHelper.isNull(info.skiptype) || info.skiptype > 12
                        || info.type > 4) {
                    isAbortBroadcast = true;
                }

                // IM pushes with any imtype other than yy3_0 are likewise not displayed.
                if (!ValidHelper.isEmpty(info.imtype)) {
                    // Now YY use yy3_0
                    String yyImType = "yy3_0";
                    if (!info.imtype.equals(yyImType)) {
                        isAbortBroadcast = true;
                    }
                }

                // skiptype 4 is a request to pull logs and is handled regardless of the abort
                // flags; the listener is registered before the pull starts so the compression
                // result reaches this receiver.
                if (info.skiptype == 4) {
                    LogManager.getInstance().setCompressListener(this);
                    LogManager.init(GarvaToApp.getAppContext());
                    String skiplink = info.skiplink;
                    Logger2.i(LOG_TAG, "push msg recv to pull logs");
                    if (!StringUtil2.isEmpty(skiplink)) {
                        // The file id is the text after the last slash: for a skiplink ending in
                        // "/12345", logFileId becomes "12345" and is parsed as a long.
                        int index = skiplink.lastIndexOf("/");
                        if (index < 0) {
                            index = 0;
                        }
                        logFileId = skiplink.substring(index + 1);
                        try {
                            LogManager.getInstance().startPull(System.currentTimeMillis(), PULL_LOG_TYPE, Long.parseLong(logFileId));
                            logUploadTimer.start();
                        } catch (NumberFormatException e) {
                            LogManager.getInstance().setCompressListener(null);
                            Logger2.e(LOG_TAG, "invalid log file id:" + logFileId);
                        }
                    }
                    // Returning true skips both the notification and the Hiido report.
                    return true;
                } else if (intent.hasExtra("imclient")) {

                    // An imclient intent carries the client's own unread count. If the previous
                    // push already added to clearCount (flagAd), that addition is undone and this
                    // intent is not shown. Example: a yy3_0 push raised clearCount from 0 to 1 and
                    // set flagAd; imclient=3 drops it to 0 and then adds 3, giving 3.
                    if (NotifyState.getInstance().flagAd) {
                        NotifyState.getInstance().clearCount--;
                        NotifyState.getInstance().flagAd = false;
                        isAbortBroadcast = true;
                    }
                    // A missing imclient count defaults to 1.
                    long clearCount = intent.getIntExtra("imclient", 1);
                    NotifyState.getInstance().clearCount += clearCount;

                } else if (!ValidHelper.isEmpty(info.imtype)) {
                    String yyImType = "yy3_0";  // Now YY use yy3_0
                    if (info.imtype.equals(yyImType)) {
                        // A yy3_0 push adds its count, or 1 when count is not positive, and sets
                        // flagAd so a following imclient intent can take that addition back.
                        if (info.count > 0) {
                            NotifyState.getInstance().clearCount += info.count;
                        } else {
                            NotifyState.getInstance().clearCount++;
                        }
                        NotifyState.getInstance().flagAd = true;
                    }
                }

                // Any throwable while building or posting is caught, so it cannot escape
                // onReceive.
                if (!isAbortBroadcast) {
                    try {
                        showNotification(info);
                    } catch (Throwable throwable) {
                        Logger2.e(this, "[handleRichTextMessage] send push notification error! ex=" + throwable);
                    }
                }
            } else {
                Logger2.i(LOG_TAG, "NotifyInfo null...");
            }
        } else {
            Logger2.i(LOG_TAG, "intent have not YY_PUSH_KEY_PAYLOAD...");
        }
        // Published for reportToHiido, since the boolean parameter is a local copy.
        abortBroadcast = isAbortBroadcast;
        return false;
    }

    /**
     * Sends up to four HiidoSDK events under id 51201, each in its own try block so one failure
     * does not stop the rest: receipt (0007), abort (0005, only when isAbortBroadcast),
     * notification-permission state (0001) and foreground state (0002). All carry the uid from
     * default SharedPreferences, or 0 when it cannot be read.
     */
    private void reportToHiido(Context context, boolean flurryReport, boolean isAbortBroadcast, NotifyInfo info) {
        if (flurryReport) {
            //定义上报的事件标签
            String extraEventLabel = null;
            long uidLong = 0;
            long pushId = 0;
            try {
                if (context != null) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    if (preferences != null) {
                        // The uid is stored as a string under YYPushReceiverProxy.defaultUidKey;
                        // "0" is used when it is absent, and StringUtils.parseUid converts it.
                        String uid = preferences.getString(YYPushReceiverProxy.defaultUidKey, "0");
                        uidLong = StringUtils.parseUid(uid);
                    }
                } else {
                    Logger2.w(LOG_TAG, " get uid ctx == null");
                }
            } catch (Throwable e) {
                Logger2.w(LOG_TAG, "get uid error:" + e);
                uidLong = 0;
            }

            try {
                // The label picks a category from type and imtype and appends pushId; for example,
                // type 1 with pushId 77 gives "Activities_77". skiptype 9 overrides any category.
                // Without a payload, or for unmatched types, the suffix is Integer.MAX_VALUE
                // (2147483647).
                if (!ValidHelper.isNull(info)) {
                    pushId = info.pushId;
                    if (info.type == 0) {
                        extraEventLabel = "LiveNotice_" + String.valueOf(info.pushId);
                    } else {
                        if (!ValidHelper.isEmpty(info.imtype)) {
                            extraEventLabel = "IM_" + String.valueOf(info.pushId);
                        } else if (info.type == 1) {
                            extraEventLabel = "Activities_" + String.valueOf(info.pushId);
                        } else {
                            extraEventLabel = "Activities_" + String.valueOf(Integer.MAX_VALUE);
                        }
                    }
                    if (info.skiptype == 9) {
                        extraEventLabel = "LivePreviewAudience_" + String.valueOf(info.pushId);
                    }
                } else {
                    extraEventLabel = "Activities_" + String.valueOf(Integer.MAX_VALUE);
                }

                Logger2.i(LOG_TAG, "Hiido report YYPUSH_RECEIVE:" + extraEventLabel + " uidLong:" + uidLong);
                Property property = new Property();
                property.putString("key1", extraEventLabel);
                HiidoSDK.quc().qve(uidLong, "51201", "0007", property);
            } catch (Exception e) {
                Logger2.e(LOG_TAG, "HiidoSDK EVENT_LABEL_PUSH_YYPUSH_RECEIVE:" + e);
            }

            // The abort event reuses the same label, which stays null if the label step threw
            // before assigning it.
            if (isAbortBroadcast) {
                try {
                    Property property = new Property();
                    property.putString("key1", extraEventLabel);
                    HiidoSDK.quc().qve(uidLong, "51201", "0005", property);
                    Logger2.i(LOG_TAG, "Hiido report PUSH_ABORT:" + extraEventLabel + " uidLong:" + uidLong);
                } catch (Exception e) {
                    Logger2.e(LOG_TAG, "HiidoSDK isAbortBroadcast:" + e);
                }
            }

            // 上报通知开关状态
            try {
                // The enabled state is reported as the int from NotificationHelper, paired with
                // pushId, which stays 0 when info is null.
                int enabled = NotificationHelper.isNotificationEnabled(context);
                Property property = new Property();
                property.putString("key1", String.valueOf(pushId));
                property.putString("key2", String.valueOf(enabled));
                HiidoSDK.quc().qve(uidLong, "51201", "0001", property);
                Logger2.i(LOG_TAG, "Hiido report PUSH_NOTIFY =" + enabled + " uid=" + uidLong);
            } catch (Throwable throwable) {
                Logger2.e(LOG_TAG, "HiidoSDK isNotificationEnabled:" + throwable);
            }
            try {
                boolean foreground = false;
                // Foreground is sent as "1" only when the result extras said exactly "true".
                if (!ValidHelper.isEmpty(isForeground) && isForeground.equals("true")) {
                    foreground = true;
                }
                Property property = new Property();
                property.putString("key1", String.valueOf(pushId));
                property.putString("key2", foreground ? "1" : "0");
                HiidoSDK.quc().qve(uidLong, "51201", "0002", property);
                Logger2.i(LOG_TAG, "Hiido report isForeground =" + foreground + " uid=" + uidLong);
            } catch (Throwable throwable) {
                Logger2.e(LOG_TAG, "HiidoSDK isForeground", throwable);
            }
        } else {
            Logger2.i(LOG_TAG,"HiidoSDK Not need report");
        }
    }

    /**
     * Builds the notification id, default text and tap intent, then dispatches by type: types 0
     * and 1 go to showRichNotification, IM pushes to showMessageNotification, and others become a
     * plain title/text notification.
     */
    private void showNotification(NotifyInfo info) {
        if (info != null) {
            // While the app is in the foreground, live notices (type 0), type 1 with skiptype 8,
            // and pushes whose skiplink opens the live home page fall into the empty branch below
            // and are not shown.
            Logger2.i(LOG_TAG, "[handleRichTextMessage] isForeground:"
                    + isForeground + "  ifRevertCount:" + revertCount
                    + "  BaseReceiver.getInstance().count:"
                    + NotifyState.getInstance().clearCount);

            // 应用在前台时，直播类通知不显示
            if (((isForeground.equals("true") && info.type == 0)) ||
                    (isForeground.equals("true") && info.type == 1 && info.skiptype == 8) ||
                    (isForeground.equals("true") && info.skiplink != null && info.skiplink.startsWith("garvato://YY5LiveIndex/Home"))) {
            } else {
                // The id also serves as the PendingIntent request code. Live notices and
                // activities take a fresh id from their own counters, so each stays separate. IM
                // pushes reuse imMessageCount's current value without incrementing it, so a new IM
                // notification replaces the previous one.
                int notityKey;
                String pushtext = "";
                if (info.type == 0) {
                    notityKey = NotifyState.getInstance().liveNoticeCount.getAndAdd(1);
                    if (info.pushTitle != null && info.pushTitle.length() > 0) {
                        pushtext = info.pushTitle;
                    } else {
                        // Default live title, used when the push has no title.
                        pushtext = context.getString(R.string.bl);
                    }
                } else {
                    if (!ValidHelper.isEmpty(info.imtype)) {
                        notityKey = NotifyState.getInstance().imMessageCount.get();
                        if (!StringUtils.isEmpty(info.pushtext)) {
                            pushtext = info.pushtext;
                        } else {
                            // The default IM text fills %d with the running clearCount; after
                            // three unread messages, "%d" becomes "3".
                            pushtext = context.getString(R.string.bh).replace("%d", String.valueOf(NotifyState.getInstance().clearCount));
                        }
                    } else {
                        // Activity pushes leave pushtext empty; their text comes from info fields
                        // later.
                        notityKey = NotifyState.getInstance().activityCount.getAndAdd(1);
                    }
                }

                Intent intent = null;
                PendingIntent pendingIntent = null;
                int smallIcon;

                // Tapping opens SplashActivity with the whole NotifyInfo; CLEAR_TOP with
                // SINGLE_TOP reuses an existing top instance instead of stacking another.
                intent = new Intent(context, SplashActivity.class);
                intent.putExtra("info", info);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // FLAG_UPDATE_CURRENT with the per-notification request code keeps each id's
                // PendingIntent extras current, and distinct ids give distinct PendingIntents, so
                // each notification opens its own info.
                pendingIntent = PendingIntent.getActivity(context, notityKey,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // 根据androidOs版本设置图标
                if (Build.VERSION.SDK_INT >= 21) {
                    // API 21 and above get a separate small icon resource.
                    smallIcon = R.drawable.br;
                } else {
                    smallIcon = R.mipmap.a;
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(smallIcon).setAutoCancel(true).setContentIntent(pendingIntent);
                // The builder already has its icon, auto-cancel and tap intent; the handlers below
                // add text and style, then post.
                if (info.type == 1 || info.type == 0) {
                    showRichNotification(notityKey, pushtext, builder, info);
                } else {
                    if (!ValidHelper.isEmpty(info.imtype)) {
                        showMessageNotification(notityKey, pushtext, builder, info);
                    } else {
                        // 其他类型接收
                        builder.setContentTitle(info.pushTitle).setTicker(
                                info.pushtext).setContentText(info.pushtext);
                        sendNotification(builder, notityKey);
                    }
                }
            }
        }
    }

    /**
     * Sets the title and text, then chooses the presentation from the available images. Layout 1
     * with a photourl uses the custom layout. On API 16+, a largeThumbUrl gives a big picture only
     * on Wi-Fi, otherwise a large icon or a plain notification. In all other cases it uses a large
     * icon if a photourl exists. Image paths post from the download callback; the rest post at
     * once.
     */
    private void showRichNotification(final int notityKey, final String pushtext, final NotificationCompat.Builder builder, NotifyInfo info) {
        if (info != null) {
            String title = "";
            if (info.type == 0) {
                // For live notices, pushtext already holds pushTitle or the default live title
                // chosen in showNotification.
                title = pushtext;
                builder.setContentTitle(title).setTicker(info.pushtext).setContentText(info.pushtext);
            } else {
                if (info.pushTitle != null && info.pushTitle.length() > 0) {
                    title = info.pushTitle;
                } else {
                    title = context.getString(R.string.bm);
                }
                builder.setContentTitle(title).setTicker(info.pushtext).setContentText(info.pushtext);
            }
            final String text = info.pushtext;

            try {
                final String showTitle = title;

                Logger2.i(LOG_TAG, "layout:" + info.layout
                    + " largeThumbUrl:" + info.largeThumbUrl
                    + " photourl:" + info.photourl
                    + "android.os.Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);

                if (info.layout == 1
                    && info.photourl != null
                    && info.photourl.length() > 0) {
                    showCustomLayoutNotification(notityKey, text, showTitle, builder, info);
                } else if (Build.VERSION.SDK_INT >= 16
                        && info.largeThumbUrl != null
                        && info.largeThumbUrl.length() > 0) {
                    // 大图只在wifi下加载
                    if (NetworkUtils.isWifiActive(context)) {
                        showBigPictureNotification(notityKey, text, showTitle, builder, info);
                    } else {
                        if (info.photourl != null && info.photourl.length() > 0) {
                            showNotificationWithLargeIcon(notityKey, builder, info);
                        } else {
                            sendNotification(builder, notityKey);
                        }
                    }
                } else {
                    if (info.photourl != null && info.photourl.length() > 0) {
                        showNotificationWithLargeIcon(notityKey, builder, info);
                    } else {
                        sendNotification(builder, notityKey);
                    }
                }

            } catch (Exception e) {
                // Any exception before posting still posts the plain notification as built so far.
                sendNotification(builder, notityKey);
            }
        }
    }

    /**
     * Applies the user's message-notification settings: greetings (types 2 and 4) need the
     * say-hello switch, other IM messages need the chat switch, and hidden content replaces the
     * text with a count. It then sets sound and vibration defaults by foreground state and posts.
     */
    private void showMessageNotification(final int notityKey, final String pushtext, final NotificationCompat.Builder builder, NotifyInfo info) {
        if (info != null) {
            // The defaults are "true", so a failed settings read keeps notifications on; a failure
            // partway keeps the values already read.
            String sayHelloSwitch = "true";
            String chatSwitch = "true";
            String showContentSwitch = "true";

            try {
                sayHelloSwitch = NoticeHelper.getMsgNoticeSetting(context, "SAY_HELLO_MSG_NOTICE_SETTING_SWITCH");
                chatSwitch = NoticeHelper.getMsgNoticeSetting(context, "CHAT_MSG_NOTICE_SETTING_SWITCH");
                showContentSwitch = NoticeHelper.getMsgNoticeSetting(context, "NOTICE_SHOW_CONTENT_SETTING_SWITCH");
                Logger2.i(LOG_TAG, "[NoticeHelper.getMsgNoticeSetting] sayHelloSwitch=" + sayHelloSwitch + "  chatSwitch=" + chatSwitch + "  showContentSwitch=" + showContentSwitch);
            } catch (Throwable throwable) {
                Logger2.e(LOG_TAG, "[NoticeHelper.getMsgNoticeSetting] throwable=" + throwable);
            }

            if (!Logger2.isRelease()) {
                Logger2.d(this, "SAY_HELLO_MSG_NOTICE enable = " + sayHelloSwitch);
            }

            // is打招呼
            if (info.type == 2 || info.type == 4) {
                // A disabled switch returns without posting; the unread count was already updated
                // by handlePayloadIntent.
                if (!StringUtils.equals(sayHelloSwitch, "true")) {
                    return;
                }
            }

            if (!Logger2.isRelease()) {
                Logger2.d(this, "CHAT_MSG_NOTICE enable = " + chatSwitch);
            }

            if (info.type == 2 || info.type == 4) {
                ;
            } else {
                if (!StringUtils.equals(chatSwitch, "true")) {
                    return;
                }
            }

            if (!Logger2.isRelease()) {
                Logger2.d(this, "NOTICE_SHOW_CONTENT enable = " + showContentSwitch);
            }

            String shownText = pushtext;
            if (info.type == 2 || info.type == 4) {
                ;
            } else {
                // When content is hidden, the text becomes R.string.bi with %d set to clearCount,
                // so no message text appears.
                if (StringUtils.equals(chatSwitch, "true")) {
                    if (!StringUtils.equals(showContentSwitch, "true")) {
                        shownText = context.getString(R.string.bi).replace("%d", String.valueOf(NotifyState.getInstance().clearCount));
                    }
                }
            }

            // Rich-text tags are turned into readable placeholders before the text is used as
            // ticker and content.
            String text = formatMessageText(shownText);

            String title = context.getString(R.string.bj);

            builder.setContentTitle(title).setTicker(text).setContentText(text);

            // In the foreground, at most vibration is set, and only if the foreground voice
            // setting is on. In the background, sound and vibration follow their own settings;
            // with both off, no defaults are set.
            if (isForegroundTrue()) {
                // 应用在前台的情况
                boolean voiceEnabled = NoticeHelper.isForegroundVoiceEnabled(context);
                // 此处是用来判断app 在前台时 提示音开关
                if (voiceEnabled) {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                }
            } else {
                // 应用在后台的情况
                boolean voiceOpen = NoticeHelper.isVoiceOpen(context);
                boolean vibration = NoticeHelper.isVibrationOpen(context);

                if (voiceOpen && vibration) {
                    builder.setDefaults(Notification.DEFAULT_SOUND
                            | Notification.DEFAULT_VIBRATE);
                } else if (!voiceOpen && vibration) {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                } else if (voiceOpen && !vibration) {
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                }
            }

            if (!Logger2.isRelease()) {
                Logger2.d(this, "[handleRichTextMessage] imype=" + info.imtype);
            }

            sendNotification(builder, notityKey);
        }
    }

    /**
     * Downloads photourl in the background, then sets a square large icon and posts. Images whose
     * longer side is under 240 px are scaled up to 240; others are center-cropped to a square. A
     * failed download still posts, without a large icon.
     */
    private void showNotificationWithLargeIcon(final int notityKey, final NotificationCompat.Builder builder, NotifyInfo info) {
        // load bitmap
        GetBitmapAsyncTask getBitmap = new GetBitmapAsyncTask(new ExecuteResultListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                if (builder != null) {
                    if (bitmap != null) {
                        try {
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            int bitmapPix = bitmapWidth;
                            // bitmapPix is the longer side. For example, 120x80 gives 120, so the
                            // image is scaled to 240x160; 400x300 gives 400, so it is cropped to
                            // 300x300.
                            if (bitmapWidth <= bitmapHeight) {
                                bitmapPix = bitmapHeight;
                            }
                            if (bitmapPix > 0 && bitmapPix < 240) {
                                Bitmap scaledBitmap = scaleBitmap(bitmap, true);
                                if (scaledBitmap != null) {
                                    builder.setLargeIcon(scaledBitmap);
                                } else {
                                    builder.setLargeIcon(bitmap);
                                }

                            } else {
                                Bitmap croppedBitmap = cropToSquare(bitmap, true);
                                if (croppedBitmap != null) {
                                    builder.setLargeIcon(croppedBitmap);
                                } else {
                                    builder.setLargeIcon(bitmap);
                                }
                            }
                        } catch (Exception ex) {
                            // If scaling or cropping throws, the original bitmap is used.
                            builder.setLargeIcon(bitmap);
                        }
                    }

                    sendNotification(builder, notityKey);

                } else {
                    Logger2.e(LOG_TAG, " mBuilder null ");
                }
            }
        });

        getBitmap.execute(new String[]{info.photourl});
    }

    /**
     * Downloads largeThumbUrl and shows it expanded. In the main process it uses BigPictureStyle;
     * elsewhere it builds a RemoteViews layout with the image, title, text and current time as the
     * expanded view, falling back to BigPictureStyle if that throws. A null bitmap posts the plain
     * notification.
     */
    private void showBigPictureNotification(final int notityKey, final String text, final String showTitle, final NotificationCompat.Builder builder, NotifyInfo info) {
        // load bitmap
        GetBitmapAsyncTask getBitmap = new GetBitmapAsyncTask(new ExecuteResultListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                if (builder != null) {
                    if (bitmap != null) {
                        boolean isMainProcess = false;
                        try {
                            // If the process check throws, isMainProcess stays false and the
                            // custom-view path is taken.
                            isMainProcess = ProcessInfo.isMainProcess();
                        } catch (Exception ex) {

                        }
                        if (isMainProcess) {
                            builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(text).bigPicture(bitmap));

                            sendNotification(builder, notityKey);
                        } else {
                            try {
                                // Current time as hour:minute, shown in the custom expanded view.
                                CharSequence timeFormat = DateFormat.format("kk:mm", System.currentTimeMillis());
                                RemoteViews contentRemoteView = new RemoteViews(context.getPackageName(), R.layout.b0);

                                contentRemoteView.setImageViewBitmap(R.id.gy, bitmap);
                                contentRemoteView.setTextViewText(R.id.h1, showTitle);
                                contentRemoteView.setTextViewText(R.id.h2, text);
                                contentRemoteView.setTextViewText(R.id.h3, timeFormat);

                                Notification notification = builder.build();
                                // Setting bigContentView on the built Notification replaces its
                                // expanded view; this path posts that object directly rather than
                                // rebuilding from the builder.
                                notification.bigContentView = contentRemoteView;

                                if (Build.VERSION.SDK_INT >= 21) {
                                    try {
                                        // Writes the Notification's color field by reflection on
                                        // API 21+, as sendNotification does, because this path
                                        // posts through NotificationManager itself.
                                        Field color = notification.getClass().getDeclaredField("color");
                                        color.setAccessible(true);
                                        color.set(notification, context.getResources().getColor(R.color.cs));
                                    } catch (Throwable ex) {
                                        Logger2.e(LOG_TAG, "set android5.0 notify background color error");
                                    }
                                }

                                NotificationManager manager = (NotificationManager) context
                                        .getSystemService(Context.NOTIFICATION_SERVICE);
                                manager.notify(notityKey, notification);
                            } catch (Throwable ex2) {
                                Logger2.e(LOG_TAG, "send bigContentView error");
                                builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(text).bigPicture(bitmap));

                                sendNotification(builder, notityKey);
                            }
                        }
                    } else {
                        sendNotification(builder, notityKey);
                        Logger2.w(LOG_TAG, " get bitmap null ");
                    }
                } else {
                    Logger2.e(LOG_TAG, " mBuilder null ");
                }
            }
        });

        getBitmap.execute(new String[]{info.largeThumbUrl});

    }

    /**
     * Same flow as showBigPictureNotification, but it loads photourl and sets a different layout
     * as the collapsed content through setContent, with no time text.
     */
    private void showCustomLayoutNotification(final int notityKey, final String text, final String showTitle, final NotificationCompat.Builder builder, NotifyInfo info) {
        // load bitmap
        GetBitmapAsyncTask getBitmap = new GetBitmapAsyncTask(new ExecuteResultListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                if (builder != null) {
                    if (bitmap != null) {
                        boolean isMainProcess = false;
                        try {
                            isMainProcess = ProcessInfo.isMainProcess();
                        } catch (Exception ex) {

                        }
                        if (isMainProcess) {
                            builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(text).bigPicture(bitmap));
                            sendNotification(builder, notityKey);
                        } else {
                            try {
                                RemoteViews contentRemoteView = new RemoteViews(context.getPackageName(), R.layout.b1);

                                contentRemoteView.setImageViewBitmap(R.id.h5, bitmap);
                                contentRemoteView.setTextViewText(R.id.h1, showTitle);
                                contentRemoteView.setTextViewText(R.id.h2, text);

                                builder.setContent(contentRemoteView);

                                Notification notification = builder.build();
                                if (Build.VERSION.SDK_INT >= 21) {
                                    try {
                                        Field color = notification.getClass().getDeclaredField("color");
                                        color.setAccessible(true);
                                        color.set(notification, context.getResources().getColor(R.color.cs));
                                    } catch (Throwable ex) {
                                        Logger2.e(LOG_TAG, "set android5.0 notify background color error");
                                    }
                                }

                                NotificationManager manager = (NotificationManager) context
                                        .getSystemService(Context.NOTIFICATION_SERVICE);
                                manager.notify(notityKey, notification);
                            } catch (Throwable ex2) {
                                Logger2.e(LOG_TAG, "send bigContentView error");
                                builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(text).bigPicture(bitmap));
                                sendNotification(builder, notityKey);
                            }
                        }
                    } else {
                        Logger2.w(LOG_TAG, " get bitmap null ");
                        sendNotification(builder, notityKey);
                    }
                } else {
                    Logger2.e(LOG_TAG, " mBuilder null ");
                }
            }
        });

        getBitmap.execute(new String[]{info.photourl});

    }

    /**
     * Foreground only when the result extras carried exactly "true".
     */
    private boolean isForegroundTrue() {
        return isForeground.equals("true");
    }

    /**
     * Posts under notityKey, replacing any existing notification with that id. On API 21+ the
     * built notification's sound field is set to null and its color field is written by
     * reflection; defaults flags set earlier remain.
     */
    private void sendNotification(NotificationCompat.Builder builder, int notityKey) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // 特殊处理  5.0。。。
        if (Build.VERSION.SDK_INT >= 21) {
            Notification notification = builder.build();
            notification.sound = null;
            try {
                Field color = notification.getClass().getDeclaredField("color");
                color.setAccessible(true);
                color.set(notification, context.getResources().getColor(R.color.cs));
            } catch (Throwable ex) {
                Logger2.e(LOG_TAG, "set android5.0 notify background color error");
            }
            Logger2.i(LOG_TAG, "set android5.0 notify id:" + notityKey);
            manager.notify(notityKey, notification);
        } else {
            Logger2.i(LOG_TAG, "set notify id:" + notityKey);
            manager.notify(notityKey, builder.build());
        }
    }

    @Override
    public void onCompressError(int errNo) {
        // A compression failure ends the pull: the listener is removed, the timer stopped, and
        // nothing is uploaded.
        LogManager.getInstance().setCompressListener(null);
        Logger2.i(LOG_TAG, "jdoe-onCompressError errNo = " + errNo);
        logUploadTimer.cancel();
    }

    @Override
    public void onCompressFinished(String s) {
        // Runs after compression: unregisters and stops the timer, then uploads the package at
        // path s with the sanitized logFileId, using the context stored when the push arrived.
        LogManager.getInstance().setCompressListener(null);
        logUploadTimer.cancel();
        Logger2.i(LOG_TAG, "jdoe-onCompressFinished packPath = " + s);
        LogPuller.uploadLog(context, s, StringUtils.sanitize(logFileId), "Push自动拉取用户日志", null);
    }

    /**
     * Downloads one image off the main thread and hands it to the listener in onPostExecute, which
     * runs on the main thread, so the posting callbacks run there too. Only the first URL passed
     * to execute is used.
     */
    public class GetBitmapAsyncTask extends AsyncTask {
        private Bitmap bitmap = null;

        @Override
        protected Object doInBackground(Object[] objects) {
            String[] urls = (String[]) objects;
            return downloadBitmap(urls);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverResult((Bitmap) o);
        }

        private ExecuteResultListener listener = null;

        public GetBitmapAsyncTask(ExecuteResultListener listener) {
            bitmap = null;
            this.listener = listener;
        }

        protected void deliverResult(Bitmap result) {
            if (listener != null) {
                listener.onBitmapReady(result);
            }
        }

        /**
         * Issues a GET with a 5 s connect and 15 s read timeout and decodes only on HTTP 200. It
         * returns null for other codes, an empty URL or any exception, and disconnects the
         * connection in every case.
         */
        protected Bitmap downloadBitmap(String... params) {
            String read = params[0];
            Logger2.i(LOG_TAG, "GetBitmapAsyncTask doInBackground get:" + read);
            if (read != null && read.length() > 0) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(read).openConnection();
                    try {
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(15000);
                        conn.setRequestMethod("GET");
                        if (conn.getResponseCode() == 200) {
                            bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    Logger2.e(LOG_TAG, e.toString());
                    bitmap = null;
                }
            }
            return bitmap;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Center-crops to a square of the shorter side; for example, 400x300 takes 300x300 starting at
     * x=50, y=0. Returns null for null input.
     */
    public Bitmap cropToSquare(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int length = (width > height) ? height : width;
        int left = 0, top = 0;
        left = (width > height) ? (width - height) / 2 : 0;
        top = (width > height) ? 0 : (height - width) / 2;

        Bitmap newBm = Bitmap.createBitmap(bitmap, left, top, length, length,
                null, false);
        // createBitmap may return the source object itself, for instance for a square input
        // covering the whole image, so the equals check keeps the returned bitmap from being
        // recycled.
        if (recycle && bitmap != null && !bitmap.equals(newBm)
                && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newBm;
    }

    /**
     * Replaces rich-text markup with readable placeholders. A voice tag replaces the whole text;
     * tickets, group links, images and emoticons become bracketed labels; at-links are reduced by
     * AtLinkParser. If any step throws, the text processed so far is returned.
     */
    private String formatMessageText(String message) {
        String msgText = message;
        try {
            if (VoiceFilter.hasVoiceTag(msgText)) {
                msgText = "[ 语音 ]";
            }

            if (TicketFilter.containsTicket(msgText)) {
                msgText = TicketFilter.replaceTickets(msgText, "[ 飞机票 ]");
            }

            if (ImageFilter.containsImage(msgText)) {
                msgText = ImageFilter.replaceImageTags(msgText, "[ 图片 ]");
            }

            if(GroupLinkRichText.containsGroupLink(msgText)) {
                msgText = GroupLinkRichText.replaceGroupLinks(msgText, "[ 飞机票 ]");
            }

            if (AtLinkParser.containsAtLink(msgText)) {
                AtLinkParser atLinkParser = new AtLinkParser();
                SpannableString spannableString = new SpannableString(msgText);
                atLinkParser.addSpans(null, spannableString, spannableString.length());
                msgText = atLinkParser.getMessage();
            }


            msgText = EmoticonHandler.replaceEmoticons(msgText, "[ 表情 ]");

            StringBuilder finalMessageSB = new StringBuilder();
            // If an image match remains, the text up to the end of the first match and the rest
            // are placed on two lines. If the matcher finds nothing, the builder stays empty and
            // the result is an empty string.
            if (ImageFilter.containsImage(msgText)) {
                finalMessageSB.reverse();
                Matcher matcher = ImageFilter.imageMatcher(msgText);
                if (matcher.find()) {
                    String atMsg = msgText.substring(0, matcher.end());
                    String imgMsg = msgText.substring(matcher.end(), msgText.length());
                    if (TextUtils.isEmpty(imgMsg)) {
                        finalMessageSB.append(atMsg);
                    } else {
                        finalMessageSB.append(atMsg).append("\n").append(imgMsg);
                    }
                }
            } else {
                finalMessageSB.append(msgText);
            }

            msgText = finalMessageSB.toString();
        } catch (Throwable t) {
            Logger2.e(LOG_TAG, "[showMessage] throwable=" + t);
        }
        return msgText;
    }

    /**
     * Callback for GetBitmapAsyncTask; it receives null when the download failed.
     */
    public interface ExecuteResultListener {
        public void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Returns null unless the longer side is between 1 and 239 px; otherwise it scales uniformly
     * so the longer side becomes 240. Example: 60x40 gives a factor of 4.0 and a 240x160 bitmap.
     * With recycle set, the source is recycled unless createBitmap returned it.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelWidth = width;
        if (width > height) {
            pixelWidth = width;
        } else {
            pixelWidth = height;
        }

        if (pixelWidth <= 0 || pixelWidth >= 240) {
            return null;
        }

        double scaleFactor = 240.0 / pixelWidth;
        float scaleWidth = (float) (scaleFactor * 1.0f);
        float scaleHeight = (float) (scaleFactor * 1.0f);
        Logger2.i(LOG_TAG, "scale=" + scaleWidth);

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (recycle && bitmap != null && !bitmap.equals(resizedBitmap) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }
}
