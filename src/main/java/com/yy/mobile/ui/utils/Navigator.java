package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garvato.core.AppConstants;
import com.garvato.core.AppUrls;
import com.yy.mobile.ui.utils.rest.RestApiRouter;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;

import java.util.HashMap;

/**
 * The navigator of the main screen, the settings and the login screens. The screens the app holds
 * are started through {@link NavigationUtils}; the short-video screens live in the plug-in and are
 * reached through its {@link NavigationUtilApi}.
 */
public class Navigator {

    private static final String TAG = "Navigator";

    /** The link the splash hands on (its ad's link): an app link or a web page. */
    public static void gotoChannelFromSplash(Activity activity, String link) {
        RestApiRouter.getInstance().route(activity, link, true);
    }

    /** The link of a push message; a replay link opens in the given replay mode. */
    public static void openSkipLink(Activity activity, String link, int replayMode) {
        RestApiRouter.getInstance().route(activity, link, true);
    }

    /** The link of a push message; linked tells a link the app was opened with. */
    public static void openSkipLink(Activity activity, String link, boolean linked) {
        RestApiRouter.getInstance().route(activity, link, linked);
    }

    /** The channel another app asked for. */
    public static void gotoOtherAppChannel(Activity activity, long sid, long ssid, String mainFlag,
                                           String from, String username, String password) {
        NavigationUtils.toChannel(activity, sid, ssid, from);
    }

    /** The channel of a notice tapped while the app was in front. */
    public static void gotoNotifyChannel(Activity activity, long sid, long ssid, String from) {
        NavigationUtils.toChannel(activity, sid, ssid, from);
    }

    /** The channel of a link, shown with its template. */
    public static void gotoChannelByTpl(Activity activity, long sid, long ssid, String from, String tpl) {
        NavigationUtils.toChannel(activity, sid, ssid, from);
    }

    /** The login screen; once logged in, the screen that asked hears the tag. */
    public static void loginThenGo(Context context, String tag) {
        NavigationUtils.toLoginWithTag(context, tag);
    }

    public static void toLogin(Context context, boolean immediately, boolean mustLogin) {
        NavigationUtils.toLogin(context, immediately, mustLogin);
    }

    /** The wallet with its recharge records. */
    public static void openRechargeRecord(Context context, boolean returnRefresh) {
        Bundle extras = new Bundle();
        extras.putInt("extra_tab_index", 0);
        extras.putInt("extra_return_refresh", returnRefresh ? 1 : 0);
        NavigationUtils.start(context, "com.yy.mobile.ui.pay.RechargeNewActivity", extras);
    }

    /** The start guide's "start live". */
    public static void openStartTipsDetail(Activity activity, String from) {
        NavigationUtils.toMobileLive(activity);
    }

    /** The start guide's "other ways": how to become an anchor. */
    public static void openStartTipsOther(Activity activity) {
        NavigationUtils.toAnchorAuth(activity);
    }

    public static void openMyChat(Activity activity, String tab) {
        Bundle extras = new Bundle();
        extras.putString("MY_CHAT_TAB_ID", tab);
        NavigationUtils.start(activity, "com.yy.mobile.ui.im.MyChatActivity", extras);
    }

    public static void openWebPage(Activity activity, String url) {
        NavigationUtils.toJSSupportedWebView(activity, url);
    }

    public static void toWebPage(Activity activity, String url) {
        NavigationUtils.toJSSupportedWebView(activity, url);
    }

    public static void openSmsDownVerification(Context context) {
        NavigationUtils.toSmsDownVerify(context);
    }

    public static void openSmsUpVerification(Context context) {
        NavigationUtils.toSmsUpVerify(context);
    }

    /** A short video, played by the plug-in. */
    public static void openShenquVideo(Activity activity, long videoId, String url, float ratio,
                                       HashMap<String, Object> params) {
        NavigationUtils.toShenquPlay(activity, videoId, url, ratio, params);
    }

    /** The short-video home of the plug-in. */
    public static void openShenquTab(Activity activity) {
        NavigationUtilApi api = plugin();
        if (api != null) {
            api.toNewShenquViaMain(activity);
        }
    }

    /** A short-video topic: the plug-in's short-video home, where its topics are. */
    public static void openTopic(Activity activity, String topic) {
        Logger2.info(TAG, "video topic %s", topic);
        openShenquTab(activity);
    }

    public static void openGroupTopic(Activity activity, String topic, int index) {
        Logger2.info(TAG, "group topic %s at %d", topic, index);
        openShenquTab(activity);
    }

    /** Recording a short video: the plug-in's short-video home, where recording starts. */
    public static void openTinyVideo(Context context, int from) {
        NavigationUtilApi api = plugin();
        if (api != null) {
            api.toNewShenquViaMain(context);
        }
    }

    private static NavigationUtilApi plugin() {
        NavigationUtilApi api = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
        if (api == null) {
            Logger2.warn(TAG, "no short-video plug-in");
        }
        return api;
    }

    /** The account and security screen. */
    public static void toAccountPage(Context context) {
        NavigationUtils.start(context, "com.yy.mobile.ui.setting.SafeCenterActivity", null);
    }

    /** The real-name verification page. */
    public static void toRealNameAuth(Context context) {
        NavigationUtils.toJSSupportedWebView(context, AppConstants.ACCOUNT_AUTH_URL);
    }

    /** The QR code a VR viewer scans to join the channel of "sid" in the arguments. */
    public static void toVrSetting(Context context, Bundle args) {
        long sid = args == null ? 0 : args.getLong("sid");
        Bundle extras = new Bundle();
        extras.putString("title", "VR直播");
        extras.putString("push", "garvato://Channel/Live/" + sid + "/" + sid);
        NavigationUtils.start(context, "com.yy.mobile.ui.setting.VRQrCodeActivity", extras);
    }

    /** The friend-adding setting: the question a user answers to add one as a friend. */
    public static void toFriendSetting(Context context) {
        NavigationUtils.start(context, "com.yy.mobile.ui.setting.AddFriendQuestionActivity", null);
    }

    /** The about screen with the version and the update check. */
    public static void toVersionInfo(Activity activity) {
        NavigationUtils.start(activity, "com.yy.mobile.ui.setting.AboutActivity", null);
    }

    /** The privacy settings page. */
    public static void toPrivacySetting(Context context) {
        NavigationUtils.toJSSupportedWebView(context, AppUrls.URL_PRIVACY_SETTING);
    }

    /** The user agreement and privacy policy. */
    public static void toAgreement(Context context) {
        NavigationUtils.start(context, "com.yy.mobile.ui.login.PolicyActivity", null);
    }

    public static void openServiceAgreement(Context context) {
        toAgreement(context);
    }

    /** A new phone account sets its password after the SMS code was verified. */
    public static void completeMobileLogin(String mobile, String smsCode, Activity activity) {
        Bundle extras = new Bundle();
        extras.putString("user", mobile);
        extras.putString("smsCode", smsCode);
        NavigationUtils.start(activity, "com.yy.mobile.ui.login.SetPasswordActivity", extras);
    }

    /** The country picker of the phone login, for result 345 with "country_info". */
    public static void openCountrySelect(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.yy.mobile.ui.login.CountrySelectActivity");
        activity.startActivityForResult(intent, 345);
    }
}
