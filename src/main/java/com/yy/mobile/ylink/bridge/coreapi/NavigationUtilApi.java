/*
 * Abstract bridge contract for navigation: most methods take a Context or Activity plus ids, URLs
 * or flags and open a screen, dialog or web view. Many names come in overloads that differ only in
 * parameter lists, so the argument types alone choose the target. Every method is void apart from
 * shortcutRechargeReturnUri, so results must come back through the opened screens or other
 * channels.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;

import com.dodola.rocoo.Hack;
import com.garvato.core.moment.MomentInfo;

import java.util.HashMap;

public abstract class NavigationUtilApi extends BaseApi {
    public NavigationUtilApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The fromPage string records where the jump started; the Context opens the main tab.
     */
    public abstract void toMainTab(Context context, String fromPage);

    /**
     * pageIdx picks the page inside the main tab's living section by integer index.
     */
    public abstract void toMainTabLiving(Context context, int pageIdx);

    public abstract void toProfile(Context context, long uid, int type);

    /**
     * shenquViewFrom is a boolean here, while other contracts pass a value of the same name as an
     * int.
     */
    public abstract void toNewPersonPageActivity(Context context, long uid, boolean shenquViewFrom, int type);

    /**
     * Takes a FragmentManager so the popup web view can be shown as a fragment on top of the given
     * activity.
     */
    public abstract void showPopupWebView(Activity context,String urlStr, FragmentManager fm);

    /**
     * Two flags control the login jump: whether it happens immediately and whether login is
     * mandatory.
     */
    public abstract void toLogin(Context context,boolean immediately,boolean mustlogin);

    /**
     * Login overload keyed on a MomentInfo, for flows that resume a moment after login.
     */
    public abstract void toLogin(Context context, MomentInfo momentInfo);

    /** 通过名片或者ID搜索找到对应用户
     */
    public abstract void toAnchorInfo(Context context, long uid, int type);

    /** 通过名片或者ID搜索找到对应用户
     */
    public abstract void toAnchorInfo(Context context, long uid,boolean isZhuangPian);

    /** 重载，省略type参数
     */
    public abstract void toAnchorInfo(Context context, long uid);

    /**
     * Takes three longs in a row (sid, yyId, sid1); mixing up their order still compiles.
     */
    public abstract void showDialogFailed(Context context,long sid, long yyId, long sid1);

    /**
     * Takes title, message, button texts, a URL, a cancelable flag and three ids;
     * showAnchorAuthJianqian shares this exact parameter list.
     */
    public abstract void showAnchorAuthDialog(Context context, String title, String message, String okText, String cancelText, String url, boolean cancelable, long uid, long sid, long ssid);

    public abstract void showAnchorAuthJianqian(Context context, String title, String message, String okText, String cancelText, String url, boolean cancelable, long uid, long sid, long ssid);

    /**
     * count sets the number of items to pick; the two booleans toggle camera and video options.
     */
    public abstract void toPhotoPickActivityForResult(Context context, boolean isAllowCamera, boolean isCancelAllowVideo, int count);

    /**
     * The parameter named ChannelFragment is typed as Activity, so callers pass an activity here.
     */
    public abstract void toAnchorOpenLiveFailed(Activity ChannelFragment,long sid, long yyId, long sid1);

    public abstract void toLianMaiFailed(Activity activity);

    public abstract void toMain(Context context);

    public abstract void toInteractTab(Activity activity, String fromPage);

    public abstract void toNearbyTab(Context context);

    public abstract void toPersonalChat(Activity activity, long uid);

    public abstract void splashAdToMain(Context context, String url);

    /**
     * First universalToChannel overload: ids come as strings and extras as a string map.
     */
    public abstract void universalToChannel(Context context, String sid, String ssid, String web, HashMap<String, String> exprs);

    /**
     * universalToChannel overload with numeric uid and sid plus a name, a URL scheme string and a
     * string map.
     */
    public abstract void universalToChannel(Context context, long uid, long sid, String name, String urlSchame, HashMap<String, String> params);

    /**
     * Jump data is typed as Object, so implementations must cast it, and a wrong type only fails
     * at runtime.
     */
    public abstract void navTo(Activity activity, Uri url, Object channelTemplateUtils$JumpData);

    public abstract void navTo(Activity activity, String uriStr, Object channelTemplateUtils$JumpData);

    /**
     * navTo comes in Uri and String forms, each with or without jump data, four overloads in all.
     */
    public abstract void navTo(Activity activity, Uri uri);

    public abstract void navTo(Activity activity, String uriStr);

    /**
     * Takes an Intent from a clicked message and a flag for whether the app came from the
     * background.
     */
    public abstract void toLoginAndMain(Context context,Intent intentClickMsg,boolean fromBackGroud);

    public abstract void toChannel(Context context, long uid, long sid, String vendor);

    /**
     * universalToChannel overload taking uid, sid, ssid, channel data, name and a string map.
     */
    public abstract void universalToChannel(Context context, long uid, long sid, long ssid, String channelData, String channelName, HashMap<String, String> params);

    public abstract void toShenquDetailViaMain(Activity activity, long myPage, String shenquUid, String shenquUrl);

    /**
     * Title comes before url here, while the overload taking url, title, showTitle and
     * allowLandscape reverses them; both are Strings, so a swap still compiles.
     */
    public abstract void toJSSupportedWebView(Activity activity, String title, String url);

    /**
     * The next overload has the same parameters plus showText.
     */
    public abstract void toJSSupportedWebView(Activity activity, String url, int type, boolean holdWakeLock, boolean showTitle);
    public abstract void toJSSupportedWebView(Activity activity, String url, int type, boolean holdWakeLock, boolean showTitle, String showText);
    public abstract void toJSSupportedWebView(Activity activity, String url, boolean showTitle, boolean isReload);
    public abstract void toJSSupportedWebView(Activity activity, String url);
    public abstract void toJSSupportedWebView(Activity activity, String url, String title, boolean showTitle, boolean allowLandscape);
    /**
     * Title-first overload again, with three booleans: showTitle, holdWakeLock and
     * customTitleView.
     */
    public abstract void toJSSupportedWebView(Activity activity, String title, String url, boolean showTitle, boolean holdWakeLock, boolean customTitleView);
    public abstract void toBindPhoneNumberNewActivity(Activity activity);
    public abstract void toBindPhoneNumberActivity(Activity activity, boolean fromKf);
    public abstract void toSignDetail(Activity activity);

    /**
     * Takes a NotificationCompat.Builder and a NotificationManager so the jump to main can work
     * with a notification.
     */
    public abstract void toMain(Context context, String from, int pageIdx, NotificationCompat.Builder builder, NotificationManager nm);

    public abstract void navToBrower(Context context, String url);

    public abstract void toPlayPreviewVideo(Activity activity, String path);

    public abstract void toRechargeActivity(Context context, boolean isInLive);
    public abstract void toMobileLiveCameraPerviewViaMain(Activity activity);

    public abstract void toNewShenquViaMainAnttion(Context context);

    public abstract void toLivingPerviewPage(Activity activity);

    public abstract void toRealNameCertificateWebView(Activity activity, long myPage);
    public abstract void toNewShenquViaMain(Context context);

    public abstract void toCameraPerviewActivity(Context context, String from, String userInfo);

    /**
     * The trailing Object is untyped, so its expected type lives only in the implementation.
     */
    public abstract void toMainShortVideo(Context context, String from, String userInfo, long uid, Object object);

    public abstract void toMainExit(Context context, boolean bForceUpdate);

    public abstract void toCameraPerviewActivity(Context context);

    /**
     * The unnamed boolean b comes between the square-crop flag and the crop output width.
     */
    public abstract void toQrcodePhotoPickActivityForResult(Context mContext, boolean isSquareCrop, boolean b, int cropOutputX, String from_where);

    public abstract void toMobileLiveMShowActivity(Context context, long uid, long topSid);

    /**
     * Two toShortVideoDisplayActivity overloads: one takes uid and a local URL, the other vid,
     * picture URL, ratio and delete key; both take a HashMap of Object values.
     */
    public abstract void toShortVideoDisplayActivity(Context context, long uid, String localUrl, HashMap<String, Object> object);

    public abstract void toShortVideoDisplayActivity(Context context, long vid, String picUrl, float ratio, String deleteKey, HashMap<String, Object> params);

    public abstract void toShareMomentActivity(Context context, MomentInfo momentInfo);

    public abstract void toFeedBack(Context context, String hintText);

    /**
     * Seventeen parameters, many of them long or String in a row, so argument order is easy to get
     * wrong without a compile error.
     */
    public abstract void toMobileReplayLeave(Context context, boolean end, long uid, long sid, long ssid, long replayTime, long topSid, int isReplayVideo, String gifIcon, String topName, String backPic, String platformId, String imgHttpUrl, String tv_title_title, long anchorUid, long teenGroupId, long uploadTime);

    public abstract void toMobileLiveReplayWithTitle(Context context, String teenGroupId, long topSid, String teenGroupName, String backPic, String platformId, int isReplayVideo);

    public abstract void toMobileLivePricyLeave(Context context, int payType, boolean isBonusList, String bonusListJsonData);

    /**
     * Widest universalToChannel overload, adding points, task id and an operation type.
     */
    public abstract void universalToChannel(Context context, long sid, long ssid, long subSid, String url, String jifen, String taskId, int opreationType, HashMap<String, String> params);

    /**
     * The only non-void method here: it turns a target class into a return URI string for the
     * recharge flow.
     */
    public abstract String shortcutRechargeReturnUri(Class<?> targetClass);

    public abstract void toGameVoiceChannel(Context context, long uid, long sid, String gameExortTemplate, String templateName, String tag);

    /**
     * Takes a URL and a return URI, such as one built by shortcutRechargeReturnUri.
     */
    public abstract void shortcutRechargeYYPayWebviewActivity(Context context,
                                                              String url, String returnUri);
}
