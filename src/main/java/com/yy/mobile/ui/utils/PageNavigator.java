package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.garvato.core.CoreManager;

/**
 * The screens' navigator under the names the base screens use; it hands on to
 * {@link NavigationUtils}.
 */
public class PageNavigator {

    public static void toWebView(Activity activity, String url) {
        NavigationUtils.toJSSupportedWebView(activity, url);
    }

    public static void toWebView(Activity activity, String url, String title) {
        NavigationUtils.toJSSupportedWebView(activity, url, title);
    }

    public static void toPersonalPage(Activity activity, long uid) {
        NavigationUtils.toPersonalHomePage(activity, uid);
    }

    /** An action address of a broadcast: a web address or an app link. */
    public static void toActionUrl(Activity activity, String url) {
        NavigationUtils.handleLink(activity, url, false);
    }

    public static void handleLink(Activity activity, String link, boolean linked) {
        NavigationUtils.handleLink(activity, link, linked);
    }

    public static void toChannel(Context context, long sid, long ssid, String from) {
        NavigationUtils.toChannel(context, sid, ssid, from);
    }

    public static void toMobileLive(Context context) {
        NavigationUtils.toMobileLive(context);
    }

    public static void toLianMaiLive(Context context, long sid) {
        NavigationUtils.toLianMaiLive(context, sid);
    }

    public static void toAnchorAuth(Context context) {
        NavigationUtils.toAnchorAuth(context);
    }

    public static void toGuildApply(Activity activity, long uid) {
        NavigationUtils.toGuildApply(activity, uid);
    }

    /**
     * The update page; force is the caller's note that the update is required. A screen of the update
     * flow (the main screen among them) runs the check itself, so the update page does not open itself
     * again.
     */
    public static void toUpdateVersion(Activity activity, boolean force) {
        if (activity instanceof com.yy.mobile.ui.setting.UpdateActivity) {
            if (force) {
                ((com.yy.mobile.ui.setting.UpdateActivity) activity).checkForceUpdate();
            } else {
                ((com.yy.mobile.ui.setting.UpdateActivity) activity).checkUpdate();
            }
            return;
        }
        NavigationUtils.toUpdateVersion(activity);
    }

    public static void toMobileTokenVerify(Context context) {
        NavigationUtils.toMobileTokenVerify(context);
    }

    public static void toSmsDownVerify(Context context) {
        NavigationUtils.toSmsDownVerify(context);
    }

    public static void toSmsUpVerify(Context context) {
        NavigationUtils.toSmsUpVerify(context);
    }

    public static void toLogin(Context context, boolean immediately, boolean mustLogin) {
        NavigationUtils.toLogin(context, immediately, mustLogin);
    }

    public static void toLoginWithTag(Context context, String tag) {
        NavigationUtils.toLoginWithTag(context, tag);
    }

    public static void openBindActivity(Activity activity, int requestCode) {
        NavigationUtils.openBindAccountPage(activity, requestCode);
    }

    /** The user's channel records: page 0 my channels, 1 favourites, 2 recently visited. */
    public static void toMyChannel(Activity activity, long uid, int navId) {
        Bundle extras = new Bundle();
        extras.putLong("enter_uid", uid);
        extras.putInt("enter_navid", navId);
        NavigationUtils.start(activity, "com.yy.mobile.ui.profile.personal.RecordActivity", extras);
    }

    public static void toFavorites(Activity activity) {
        toMyChannel(activity, CoreManager.getAuthCore().getUserId(), 1);
    }

    public static void toMyHistory(Context context, long uid) {
        Bundle extras = new Bundle();
        extras.putLong("enter_uid", uid);
        extras.putInt("enter_navid", 2);
        NavigationUtils.start(context, "com.yy.mobile.ui.profile.personal.RecordActivity", extras);
    }

    /** The records page opened on my channels, or on the recently visited ones. */
    public static void toMyRecords(Activity activity, long uid, boolean recent) {
        toMyChannel(activity, uid, recent ? 2 : 0);
    }

    public static void toBindPhone(Activity activity) {
        UiNavigator.toBindPhone(activity);
    }

    /** The feedback screen; reportUid the user the feedback reports, null about the app. */
    public static void toFeedback(Activity activity, Long reportUid) {
        Bundle extras = new Bundle();
        extras.putLong("report_uid", reportUid == null ? 0 : reportUid);
        NavigationUtils.start(activity, "com.yy.mobile.ui.setting.suggest.SuggestActivity", extras);
    }

    /** The user's follows (type 0) or fans (type 1). */
    public static void toFriendList(Activity activity, long uid, int type, boolean fromChannel) {
        Bundle extras = new Bundle();
        if (type == 0) {
            extras.putLong("extra_uid", uid);
            NavigationUtils.start(activity, "com.yy.mobile.ui.profile.subscribe.SubscribeActivity", extras);
        } else {
            extras.putLong("anchor_uid", uid);
            NavigationUtils.start(activity, "com.yy.mobile.ui.profile.anchor.AnchorFansListActivity", extras);
        }
    }

    /** The moments of a user (reqUid), as the user (userId, -1 for the signed-in one) sees them. */
    public static void toMomentList(Activity activity, long userId, long reqUid, int listType) {
        Bundle extras = new Bundle();
        extras.putLong("userId", userId);
        extras.putLong("reqUid", reqUid);
        extras.putInt("listType", listType);
        NavigationUtils.start(activity, "com.yy.mobile.ui.moment.momentList.MomentListActivity", extras);
    }

    /** The user's albums. */
    public static void toMyAlbum(Activity activity, long uid) {
        Bundle extras = new Bundle();
        extras.putLong("key_anchor_id", uid);
        NavigationUtils.start(activity, "com.yy.mobile.ui.gallery.StaggeredGridActivity", extras);
    }

    /** The user's replays, on the user's page. */
    public static void toReplayList(Activity activity, long uid, int from) {
        NavigationUtils.toPersonalHomePage(activity, uid);
    }

    /** The user's short videos, in the short-video plug-in. */
    public static void toMyVideo(Activity activity, String from) {
        Navigator.openShenquTab(activity);
    }

    public static void toMyChat(Activity activity) {
        NavigationUtils.start(activity, "com.yy.mobile.ui.im.MyChatActivity", null);
    }

    /** The messages: the chat screen, which lists them. */
    public static void toMessageCenter(Context context) {
        NavigationUtils.start(context, "com.yy.mobile.ui.im.MyChatActivity", null);
    }
}
