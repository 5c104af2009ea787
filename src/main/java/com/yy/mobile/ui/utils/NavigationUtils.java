package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garvato.core.AppConstants;

/**
 * Starts the app's screens with the extras they read. Screens are named by class, so a navigator
 * does not tie its callers to every screen's code.
 */
public class NavigationUtils {

    static final String WEB_PAGE = "com.yy.mobile.ui.common.JsSupportWebAcitivity";
    static final String LOGIN_PAGE = "com.yy.mobile.ui.login.LoginActivity";

    static void start(Context context, String activity, Bundle extras) {
        Intent intent = new Intent();
        intent.setClassName(context, activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The app's web page, which the page's scripts can talk to. */
    public static void toJSSupportedWebView(Context context, String url) {
        toJSSupportedWebView(context, url, null);
    }

    /** The web page under a title of its own; without one the page's title shows. */
    public static void toJSSupportedWebView(Context context, String url, String title) {
        Bundle extras = new Bundle();
        extras.putString("yyweburl", url);
        if (title != null) {
            extras.putString("yywebtitle", title);
        } else {
            extras.putBoolean("usepagetitle", true);
        }
        start(context, WEB_PAGE, extras);
    }

    /** A user's personal page. */
    public static void toPersonalHomePage(Context context, long uid) {
        Bundle extras = new Bundle();
        extras.putLong("uid", uid);
        start(context, "com.yy.mobile.ui.profile.personal.ProfileActivity", extras);
    }

    /**
     * A link from a push, a banner or a page: web addresses open the web page, the app's own
     * links (garvato://...) go to the screen of the app that handles them.
     */
    public static void handleLink(Context context, String link, boolean linked) {
        if (link == null || link.length() == 0) {
            return;
        }
        if (link.startsWith("http://") || link.startsWith("https://")) {
            toJSSupportedWebView(context, link);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setPackage(context.getPackageName());
        intent.putExtra("isLinked", linked);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            com.yy.mobile.util.log.Logger2.warn("NavigationUtils", "handleLink: no screen handles " + link);
        }
    }

    /** The live room of a channel. */
    public static void toChannel(Context context, long sid, long ssid, String from) {
        handleLink(context, "garvato://Channel/Live/" + sid + "/" + ssid, false);
    }

    /** Starts the user's own live show. */
    public static void toMobileLive(Context context) {
        handleLink(context, "garvato://MobileLive/Start", false);
    }

    /** Starts the user's live show as co-host in the channel. */
    public static void toLianMaiLive(Context context, long sid) {
        handleLink(context, "garvato://MobileLive/LianMai/" + sid, false);
    }

    public static void toAnchorAuth(Context context) {
        toJSSupportedWebView(context, AppConstants.ACCOUNT_AUTH_URL);
    }

    public static void toGuildApply(Context context, long uid) {
        toJSSupportedWebView(context, AppConstants.SIGN_GUILD_URL + "?uid=" + uid);
    }

    public static void toUpdateVersion(Context context) {
        start(context, "com.yy.mobile.ui.setting.UpdateActivity", null);
    }

    public static void toMobileTokenVerify(Context context) {
        start(context, "com.yy.mobile.ui.login.MobilePhoneTokenAuthActivity", null);
    }

    public static void toSmsDownVerify(Context context) {
        start(context, "com.yy.mobile.ui.login.SMSDownVerificationActivity", null);
    }

    public static void toSmsUpVerify(Context context) {
        start(context, "com.yy.mobile.ui.login.SMSUpVerificationActivity", null);
    }

    /** Back to the main screen, closing the screens above it. */
    public static void backToMain(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.yy.mobile.ui.home.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The login screen. */
    public static void toLogin(Context context, boolean immediately, boolean mustLogin) {
        start(context, LOGIN_PAGE, null);
    }

    /** The login screen; the tag goes with it, to be told to the screens once logged in. */
    public static void toLoginWithTag(Context context, String tag) {
        Bundle extras = new Bundle();
        extras.putString("login_succeed_tag", tag);
        start(context, LOGIN_PAGE, extras);
    }

    /** The login screen with the YY number filled in. */
    public static void toLoginWithYyId(Context context, long yyId, boolean mustLogin) {
        Bundle extras = new Bundle();
        extras.putLong("key_yy_number", yyId);
        start(context, LOGIN_PAGE, extras);
    }

    /** The upcoming shows with the one of the id opened. */
    public static void toPreviewDetail(Activity activity, int id) {
        Bundle extras = new Bundle();
        extras.putInt("expand_id", id);
        start(activity, "com.yy.mobile.ui.home.navto.PreviewActivity", extras);
    }

    /** Forwards a moment: the forward screen with the moment quoted. */
    public static void toShareMoment(Context context, com.garvato.core.moment.MomentInfo momentInfo) {
        Bundle extras = new Bundle();
        extras.putSerializable("moment_info", momentInfo);
        start(context, "com.yy.mobile.ui.moment.refer.ReferMomentActivity", extras);
    }

    /** Comments on the moment of the id. */
    public static void toMomentComment(Context context, String mid) {
        toMomentReply(context, mid, 0, "");
    }

    /** Replies to a user's comment on the moment of the id. */
    public static void toMomentReply(Context context, String mid, long toUid, String toName) {
        Bundle extras = new Bundle();
        extras.putString("comment_id", mid);
        extras.putLong("comment_to_uid", toUid);
        extras.putString("comment_to_name", toName);
        start(context, "com.yy.mobile.ui.moment.comment.MomentCommentOrReplyActivity", extras);
    }

    /** The compose screen of a new moment. */
    public static void toPublishMoment(Context context) {
        start(context, "com.yy.mobile.ui.moment.publish.PublishMomentActivity", null);
    }

    /** The one-to-one chat with the user. */
    public static void toPersonalChat(Context context, long uid) {
        Bundle extras = new Bundle();
        extras.putLong("uid", uid);
        start(context, "com.yy.mobile.ui.im.chat.PersonalChatActivity", extras);
    }

    /** The chat's settings: the buddy's personal page, where the remark and the friendship are set. */
    public static void toChatSetting(Activity activity, long uid) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.yy.mobile.ui.profile.personal.ProfileActivity");
        intent.putExtra("uid", uid);
        activity.startActivityForResult(intent, 0);
    }

    /** The page of the group found (the first group of the results). */
    public static void toGroupDetail(Context context, java.util.ArrayList<com.garvato.core.im.ImBaseInfo> results) {
        Bundle extras = new Bundle();
        extras.putSerializable("group_list", results);
        start(context, "com.yy.mobile.ui.im.GroupDetailInfoActivity", extras);
    }

    /** The validation request (type 4: to join the group of the extras' "gid"; else to add the user "uid"). */
    public static void toValidateActivity(Context context, int type, int mode, Bundle extras) {
        Bundle all = extras == null ? new Bundle() : new Bundle(extras);
        all.putInt("validate_type", type);
        all.putInt("validate_mode", mode);
        start(context, "com.yy.mobile.ui.im.addfriend.FriendValidateActivity", all);
    }

    /** The chat of the group's folder. */
    public static void toGroupChat(Context context, long groupId, long folderId, int from) {
        Bundle extras = new Bundle();
        extras.putLong("gid", groupId);
        extras.putLong("fid", folderId);
        start(context, "com.yy.mobile.ui.im.chat.GroupChatActivity", extras);
    }

    /** A web page's address in the system's browser. */
    public static void toBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The open SDK's consent page for the calling app's parameters ("bundle"). */
    public static void toAuthorizedLogin(Activity activity, Bundle bundle) {
        Bundle extras = new Bundle();
        extras.putBundle("bundle", bundle);
        start(activity, "com.yy.mobile.ui.authoritylogin.AuthoritedLoginActivity", extras);
    }

    public static void toOpenSdkAuthorize(Activity activity, Bundle bundle) {
        toAuthorizedLogin(activity, bundle);
    }

    /** The open SDK's login form, for a result (102 when another account signed in). */
    public static void toLoginForResult(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.yy.mobile.ui.authoritylogin.OpenYYLoginActivity");
        intent.putExtra("bundle", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Binds the third-party account signed in with to a YY account; RESULT_OK once bound. */
    public static void openBindAccountPage(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.yy.mobile.ui.profile.personal.BindYYAccountActivity");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Adding a friend (type 0) or joining a group (type 1) by number; a given number is searched at once. */
    public static void toAddActivity(Context context, int type, String yy) {
        Bundle extras = new Bundle();
        extras.putString("id", type == 1 ? "添加群组" : "添加好友");
        extras.putString("yy", yy);
        start(context, "com.yy.mobile.ui.im.addfriend.AddActivity", extras);
    }

    /** The app's video player with the video of the address. */
    public static void toVideoPlayer(Context context, String url) {
        Bundle extras = new Bundle();
        extras.putString("moment_video_url", url);
        start(context, "com.yy.mobile.ui.moment.momentList.MomentVideoPlayActivity", extras);
    }

    /** A replay of a live show (pid, its anchor uid): its video at url, played by the app's player. */
    public static void toReplay(Context context, String pid, long uid, String url, String thumb, String desc, int source) {
        toVideoPlayer(context, url);
    }

    /** The main screen at its tab of the index (the home tabs' order). */
    public static void toMainTab(Context context, int index) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.yy.mobile.ui.home.MainActivity");
        intent.putExtra("MAIN_TAB_ID", com.yy.mobile.ui.home.ITabId.HomeTabId.values()[index].getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A short video, played by the short-video plug-in; nothing opens without the plug-in. */
    public static void toShenquPlay(Context context, long videoId, String url, float ratio, java.util.HashMap<String, Object> params) {
        com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi api = com.yy.mobile.ylink.bridge.CoreApiManager.getInstance()
                .getApi(com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi.class);
        if (api != null) {
            api.toShortVideoDisplayActivity(context, videoId, url, ratio, null, params);
        }
    }

    /** An anchor's replays, on the anchor's page. */
    public static void toAnchorReplayList(Activity activity, long uid) {
        toPersonalHomePage(activity, uid);
    }

    /** The page that binds a phone to the account. */
    public static void toBindPhone(Activity activity) {
        toJSSupportedWebView(activity, com.garvato.core.AppUrls.URL_BIND_PHONE);
    }

    /** The real-name verification page of the user. */
    public static void toRealNameVerify(Activity activity, long uid) {
        toJSSupportedWebView(activity, AppConstants.ACCOUNT_AUTH_URL + "?uid=" + uid);
    }

    /** A web page; the flags and the tag are the page's title-bar options, which the app's page keeps as it is. */
    public static void toWebPageWithOptions(Activity activity, String url, int flags, boolean showShare, boolean fullScreen, String tag) {
        toJSSupportedWebView(activity, url);
    }

    /** The system messages: the tree has no screen for them and the IM service never sends one. */
    public static void toSystemMessage(Context context) {
        com.yy.mobile.util.log.Logger2.warn("NavigationUtils", "toSystemMessage: there is no system-message screen; nothing opens");
    }

    /** The page of the group; its other parameters are the caller's context, the page reads the group id. */
    public static void toGroupInfo(Activity activity, long uid, long folderId, long groupId, long senderId,
                                   int from, int role, Bundle args, int requestCode) {
        Bundle extras = args == null ? new Bundle() : new Bundle(args);
        extras.putLong("gid", groupId);
        start(activity, "com.yy.mobile.ui.im.GroupDetailInfoActivity", extras);
    }

    /** The Zhima credit certification of the order, through its SDK. */
    public static void toZmCertification(Activity activity, String bizNo, String merchantNo, String appOrderId) {
        com.zmxy.ZMCertification.getInstance().startCertification(activity, bizNo, merchantNo, appOrderId);
    }

    /** Back from a 1931 page to its tab screen, with the tabs the page was opened from. */
    public static void backToTabs(Activity activity, java.util.ArrayList<com.garvato.core.live.gson.TabInfo> tabsInfo) {
        java.util.ArrayList<com.garvato.core.live.gson.TabInfo.TabItem> tabs = new java.util.ArrayList<>();
        for (com.garvato.core.live.gson.TabInfo info : tabsInfo) {
            tabs.addAll(info.tabs);
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "com.yy.mobile.ui.sharpgirls.SharpGirlsTabsActivity");
        intent.putParcelableArrayListExtra("SHARP_TABS", tabs);
        activity.startActivity(intent);
    }
}
