/*
 * Bridges a fixed set of web page calls in the module named "ui" to native screens, dialogs, host
 * hooks and app-wide event broadcasts. handleApiCall matches the method name against a chain of
 * string literals and runs the matching IApiMethod field, passing the raw param string and the
 * ApiCallback. Most handlers reply through callback.sendResult and also return a string, but they
 * differ in quoting and in whether they reply at all. The Activity, webview helper and page API
 * are held through weak references and looked up again on every call, and most window-bound
 * handlers report code -1 once the Activity is gone. The constructor registers the module with
 * CoreManager2 so its @CoreEvent methods receive events, and several flows span two steps by
 * parking an ApiCallback or URL in a field that a later event uses and then clears.
 */
package com.yy.mobile.ui.utils.js.v2.v2ApiModule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hjbsdk.api.HJBSdk;
import com.yy.hjbsdk.api.callback.IDailyCommCallback;
import com.yy.hjbsdk.api.req.BaseReq;
import com.yy.hjbsdk.api.req.DailyCommReq;
import com.yy.hjbsdk.api.req.QueryDailyCommReq;
import com.yy.live.basic.LiveStatus;
import com.yy.meplus.R;
import com.yy.mobile.common.ReportHelper;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.share.BaseCopyClickListener;
import com.yy.mobile.share.BasePlatform;
import com.yy.mobile.share.BasePlatformActionListener;
import com.yy.mobile.share.BaseShareContentCustomizeCallback;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.SharePlatform;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.ui.basicchanneltemplate.component.BasicComponent;
import com.yy.mobile.ui.common.IJsSupportWebApi;
import com.yy.mobile.ui.common.JsSupportWebAcitivity;
import com.yy.mobile.ui.common.MultiPhotoDisplayActivity;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.likelamp.core.ILikeLampClient;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSite;
import com.yy.mobile.ui.meidabasicvideoview.uicore.IMediaVideoViewCore;
import com.yy.mobile.ui.mobilelive.LiveShareStatistic;
import com.yy.mobile.ui.onepiece.ImageCompressor;
import com.yy.mobile.ui.onepiece.bs2.PhotoUploader;
import com.yy.mobile.ui.onepiece.bs2.UploadCallback;
import com.yy.mobile.ui.onepiece.web.OnePieceWebDialogFragment;
import com.yy.mobile.ui.sharpgirls.JsonArrayUtils;
import com.yy.mobile.ui.sharpgirls.SharpGirlDisplayActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsFirstFragment;
import com.yy.mobile.ui.sharpgirls.SharpGirlsMainActivity;
import com.yy.mobile.ui.sharpgirls.SharpTabFragment;
import com.yy.mobile.ui.sharpgirls.WebViewFragment;
import com.yy.mobile.ui.shortcutRecharge.ShortCutRechargeController;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.utils.CaptureImageUtil;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.js.delegate.JsUiCallback;
import com.yy.mobile.ui.utils.rest.RestApiRouter;
import com.yy.mobile.ui.webview.purewebview.IWebviewCommonMethod;
import com.yy.mobile.ui.webview.webviewclient.ClientParams;
import com.yy.mobile.ui.widget.TrueLoveDialogFragment;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.ClipboardUtils;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.javascript.ResultData;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.udbauth.CreditHelper;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreManager2;
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IBaseChannelCore;
import com.garvato.core.bench.IBenchClient;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.download.DownloadInfo;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.jscallmethod.IJscallMethodClient;
import com.garvato.core.mobilelive.IMobileLiveCore;
import com.garvato.core.mobilelive.IMobileLiveStateCore;
import com.garvato.core.onepiece.IOrderClient;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.plugincenter.IGiftPkCore;
import com.garvato.core.plugincenter.IPluginCenterClient;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.setting.ISettingCore;
import com.garvato.core.shake.IShakeCore;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.statistic.IStatisticCore;
import com.garvato.core.statistic.pushnotify.PushStatistic;
import com.garvato.core.utils.CoreCallDispatcher;
import com.garvato.core.webview.IWebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS bridge module "ui": maps calls from web pages to native UI actions.
 */
public class UiModule implements IApiModule {
    private static final String TAG = "UiModule";

    /**
     * A WeakReference does not keep the Activity from being collected. It is set only when the
     * constructor receives a non-null Activity, and onDestroy clears it; after that, get() yields
     * null and the window-bound handlers take their invalid-context branch.
     */
    private WeakReference<Activity> activityRef = null;
    /**
     * The webview helper that addClientFilter and setWebviewUA use to reach the WebView and its
     * client filters. It stays null when no helper is passed, and both handlers then skip their
     * work.
     */
    private WeakReference<IWebviewCommonMethod> methodRef;
    /**
     * The page host for the back button, title, navigation bar, noble button and shortcut pay
     * dialog. It is set from the explicit argument or, failing that, from the Activity when the
     * Activity implements IJsSupportWebApi, and it stays null if neither is available.
     */
    private WeakReference<IJsSupportWebApi> webApiRef = null;
    /**
     * Host hooks for pull-to-refresh, animation, web height, file download, the login dialog, the
     * progress window and closing a web dialog. onDestroy sets this to null.
     */
    private JsUiCallback jsUiCallback = null;
    /**
     * getName returns this value as the module's identity.
     */
    public static final String MODULE_NAME = "ui";
    /**
     * Holds the callback of a closeGiftPk request that broadcast a stop and now waits for
     * onCallStopGiftPkRsp. A second closeGiftPk before the reply overwrites it, so only the latest
     * page call gets the answer.
     */
    private ApiCallback stopGiftPkCallback;
    /** 通用上传api回调 */
    private ApiCallback uploadCallback;
    /** 选择图片的回调 */
    private ApiCallback photoCallback;
    /** 已选择并压缩的本地图片路径 */
    private final Set<String> selectedPhotoPaths = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Built from the Activity in the constructor and null without one. checkOpenLive refuses to
     * run without it, and the OnePiece HUD handlers use it to show or dismiss the progress dialog.
     */
    private DialogManager dialogManager;

    /**
     * Convenience form for a WebViewFragment host that passes no explicit page API. webApiRef is
     * then filled only if the Activity itself implements IJsSupportWebApi.
     */
    public UiModule(Activity context, JsUiCallback activityMethod, WebViewFragment methodRef) {
        this(context, null, activityMethod, methodRef);
    }

    /**
     * Stores weak references to the host objects and the JsUiCallback directly, then registers
     * with CoreManager2. A matching onDestroy call is needed to clear the references and
     * unregister.
     */
    public UiModule(Activity context, IJsSupportWebApi jsSupportWebApi,
                    JsUiCallback jsUiCallback, IWebviewCommonMethod methodRef) {
        // A null Activity leaves both activityRef and dialogManager null. Handlers that call
        // activityRef.get() or dialogManager unconditionally depend on this branch having run.
        if (context != null) {
            this.activityRef = new WeakReference<Activity>(context);
            dialogManager = new DialogManager(activityRef.get());
        }
        if (methodRef != null) {
            this.methodRef = new WeakReference<IWebviewCommonMethod>(methodRef);
        }
        this.jsUiCallback = jsUiCallback;
        // An explicit page API takes priority over the Activity. When neither is available,
        // webApiRef stays null and hasWebApi returns false for the module's lifetime.
        if (jsSupportWebApi != null) {
            this.webApiRef = new WeakReference<IJsSupportWebApi>(jsSupportWebApi);
        } else if (context instanceof IJsSupportWebApi) {
            this.webApiRef = new WeakReference<IJsSupportWebApi>((IJsSupportWebApi) context);
        }

        // Registration makes onCallStopGiftPkRsp, onJsCallBackPhoneBindState, onUploadEnd and
        // onOnePieceSelectPhotoResult reachable as event handlers. It runs last, after every field
        // above has been assigned.
        CoreManager2.addClient(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public String handleApiCall(String method, String param, ApiCallback callback) {
        // The full param is logged for every call, so anything the page sends ends up in the log.
        Logger.info(TAG, "invoke() called : method=" + method + " , param=" + param);
        String result = "";
        if ("closeWebPage".equals(method)) {
            result = closeWebPageApi.invoke(param, callback);
        } else if ("hideWebPage".equals(method)) {
            result = hideWebPageApi.invoke(param, callback);
        } else if ("showExchangeRedDiamondPage".equals(method)) {
            result = showExchangeRedDiamondPageApi.invoke(param, callback);
        } else if ("ys_channelChange".equals(method)) {
            // The ys_ prefixed names map to ysXxxApi fields whose names drop the underscore.
            result = ysChannelChangeApi.invoke(param, callback);
        } else if ("ys_closeTopWebView".equals(method)) {
            result = ysCloseTopWebViewApi.invoke(param, callback);
        } else if ("ys_showTopWebView".equals(method)) {
            result = ysShowTopWebViewApi.invoke(param, callback);
        } else if ("setNavigationBarTitle".equals(method)) {
            result = setNavigationBarTitleApi.invoke(param, callback);
        } else if ("showNobleRightButton".equals(method)) {
            result = showNobleRightButtonApi.invoke(param, callback);
        } else if ("hideNobleRightButton".equals(method)) {
            result = hideNobleRightButtonApi.invoke(param, callback);
        } else if ("moveStart".equals(method)) {
            result = moveStartApi.invoke(param, callback);
        } else if ("toast".equals(method)) {
            result = toastApi.invoke(param, callback);
        } else if ("showAlertDialog".equals(method)) {
            result = showAlertDialogApi.invoke(param, callback);
        } else if ("showThreeButtonDialog".equals(method)) {
            result = showThreeButtonDialogApi.invoke(param, callback);
        } else if ("showLoginDialog".equals(method)) {
            result = showLoginDialogApi.invoke(param, callback);
        } else if ("showNewLoginDialog".equals(method)) {
            result = showNewLoginDialogApi.invoke(param, callback);
        } else if ("goto".equals(method)) {
            result = gotoApi.invoke(param, callback);
        } else if ("popViewController".equals(method)) {
            result = popViewControllerApi.invoke(param, callback);
        } else if ("closeAllWindow".equals(method)) {
            result = closeAllWindowApi.invoke(param, callback);
        } else if ("gotoBrowser".equals(method)) {
            result = gotoBrowserApi.invoke(param, callback);
        } else if ("showBackBtn".equals(method)) {
            result = showBackBtnApi.invoke(param, callback);
        } else if ("hideBackBtn".equals(method)) {
            result = hideBackBtnApi.invoke(param, callback);
        } else if ("webHeightPx".equals(method)) {
            result = webHeightPxApi.invoke(param, callback);
        } else if ("startDisplay".equals(method)) {
            result = startDisplayApi.invoke(param, callback);
        } else if ("share".equals(method)) {
            result = shareApi.invoke(param, callback);
        } else if ("playAnimation".equals(method)) {
            result = playAnimationApi.invoke(param, callback);
        } else if ("showGroupChat".equals(method)) {
            result = showGroupChatApi.invoke(param, callback);
        } else if ("showPersonChat".equals(method)) {
            result = showPersonChatApi.invoke(param, callback);
        } else if ("showPersonChatV2".equals(method)) {
            result = showPersonChatV2Api.invoke(param, callback);
        } else if ("downLoadAndOpen".equals(method)) {
            result = downLoadAndOpenApi.invoke(param, callback);
        } else if ("checkIsInstall".equals(method)) {
            result = checkIsInstallApi.invoke(param, callback);
        } else if ("openCameraOrAlbum".equals(method)) {
            // openCameraOrAlbum and openCameraOrAlbumCommon accept different type values and use
            // different request codes, so a page must pick the name that matches its type set.
            result = openCameraOrAlbumApi.invoke(param, callback);
        } else if ("openCameraOrAlbumCommon".equals(method)) {
            result = openCameraOrAlbumCommonApi.invoke(param, callback);
        } else if ("previewPhoto".equals(method)) {
            result = previewPhotoApi.invoke(param, callback);
        } else if ("setNavigationBar".equals(method)) {
            result = setNavigationBarApi.invoke(param, callback);
        } else if ("setPullRefreshEnable".equals(method)) {
            result = setPullRefreshEnableApi.invoke(param, callback);
        } else if ("checkOpenLive".equals(method)) {
            result = checkOpenLiveApi.invoke(param, callback);
        } else if ("showReportView".equals(method)) {
            result = showReportViewApi.invoke(param, callback);
        } else if ("setPageBackMode".equals(method)) {
            result = setPageBackModeApi.invoke(param, callback);
        } else if ("setLayout".equals(method)) {
            result = setLayoutApi.invoke(param, callback);
        } else if ("showAct".equals(method)) {
            result = showActApi.invoke(param, callback);
        } else if ("openActWindow".equals(method)) {
            result = openActWindowApi.invoke(param, callback);
        } else if ("closeActWindow".equals(method)) {
            result = closeActWindowApi.invoke(param, callback);
        } else if ("getOrientation".equals(method)) {
            result = getOrientationApi.invoke(param, callback);
        } else if ("getScreenSize".equals(method)) {
            result = getScreenSizeApi.invoke(param, callback);
        } else if ("buyAtmosphereLampSuccess".equals(method)) {
            result = buyAtmosphereLampSuccessApi.invoke(param, callback);
        } else if ("startMonitor".equals(method)) {
            result = startMonitorApi.invoke(param, callback);
        } else if ("setTitleWithBackground".equals(method)) {
            result = setTitleWithBackgroundApi.invoke(param, callback);
        } else if ("hjbCallSuccess".equals(method)) {
            result = hjbCallSuccessApi.invoke(param, callback);
        } else if ("showTrueLoveAlertDialog".equals(method)) {
            result = showTrueLoveAlertDialogApi.invoke(param, callback);
        } else if ("toJSSupportedWebView".equals(method)) {
            result = toJSSupportedWebViewApi.invoke(param, callback);
        } else if ("getAuxiliaryVideoViewFrame".equals(method)) {
            result = getAuxiliaryVideoViewFrameApi.invoke(param, callback);
        } else if ("getScreenSizePX".equals(method)) {
            result = getScreenSizePXApi.invoke(param, callback);
        } else if ("onShortCutPayDialog".equals(method)) {
            result = onShortCutPayDialogApi.invoke(param, callback);
        } else if ("onExchangeSuccessToast".equals(method)) {
            result = onExchangeSuccessToastApi.invoke(param, callback);
        } else if ("onCloseTaskWebDialog".equals(method)) {
            // The page name onCloseTaskWebDialog is served by the field onWebDialogApi, so
            // searching for the page name alone will not find the handler.
            result = onWebDialogApi.invoke(param, callback);
        } else if ("onRefreshTaskSystem".equals(method)) {
            result = onRefreshTaskSystemApi.invoke(param, callback);
        } else if ("setLayoutPX".equals(method)) {
            result = setLayoutPXApi.invoke(param, callback);
        } else if ("getCurrentVideoMode".equals(method)) {
            result = getCurrentVideoModeApi.invoke(param, callback);
        } else if ("queryDailyCommission".equals(method)) {
            result = queryDailyCommissionApi.invoke(param, callback);
        } else if ("commitDailyCommission".equals(method)) {
            result = commitDailyCommissionApi.invoke(param, callback);
        } else if ("commitCommissionRecording".equals(method)) {
            result = commitCommissionRecordingApi.invoke(param, callback);
        } else if ("openLampLikeEdit".equals(method)) {
            result = openLampLikeEditApi.invoke(param, callback);
        } else if ("zmCerticate".equals(method)) {
            result = zmCerticateApi.invoke(param, callback);
        } else if ("setWebViewHeight".equals(method)) {
            // setWebViewHeight and setWebViewWidth, like setLayout, showAct and setLayoutPX, pass
            // the callback on to a dispatched event and send nothing themselves.
            result = setWebViewHeightApi.invoke(param, callback);
        } else if ("setWebViewWidth".equals(method)) {
            result = setWebViewWidthApi.invoke(param, callback);
        } else if ("queryYbHistory".equals(method)) {
            result = queryYbHistoryApi.invoke(param, callback);
        } else if ("webViewLog".equals(method)) {
            result = webViewLogApi.invoke(param, callback);
        } else if ("setWebviewUA".equals(method)) {
            result = setWebviewUAApi.invoke(param, callback);
        } else if ("addClientFilter".equals(method)) {
            result = addClientFilterApi.invoke(param, callback);
        } else if ("isMinLive".equals(method)) {
            result = isMinLiveApi.invoke(param, callback);
        } else if ("copyText".equals(method)) {
            result = copyTextApi.invoke(param, callback);
        } else if ("onBindPhoneResult".equals(method)) {
            result = onBindPhoneResultApi.invoke(param, callback);
        } else if ("onModifyPasswordResult".equals(method)) {
            result = onModifyPasswordResultApi.invoke(param, callback);
        } else if ("onGetBackPasswordResult".equals(method)) {
            result = onGetBackPasswordResultApi.invoke(param, callback);
        } else if ("onOutputPageLog".equals(method)) {
            result = onOutputPageLogApi.invoke(param, callback);
        }else if ("closeWebDialog".equals(method)) {
            result = closeWebDialogApi.invoke(param, callback);
        } else if ("isClientSupportAsynWebView".equals(method)) {
            //是否支持异步加载web
            result = isClientSupportAsynWebViewApi.invoke(param, callback);
        } else if ("closeGiftPk".equals(method)) {
            result = closeGiftPkApi.invoke(param, callback);
        } else if ("launchLivePlugin".equals(method)) {
            result = launchLivePluginApi.invoke(param, callback);
        }  else if ("pkCloseRight".equals(method)) {
            result = pkCloseRightApi.invoke(param, callback);
        }else if ("closeWeekStarWeb".equals(method)) {
            result = closeWeekStarWebApi.invoke(param, callback);
        } else if ("hdid".equals(method)) {
            result = hdidApi.invoke(param, callback);
        } else if ("onStartUpYearPk".equals(method)) {
            result = onStartUpYearPkApi.invoke(param, callback);
        } else if ("getSugToken".equals(method)) {
            result = getSugTokenApi.invoke(param, callback);
        }else if ("openSettings".equals(method)) {
            result = openSettingsApi.invoke(param, callback);
        } else if("guessWordShare".equals(method)){
            result = guessWordShareApi.invoke(param, callback);
        }else if("payByAli".equals(method)){
            // The two pay names hand the callback to the pay core. Their return values are small
            // numeric codes, not ResultData JSON.
            result = payByAliApi.invoke(param, callback);
        }else if("payByWX".equals(method)){
            result = payByWXApi.invoke(param, callback);
        }else if("isSupportAliPay".equals(method)){
            result = isSupportAliPayApi.invoke(param, callback);
        }else if("isSupportWXPay".equals(method)){
            result = isSupportWXPayApi.invoke(param, callback);
        }else if("onOrderStatusChange".equals(method)){
            result = onOrderStatusChangeApi.invoke(param, callback);
        }else if("screenWidthHeight".equals(method)){
            result = screenWidthHeightApi.invoke(param, callback);
        }else if("closeOnePieceWindow".equals(method)){
            result = closeOnePieceWindowApi.invoke(param, callback);
        }else if("openOnePieceWindow".equals(method)){
            result = openOnePieceWindowApi.invoke(param, callback);
        }else if("showProgressWindow".equals(method)){
            result = showProgressWindowApi.invoke(param, callback);
        }else if("showApplyTreasureDialog".equals(method)){
            result = showApplyTreasureDialogApi.invoke(param, callback);
        }else if("showChuanYunJianBroadcast".equals(method)){
            result = showChuanYunJianBroadcastApi.invoke(param, callback);
        }else if("openBindPhone".equals(method)){
            result = openBindPhoneApi.invoke(param, callback);
        }else if("enableShakeService".equals(method)){
            result = enableShakeServiceApi.invoke(param, callback);
        }else if("showOnePieceHud".equals(method)){
            result = showOnePieceHudApi.invoke(param, callback);
        }else if("hideOnePieceHud".equals(method)){
            result = hideOnePieceHudApi.invoke(param, callback);
        }else if("openCameraOrAlbumForUrl".equals(method)){
            result = openCameraOrAlbumForUrlApi.invoke(param, callback);
        }else if("isUsingAsynWebView".equals(method)){
            result = isUsingAsynWebViewApi.invoke(param, callback);
        }else if("onePieceSelectPhoto".equals(method)){
            // onePieceSelectPhoto and onePieceUploadImages form a pair: the upload accepts only
            // files that the selection flow compressed and recorded in selectedPhotoPaths.
            result = onePieceSelectPhotoApi.invoke(param, callback);
        }else if("onePieceUploadImages".equals(method)){
            result = onePieceUploadImagesApi.invoke(param, callback);
        }
        return result;
    }


    @Override
    public void onDestroy() {
        if (activityRef != null) {
            activityRef.clear();
        }
        if (this.methodRef != null) {
            this.methodRef.clear();
        }
        this.jsUiCallback = null;
        // Undoes the addClient call made by the constructor.
        CoreManager2.removeClient(this);
    }

    /**
     * Returns true when the auth core reports a positive user id. Otherwise it shows a login
     * prompt and returns false at once, without waiting for the user's choice, so a caller only
     * learns that the user was not logged in at call time.
     */
    private boolean checkLogin() {
        boolean hasLogin = true;
        if (CoreManager.getAuthCore().getUserId() <= 0) {
            hasLogin = false;
            // The prompt is built on the application context from AppConfig, not on the Activity.
            // The Activity is only needed when the positive button is pressed.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(AppConfig.getInstance().getContext());
            alertBuilder.setPositiveButton(R.string.agx, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Read when the button is clicked rather than when the dialog was built, so a
                    // destroyed Activity is skipped instead of being navigated from.
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        NavigationUtils.toLogin(activity, true, false);
                    }
                    dialog.dismiss();
                }
            });
            alertBuilder.setNegativeButton(com.lib_zxing.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertBuilder.setTitle(R.string.rz);
            alertBuilder.setMessage(R.string.ah3);
            alertBuilder.show();
        }
        return hasLogin;
    }

    /**
     * Shows a system AlertDialog described by param {title, message, buttons} with at most two
     * buttons. A click later sends {index, error} as a JSON string literal made by
     * JSONObject.quote. resultData belongs to the caller and is filled in place, so the caller's
     * return value shows code -1 when the Activity is gone or the param fails to parse, but never
     * the user's choice.
     */
    private void showNativeAlert(String param, final ResultData resultData, final ApiCallback callback) {
        final Activity context = activityRef.get();
        if (context != null) {
            try {
                JSONObject object = new JSONObject(param);
                String title = object.optString("title", "");
                String message = object.optString("message", "");
                JSONArray array = object.optJSONArray("buttons");
                // An empty or absent message is treated as invalid input: no dialog is shown, and
                // the callback gets code -1 with index -1 and an error text in data.
                if (message.length() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    if (array != null) {
                        int buttonCount = array.length();
                        // Entries beyond two are ignored. For buttons ["No","Yes","Later"], No
                        // goes to the negative slot and reports index 0, Yes goes to the positive
                        // slot and reports index 1, and Later is dropped.
                        if (buttonCount > 2) {
                            buttonCount = 2;
                        }
                        for (int index = 0; index < buttonCount; index++) {
                            // The reported index follows array position, not where Android places
                            // the negative and positive buttons on screen.
                            if (index == 0) {
                                builder.setNegativeButton(array.optString(index), new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            JSONObject result = new JSONObject();
                                            result.put("index", 0);
                                            result.put("error", "");
                                            if (callback != null) {
                                                // JSONObject.quote turns the object text into a
                                                // quoted, escaped string, so {"index":0,"error":""}
                                                // reaches the page as a string that must be parsed
                                                // again.
                                                callback.sendResult(JSONObject.quote(result.toString()));
                                            }
                                        } catch (Exception ex) {
                                            Logger.printError(this, ex);
                                            // This runs inside a click after invoke has returned,
                                            // so changing resultData.code here no longer affects
                                            // the returned value; only the callback carries the
                                            // failure.
                                            resultData.code = -1;
                                            if (callback != null) {
                                                callback.sendResult(JsonUtils.toJson(resultData));
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                builder.setPositiveButton(array.optString(index), new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            JSONObject result = new JSONObject();
                                            result.put("index", 1);
                                            result.put("error", "");
                                            if (callback != null) {
                                                callback.sendResult(JSONObject.quote(result.toString()));
                                            }
                                        } catch (Exception ex) {
                                            Logger.printError(this, ex);
                                            resultData.code = -1;
                                            if (callback != null) {
                                                callback.sendResult(JsonUtils.toJson(resultData));
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                    // When buttons is absent or empty, the dialog shows with no buttons, and
                    // dismissing it sends nothing to the callback.
                    builder.create().show();
                } else {
                    if (callback != null) {
                        JSONObject result = new JSONObject();
                        result.put("index", -1);
                        result.put("error", "Error: message and buttons is required.");
                        resultData.code = -1;
                        resultData.data = result;
                        callback.sendResult(JsonUtils.toJson(resultData));
                    }
                }
            } catch (Exception ex) {
                Logger.printError(this, ex);
                resultData.code = -1;
            }
        } else {
            Logger.error(this, "stop show alert dialog, invalid context.");
            resultData.code = -1;
        }
    }

    /**
     * Same contract as showNativeAlert, but it inflates a custom layout with title and message
     * views and three text buttons that report index 0, 1 or 2. Labels and click handlers are set
     * only when buttons has exactly three entries.
     */
    private void showCustomAlert(String param, final ResultData resultData, final ApiCallback callback) {
        final Activity context = activityRef.get();
        if (context != null) {
            try {
                JSONObject object = new JSONObject(param);
                String title = object.optString("title", "");
                String message = object.optString("message", "");
                JSONArray array = object.optJSONArray("buttons");
                if (message.length() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View view = LayoutInflater.from(context).inflate(R.layout.n0, null);
                    builder.setView(view);
                    // The dialog is created before the listeners are attached so each button's
                    // click handler can dismiss it by reference.
                    final AlertDialog dialog = builder.create();
                    TextView textTitle = (TextView) view.findViewById(R.id.fm);
                    textTitle.setText(title);
                    TextView textMessage = (TextView) view.findViewById(R.id.ask);
                    textMessage.setText(message);
                    // Any other count, including two or four, shows the dialog without setting
                    // labels or click handlers from this code, so no index can be reported.
                    if (array != null && array.length() == 3) {
                        final TextView button1 = (TextView) view.findViewById(R.id.awe);
                        final TextView button2 = (TextView) view.findViewById(R.id.awf);
                        final TextView button3 = (TextView) view.findViewById(R.id.awg);
                        button1.setText(array.optString(0));
                        button2.setText(array.optString(1));
                        button3.setText(array.optString(2));
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    JSONObject result = new JSONObject();
                                    result.put("index", 0);
                                    result.put("error", "");
                                    if (callback != null) {
                                        callback.sendResult(JSONObject.quote(result.toString()));
                                    }
                                } catch (Exception ex) {
                                    Logger.printError(this, ex);
                                    resultData.code = -1;
                                    if (callback != null) {
                                        callback.sendResult(JsonUtils.toJson(resultData));
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                        button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    JSONObject result = new JSONObject();
                                    result.put("index", 1);
                                    result.put("error", "");
                                    if (callback != null) {
                                        callback.sendResult(JSONObject.quote(result.toString()));
                                    }
                                } catch (Exception ex) {
                                    Logger.printError(this, ex);
                                    resultData.code = -1;
                                    if (callback != null) {
                                        callback.sendResult(JsonUtils.toJson(resultData));
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                        button3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    JSONObject result = new JSONObject();
                                    result.put("index", 2);
                                    result.put("error", "");
                                    if (callback != null) {
                                        callback.sendResult(JSONObject.quote(result.toString()));
                                    }
                                } catch (Exception ex) {
                                    Logger.printError(this, ex);
                                    resultData.code = -1;
                                    if (callback != null) {
                                        callback.sendResult(JsonUtils.toJson(resultData));
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    dialog.show();
                } else {
                    if (callback != null) {
                        JSONObject result = new JSONObject();
                        result.put("index", -1);
                        result.put("error", "Error: message and buttons is required.");
                        resultData.code = -1;
                        resultData.data = result;
                        callback.sendResult(JsonUtils.toJson(resultData));
                    }
                }
            } catch (Exception ex) {
                Logger.printError(this, ex);
                resultData.code = -1;
            }
        } else {
            Logger.error(this, "stop show alert dialog, invalid context.");
            resultData.code = -1;
        }
    }

    /**
     * True only while webApiRef is set and its referent has not been cleared.
     */
    private boolean hasWebApi() {
        return webApiRef != null && webApiRef.get() != null && webApiRef.get() instanceof IJsSupportWebApi;
    }

    /**
     * Returns the live page API or an object whose methods all do nothing, so callers never
     * dereference null. Every caller in this module tests hasWebApi first, so the empty object
     * only matters if the referent is cleared between the two reads.
     */
    private IJsSupportWebApi webApiOrEmpty() {
        return hasWebApi() ? webApiRef.get() : new IJsSupportWebApi() {
            @Override
            public void hideBackBtn() {
            }

            @Override
            public void showBackBtn() {
            }

            @Override
            public void setNavigationBar(String param, ApiCallback callback) {
            }

            @Override
            public void showNobleRightButtonMore() {
            }

            @Override
            public void hideNobleRightButtonMore() {
            }

            @Override
            public void setNavigationBarTitle(String title) {
            }

            @Override
            public void setTitleWithBackground(String param, ApiCallback callback) {
            }

            @Override
            public void onShortCutPayDialog(String param, ApiCallback callback) {
            }
        };
    }


    /**
     * Two-step stop request. When the page asks for a stop (pking defaults to 1) and the gift PK
     * core reports its panel showing, onStopGiftPk is broadcast and the answer comes later through
     * onCallStopGiftPkRsp. Otherwise the callback gets "-1" at once. The synchronous return is the
     * JSON string "-1" on every path.
     */
    private IApiMethod closeGiftPkApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {

            try {
                // Stored before any check, so it stays set even when the immediate "-1" reply is
                // sent. Only onCallStopGiftPkRsp clears it.
                stopGiftPkCallback = callback;
                int pking = new JSONObject(param).optInt("pking",1);
                Logger.info(TAG,"->closeGiftPk param="+param);
                String stopString = "-1";
                // isShow uses 0 for showing and -1 for not showing. A missing IGiftPkCore API also
                // leaves it at -1.
                int isShow = -1;
                if(CoreApiManager.getInstance().getApi(IGiftPkCore.class) != null) {
                    if(CoreApiManager.getInstance().getApi(IGiftPkCore.class).isGiftPkShowing()) {
                        isShow = 0;
                    }
                }

                // {"pking":1} with the panel showing broadcasts, and so does {} because optInt
                // falls back to 1. {"pking":0}, or any value with the panel hidden, replies "-1"
                // immediately.
                if (pking == 1 && isShow == 0) {
                    CoreManager2.notifyClients(IAuthClient.class, "onStopGiftPk",pking);
                }else {

                    if (callback != null) {
                        callback.sendResult(JsonUtils.toJson(stopString));
                    }

                }
            }catch (Exception e){
                Logger.printError(this,e);
            }

            return JsonUtils.toJson("-1");


        }
    };

    @CoreEvent(coreClientApi = IAuthClient.class)
    public void onCallStopGiftPkRsp(int pking) {
        if (pking == 0) {

            if (stopGiftPkCallback != null) {
                stopGiftPkCallback.sendResult(JsonUtils.toJson("0"));
            }

        }else {

            if (stopGiftPkCallback != null) {
                stopGiftPkCallback.sendResult(JsonUtils.toJson("-1"));
            }
        }
        stopGiftPkCallback = null;
    }


    /**
     * Reports through the callback whether the gift PK panel is showing: "0" if so, "-1" if not or
     * if the core API is absent. Nothing is changed, and the synchronous return is "-1"
     * regardless.
     */
    private IApiMethod pkCloseRightApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {

            try {
                Logger.info(TAG,"->pkCloseRight param="+param);
                String stopString = "-1";
                if (CoreApiManager.getInstance().getApi(IGiftPkCore.class) != null) {
                    if (CoreApiManager.getInstance().getApi(IGiftPkCore.class).isGiftPkShowing()) {
                        stopString = "0";
                    }
                }

                if (callback != null) {
                    callback.sendResult(JsonUtils.toJson(stopString));
                }

            }catch (Exception e){
                Logger.printError(this,e);
            }

            return JsonUtils.toJson("-1");
        }
    };

    /**
     * Reads the plugin id, source and optional business id, then posts a loadPluginByTaskId
     * broadcast to the UI thread with a Bundle carrying from and business_id. pluginid_android and
     * from are required: getString throws when either is absent, and a non-numeric id makes
     * Long.valueOf throw. Both failures land in the Throwable catch with code -1 and msg "error".
     * The callback gets the result JSON wrapped in single quotes.
     */
    private IApiMethod launchLivePluginApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {

            ResultData resultData = new ResultData();
            Logger.info("uimodule", "launchLivePlugin");
            try {

                JSONObject jsonObject = new JSONObject(param);
                String strTaskId = jsonObject.getString("pluginid_android");
                final long taskId = Long.valueOf(strTaskId);
                String from = jsonObject.getString("from");
                String strBusinessId = "";
                // business_id is optional. Its absence is logged, and an empty string goes into
                // the bundle.
                try {
                    strBusinessId = jsonObject.getString("business_id");
                } catch (JSONException e) {
                    Logger.error("uimodule", "parse business id error");
                }

                final Bundle bundle = new Bundle();
                bundle.putString("from", from);
                bundle.putString("business_id", strBusinessId);

                Logger.info("uimodule", "launchLivePlugin pluginid=" + strTaskId + ",businessId="
                        + strBusinessId + ",from=" + from);

                // With no live Activity nothing is posted, yet the result keeps its default code.
                if(activityRef != null && activityRef.get() != null) {
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CoreManager2.notifyClients(IPluginCenterClient.class, "loadPluginByTaskId",
                                    taskId, bundle, true);
                        }
                    });
                }

            } catch (Throwable exp) {
                Logger.error("ui", "parse json error" + exp);
                resultData.code = -1;
                resultData.msg = "error";
            }


            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Answers 1 through the callback and as the return value, whatever the param.
     */
    private IApiMethod isClientSupportAsynWebViewApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            Logger.info("uimodule", "isClientSupportAsynWebView");
            int  isSupport=1;
            if (callback != null) {
                callback.sendResult(JsonUtils.toJson(isSupport));
            }

            return JsonUtils.toJson(isSupport);
        }
    };

    /**
     * Asks the host callback to close its web dialog, then replies with a default ResultData in
     * single quotes.
     */
    private IApiMethod closeWebDialogApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            Logger.info("uimodule", "closeWebDialog");
            jsUiCallback.closeWebDialog();
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Handles the phone-binding page's report. code and uid are required; a missing key makes
     * getString throw and gives code -1 with the exception message. code and uid are broadcast to
     * IProfileClient listeners as onJsCallBackPhoneBindState. On code "0", an open-live binding
     * flag is consumed, and the page may close itself.
     */
    private IApiMethod onBindPhoneResultApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            try {
                JSONObject object = new JSONObject(param);
                String code = object.getString("code");
                // isJumpSuccessed defaults to false when absent. A value that is neither a boolean
                // nor the text true or false makes getBoolean throw, and the whole call fails with
                // code -1.
                boolean isJumpSuccessed = object.has("isJumpSuccessed") ? object.getBoolean("isJumpSuccessed") : false;
                CoreManager.notifyClients(IProfileClient.class, "onJsCallBackPhoneBindState", code, object.getString("uid"));
                Logger.info("UiModule", "[onBindPhoneResult] pramObj=" + object);
                if (code.equals("0")) {
                    Logger.info("UIModule", "onBindPhoneResult success!");
                    // The flag is reset right after the statistic is sent, so the statistic fires
                    // once per open-live binding.
                    if (CoreManager2.getCore(IMobileLiveCore.class).isOpenLiveBindPhone()) {
                        CoreManager2.getCore(IMobileLiveCore.class).setOpenLiveBindPhone(false);
                        ServiceLocator.getService(IStatisticCore.class).sendEventStatistic(
                                ServiceLocator.getService(IAuthCore.class).getUserId(), "51025", "0003");
                    }
                    // without a redirect url the bind page closes itself after a short delay
                    if (!isJumpSuccessed && StringUtils2.isEmpty(bindRedirectUrl)) {
                        // The timer's consumer captures this Activity reference directly, so the
                        // Activity is finished two seconds after the toast even if the module is
                        // destroyed meanwhile.
                        final Activity activity = activityRef.get();
                        if (activity != null) {
                            ServiceLocator.getService(IStatisticCore.class).sendEventStatisticWithProperty(
                                    ServiceLocator.getService(IAuthCore.class).getUserId(), "51410", "0004",
                                    PushStatistic.getProperty());
                            Toast.makeText(activity, activity.getString(R.string.e1), Toast.LENGTH_SHORT).show();
                            // Observable.timer emits once after the delay on a background
                            // scheduler. observeOn moves the finish call onto the Android main
                            // thread.
                            Observable.timer(2L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(@NonNull Long value) {
                                    activity.finish();
                                    Logger.info("UIModule", "onModifyPasswordResult success : Activity finished");
                                }
                            });
                        } else {
                            Logger.error("UIModule", "onModifyPasswordResult success : Activity is null");
                        }
                    }
                }
            } catch (JSONException ex) {
                resultData.code = -1;
                resultData.msg = ex == null ? "null" : ex.getMessage();
                Logger.error("UIModule", "onBindPhoneResult error=" + ex);
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * On code "0" the hosting Activity is finished at once. Any other code only replies. A missing
     * code key gives -1 with the exception message.
     */
    private IApiMethod onModifyPasswordResultApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            try {
                if (new JSONObject(param).getString("code").equals("0")) {
                    Logger.info("UIModule", "onModifyPasswordResult success!");
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        activity.finish();
                        Logger.info("UIModule", "onModifyPasswordResult success : Activity finished");
                    } else {
                        Logger.error("UIModule", "onModifyPasswordResult success : Activity is null");
                    }
                }
            } catch (JSONException ex) {
                resultData.code = -1;
                resultData.msg = ex == null ? "null" : ex.getMessage();
                Logger.error("UIModule", "onModifyPasswordResult error=" + ex);
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Same as onModifyPasswordResult, except that on code "0" it first broadcasts
     * onGetBackPwdSuccess to IAuthClient listeners and only then finishes the Activity.
     */
    private IApiMethod onGetBackPasswordResultApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            try {
                if (new JSONObject(param).getString("code").equals("0")) {
                    Logger.info("UIModule", "onGetBackPasswordResult success!");
                    CoreManager.notifyClients(IAuthClient.class, "onGetBackPwdSuccess");
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        activity.finish();
                        Logger.info("UIModule", "onGetBackPasswordResult success : Activity finished");
                    } else {
                        Logger.error("UIModule", "onGetBackPasswordResult success : Activity is null");
                    }
                }
            } catch (JSONException ex) {
                resultData.code = -1;
                resultData.msg = ex == null ? "null" : ex.getMessage();
                Logger.error("UIModule", "onGetBackPasswordResult error=" + ex);
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Writes the fgtpwdAccount value from the page into the log. A missing key gives code -1 with
     * the exception message.
     */
    private IApiMethod onOutputPageLogApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            try {
                Logger.info("UIModule",
                        "onOutputPageLog(): Modify or GetBack Password Called, User Account:"
                        + new JSONObject(param).getString("fgtpwdAccount"));
            } catch (JSONException ex) {
                resultData.code = -1;
                resultData.msg = ex == null ? "null" : ex.getMessage();
                Logger.error("UIModule", "onOutputPageLog error=" + ex);
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };


    /**
     * Parses param into ClientParams and passes it to the webview helper only when it carries at
     * least one filter id. Code 1 means the filters were handed over, and code 0 means no helper
     * or unparsable input. A parsed object with a null or empty filterIdList keeps the code
     * ResultData starts with.
     */
    private IApiMethod addClientFilterApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            IWebviewCommonMethod method = methodRef != null ? methodRef.get() : null;
            if (method != null) {
                ClientParams clientParams = JsonUtils.fromJson(param, ClientParams.class);
                if (clientParams == null) {
                    resultData.code = 0;
                } else if (clientParams.filterIdList != null && clientParams.filterIdList.length > 0) {
                    resultData.code = 1;
                    method.addWebViweClientFilterList(clientParams);
                }
            } else {
                resultData.code = 0;
            }

            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Opens the report screen through ReportHelper. A blank param replies with the default result
     * and does nothing else. type, chid, suid, content, extParUrlEncoder and extProductParam are
     * read with opt getters, so absent keys become 0 or empty strings. The optional extendInfo
     * object is flattened into a String-to-String map.
     */
    private IApiMethod showReportViewApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            Logger.info(this, "shobal showReportView");
            ResultData resultData = new ResultData();
            try {
                if (EmptyUtils.isBlank(param)) {
                    if (callback != null) {
                        callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }

                Activity activity = activityRef.get();
                if (activity == null) {
                    Logger.error(this, "stop invoke showReportView,contextHolder is null.");
                    resultData.code = -1;
                    if (callback != null) {
                        callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }



                JSONObject object = new JSONObject(param);
                JSONObject extendjs =object.optJSONObject("extendInfo");
                Map<String,String> extenMap = new HashMap<>();

                if(extendjs!=null) {

                    // Values that are nested objects or arrays become their JSON text through
                    // optString, so the map always holds plain strings.
                    Iterator<String> it = extendjs.keys();
                    while(it.hasNext()) {
                        String key = it.next();
                        String value = extendjs.optString(key);
                        extenMap.put(key,value);

                    }

                }


                ReportHelper.showReportView(activity, object.optInt("type"),
                        object.optLong("chid"),
                        object.optLong("suid"),
                        object.optString("content"),
                        object.optString("extParUrlEncoder"),
                        object.optString("extProductParam"),
                        extenMap,
                        null, null);
            } catch (Throwable excp) {
                // Every failure, including malformed JSON, is reported as code -1 after being
                // logged with the throwable.
                Logger.error(this, "stop invoke showReportView,invalid context.error=" + excp);

                resultData.code = -1;
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Forwards isRefresh to the host; an absent key means false. A blank param, or no host
     * callback, replies success without changing anything.
     */
    private IApiMethod setPullRefreshEnableApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            Logger.info(this, "shobal setPullRefreshEnable");
            ResultData resultData = new ResultData();
            try {
                if (EmptyUtils.isBlank(param)) {
                    if (callback != null) {
                        callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }

                JSONObject p = new JSONObject(param);
                if (jsUiCallback != null) {
                    jsUiCallback.setPullRefreshEnable(p.optBoolean("isRefresh"));
                }
            } catch (Throwable excp) {
                Logger.error(this, "stop invoke setPullRefreshEnable,invalid context.");
                resultData.code = -1;
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Starts MultiPhotoDisplayActivity with the raw param string as the img_json_str extra. The
     * JSON is not parsed or checked here, so its format is whatever that Activity reads.
     */
    private IApiMethod previewPhotoApi = new IApiMethod() {
        public String invoke(String param, ApiCallback callback) {
            Logger.debug(this, "shobal previewPhoto");
            ResultData resultData = new ResultData();
            try {

                Activity activity = activityRef.get();
                if (activity == null) {
                    Logger.error(this, "stop invoke previewPhoto previewPhoto,contextHolder is null.");
                    resultData.code = -1;
                    if (callback != null) {
                        callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }

                Intent intent = new Intent(activity, MultiPhotoDisplayActivity.class);
                intent.putExtra("img_json_str", param);
                activity.startActivity(intent);
            } catch (Throwable e) {
                Logger.error(this, "stop invoke previewPhoto,invalid context.");
                resultData.code = -1;
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Maps type 1, 2 or 3 to CaptureImageUtil.openCameraOrAlbum, each with its own request code.
     * The picked image comes back through the Activity's result handling, not through this
     * callback, which only confirms the chooser was opened. Any other type gives -1 with a message
     * in data; a missing type counts as 0 because optInt defaults to 0.
     */
    private IApiMethod openCameraOrAlbumCommonApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug(this, "shobal openCameraOrAlbumCommon");
            ResultData resultData = new ResultData();
            try {
                JSONObject obj = new JSONObject(param);
                Activity activity = activityRef.get();
                if (activity == null) {
                    Logger.error(this, "stop invoke openCameraOrAlbumCommon ,contextHolder is null.");
                    resultData.code = -1;
                    if (callbackParam != null) {
                        callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }
                switch (obj.optInt("type")) {
                    case 1:
                        CaptureImageUtil.openCameraOrAlbum(activity, 6101, 1, 2);
                        break;
                    case 2:
                        CaptureImageUtil.openCameraOrAlbum(activity, 6102, 2, 2);
                        break;
                    case 3:
                        CaptureImageUtil.openCameraOrAlbum(activity, 6103, 3, 2);
                        break;
                    default:
                        Logger.error(this, "stop invoke openCameraOrAlbumCommon,type not found.");
                        resultData.code = -1;
                        resultData.data = "stop invoke openCameraOrAlbumCommon,type not found.";
                        if (callbackParam != null) {
                            callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                        }
                        return JsonUtils.toJson(resultData);
                }
            } catch (Throwable e) {
                Logger.error(this, "stop invoke openCameraOrAlbumCommon,invalid error=" + e);
                resultData.code = -1;
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Same pattern for types 2 to 5, each with its own request code. Types 2 and 3 call
     * openCameraOrAlbumForResult, and types 4 and 5 call openCameraOrAlbum. Other types, including
     * a missing one, reply -1 with a message in data.
     */
    private IApiMethod openCameraOrAlbumApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug(this, "shobal openCameraOrAlbum");
            ResultData resultData = new ResultData();
            try {
                JSONObject obj = new JSONObject(param);
                Activity activity = activityRef.get();
                if (activity == null) {
                    Logger.error(this, "stop invoke openCameraOrAlbum ,contextHolder is null.");
                    resultData.code = -1;
                    if (callbackParam != null) {
                        callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }
                switch (obj.optInt("type")) {
                    case 2:
                        CaptureImageUtil.openCameraOrAlbumForResult(activity, null, 2011, 1, 2, null);
                        break;
                    case 3:
                        CaptureImageUtil.openCameraOrAlbumForResult(activity, null, 2010, 3, 2, null);
                        break;
                    case 4:
                        CaptureImageUtil.openCameraOrAlbum(activity, 3010, 2, 4);
                        break;
                    case 5:
                        CaptureImageUtil.openCameraOrAlbum(activity, 3011, 1, 4);
                        break;
                    default:
                        Logger.error(this, "stop invoke openCameraOrAlbum,type not found.");
                        resultData.code = -1;
                        resultData.data = "stop invoke openCameraOrAlbum,type not found.";
                        if (callbackParam != null) {
                            callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                        }
                        return JsonUtils.toJson(resultData);
                }
            } catch (Throwable e) {
                Logger.error(this, "stop invoke openCameraOrAlbum,invalid error=" + e);
                resultData.code = -1;
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Takes an object whose keys are package names, for example {"com.a":0,"com.b":0}, and replies
     * with the same object after overwriting each value: 1 if that package is among the installed
     * packages, 0 otherwise. The input values are ignored. The reply is the object text in single
     * quotes, not a ResultData, and the return value is the same text without quotes.
     */
    private IApiMethod checkIsInstallApi = new IApiMethod() {
        public String invoke(String param, ApiCallback callback) {
            Logger.debug(this, "shobal checkIsInstall");
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();

            if (activity == null) {
                Logger.error(this, "stop invoke checkIsInstall checkIsInstall,contextHolder is null.");

                resultData.code = -1;
                if (callback != null) {
                    callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                }
                return JsonUtils.toJson(resultData);
            }

            JSONObject obj = null;
            try {
                obj = new JSONObject(param);
            } catch (JSONException ex) {
                resultData.code = -1;
                resultData.msg = ex == null ? "null" : ex.getMessage();
                Logger.error(this, "checkIsInstall error=" + ex);
                if (callback != null) {
                    callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                }
                return JsonUtils.toJson(resultData);
            }

            // Putting an existing key only replaces its value and adds no new entry, so the key
            // iterator taken here stays usable while the loop below rewrites every value.
            Iterator<String> iterator = obj.keys();
            List<PackageInfo> packageInfoList = null;
            try {
                if (activity.getPackageManager() != null) {
                    // getInstalledPackages(0) returns the full list once. Each requested name is
                    // then searched linearly, so the cost is the number of names times the number
                    // of installed packages.
                    packageInfoList = activity.getPackageManager().getInstalledPackages(0);
                }
            } catch (Throwable ex) {
                resultData.code = -1;
                resultData.msg = ex == null ? "null" : ex.getMessage();
                Logger.error(this, "checkIsInstall error=" + ex);
                if (callback != null) {
                    callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                }
                return JsonUtils.toJson(resultData);
            }

            // An empty installed-package list counts as failure, with code -1, rather than
            // answering zero for every name.
            if (iterator == null || EmptyUtils.isEmpty(packageInfoList)) {
                resultData.code = -1;
                Logger.error(this, "packageInfoList or it is null");
                if (callback != null) {
                    callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                }
                return JsonUtils.toJson(resultData);
            }

            try {
                while (iterator.hasNext()) {
                    String pn = iterator.next();
                    obj.put(pn, 0);
                    for (int k = 0; k < packageInfoList.size(); k++) {
                        if (packageInfoList.get(k).packageName.equals(pn)) {
                            obj.put(pn, 1);
                            break;
                        }
                    }
                }
            } catch (JSONException ex) {
                resultData.code = -1;
                resultData.msg = ex == null ? "null" : ex.getMessage();
                Logger.error(this, "checkIsInstall error=" + ex);
                if (callback != null) {
                    callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                }
                return JsonUtils.toJson(resultData);
            }
            if (callback != null) {
                callback.sendResult("'" + (obj == null ? "{}" : obj.toString()) + "'");
            }
            return obj == null ? "{}" : obj.toString();
        }
    };

    /**
     * If packageName is given and that app is installed, launches it and replies with msg "start
     * app!". Otherwise it hands a DownloadInfo to the host's downloadFile. downLoadUrl is
     * required: a missing key makes getString throw, giving code -2. The other fields become empty
     * strings when absent or null.
     */
    private IApiMethod downLoadAndOpenApi = new IApiMethod() {
        public String invoke(String param, ApiCallback callback) {
            Logger.debug(this, "shobal downLoadOrOpenApp");
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity == null) {
                Logger.error(this, "stop invoke uimodule downLoadAndOpen,contextHolder is null.");
                resultData.code = -1;
                if (callback != null) {
                    callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                }
                return JsonUtils.toJson(resultData);
            }

            try {
                JSONObject obj = new JSONObject(param);
                String downLoadUrl = obj.getString("downLoadUrl");
                String packageName = obj.isNull("packageName") ? "" : obj.getString("packageName");
                String iconUrl = obj.isNull("iconUrl") ? "" : obj.getString("iconUrl");
                String fileName = obj.isNull("fileName") ? "" : obj.getString("fileName");
                String fileDescription = obj.isNull("fileDescription") ? "" : obj.getString("fileDescription");
                String fileType = obj.isNull("fileType") ? "" : obj.getString("fileType");

                try {
                    // Any Throwable from the package lookup or the launch is caught and treated as
                    // not installed, so the call falls through to the download path.
                    if (!EmptyUtils.isBlank(packageName)) {
                        // throws when the package is not installed
                        activity.getPackageManager().getPackageInfo(packageName, 0);
                        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(packageName));
                        resultData.msg = "start app!";
                        if (callback != null) {
                            callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                        }
                        return JsonUtils.toJson(resultData);
                    }
                } catch (Throwable ex) {
                    Logger.info(this, "not install pn=" + packageName);
                }


                // The URL check runs only after the launch attempt, so an installed app still
                // opens even when no download URL is given.
                if (EmptyUtils.isBlank(downLoadUrl)) {
                    resultData.code = -1;
                    resultData.msg = " url is null!";
                    Logger.info(this, "[downLoadOrOpenApp].[error url is null]");
                    if (callback != null) {
                        callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }

                int index = downLoadUrl.lastIndexOf(File.separatorChar);
                String time = "" + System.currentTimeMillis();
                String storageName = (index != (-1)) ? downLoadUrl.substring(index + 1) : time;
                Logger.info(this, "downLoadUrl =" + downLoadUrl + ",packageName=" + packageName + ",storageName=" + storageName + ",fileName=" + fileName);

                if (jsUiCallback != null) {
                    jsUiCallback.downloadFile(
                            new DownloadInfo(fileDescription,
                                    fileName, downLoadUrl,
                                    iconUrl, fileName, (EmptyUtils.isBlank(fileType) ? "application/vnd.android.package-archive" : fileType)));
                }
            } catch (JSONException e) {
                resultData.msg = e.getMessage();
                resultData.code = -2;
                Logger.info(this, "[downLoadOrOpenApp].[error] " + e.getMessage());
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Requires a positive aliasid (otherwise code -1) and a logged-in user (otherwise code -2).
     * Parse or lookup failures give -3. The callback reply is in single quotes.
     */
    private IApiMethod showGroupChatApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            ResultData resultData = new ResultData();
            try {
                JSONObject obj = new JSONObject(param);
                long groupId = obj.getLong("aliasid");
                if (groupId <= 0) {
                    resultData.code = -1;
                    resultData.msg = "aliasid <= 0";
                    if (callbackParam != null) {
                        callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }
                if (!CoreManager.getAuthCore().isLogined()) {
                    resultData.code = -2;
                    resultData.msg = "Not logged in!";
                    if (callbackParam != null) {
                        callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }
                ImGroupInfo groupInfo = ServiceLocator.getService(IImGroupCore.class).getGroupById(groupId);
                // A known group the user belongs to opens the group chat. An unknown group, or one
                // the user is not a member of, opens the group info page with the alias id in the
                // third id argument and zeros elsewhere.
                if (groupInfo != null && ServiceLocator.getService(IImGroupCore.class).isGroupMember(groupInfo.groupId, groupInfo.folderId)) {
                    NavigationUtils.toGroupChat(activityRef.get(), groupInfo.groupId, groupInfo.folderId, 1);
                } else {
                    NavigationUtils.toGroupInfo(activityRef.get(), 0L, 0L, groupId, 0L, 0, 0, null, 0);
                }
            } catch (Exception e) {
                Logger.error("shobal", "[WebInterface].[UiModule].[showGroupChat] error=" + (e == null ? "null" : e.getMessage()));
                resultData.code = -3;
                resultData.msg = "error = " + (e == null ? "null" : e.getMessage());
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Same checks and codes as showGroupChat, using uid. A user the friend core knows as a friend
     * opens the private chat, and anyone else opens their personal home page.
     */
    private IApiMethod showPersonChatApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            ResultData resultData = new ResultData();
            try {
                JSONObject obj = new JSONObject(param);
                long fuid = obj.getLong("uid");
                if (fuid <= 0) {
                    resultData.code = -1;
                    resultData.msg = "uid <= 0";
                    if (callbackParam != null) {
                        callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }
                if (!CoreManager.getAuthCore().isLogined()) {
                    resultData.code = -2;
                    resultData.msg = "Not logged in!";
                    if (callbackParam != null) {
                        callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }
                if (ServiceLocator.getService(IImFriendCore.class).getFriendState(fuid) != null && ServiceLocator.getService(IImFriendCore.class).isFriend(fuid)) {
                    NavigationUtils.toPersonalChat(activityRef.get(), fuid);
                } else {
                    ArrayList<ImFriendInfo> friendList = new ArrayList<ImFriendInfo>();
                    ImFriendInfo friendInfo = new ImFriendInfo();
                    friendInfo.id = fuid;
                    friendList.add(friendInfo);
                    NavigationUtils.toPersonalHomePage(activityRef.get(), fuid);
                }
            } catch (Exception e) {
                Logger.error("shobal", "[WebInterface].[UiModule].[showPersonChat] error=" + (e == null ? "null" : e.getMessage()));
                resultData.code = -3;
                resultData.msg = "error = " + (e == null ? "null" : e.getMessage());
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Same checks as showPersonChat, but it skips the friendship test and opens the private chat
     * for any positive uid once the user is logged in.
     */
    private IApiMethod showPersonChatV2Api = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            ResultData resultData = new ResultData();
            try {
                JSONObject obj = new JSONObject(param);
                long fuid = obj.getLong("uid");
                if (fuid <= 0) {
                    resultData.code = -1;
                    resultData.msg = "uid <= 0";
                    if (callbackParam != null) {
                        callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }
                if (!CoreManager.getAuthCore().isLogined()) {
                    resultData.code = -2;
                    resultData.msg = "Not logged in!";
                    if (callbackParam != null) {
                        callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }
                NavigationUtils.toPersonalChat(activityRef.get(), fuid);
            } catch (Exception e) {
                Logger.error("shobal", "[WebInterface].[UiModule].[showPersonChatV2] error=" + (e == null ? "null" : e.getMessage()));
                resultData.code = -3;
                resultData.msg = "error = " + (e == null ? "null" : e.getMessage());
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Passes the parsed param object to the host's playAnimation. Without a host callback the
     * param is not parsed at all, and the reply is success.
     */
    private IApiMethod playAnimationApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug(this, "shobal playAnimation");
            ResultData resultData = new ResultData();
            try {
                if (jsUiCallback != null) {
                    JSONObject obj = new JSONObject(param);
                    jsUiCallback.playAnimation(obj);
                }
            } catch (Exception e) {
                Logger.error(this, "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Builds a ShareRequest from the page's fields and shows the share UI on the main thread.
     * Results come later: onComplete sends index 0 and onError sends index 1 with the error
     * message, both as JSON strings made by JSONObject.quote; cancel sends nothing. Apart from the
     * missing-Activity case, this handler sends no immediate callback, and the return value only
     * reflects setup failures.
     */
    private IApiMethod shareApi = new IApiMethod() {
        @Override
        public String invoke(String param, final ApiCallback callbackParam) {
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity == null) {
                Logger.error(this, "stop invoke uimodule share,contextHolder is null.");
                resultData.code = -1;
                if (callbackParam != null) {
                    callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
                }
                return JsonUtils.toJson(resultData);
            }
            // Without the share API the call returns the default result, and the callback never
            // fires.
            final ShareApi shareApi = CoreApiManager.getInstance().getApi(ShareApi.class);
            if (shareApi == null) {
                Logger.error("share", "shareapi is null");
                return JsonUtils.toJson(resultData);
            }
            String content = "", title = "", imageUrl = "", shareUrl = "", musicUrl = "", videoUrl = "", pasteboard = "", weiboContent = "", componentType = "";
            String platform = "";
            try {
                JSONObject obj = new JSONObject(param);
                Logger.info(this, "pramObj=" + obj.toString());
                // isNull turns both a missing key and an explicit JSON null into an empty string.
                // get().toString() also accepts numbers, so platform 1 becomes "1".
                content = obj.isNull("content") ? "" : obj.get("content").toString();
                title = obj.isNull("title") ? "" : obj.get("title").toString();
                imageUrl = obj.isNull("imageUrl") ? "" : obj.get("imageUrl").toString();
                shareUrl = obj.isNull("shareUrl") ? "" : obj.get("shareUrl").toString();
                musicUrl = obj.isNull("musicUrl") ? "" : obj.get("musicUrl").toString();
                videoUrl = obj.isNull("videoUrl") ? "" : obj.get("videoUrl").toString();
                pasteboard = obj.isNull("pasteboard") ? "" : obj.get("pasteboard").toString();
                weiboContent = obj.isNull("weiboContent") ? "" : obj.get("weiboContent").toString();
                componentType = obj.isNull("componentType") ? "" : obj.get("componentType").toString();
                platform = obj.isNull("platform") ? "" : obj.get("platform").toString();
                // flag is 10 only when componentType is "ztyh5" and 0 otherwise. The
                // LiveShareStatistic calls below run only for 10.
                int flag=0;
                if(componentType!=null&&componentType.equals("ztyh5")){
                    flag = 10;
                }

                final ShareRequest shareRequest = new ShareRequest();
                shareRequest.title = title;
                shareRequest.titleUrl = shareUrl;
                shareRequest.text = content;
                shareRequest.imageUrl = imageUrl;
                shareRequest.url = shareUrl;
                shareRequest.showText = true;
                shareRequest.context = activity;
                shareRequest.notificationIcon = R.drawable.ly;

                // Platform codes "1" to "5" preselect SharePlatform.Wechat, WechatMoments,
                // Sina_Weibo, QQ and QZone in that order. Any other value leaves plateform unset.
                if(!StringUtils2.isEmpty(platform)){
                    if(platform.equals("1")){
                        shareRequest.plateform = SharePlatform.Wechat;
                    }else if(platform.equals("2")){
                        shareRequest.plateform = SharePlatform.WechatMoments;
                    }else if(platform.equals("3")){
                        shareRequest.plateform = SharePlatform.Sina_Weibo;
                    }else if(platform.equals("4")){
                        shareRequest.plateform = SharePlatform.QQ;
                    }else if(platform.equals("5")){
                        shareRequest.plateform = SharePlatform.QZone;
                    }
                }

                // A non-blank pasteboard adds a copy action that copies that string. Its click
                // sets shareCode to "06" and, for flag 10, reports the click.
                if (!EmptyUtils.isBlank(pasteboard)) {
                    final String copyText = pasteboard;
                    final int flagShare = flag;
                    shareRequest.copyClickListener = new BaseCopyClickListener() {
                        @Override
                        public String makeCopyText() {
                            return copyText;
                        }

                        @Override
                        public void onClick(View view) {
                            super.onClick(view);
                            shareCode = "06";
                            if(flagShare==10) {
                                LiveShareStatistic.onShareClick(shareCode,flagShare);
                            }
                        }
                    };
                }
                // Without an imageUrl, a bundled drawable is decoded and sent as the image data.
                if (EmptyUtils.isBlank(shareRequest.imageUrl)) {
                    Logger.info(this, "no imageurl, use default.");
                    shareRequest.imageData = BitmapFactory.decodeResource(activity.getResources(), R.drawable.m2);
                }
                // Copied into final locals so the anonymous callbacks below can capture them, as
                // Java requires.
                final String weiboText = weiboContent;
                final String musicText = musicUrl;
                final String videoText = videoUrl;
                final int  flagShare = flag;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareApi.showShare(activity, shareRequest,
                                new BaseShareContentCustomizeCallback() {
                                    @Override
                                    public boolean onShare(BasePlatform platform, BasePlatform.ShareParams paramToShare) {
                                        // The platform name picks per-platform tweaks and the
                                        // shareCode used in statistics. A non-empty weiboContent
                                        // replaces the text for the SharePlatform Sina_Weibo
                                        // target. The two Wechat targets get the music URL with
                                        // share type 5.
                                        String pn = platform.getName() == null ? "" : platform.getName();
                                        Logger.info(this, "platformName=" + pn);
                                        if (pn.equals(shareApi.getSinaWeiboName())) {
                                            if (!TextUtils.isEmpty(weiboText)) {
                                                paramToShare.setText(weiboText);
                                            }
                                            shareCode = "00";
                                        } else if (pn.equals(shareApi.getWechatMomentsName()) ||
                                                pn.equals(shareApi.getWechatName())) {
                                            if (!TextUtils.isEmpty(musicText)) {
                                                paramToShare.setMusicUrl(musicText);
                                                paramToShare.setShareType(5);
                                            }
                                            // The video check runs after the music check, so when
                                            // both URLs are given share type 6 wins while the
                                            // music URL stays set.
                                            if (!TextUtils.isEmpty(videoText)) {
                                                paramToShare.setShareType(6);
                                            }
                                            shareCode = pn.equals(shareApi.getWechatName()) ? "01" : "02";
                                        } else if ("QZone".equals(pn)) {
                                            shareCode = "05";
                                        } else if ("QQ".equals(pn)) {
                                            shareCode = "04";
                                        } else if (pn.equals(shareApi.getWechatName())) {
                                            shareCode = "01";
                                        }
                                        // Reported with the shareCode chosen just above, so the
                                        // statistic names the platform the user picked.
                                        if(flagShare==10) {
                                            LiveShareStatistic.onShareClick(shareCode,flagShare);
                                        }
                                        return false;
                                    }
                                }, new BasePlatformActionListener() {
                                    @Override
                                    public void onComplete(BasePlatform platform, int action, HashMap<String, Object> res) {
                                        Logger.info(this, "uimodule share ok,.");
                                        if(flagShare==10) {
                                            // shareCode here is the field value last written by
                                            // onShare or the copy listener, so it normally names
                                            // the chosen platform.
                                            LiveShareStatistic.onShareSuccess(shareCode,flagShare);
                                        }
                                        try {
                                            JSONObject result = new JSONObject();
                                            result.put("index", 0);
                                            result.put("error", "");
                                            if (callbackParam != null) {
                                                callbackParam.sendResult(JSONObject.quote(result.toString()));
                                            }
                                        } catch (Exception ex) {
                                            Logger.printError(this, ex);
                                            ResultData resultData = new ResultData();
                                            resultData.code = -1;
                                            if (callbackParam != null) {
                                                callbackParam.sendResult(JsonUtils.toJson(resultData));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(BasePlatform platform, int action, Throwable t) {
                                        Logger.errorFormat(this, "uimodule share error=%s", t);
                                        try {
                                            JSONObject result = new JSONObject();
                                            result.put("index", 1);
                                            // t.getMessage() may be null, in which case put stores
                                            // nothing under error.
                                            result.put("error", t.getMessage());
                                            if (callbackParam != null) {
                                                callbackParam.sendResult(JSONObject.quote(result.toString()));
                                            }
                                        } catch (Exception ex) {
                                            Logger.printError(this, ex);
                                            ResultData resultData = new ResultData();
                                            resultData.code = -1;
                                            if (callbackParam != null) {
                                                callbackParam.sendResult(JsonUtils.toJson(resultData));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancel(BasePlatform platform, int action) {
                                        Logger.verbose(this, "uimodule share cancel ");
                                    }
                                });
                    }
                });
            } catch (Exception e) {
                Logger.error(this, "stop invoke uimodule share,invalid context.");
                resultData.code = -1;
            }
            return JsonUtils.toJson(resultData);
        }

    };
    /**
     * Kept as a field because onShare and the copy listener write it and onComplete reads it
     * later. Two shares in flight on one module overwrite each other's value.
     */
    String shareCode = "00";
    /**
     * Reports isMinLive as the string "1" when the live screen is not in the foreground and the
     * channel core says the user is in a channel, otherwise "0". The answer goes only to the
     * callback, as a quoted JSON string; the return value is a plain ResultData. A missing
     * Activity returns -1 without calling back.
     */
    public IApiMethod isMinLiveApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            JSONObject object = new JSONObject();
            try {

                Activity activity = activityRef.get();
                if (activity == null) {
                    Logger.error(this, "invoke isMinLive: contextHolder is null.");
                    resultData.code = -1;
                    return JsonUtils.toJson(resultData);
                }

                // Foreground live gives "0" even inside a channel. Background live while in
                // channel gives "1", and background outside a channel gives "0".
                object.put("isMinLive", String.valueOf(!LiveStatus.isLiveForeground && CoreManager2.getChannelCore().getChannelState() == ChannelState.In_Channel ? 1 : 0));
                if (callback != null) {
                    callback.sendResult( JSONObject.quote(object.toString()));
                }
            } catch (Exception e) {
                Logger.printError(this, e);
                resultData.code = -1;
                return JsonUtils.toJson(resultData);
            }

            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Forwards the parsed param object to the host's setWebHeightPx. A parse failure gives -1, and
     * with no host callback nothing is parsed.
     */
    private IApiMethod webHeightPxApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug(this, "shobal webHeightPx");
            ResultData resultData = new ResultData();
            try {
                if (jsUiCallback != null) {
                    JSONObject obj = new JSONObject(param);
                    jsUiCallback.setWebHeightPx(obj);
                }
            } catch (Exception e) {
                Logger.error(this, "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * From any screen other than MainActivity, navigates back to MainActivity. On MainActivity
     * itself nothing happens, and the result keeps its default code.
     */
    private IApiMethod closeAllWindowApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("shobal", "invoke closeAllWindow");
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                if (activity instanceof MainActivity) {
                } else {
                    NavigationUtils.backToMain(activity);
                }
            } else {
                Logger.error(this, "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Passes the raw param, not a parsed field, as the ONLINE_VIDEO_URL extra of
     * SharpGirlDisplayActivity. Whatever the page sends is what that screen receives.
     */
    private IApiMethod startDisplayApi = new IApiMethod() {
        @Override
        public String invoke(final String param, final ApiCallback callbackParam) {
            Logger.debug("shobal", "invoke startplayonlinevideo");
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                Intent intent = new Intent(activity, SharpGirlDisplayActivity.class);
                intent.putExtra("ONLINE_VIDEO_URL", param);
                activity.startActivity(intent);
            } else {
                Logger.error(this, "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Opens the url field in a browser, using an empty string when it is absent. A JSONException
     * is only logged, and the result keeps its default code.
     */
    private IApiMethod gotoBrowserApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("shobal", "invoke gotoBrowser");
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    JSONObject obj = new JSONObject(param);
                    String url = obj.optString("url", "");
                    NavigationUtils.toBrowser(activity, url);
                } catch (JSONException e) {
                    Logger.error(this, "gotoBrowser error:" + e.getMessage());
                }
            } else {
                Logger.error(this, "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * On the UI thread, picks the target by host type: SharpGirlsActivity directly, MainActivity
     * through the fragment tagged TAB_FIRST_SHARP_GIRLS_FRAMENT, and otherwise the page API when
     * present. The reply is sent before the Runnable runs, so success only means the request was
     * posted.
     */
    private IApiMethod showBackBtnApi = new IApiMethod() {
        @Override
        public String invoke(final String param, final ApiCallback callbackParam) {
            Logger.debug("shobal", "invoke showBackBtn");
            ResultData resultData = new ResultData();
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof SharpGirlsActivity) {
                            ((SharpGirlsActivity) activity).showBackBtn();
                        } else if (activity instanceof MainActivity) {
                            SharpGirlsFirstFragment fragment = (SharpGirlsFirstFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("TAB_FIRST_SHARP_GIRLS_FRAMENT");
                            // A missing fragment is skipped without any report to the page.
                            if (fragment != null) {
                                fragment.showBackBtn();
                            }
                        } else if (hasWebApi()) {
                            webApiOrEmpty().showBackBtn();
                        }
                    }
                });
            } else {
                Logger.error(this, "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Mirror of showBackBtn: the same host checks in the same order, calling hideBackBtn instead,
     * with the reply again sent before the UI work runs.
     */
    private IApiMethod hideBackBtnApi = new IApiMethod() {
        @Override
        public String invoke(String param, final ApiCallback callbackParam) {
            Logger.debug("shobal", "invoke hideBackBtn");
            ResultData resultData = new ResultData();
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof SharpGirlsActivity) {
                            ((SharpGirlsActivity) activity).hideBackBtn();
                        } else if (activity instanceof MainActivity) {
                            SharpGirlsFirstFragment fragment = (SharpGirlsFirstFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("TAB_FIRST_SHARP_GIRLS_FRAMENT");
                            if (fragment != null) {
                                fragment.hideBackBtn();
                            }
                        } else if (hasWebApi()) {
                            webApiOrEmpty().hideBackBtn();
                        }
                    }
                });
            } else {
                Logger.error(this, "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };


    /**
     * Finishes the hosting Activity, which closes the page that made the call. Without an Activity
     * it replies -1.
     */
    private IApiMethod popViewControllerApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            } else {
                Logger.error(this, "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };


    /**
     * Requires both an Activity and dialogManager; otherwise it returns -1 without calling back.
     * Whether or not the user is the live owner, the callback receives {"result":0} as a JSON
     * string made by JSONObject.quote.
     */
    private IApiMethod checkOpenLiveApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity == null || dialogManager == null) {
                Logger.error(this, "checkOpenLive, invalid context.");
                resultData.code = -1;
                return JsonUtils.toJson(resultData);
            }
            boolean isOwner = CoreManager.getCore(IMobileLiveStateCore.class).isLiveOwner();
            if (isOwner) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("result", 0);
                    if (callback != null) {
                        callback.sendResult( JSONObject.quote(object.toString()));
                    }
                } catch (Exception e) {
                    Logger.printError(this, e);
                }
            } else {
                try {
                    JSONObject object = new JSONObject();
                    object.put("result", 0);
                    if (callback != null) {
                        callback.sendResult(JSONObject.quote(object.toString()));
                    }
                } catch (Exception e) {
                    Logger.printError(this, e);
                    resultData.code = -1;
                    if (callback != null) {
                        callback.sendResult(JsonUtils.toJson(resultData));
                    }
                }
            }
            return JsonUtils.toJson(resultData);
        }
    };


    /**
     * The return is serialized after showNativeAlert has run, so it carries the -1 set for a
     * missing Activity or bad param. The button choice reaches only the callback.
     */
    private IApiMethod showAlertDialogApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            showNativeAlert(param, resultData, callback);
            return JsonUtils.toJson(resultData);
        }
    };


    /**
     * Same as showAlertDialog, but goes through the three-button custom layout.
     */
    private IApiMethod showThreeButtonDialogApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            showCustomAlert(param, resultData, callback);
            return JsonUtils.toJson(resultData);
        }
    };


    /**
     * Passes the parsed param object to the host's login dialog. Without a host callback nothing
     * is shown, and the reply is success.
     */
    private IApiMethod showLoginDialogApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            try {
                if(jsUiCallback != null) {
                    JSONObject obj = new JSONObject(param);
                    jsUiCallback.showLoginDialog(obj);
                }
            } catch (Exception exp) {
                Logger.printError(this, exp);
                resultData.code = -1;
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Dispatches showNewLoginDialog to IBenchClient listeners through CoreCallDispatcher. The
     * param is not read.
     */
    private IApiMethod showNewLoginDialogApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            CoreManager.getCore(CoreCallDispatcher.class).dispatch(IBenchClient.class, "showNewLoginDialog");
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Routes the uri field through RestApiRouter with the current Activity; a missing uri routes
     * an empty string. A missing Activity or a parse error gives -1. The callback result is
     * wrapped in single quotes.
     */
    private IApiMethod gotoApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            try {
                String uri = (new JSONObject(param)).optString("uri", "");
                Logger.debug(this, "goto uri:" + param);
                Activity activity = activityRef.get();
                if (activity != null) {
                    RestApiRouter.getInstance().route(activity, uri, true);
                } else {
                    Logger.warn(this, "stop goto uri, invalid context.");
                    resultData.code = -1;
                }
            } catch (Exception e) {
                Logger.printError(this, e);
                resultData.code = -1;
            }
            String json = JsonUtils.toJson(resultData);
            if (callback != null) {
                callback.sendResult("'" + json + "'");
            }
            return json;
        }
    };

    /**
     * Any duration other than Toast.LENGTH_LONG becomes LENGTH_SHORT, including an explicit 0 or
     * 5, while an absent duration defaults to LENGTH_LONG. So {"msg":"hi","duration":5} shows a
     * short toast. The callback gets the JSON without quotes.
     */
    private IApiMethod toastApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            // With activityRef never set, the param is not parsed and success is returned. With a
            // cleared reference it is parsed, but no toast is shown.
            if (activityRef != null) {
                Activity activity = activityRef.get();
                try {
                    JSONObject object = new JSONObject(param);
                    String msg = object.optString("msg", "");
                    int duration = Toast.LENGTH_LONG;
                    if (object.optInt("duration", Toast.LENGTH_LONG) !=
                            Toast.LENGTH_LONG) {
                        duration = Toast.LENGTH_SHORT;
                    }
                    if (activity != null) {
                        Toast.makeText(activity, msg, duration).show();
                    }
                } catch (Exception e) {
                    Logger.printError(this, e);
                    resultData.code = -1;
                }
            }
            String json = JsonUtils.toJson(resultData);
            if (callback != null) {
                callback.sendResult(json);
            }
            return json;
        }
    };


    /**
     * Only a SharpGirlsMainActivity host reacts, by telling the fragment tagged
     * MAIN_TAB_SHARP_GIRLS_FRAMENT that web content started moving. The catch inside the Runnable
     * covers a failed cast from that tag. Other hosts get success with no effect.
     */
    private IApiMethod moveStartApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("wangsong", "invoke onMoveStart");
            ResultData resultData = new ResultData();
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof SharpGirlsMainActivity) {
                            try {
                                SharpTabFragment fragment = (SharpTabFragment) ((SharpGirlsMainActivity) activity).getSupportFragmentManager().findFragmentByTag("MAIN_TAB_SHARP_GIRLS_FRAMENT");
                                if (fragment != null) {
                                    fragment.onWebViewContentMoveStart();
                                }
                            } catch (Exception e) {
                                Logger.errorFormat(this, "error fragment is null", e);
                            }
                        }
                    }
                });
            } else {
                Logger.error(this, "stop invoke onMoveStart,invalid context.");
                resultData.code = -1;
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };


    /**
     * Hands param and callback to the page API on the UI thread. This handler sends no callback
     * itself; any reply comes from the page API implementation, and without one the page gets no
     * answer.
     */
    private IApiMethod setNavigationBarApi = new IApiMethod() {
        @Override
        public String invoke(final String param, final ApiCallback callbackParam) {
            Logger.debug("hsj", "invoke setNavigationBar");
            ResultData resultData = new ResultData();
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hasWebApi()) {
                            webApiOrEmpty().setNavigationBar(param, callbackParam);
                        }
                    }
                });

            } else {
                Logger.error(this, "invalid context.");
                resultData.code = -1;
            }
            return JsonUtils.toJson(resultData);
        }
    };


    /**
     * Posts showNobleRightButtonMore to the UI thread when a page API exists, and replies success
     * immediately.
     */
    private IApiMethod showNobleRightButtonApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("lvguangwen", "invoke onShowNobleRightButton");
            ResultData resultData = new ResultData();
            final Activity activity = activityRef.get();

            if (activity != null) {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (hasWebApi()) {
                                webApiOrEmpty().showNobleRightButtonMore();
                            }
                        }
                    });

                } catch (Exception e) {
                    Logger.errorFormat(this, "error jsSupportWebAcitivity is null", e);
                }
            } else {
                Logger.error(this, "stop invoke onShowNobleRightButton,invalid context.");
                resultData.code = -1;
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Posts hideNobleRightButtonMore to the UI thread when a page API exists, and replies success
     * immediately.
     */
    private IApiMethod hideNobleRightButtonApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("lvguangwen", "invoke onHideNobleRightButton");
            ResultData resultData = new ResultData();
            final Activity activity = activityRef.get();

            if (activity != null) {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (hasWebApi()) {
                                webApiOrEmpty().hideNobleRightButtonMore();
                            }
                        }
                    });

                } catch (Exception e) {
                    Logger.errorFormat(this, "error jsSupportWebAcitivity is null", e);
                }
            } else {
                Logger.error(this, "stop invoke onHideNobleRightButton,invalid context.");
                resultData.code = -1;
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * title is read inside the Runnable. A missing title makes getString throw there, and that is
     * caught and logged after the success reply has already been sent.
     */
    private IApiMethod setNavigationBarTitleApi = new IApiMethod() {
        @Override
        public String invoke(final String param, ApiCallback callbackParam) {
            Logger.info("lyguangwen", "invoke onSetNavigationBarTitle\uff1a" + param);
            ResultData resultData = new ResultData();
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(param);
                            if (object.getString("title") != null && hasWebApi()) {
                                webApiOrEmpty().setNavigationBarTitle(object.getString("title"));
                            }

                        } catch (Exception e) {
                            Logger.errorFormat(this, "error jsSupportWebAcitivity is null", e);
                        }
                    }
                });

            } else {
                Logger.error(this, "stop invoke onSetNavigationBarTitle,invalid context.");
                resultData.code = -1;
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };


    /**
     * Dispatches ys_showTopWebView to IJscallMethodClient listeners. The param is not read.
     */
    private IApiMethod ysShowTopWebViewApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("lvguangwen", "invoke onYs_showTopWebView");
            ResultData resultData = new ResultData();
            CoreManager.getCore(CoreCallDispatcher.class).dispatch(IJscallMethodClient.class, "ys_showTopWebView");
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Dispatches ys_closeTopWebView to IJscallMethodClient listeners. The param is not read.
     */
    private IApiMethod ysCloseTopWebViewApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("lvguangwen", "invoke onYs_closeTopWebView");
            ResultData resultData = new ResultData();
            CoreManager.getCore(CoreCallDispatcher.class).dispatch(IJscallMethodClient.class, "ys_closeTopWebView");
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Reads topcid and subcid with optString, so ids sent as JSON numbers or strings both arrive
     * as text before safeParseLong. Errors are logged, and the reply is success either way.
     */
    private IApiMethod ysChannelChangeApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("lvguangwen", "invoke onYs_channelChange");
            ResultData resultData = new ResultData();
            try {
                JSONObject obj = new JSONObject(param);
                CoreManager.getCore(CoreCallDispatcher.class).dispatch(IJscallMethodClient.class, "ys_channelChange",
                        StringUtils2.safeParseLong(obj.optString("topcid")),
                        StringUtils2.safeParseLong(obj.optString("subcid")));
            } catch (Exception e) {
                Logger.errorFormat(this, "onYs_channelChange error ", e);
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Stores backMode and lastLayerUrl, each an empty string when absent, in the setting core. It
     * replies with the literal '[]' and returns an empty string, unlike the ResultData replies
     * elsewhere.
     */
    private IApiMethod setPageBackModeApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            try {
                Logger.verbose(this, "setpageBackMode param: " + param);
                JSONObject object = new JSONObject(param);
                String backMode = object.optString("backMode", "");
                String lastLayerUrl = object.optString("lastLayerUrl", "");
                ServiceLocator.getService(ISettingCore.class).setPageBackMode(backMode, lastLayerUrl);

            } catch (Exception e) {
                Logger.printError(this, e);
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'[]'");
            }
            return "";
        }
    };

    /**
     * Dispatches onJsCallCloseWeb to IChannelTurntableClient listeners. The param is not read.
     */
    private IApiMethod closeWebPageApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("allen", "invoke closeWebPage");
            ResultData resultData = new ResultData();
            CoreManager.getCore(CoreCallDispatcher.class).dispatch(IChannelTurntableClient.class, "onJsCallCloseWeb");
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Dispatches onJsCallHideWeb to IChannelTurntableClient listeners. The param is not read.
     */
    private IApiMethod hideWebPageApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("allen", "invoke hideWebPage");
            ResultData resultData = new ResultData();
            CoreManager.getCore(CoreCallDispatcher.class).dispatch(IChannelTurntableClient.class, "onJsCallHideWeb");
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Dispatches onShowExchangeRedDiamondPage to IChannelTurntableClient listeners. The param is
     * not read.
     */
    private IApiMethod showExchangeRedDiamondPageApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("allen", "invoke showExchangeRedDiamondPage");
            ResultData resultData = new ResultData();
            CoreManager.getCore(CoreCallDispatcher.class).dispatch(IChannelTurntableClient.class, "onShowExchangeRedDiamondPage");
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Dispatches addNewWebLayout with the raw param and the callback. Any reply comes from the
     * listener; none is sent here.
     */
    private IApiMethod setLayoutApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("hsj", "invoke setLayout");
            ResultData resultData = new ResultData();
            CoreManager.getCore(CoreCallDispatcher.class).dispatch(IWebViewClient.class, "addNewWebLayout", param, callbackParam);
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Dispatches showOrHideWebByActId with the raw param and the callback. Any reply comes from
     * the listener.
     */
    private IApiMethod showActApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("hsj", "invoke showAct");
            ResultData resultData = new ResultData();
            CoreManager.getCore(CoreCallDispatcher.class).dispatch(IWebViewClient.class, "showOrHideWebByActId", param, callbackParam);
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * A windowType of 0, an absent windowType or an unparsable param opens a normal act window,
     * and any other value opens the low-layout variant. The full raw param is dispatched in both
     * cases.
     */
    private IApiMethod openActWindowApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("hsj", "invoke openActWindow");
            ResultData resultData = new ResultData();
            int  windowType=0;
            try{
            JSONObject object = new JSONObject(param);
                windowType = object.optInt("windowType");
            }catch (Exception e){
                Logger.info(this, "openActWindow " +e.toString());
            }

            if(windowType==0) {
                CoreManager.getCore(CoreCallDispatcher.class).dispatch(IWebViewClient.class, "openActWindow", param);
            }else{
                CoreManager.getCore(CoreCallDispatcher.class).dispatch(IWebViewClient.class, "openLowLayoutActWindow", param);
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Dispatches closeActWindow with the raw param and replies success.
     */
    private IApiMethod closeActWindowApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("hsj", "invoke closeActWindow");
            ResultData resultData = new ResultData();
            CoreManager.getCore(CoreCallDispatcher.class).dispatch(IWebViewClient.class, "closeActWindow", param);
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Replies {"isLandscape":1} only for a landscape configuration. Portrait, an undefined
     * orientation and a missing Activity all give 0. The callback gets the quoted object text; the
     * return value serializes that quoted string again with JsonUtils, so it is encoded twice.
     */
    private IApiMethod getOrientationApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            JSONObject object = new JSONObject();

            try {
                Activity activity = activityRef.get();
                if (activity != null) {
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        object.put("isLandscape", 1);
                    } else {
                        object.put("isLandscape", 0);
                    }
                } else {
                    object.put("isLandscape", 0);
                }
                if (callbackParam != null) {
                    callbackParam.sendResult(JSONObject.quote(object.toString()));
                }
            } catch (Exception e) {
                Logger.printError(this, e);
            }
            return JsonUtils.toJson(JSONObject.quote(object.toString()));
        }
    };

    /**
     * Reports a size in density-independent units. If the mobile live core has a nonzero web width
     * and height, they are divided by its web scale. Otherwise the screen size is divided by
     * density, and the status bar height is taken off the longer side. w is always the shorter
     * side. For example, 1080×1920 px with a 72 px status bar at density 3 gives w 360 and h 616,
     * and the landscape 1920×1080 gives the same.
     */
    private IApiMethod getScreenSizeApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            JSONObject object = new JSONObject();
            Rect frame = new Rect();
            try {
                Activity activity = activityRef.get();
                // When the Activity is gone this call throws, and the catch returns the
                // still-empty object.
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                //状态栏高度
                int statusBarHeight = frame.top;
                Logger.verbose(this, "webviewcontrol:topheight" + statusBarHeight);
                int temp_width = CoreManager2.getCore(IMobileLiveCore.class).getWebWidth();
                int temp_height = CoreManager2.getCore(IMobileLiveCore.class).getWebHeight();
                float temp_widthScale = CoreManager2.getCore(IMobileLiveCore.class).getWebScale();
                if (temp_width != 0 && temp_height != 0) {
                    // A zero scale uses the raw web values instead of dividing.
                    if (temp_widthScale != 0) {
                        object.put("w", temp_width / temp_widthScale);
                        object.put("h", temp_height / temp_widthScale);
                    } else {
                        object.put("w", temp_width);
                        object.put("h", temp_height);
                    }
                } else {
                    DisplayMetrics dm = new DisplayMetrics();
                    if (activity != null) {
                        if (activity.getWindowManager() != null && activity.getWindowManager().getDefaultDisplay() != null) {
                            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        }
                        float scale = dm.density;
                        Logger.info(this, "webviewcontrol:" + scale);
                        int width = DensityUtils.getScreenWidth(activity);
                        int height = DensityUtils.getScreenHeight(activity);
                        // Comparing the two sides lets landscape and portrait give the same
                        // portrait-ordered answer.
                        if (width < height) {
                            if (scale != 0) {
                                object.put("w", width / scale);
                                object.put("h", (height - statusBarHeight) / scale);
                            } else {
                                object.put("w", width);
                                object.put("h", height - statusBarHeight);
                            }
                        } else {
                            if (scale != 0) {
                                object.put("w", height / scale);
                                object.put("h", (width - statusBarHeight) / scale);
                            } else {
                                object.put("w", height);
                                object.put("h", width - statusBarHeight);
                            }
                        }
                    }
                }
                if (callbackParam != null) {
                    callbackParam.sendResult(JSONObject.quote(object.toString()));
                }
                Logger.verbose(this, "webviewcontrol:screentsize" + object.toString());
            } catch (Exception e) {
                Logger.printError(this, e);
            }
            return JsonUtils.toJson(object.toString());
        }
    };

    /**
     * Pixel version of getScreenSize with no density division. A nonzero web size is returned with
     * only the status bar taken off the height. Otherwise the screen size is used, with the
     * shorter side as w and the status bar taken off the longer side. A missing Activity gives
     * statusBarHeight 0 and, with no web size, an empty object.
     */
    private IApiMethod getScreenSizePXApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            JSONObject object = new JSONObject();
            Rect frame = new Rect();

            int temp_width = 0;
            int temp_height = 0;
            Activity activity = activityRef.get();


            if (activity != null) {
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            }
            //状态栏高度
            int statusBarHeight = frame.top;
            Logger.verbose(this, "webviewcontrol:topheight" + statusBarHeight);

            try {
                temp_width = CoreManager2.getCore(IMobileLiveCore.class).getWebWidth();
                temp_height = CoreManager2.getCore(IMobileLiveCore.class).getWebHeight();
                if (temp_width != 0 && temp_height != 0) {
                    object.put("w", temp_width);
                    object.put("h", temp_height - statusBarHeight);
                } else if (activity != null) {
                    int width = DensityUtils.getScreenWidth(activity);
                    int height = DensityUtils.getScreenHeight(activity);
                    if (width < height) {
                        object.put("w", width);
                        object.put("h", height - statusBarHeight);
                    } else {
                        object.put("w", height);
                        object.put("h", width - statusBarHeight);
                    }
                }
                if (callbackParam != null) {
                    callbackParam.sendResult(JSONObject.quote(object.toString()));
                }
                Logger.verbose(this, "webviewcontrol:screentsize" + object.toString());
            } catch (Exception e) {
                Logger.printError(this, e);
            }
            return JsonUtils.toJson(object.toString());
        }
    };

    /**
     * Builds a BaseReq from the current user id, passport and credit ticket plus the local version
     * name and appId, and starts HJBSdk commission with no result callback. A blank appId defaults
     * to "JBMUSIC". Errors are only logged, so the page always gets the default result in single
     * quotes.
     */
    private IApiMethod hjbCallSuccessApi = new IApiMethod() {
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();

            try {
                final JSONObject prama = new JSONObject(param);
                String appId = prama.optString("appId", "");

                String versionName = VersionUtil.getLocalVersion(AppConfig.getInstance().getContext()).getVersionName();
                BaseReq baseData = new BaseReq();
                baseData.setYyUid(CoreManager2.getAuthCore().getUserId() + "");
                baseData.setYyPassport(CoreManager2.getAuthCore().getPassport());
                baseData.setTicket(CreditHelper.getTicket());
                if (StringUtils2.isBlank(appId)) {
                    baseData.setAppId("JBMUSIC");
                } else {
                    baseData.setAppId(appId);
                }
                baseData.setAppVersion(versionName);

                Activity activity = activityRef.get();
                if (activity != null) {
                    HJBSdk.instance.commission(activity, baseData, null);
                }
            } catch (Exception e) {
                Logger.error(this, "invoke hjbCallSuccess error:" + e.getMessage());
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };


    /**
     * Dispatches setWebViewHeight with the raw param and the callback. The reply, if any, comes
     * from the listener.
     */
    public IApiMethod setWebViewHeightApi = new IApiMethod() {
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            CoreManager.getCore(CoreCallDispatcher.class).dispatch(IWebViewClient.class, "setWebViewHeight", param, callback);

            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Dispatches setWebViewWidth with the raw param and the callback. The reply, if any, comes
     * from the listener.
     */
    public IApiMethod setWebViewWidthApi = new IApiMethod() {
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            CoreManager.getCore(CoreCallDispatcher.class).dispatch(IWebViewClient.class, "setWebViewWidth", param, callback);

            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Logs a fresh ResultData at error level and echoes it in single quotes. The param is not
     * read.
     */
    private IApiMethod webViewLogApi = new IApiMethod() {
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();

            Logger.error(this, "Bench webViewLog resultData = " + resultData);

            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * 在当前 WebView 的 UserAgent 末尾追加 H5 传入的 ua
     */
    private IApiMethod setWebviewUAApi = new IApiMethod() {
        // Appends ua to the current user agent with no separator, so the page must include any
        // leading space; "...Mobile" plus " app/1" gives "...Mobile app/1". Every call appends
        // again, so repeated calls stack the suffix. Replies "1" on success and "0" on parse
        // failure or a missing WebView. With no webview helper no reply is sent at all.
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            IWebviewCommonMethod method = methodRef != null ? methodRef.get() : null;
            if (method != null) {
                WebView webView = method.getWebView();
                Logger.info(this, "setWebViewUA:" + param);
                String ua = "";
                try {
                    JSONObject obj = new JSONObject(param);
                    ua = obj.optString("ua");
                } catch (JSONException ex) {
                    callback.sendResult("0");
                    return "0";
                }

                if (webView != null) {
                    String oldUA = webView.getSettings().getUserAgentString();
                    String newUA = oldUA + ua;
                    webView.getSettings().setUserAgentString(newUA);
                    callback.sendResult("1");
                } else {
                    callback.sendResult("0");
                }
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * text is required. Replies "1" after copying to the clipboard, and "0" when the Activity is
     * gone or the key is missing.
     */
    public IApiMethod copyTextApi = new IApiMethod() {
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    JSONObject object = new JSONObject(param);
                    String text = object.getString("text");
                    ClipboardUtils.copyText(activity, text);
                    callback.sendResult("1");
                } catch (Exception e) {
                    callback.sendResult("0");
                    Logger.error(this, "copyText error:" + e.getMessage());
                }
            } else {
                callback.sendResult("0");
                Logger.error(this, "stop invoke copyText,invalid context.");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * certifyUrl holds a JSON string that Gson parses into CreditUserInfo, and appOrderId comes
     * from the outer object. After the certification screen is started, the calling Activity is
     * finished. Errors are only logged, and the callback always gets an empty string.
     */
    private IApiMethod zmCerticateApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    JSONObject object = new JSONObject(param);
                    String certifyUrl = object.getString("certifyUrl");
                    Gson gson = new Gson();
                    CreditUserInfo userInfo = gson.fromJson(certifyUrl, CreditUserInfo.class);
                    userInfo.appOrderId = object.getString("appOrderId");
                    NavigationUtils.toZmCertification(activity, userInfo.zmxyBizNo, userInfo.zmxyMerchantNo, userInfo.appOrderId);
                    activity.finish();
                } catch (Exception e) {
                    Logger.error(this, "zmCerticate error:" + e.getMessage());
                }
            } else {
                Logger.error(this, "stop invoke zmCerticate,invalid context.");
                resultData.code = -1;
            }
            if (callback != null) {
                callback.sendResult("");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Gson target for the certifyUrl JSON. Field names must match the JSON keys for Gson to fill
     * them. The three zmxy fields default to empty strings when their keys are absent.
     */
    @DontProguardClass
    private class CreditUserInfo {
        public String zmxyBizNo = "";
        public String zmxyAppId = "";
        public String zmxyMerchantNo = "";
        public String appOrderId;
    }

    /**
     * 客户端历史记录
     */
    public IApiMethod queryYbHistoryApi = new IApiMethod() {
        // appId is required. It calls HJBSdk queryYbHistory with the user's ticket, passport, uid
        // and the app version. No callback is sent on any path, and a missing Activity returns the
        // default result at once.
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity == null) {
                return JsonUtils.toJson(resultData);
            }
            try {
                JSONObject json = new JSONObject(param);
                String appId = json.getString("appId");
                String versionName = VersionUtil.getLocalVersion(AppConfig.getInstance().getContext()).getVersionName();
                BaseReq baseData = new BaseReq();
                baseData.setTicket(CreditHelper.getTicket());
                baseData.setYyPassport(CoreManager2.getAuthCore().getPassport());
                baseData.setYyUid(CoreManager2.getAuthCore().getUserId() + "");
                baseData.setAppId(appId);
                baseData.setAppVersion(versionName);
                HJBSdk.instance.queryYbHistory(activity, baseData, null);
            } catch (Exception e) {
                Logger.error(this, e.toString());
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * 客户端查询日结SDK
     */
    public IApiMethod queryDailyCommissionApi = new IApiMethod() {
        // orderId and appId are required. They are passed with the ticket, passport, uid and app
        // version to HJBSdk queryDailyCommission with no result callback. Without an Activity it
        // returns at once without calling back; otherwise the page gets the default result in
        // single quotes whatever the SDK does.
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity == null) {
                return JsonUtils.toJson(resultData);
            }
            try {
                JSONObject json = new JSONObject(param);
                String orderId = json.getString("orderId");
                String appId = json.getString("appId");
                String ticket = CreditHelper.getTicket();
                QueryDailyCommReq req = new QueryDailyCommReq();
                req.setTicket(ticket);
                req.setYyPassport(CoreManager2.getAuthCore().getPassport());
                req.setYyUid(CoreManager2.getAuthCore().getUserId() + "");
                req.setOrderId(orderId);
                req.setAppId(appId);
                req.setAppVersion(VersionUtil.getLocalVersion(AppConfig.getInstance().getContext()).getVersionName());
                HJBSdk.instance.queryDailyCommission(activity, req, null);
            } catch (Exception e) {
                Logger.error(this, e.toString());
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * 客户端提交日结SDK
     */
    public IApiMethod commitDailyCommissionApi = new IApiMethod() {
        // accountType, appId, moneyAmount, orderId and nowTime are all required. moneyAmount goes
        // through Double.parseDouble into the cut point, so "1.5" gives 1.5. nowTime is read as
        // epoch milliseconds into the reconciliation Date. A non-numeric value throws
        // NumberFormatException, which is logged, and the callback still gets the default result.
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity == null) {
                return JsonUtils.toJson(resultData);
            }
            try {
                JSONObject json = new JSONObject(param);
                String accountType = json.getString("accountType");
                String appId = json.getString("appId");
                String moneyAmount = json.getString("moneyAmount");
                String orderId = json.getString("orderId");
                String nowTime = json.getString("nowTime");
                DailyCommReq req = new DailyCommReq();
                req.setTicket(CreditHelper.getTicket());
                req.setYyPassport(CoreManager2.getAuthCore().getPassport());
                req.setYyUid(CoreManager2.getAuthCore().getUserId() + "");
                req.setAccountType(accountType);
                req.setAppId(appId);
                req.setCutPoint(Double.parseDouble(moneyAmount));
                req.setOrderId(orderId);
                Date mDate = new Date();
                mDate.setTime(Long.parseLong(nowTime));
                req.setReconciliationTime(mDate);
                req.setAppVersion(VersionUtil.getLocalVersion(AppConfig.getInstance().getContext()).getVersionName());
                HJBSdk.instance.dailyCommission(activity, req, new IDailyCommCallback() {
                    @Override
                    public void onResult(int errorCode, Map map) {

                    }

                    @Override
                    public void wxAuth(IWxAuthCallback callback, Map extParam) {
                        String ticket = CreditHelper.getTicket();
                        WxAuthInfo wxAuthInfo = new WxAuthInfo();
                        wxAuthInfo.ticket = ticket;
                        wxAuthInfo.yyPassport = CoreManager2.getAuthCore().getPassport();
                        wxAuthInfo.yyUid = CoreManager2.getAuthCore().getUserId() + "";
                    }
                });
            } catch (Exception e) {
                Logger.error(this, e.toString());
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * 客户端历史记录
     */
    public IApiMethod commitCommissionRecordingApi = new IApiMethod() {
        // Calls HJBSdk queryCommissionHistory with the user's credentials and app version. A blank
        // or absent appId defaults to "JBMUSIC". Without an Activity it returns without calling
        // back.
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity == null) {
                return JsonUtils.toJson(resultData);
            }
            try {
                JSONObject json = new JSONObject(param);
                String appId = json.optString("appId", "");
                String ticket = CreditHelper.getTicket();
                BaseReq baseData = new BaseReq();
                baseData.setTicket(ticket);
                baseData.setYyPassport(CoreManager2.getAuthCore().getPassport());
                baseData.setYyUid(CoreManager2.getAuthCore().getUserId() + "");
                baseData.setAppVersion(VersionUtil.getLocalVersion(AppConfig.getInstance().getContext()).getVersionName());
                if (StringUtils2.isBlank(appId)) {
                    baseData.setAppId("JBMUSIC");
                } else {
                    baseData.setAppId(appId);
                }
                HJBSdk.instance.queryCommissionHistory(activity, baseData, null);
            } catch (Exception e) {
                Logger.error(this, e.toString());
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };


    /**
     * Dispatches showPublicChatMessage with uid parsed by safeParseLong plus nick and content,
     * each an empty string when absent. The callback gets the JSON without quotes.
     */
    private IApiMethod showChuanYunJianBroadcastApi = new IApiMethod() {
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            try {
                JSONObject object = new JSONObject(param);
                String uid = object.optString("uid", "");
                String nick = object.optString("nick", "");
                String content = object.optString("content", "");
                CoreManager.getCore(CoreCallDispatcher.class).dispatch(IWebViewClient.class, "showPublicChatMessage", StringUtils2.safeParseLong(uid), nick, content);
            } catch (Exception e) {
                Logger.printError(this, e);
                resultData.code = -1;
            }
            String json = JsonUtils.toJson(resultData);
            if (callback != null) {
                callback.sendResult(json);
            }
            return json;
        }
    };

    /**
     * Puts the base channel core's token into msg only while current channel info exists. Outside
     * a channel msg stays as ResultData created it. The reply is in single quotes.
     */
    private IApiMethod getSugTokenApi = new IApiMethod() {
        public String invoke(String param, ApiCallback callback) {
            ResultData data = new ResultData();
            try {
                if (CoreManager2.getChannelCore().getCurrentChannelInfo() != null) {
                    data.msg = CoreManager2.getCore(IBaseChannelCore.class).getSugToken();
                }
            } catch (Exception ex) {
                Logger.error("DataModule", "getSugToken error=" + (ex == null ? "null" : ex.getMessage()));
                data.code = -1;
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(data) + "'");
            }
            return JsonUtils.toJson(data);
        }
    };

    /**
     * enable is required. Only the value 1 calls enableShake, and any other value changes nothing,
     * since there is no call that turns shake off here.
     */
    private IApiMethod enableShakeServiceApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            Logger.info(TAG, "enableShakeService");
            int enable = 0;
            try {
                JSONObject jsonObject = new JSONObject(param);
                enable = jsonObject.getInt("enable");
                Logger.info(TAG, "enableShakeService enable="+enable);
                if(enable == 1) {
                   CoreManager2.getCore(IShakeCore.class).enableShake();
                }
            } catch (Throwable ex) {
                Logger.error("ui", "parse json error" + ex);
                resultData.code = -1;
                resultData.msg = "error";
            }

            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };


    /**
     * Dispatches WeekStarWebClose with the fixed argument "weekstarclose" to IWebViewClient
     * listeners.
     */
    private IApiMethod closeWeekStarWebApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            CoreManager.getCore(CoreCallDispatcher.class).dispatch(IWebViewClient.class, "WeekStarWebClose", "weekstarclose");
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * The string from HiidoSDK.acxe().acyz with the application context is JSON-encoded, then
     * wrapped in single quotes for the callback and returned without them.
     */
    private IApiMethod hdidApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            String hdid = HiidoSDK.acxe().acyz(AppConfig.getInstance().getContext());
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(hdid) + "'");
            }
            return JsonUtils.toJson(hdid);
        }
    };

    /**
     * Dispatches onStartUpYearPk with sid, ssid and status, each 0 when absent. No callback is
     * sent, and parse errors are only logged.
     */
    private IApiMethod onStartUpYearPkApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            Logger.info(this, "wwd onStartUpYearPk invoke param=" + param);
            ResultData resultData = new ResultData();
            try {
                JSONObject obj = new JSONObject(param);
                long sid = obj.optLong("sid");
                long ssid = obj.optLong("ssid");
                int status = obj.optInt("status");
                CoreManager.getCore(CoreCallDispatcher.class).dispatch(IWebViewClient.class, "onStartUpYearPk", sid, ssid, status);
            } catch (Exception e) {
                Logger.error(this, "onStartUpYearPk error:" + e.getMessage());
            }
            return JsonUtils.toJson(resultData);
        }
    };


/**
 * Opens the system location source settings screen through startActivityForResult with request
 * code 0. With no Activity it replies code 1 and a message instead.
 */
private IApiMethod openSettingsApi = new IApiMethod() {
    @Override
    public String invoke(String param, ApiCallback callback) {
        ResultData resultData = new ResultData();
        if(activityRef == null || activityRef.get() == null) {
            resultData.code = 1;
            resultData.msg = "open gps location setting page failed!";
        }else {
            Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activityRef.get().startActivityForResult(intent, 0);
        }
        if (callback != null) {
            callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
        }
        return JsonUtils.toJson(resultData);
    }
};

    /**
     * Opens the share view from IShenquCore using the Activity's support FragmentManager, so the
     * host must be a FragmentActivity. A failed cast or parse lands in the catch, which replies
     * false. Missing fields become empty strings. When the Activity or the core is absent nothing
     * is shown, but the reply is still true.
     */
    private IApiMethod guessWordShareApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            try{
                JSONObject jsonObject = new JSONObject(param);
                String address = jsonObject.optString("address","");
                String answer = jsonObject.optString("answer","");
                String rightCount = jsonObject.optString("rightCount","");
                String ranking = jsonObject.optString("rank","");
                String defeatRate = jsonObject.optString("defeatRate","");

                Logger.info(TAG, "[guessWordShare] address=" + address + ",answer=" + answer
                        + ",rightCount=" + rightCount + ",ranking=" + ranking + ",defeatRate=" + defeatRate);
                if(activityRef != null && activityRef.get() != null && CoreManager2.getCore(IShenquCore.class) != null){
                    CoreManager2.getCore(IShenquCore.class).showGuessWordShare(((FragmentActivity) activityRef.get()).getSupportFragmentManager(), address, answer, rightCount, ranking, defeatRate);
                }
            }catch(Exception e ) {
                callback.sendResult(JsonUtils.toJson(false));
                Logger.printError(TAG, e);
                return JsonUtils.toJson(false);
            }
            if (callback != null) {
                callback.sendResult(JsonUtils.toJson(true));
            }
            return JsonUtils.toJson(true);
        }
    };

    /**
     * Answers true through the callback and as the return value, whatever the param.
     */
    private IApiMethod isSupportAliPayApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            if (callback != null) {
                callback.sendResult(JsonUtils.toJson(true));
            }
            return JsonUtils.toJson(true);
        }
    };
    /**
     * Asks the pay core whether the supported-payment check passes, and answers true or false in
     * both the callback and the return value.
     */
    private IApiMethod isSupportWXPayApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            boolean isSupport = CoreManager2.getCore(IPayCore.class).isSupportWxPay();
            String result = JsonUtils.toJson(true);
            if(!isSupport) {
                result = JsonUtils.toJson(false);
            }

            if (callback != null) {
                callback.sendResult(result);
            }
            return result;
        }
    };

    /**
     * result starts at 1 and changes to 3 only when the url is empty or there is no Activity. The
     * payment outcome is delivered later by the pay core through the callback passed to it; this
     * handler sends nothing itself.
     */
    private IApiMethod payByAliApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            String result = JsonUtils.toJson(1);
            try{
                JSONObject jsonObject = new JSONObject(param);
                String orderUrl = jsonObject.optString("url","");
                Logger.info(TAG, "[pluginPay] orderUrl=" + orderUrl);
                if(StringUtils2.isEmpty(orderUrl) || activityRef == null || activityRef.get() == null ){
                    result = JsonUtils.toJson(3);
                    Logger.warn(TAG, "[rechargeWay] rechargeAmount invalid !");
                }else{
                    CoreManager2.getCore(IPayCore.class).payByAli(activityRef.get(), orderUrl, callback);
                }
            }catch(Exception e) {
                Logger.printError(TAG, e);
            }
            return result;
        }
    };

    //微信支付
    private IApiMethod payByWXApi = new IApiMethod() {
        // Like payByAli, but needs no Activity: only an empty url gives 3, and otherwise the url
        // and callback go to the pay core.
        @Override
        public String invoke(String param, ApiCallback callback) {
            String result = JsonUtils.toJson(1);
            try{
                JSONObject jsonObject = new JSONObject(param);
                String orderUrl = jsonObject.optString("url","");
                Logger.info(TAG, "[pluginPay] orderUrl=" + orderUrl);
                if(StringUtils2.isEmpty(orderUrl)){
                    result = JsonUtils.toJson(3);
                    Logger.warn(TAG, "[rechargeWay] rechargeAmount invalid !");
                }else{
                    CoreManager2.getCore(IPayCore.class).payByWx(orderUrl, callback);
                }
            }catch(Exception e) {
                Logger.printError(TAG, e);
            }
            return result;
        }
    };

    /**
     * A status of "0" broadcasts removeRelay to IOrderClient listeners, and any other status only
     * replies. Parse errors give -1. The callback gets the JSON without quotes.
     */
    private IApiMethod onOrderStatusChangeApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            try{
                JSONObject jsonObject = new JSONObject(param);
                Logger.info(this, "onOrderStatusChange object:"+jsonObject);
                String status = jsonObject.optString("status","");
                String orderId = jsonObject.optString("orderId","");
                if(status.equals("0")){
                   CoreManager2.notifyClients(IOrderClient.class,"removeRelay");
                }
            }catch (Exception e) {
                Logger.printError(this, e);
                resultData.code = -1;
            }
            String json = JsonUtils.toJson(resultData);
            if (callback != null) {
                callback.sendResult(json);
            }
            return json;
        }
    };

    /**
     * Converts the screen's pixel size to dp with DensityUtils.px2dip and sends {screenWidthDp,
     * screenHeightDp} as unquoted JSON text. The return value is serialized before the work, so it
     * always carries the default result. With no Activity nothing is sent.
     */
    private IApiMethod screenWidthHeightApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            String json = JsonUtils.toJson(resultData);
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    int screenWidth = DensityUtils.getScreenWidth(activity);
                    int screenHeight = DensityUtils.getScreenHeight(activity);
                    int screenWidthDp = DensityUtils.px2dip(activity, screenWidth);
                    int screenHeightDp = DensityUtils.px2dip(activity, screenHeight);
                    Logger.info(this, "screenWidthHeight widthDp:"+screenWidthDp+" heightDp:"+screenHeightDp);
                    JSONObject object = new JSONObject();
                    object.put("screenWidthDp",screenWidthDp);
                    object.put("screenHeightDp",screenHeightDp);
                    if (callback != null) {
                        Logger.info(this, "web get screenWidthHeight dp info:"+object);
                        callback.sendResult(object.toString());
                    }

                } catch (Exception e) {
                    callback.sendResult("0");
                    Logger.error(this, "screenWidthHeight error:" + e.getMessage());
                }
            }

            return json;
        }
    };



    /**
     * actId is required and serves as the fragment tag. An existing OnePieceWebDialogFragment with
     * that tag is dismissed and replaced by a new one built from the whole param object. If the
     * tag belongs to another fragment type, nothing is shown. No callback is sent, and errors,
     * including a host that is not a FragmentActivity, are only logged.
     */
    private IApiMethod openOnePieceWindowApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("hsj", "invoke openActWindow");
            ResultData resultData = new ResultData();
            try{
            JSONObject jsonObject = new JSONObject(param);
            String actId = jsonObject.getString("actId");
                Logger.info(this, "openWebPopWindow actId:"+actId);
            OnePieceWebDialogFragment newOnePieceFragment = OnePieceWebDialogFragment.newInstance(jsonObject);
            FragmentManager fragmentManager  = ((FragmentActivity) activityRef.get()).getSupportFragmentManager();
                if(fragmentManager.findFragmentByTag(actId) == null){
                    newOnePieceFragment.show(fragmentManager,actId);
                }else if(fragmentManager.findFragmentByTag(actId) instanceof OnePieceWebDialogFragment){
                    Logger.info(this, "openWebPopWindow findFragmentByTag has:"+actId);
                    ((OnePieceWebDialogFragment)fragmentManager.findFragmentByTag(actId)).dismiss();
                    newOnePieceFragment.show(fragmentManager,actId);
                }
            }catch (Exception e) {
                Logger.errorFormat(this, "openOnePieceWindow", e);
            }
            return JsonUtils.toJson(resultData);
        }
    };


    /**
     * When a fragment has the given actId tag, it is dismissed only if it is a
     * OnePieceWebDialogFragment. When none does, including an empty or absent actId, every
     * OnePieceWebDialogFragment in the manager's list is dismissed, walking from the end of the
     * list. No callback is sent.
     */
    private IApiMethod closeOnePieceWindowApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            Logger.debug("hsj", "invoke closeActWindow" + param);
            ResultData resultData = new ResultData();
            try{
                JSONObject jsonObject = new JSONObject(param);
                String actId = jsonObject.optString("actId","");
                FragmentManager fragmentManager  = ((FragmentActivity) activityRef.get()).getSupportFragmentManager();
                if(fragmentManager.findFragmentByTag(actId) != null){
                    if(fragmentManager.findFragmentByTag(actId) instanceof OnePieceWebDialogFragment)
                    ((android.support.v4.app.DialogFragment)fragmentManager.findFragmentByTag(actId)).dismiss();
                }else if( fragmentManager.getFragments() != null ){
                    for(int i = fragmentManager.getFragments().size() - 1; i >= 0; i--){
                        if(fragmentManager.getFragments().get(i) != null && fragmentManager.getFragments().get(i) instanceof OnePieceWebDialogFragment){
                            ((OnePieceWebDialogFragment)fragmentManager.getFragments().get(i)).dismiss();
                        }
                    }
                }
            }catch (Exception e) {
                Logger.printError(this, e);
            }
            return JsonUtils.toJson(resultData);
        }
    };


    /**
     * Forwards the parsed param object to the host's showProgressWindow. A parse error gives -1.
     * The callback gets the JSON without quotes.
     */
    private IApiMethod showProgressWindowApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callbackParam) {
            ResultData resultData = new ResultData();
            try{
                if(jsUiCallback != null){
                    JSONObject obj = new JSONObject(param);
                    jsUiCallback.showProgressWindow(obj);
                }
            }catch (Exception e) {
                Logger.printError(this, e);
                resultData.code = -1;
            }
            callbackParam.sendResult(JsonUtils.toJson(resultData));
            return JsonUtils.toJson(resultData);
        }
    };


    /**
     * Dispatches applyTreasureDiaglog to IWebViewClient listeners. The param is not read.
     */
    private IApiMethod showApplyTreasureDialogApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            CoreManager.getCore(CoreCallDispatcher.class).dispatch(IWebViewClient.class, "applyTreasureDiaglog");
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };



    /**
     * Set by openBindPhone, and an empty string when the page gives no redirectUrl.
     * onBindPhoneResult reads it to decide whether the page closes itself.
     * onJsCallBackPhoneBindState navigates to it and resets it to null, so one redirect serves one
     * binding.
     */
    private String bindRedirectUrl = null;
    /**
     * Stores redirectUrl before opening the bind-phone screen so that the later bind result can
     * navigate there. A parse error leaves any earlier value in place and gives -1. The callback
     * gets the JSON without quotes.
     */
    private IApiMethod openBindPhoneApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            try{
            JSONObject jsonObject = new JSONObject(param);
            bindRedirectUrl = jsonObject.optString("redirectUrl","");
                if(activityRef == null || activityRef.get() == null) {
                    Logger.info("UiModule", "[openBindPhone] contextHolder reference activity is invalid!");
                }else {
                    NavigationUtils.toBindPhone(activityRef.get());
                }
            }catch (Exception e) {
                Logger.printError(this, e);
                resultData.code = -1;
            }
            Logger.info("UiModule", "[openBindPhone] resultData="+resultData+", redirectUrl="+bindRedirectUrl);
            String json = JsonUtils.toJson(resultData);
            if (callback != null) {
                callback.sendResult(json);
            }
            return json;

        }
    };

    @CoreEvent(coreClientApi = IProfileClient.class)
    public void onJsCallBackPhoneBindState(String code, String uid) {
        Logger.info("UiModule", "[onJsCallBackPhoneBindState openBindPhone] code="+code+", uid="+uid);
        String resultCode = "0";
        if(StringUtils2.isEmpty(code)) {
            resultCode = "0";
        }else {
            if(code.equals("0")){
                resultCode="1";
            }
        }
        if(!StringUtils2.isEmpty(bindRedirectUrl)) {
            String url = bindRedirectUrl+resultCode;
            try{
                if(activityRef == null || activityRef.get() == null) {
                    Logger.info("UiModule", "[openBindPhone] contextHolder reference activity is invalid!");
                }else {
                    NavigationUtils.toJSSupportedWebView(activityRef.get(), url);
                    activityRef.get().finish();
                }
            }catch (Throwable t) {
                Logger.error("UiModule", "[onJsCallBackPhoneBindState] throwable="+t);
            }
            // Cleared even when navigation threw, so a later bind event without a new
            // openBindPhone does nothing.
            bindRedirectUrl = null;

        }
    }

    /**
     * Shows a progress dialog with the title text, which is empty when absent or when the param
     * does not parse. It always answers true.
     */
    private IApiMethod showOnePieceHudApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            String message = "";
            try{
                JSONObject jsonObject = new JSONObject(param);
                message = jsonObject.optString("title","");
            }catch (Exception e) { }
            if(dialogManager != null) {
                dialogManager.showProgressDialog(message);
            }
            if (callback != null) {
                callback.sendResult(JsonUtils.toJson(true));
            }
            return JsonUtils.toJson(true);
        }
    };
    /**
     * Dismisses whatever dialog dialogManager is showing and always answers true.
     */
    private IApiMethod hideOnePieceHudApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            dialogManager.dismissDialog();
            if (callback != null) {
                callback.sendResult(JsonUtils.toJson(true));
            }
            return JsonUtils.toJson(true);
        }
    };

    /**
     * Parks the callback in uploadCallback and opens the camera or album chooser. The answer comes
     * later from onUploadEnd with the uploaded URLs. Without an Activity it answers false
     * immediately and leaves uploadCallback untouched.
     */
    private IApiMethod openCameraOrAlbumForUrlApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            String result = "";
            if (activityRef != null && activityRef.get() != null) {
                uploadCallback = callback;
                CaptureImageUtil.openCameraOrAlbumForResult(activityRef.get(), null, 1010, 3, 2, null);
                result = JsonUtils.toJson(true);
            } else {
                if (callback != null) {
                    callback.sendResult(JsonUtils.toJson(false));
                }
                result = JsonUtils.toJson(false);
            }
            return result;
        }
    };


    /**
     * Opens a multi-photo chooser whose picks are later compressed by onOnePieceSelectPhotoResult
     * and answered through returnPhotoResult. selectType is parsed as the count passed to the
     * chooser. It defaults to 1, and a non-numeric value also falls back to 1 because the
     * exception is swallowed.
     */
    private IApiMethod onePieceSelectPhotoApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            // Stored before the Activity check so the failure branch can answer through
            // returnPhotoResult with code -1.
            photoCallback = callback;
            String result = "";
            if (activityRef != null && activityRef.get() != null) {
                int nums = 1;
                try{
                    JSONObject jsonObject = new JSONObject(param);
                    nums = Integer.valueOf(jsonObject.optString("selectType","1"));
                }catch (Exception e) {}

                CaptureImageUtil.openMultiPhotoChooser(activityRef.get(), null, 1011, 3, 2, null,nums,Integer.MAX_VALUE);
                result = JsonUtils.toJson(true);
            } else {
                returnPhotoResult(-1, null);
                result = JsonUtils.toJson(false);
            }
            return result;
        }
    };

    /**
     * Uploads only files that onOnePieceSelectPhotoResult produced. Each localFileName is turned
     * into an absolute path and must be in selectedPhotoPaths; others are dropped silently. The
     * answer comes later through PhotoUploader and sendUploadResult. When nothing matches, no
     * upload starts and the callback is never called, though the return is true.
     */
    private IApiMethod onePieceUploadImagesApi = new IApiMethod() {
        @Override
        public String invoke(String param, final ApiCallback callback) {
            try{

                List<String> list = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(param);
                JSONArray imagesArray  = jsonObject.getJSONArray("images");
                JSONObject fileObj;
                for(int i =0; i < imagesArray.length(); i++){
                    fileObj = imagesArray.getJSONObject(i);
                    String localFileName = fileObj.optString("localFileName","");
                    if(!TextUtils.isEmpty(localFileName)
                            && selectedPhotoPaths.contains(new File(localFileName).getAbsolutePath())){
                        list.add(localFileName);
                    }
                }
                if(list.size() > 0){
                    PhotoUploader uploader = new PhotoUploader(new UploadCallback(){
                        @Override
                        public void onUploadFinished(List<String> urlList) {
                            sendUploadResult(urlList, callback);
                        }

                    });
                    uploader.upload(list);
                }
            }catch (Exception e) {
                Logger.printError(this, e);
                // A malformed param, or an images entry that is not an object, answers code -1
                // with an empty data array and returns false.
                sendUploadResult(null, callback);
                return JsonUtils.toJson(false);
            }

            return JsonUtils.toJson(true);
        }
    };


    /**
     * Completes openCameraOrAlbumForUrl by sending the URL list to the parked callback. It then
     * clears the callback, so a second event goes nowhere.
     */
    @CoreEvent(coreClientApi = IWebViewClient.class)
    public void onUploadEnd(List<String> urlList) {
        sendUploadResult(urlList, uploadCallback);
        uploadCallback = null;
    }

    /**
     * Sends {code, data, message} wrapped in single quotes: code 1 with the URLs, or -1 with an
     * empty array when the list is null or empty. For example, ["u1"] gives
     * '{"code":1,"data":["u1"],"message":""}'. A null callback sends nothing.
     */
    public void sendUploadResult(List<String> urlList, ApiCallback callback) {
        if (callback != null) {
            JSONObject root = new JSONObject();
            try {
                root.put("code", ValidUtils.isNullOrEmpty(urlList) ? -1 : 1);
                if (urlList == null) {
                    root.put("data", new JSONArray());
                } else {
                    root.put("data", new JSONArray(urlList));
                }
                root.put("message", "");
                callback.sendResult("'" + root.toString() + "'");
                Logger.verbose(TAG, "return data:" + root.toString());
            } catch (Exception e) {
                Logger.printError(this, e);
            }
        }
    }


    //图片选择成功后
    @CoreEvent(coreClientApi = IWebViewClient.class)
    public void onOnePieceSelectPhotoResult(final List<String> localOriginPhotos) {
        // Compresses each picked photo on the io scheduler to at most 1280 by 720 at quality 80,
        // writing it next to the original as compress_ plus the name with every dot removed;
        // a.b.jpg becomes compress_abjpg. Once every photo is done, the compressed paths go to the
        // page through returnPhotoResult.
        final List<String> fileNameList = new ArrayList<>();
        final List<String> allfileNameList = new ArrayList<>();
        // A null or empty list sends nothing and leaves photoCallback set.
        if(localOriginPhotos != null && localOriginPhotos.size() > 0 ) {
            for(final String photoPath : localOriginPhotos) {
                final File localFile = new File(photoPath);
                // Each photo gets its own Observable, and results arrive on the main thread in
                // completion order, so allfileNameList may not follow the selection order.
                new ImageCompressor.Builder(activityRef.get())
                        .setMaxWidth(1280.0F)
                        .setMaxHeight(720.0F)
                        .setQuality(80)
                        .setDestinationDirectoryPath(localFile.getParent())
                        .setFileName(("compress_" + localFile.getName()).replace(".",""))
                        .build()
                        .compressToFileAsObservable(new File(photoPath))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(@NonNull File f) {
                                Logger.info(TAG, "compressToFileAsObservable :" + photoPath + " file:" + f.getAbsolutePath());
                                allfileNameList.add(f.getAbsolutePath());
                                // Recorded so that onePieceUploadImages will accept this file
                                // later. Paths are only ever added to this set within this module.
                                selectedPhotoPaths.add(f.getAbsolutePath());
                                // reply once every selected photo has been compressed
                                if (allfileNameList.size() == localOriginPhotos.size()) {
                                    returnPhotoResult(1, JsonArrayUtils.buildPhotoJson(allfileNameList,200,200));
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable e) {
                                Logger.printError(TAG, e);
                                // One failed compression answers -1 and clears photoCallback.
                                // Later successes then find no callback, and the full count is
                                // never reached.
                                returnPhotoResult(-1, null);
                            }
                        });
            }
        }
    }

    /**
     * Sends {code, data, message} with data parsed from selectedPhotoStr as a JSON array, then
     * clears photoCallback so the answer is delivered once. Empty or null input sends an empty
     * array. Text that is not a JSON array throws before sending, so nothing is sent and
     * photoCallback stays set.
     */
    private void returnPhotoResult(int code, String selectedPhotoStr) {
        if(photoCallback != null){
            JSONObject obj = new JSONObject();
            try {
                obj.put("code",code);
                if(TextUtils.isEmpty(selectedPhotoStr)){
                    obj.put("data",new JSONArray());
                }else {
                    obj.put("data",new JSONArray(selectedPhotoStr));
                }
                obj.put("message","");
                photoCallback.sendResult("'"+obj.toString()+"'");
                photoCallback = null;
                Logger.verbose(TAG, "return data:"+obj.toString());
            }catch (Exception e) {}
        }
    }


    /**
     * Answers the plain string "0" through the callback and as the return value, whatever the
     * param.
     */
    private IApiMethod isUsingAsynWebViewApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            Logger.info("uimodule", "isUsingAsynWebView");

            if (callback != null) {
                callback.sendResult("0");
            }

            return "0";
        }
    };

    /**
     * Pixel-based counterpart of setLayout: it dispatches addNewWebLayoutPX with the raw param and
     * the callback, and sends no reply itself.
     */
    private IApiMethod setLayoutPXApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            Logger.debug("hsj", "invoke setLayout");
            ResultData resultData = new ResultData();
            CoreManager.getCore(CoreCallDispatcher.class).dispatch(IWebViewClient.class,
                    "addNewWebLayoutPX", param, callback);
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Dispatches openLampLikeEditFragment to ILikeLampClient listeners and replies success.
     */
    private IApiMethod openLampLikeEditApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            CoreManager2.getCore(CoreCallDispatcher.class).dispatch(ILikeLampClient.class, "openLampLikeEditFragment");
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * currentSec is 0 when the video view has both width and height 0, and 1 otherwise. videoMode,
     * x, y, w and h come from the media video site. With no site it returns an empty string and
     * sends no callback. The callback and the return value both use JSONObject.quote.
     */
    private IApiMethod getCurrentVideoModeApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            MediaVideoViewSite mediaSite = CoreManager2.getCore(IMediaVideoViewCore.class).getMediaVideoViewSite();
            if (mediaSite == null) {
                return "";
            }
            JSONObject object = new JSONObject();
            try {
                if (mediaSite.getWidth() == 0 &&
                        mediaSite.getHeight() == 0) {
                    object.put("currentSec", 0);
                } else {
                    object.put("currentSec", 1);
                }
                object.put("videoMode", mediaSite.getVideoMode());
                object.put("x", mediaSite.getX());
                object.put("y", mediaSite.getY());
                object.put("w", mediaSite.getWidth());
                object.put("h", mediaSite.getHeight());

                if (callback != null) {
                    callback.sendResult(JSONObject.quote(object.toString()));
                }

            } catch (JSONException exp) {
                Logger.verbose(this, "mediaVideoViewSite is wrong:" + exp);
            }
            Logger.verbose(this, "current video model json is:" + object);
            return JSONObject.quote(object.toString());
        }
    };

    /**
     * Dispatches onCloseTaskWebDialog to IWebViewClient listeners and replies success.
     */
    private IApiMethod onWebDialogApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            CoreManager.getCore(CoreCallDispatcher.class).dispatch(IWebViewClient.class, "onCloseTaskWebDialog");
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Dispatches onRefreshTaskSystem with type, which is 0 when absent. Parse errors are
     * swallowed, and the reply is success either way.
     */
    private IApiMethod onRefreshTaskSystemApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            try {
                JSONObject obj = new JSONObject(param);
                int type = obj.optInt("type");
                CoreManager.getCore(CoreCallDispatcher.class).dispatch(IWebViewClient.class, "onRefreshTaskSystem", type);
            } catch (Exception e) {
            }

            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Dispatches onExchangeSuccessToast to ICavalierClient listeners. Any exception is swallowed,
     * and the reply is success.
     */
    private IApiMethod onExchangeSuccessToastApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            try {
                CoreManager.getCore(CoreCallDispatcher.class).dispatch(ICavalierClient.class, "onExchangeSuccessToast");
            } catch (Exception e) {
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * On the UI thread, prefers the page API's onShortCutPayDialog. Without a page API it reads
     * source and balance and shows the live core's shortcut recharge controller unless that
     * controller already reports showing. For a JsSupportWebAcitivity host with source 1, the
     * WebView of the web_content fragment is attached. No callback is sent here, and the return
     * value is ResultData.toString with code -1, serialized as a JSON string whatever the outcome.
     */
    private IApiMethod onShortCutPayDialogApi = new IApiMethod() {
        @Override
        public String invoke(final String param, final ApiCallback callbackParam) {
            Logger.verbose(this, "wwd webInterface onShortCutPayDialog invoke_1");

            ResultData resultData = new ResultData();
            final Activity activity = activityRef.get();

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (hasWebApi()) {
                                webApiOrEmpty().onShortCutPayDialog(param, callbackParam);
                            } else {
                                try {
                                    Logger.verbose(this, "wwd webInterface onShortCutPayDialog invoke_2");
                                    JSONObject object = new JSONObject(param);
                                    // source and balance are required. A missing key throws here
                                    // and is only logged, so no dialog appears.
                                    final int source = object.getInt("source");
                                    final int balance = object.getInt("balance");
                                    if (activity != null) {
                                        // This already runs on the UI thread, and
                                        // Activity.runOnUiThread runs the Runnable immediately
                                        // there instead of queueing it.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                WebViewFragment fragment = null;
                                                if (activity instanceof JsSupportWebAcitivity && source == 1) {
                                                    fragment = (WebViewFragment) ((JsSupportWebAcitivity) activity).getSupportFragmentManager().findFragmentByTag("web_content");
                                                }
                                                Logger.verbose(this, "wwd webInterface onShortCutPayDialog init");
                                                try {
                                                    if (CoreManager2.getCore(IMobileLiveCore.class) != null) {
                                                        ShortCutRechargeController frag = CoreManager2.getCore(IMobileLiveCore.class).getShortCutRechargeController(true, source);
                                                        // Marking the controller as showing before show
                                                        // means a second request while it is up is ignored.
                                                        if (!frag.isShowing()) {
                                                            frag.setShowing(true);
                                                            frag.setBalance(balance);
                                                            if (fragment != null) {
                                                                frag.setWebView(fragment.getWebView());
                                                            }
                                                            ((BasicComponent) frag).show(((FragmentActivity) activity).getSupportFragmentManager(), ShortCutRechargeController.class.toString());
                                                        }
                                                    }
                                                } catch (Throwable ex) {
                                                    Logger.error(this, "show ShortCutRechargeController error");
                                                }
                                            }
                                        });
                                    }
                                } catch (Throwable ex) {
                                    Logger.printError("UiModule", ex);
                                }
                            }
                        } catch (Throwable ex) {
                        }
                    }
                });
            }
            String json = null;
            resultData.code = -1;
            json = resultData.toString();
            return JsonUtils.toJson(json);
        }
    };

    /**
     * Sends the media video site's x, y, w and h plus the display density as scale, which is 1.0
     * without an Activity. A null site makes frame.getX throw inside the try, so the empty object
     * is returned. The callback gets the object text quoted with JSONObject.quote.
     */
    public IApiMethod getAuxiliaryVideoViewFrameApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            JSONObject object = new JSONObject();
            MediaVideoViewSite frame = CoreManager2.getCore(IMediaVideoViewCore.class).getMediaVideoViewSite();
            try {
                Activity activity = activityRef.get();
                object.put("x", frame.getX());
                object.put("y", frame.getY());
                object.put("w", frame.getWidth());
                object.put("h", frame.getHeight());
                object.put("scale", activity == null ? 1.0 : activity.getResources().getDisplayMetrics().density);
                if (callback != null) {
                    callback.sendResult(JSONObject.quote(object.toString()));
                }
            } catch (Exception e) {
                Logger.printError(this, e);
            }
            return JsonUtils.toJson(object.toString());
        }
    };

    /**
     * Opens the url field, which is empty when absent, in a JS-capable web view on the UI thread.
     * A missing Activity or a parse error gives -1. The reply is sent in single quotes before the
     * navigation runs.
     */
    public IApiMethod toJSSupportedWebViewApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            final Activity activity = activityRef.get();

            try {
                JSONObject object = new JSONObject(param);
                final String url = object.optString("url");
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NavigationUtils.toJSSupportedWebView(activity, url);
                        }
                    });
                } else {
                    Logger.error(this, "invalid context.");
                    resultData.code = -1;
                }
            } catch (JSONException e) {
                Logger.error(this, "get url error:" + e.getMessage());
                resultData.code = -1;
                JsonUtils.toJson(resultData);
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Shows the true-love dialog with up to three texts and two button labels. des and buttons are
     * required. Type 1 sets flag to the button count minus one and takes text and medal from des.
     * Type 2 splits des.text at an index read from the second colorArray entry. Confirm later
     * sends {"id":1} in single quotes, and the return value is always the default result.
     */
    private IApiMethod showTrueLoveAlertDialogApi = new IApiMethod() {
        @Override
        public String invoke(String param, final ApiCallback callbackParam) {
            ResultData resultData = new ResultData();
            final Activity activity = activityRef.get();
            if (activity == null) {
                return JsonUtils.toJson(resultData);
            }

            int flag = 0;
            String title = "";
            JSONObject jsonObject = null;
            String text = "";
            String middleBtn = "";
            String leftBtn = "";
            String rightBtn = "";

            try {
                JSONObject root = new JSONObject(param);
                flag = root.optInt("type", 0);
                title = root.optString("title", "");
                jsonObject = root.getJSONObject("des");
                JSONArray buttons = root.getJSONArray("buttons");
                leftBtn = buttons.optString(0);
                rightBtn = buttons.optString(1);
                if (flag == 1) {
                    flag = buttons.length() - 1;
                    text = jsonObject.optString("text");
                    middleBtn = jsonObject.optString("medal");
                } else if (flag == 2) {
                    // With range "[5,9]", splitting on commas gives "[5", and dropping the first
                    // character gives index 5. Text "Hello World" is then split into "Hello" and "
                    // World".
                    String[] rangeStr = jsonObject.getJSONArray("colorArray").optJSONObject(1).optString("range", "").split(",");
                    int index = Integer.parseInt(rangeStr[0].substring(1));
                    String sourceText = jsonObject.optString("text");
                    middleBtn = sourceText.substring(index);
                    text = sourceText.substring(0, index);
                }

                // A dialog already registered under the tag is reused with its old content and
                // listener, so new param values are ignored while it exists. It is shown again
                // only if it is not currently added.
                DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("WebViewDialogTrueLove");
                if (fragment == null) {
                    fragment = TrueLoveDialogFragment.newInstance(flag, title, text, middleBtn, leftBtn, rightBtn,
                            new TrueLoveDialogFragment.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    if (callbackParam != null) {
                                        Map<String, Object> result = new HashMap<>();
                                        result.put("id", 1);
                                        callbackParam.sendResult("'" + JsonUtils.toJson(result) + "'");
                                    }
                                }
                            });
                }
                if (!fragment.isAdded()) {
                    fragment.show(activity.getFragmentManager(), "WebViewDialogTrueLove");
                }
            } catch (JSONException e) {
                Logger.error(this, "showTrueLoveAlertDialog:" + e.getMessage());
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Logs the raw param and replies with the default result in single quotes.
     */
    private IApiMethod startMonitorApi = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback callback) {
            ResultData resultData = new ResultData();
            Logger.info(this, param);
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };


    /**
     * Forwards param and callback to the page API's setTitleWithBackground on the UI thread and
     * swallows any error there. This handler also sends its own success reply immediately, so the
     * page may receive two answers.
     */
    private IApiMethod setTitleWithBackgroundApi = new IApiMethod() {
        @Override
        public String invoke(final String param, final ApiCallback callbackParam) {
            ResultData resultData = new ResultData();
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (hasWebApi()) {
                                webApiOrEmpty().setTitleWithBackground(param, callbackParam);
                            }
                        } catch (Throwable e) {
                        }
                    }
                });

            } else {
                Logger.error(this, "invalid context.");
                resultData.code = -1;
            }
            if (callbackParam != null) {
                callbackParam.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Dispatches lampOpen with the uid and success strings, each empty when absent. A parse error
     * is logged, and the reply is success in single quotes either way.
     */
    private IApiMethod buyAtmosphereLampSuccessApi = new IApiMethod() {

        @Override
        public String invoke(String param, ApiCallback callback) {
            String uid = "";
            String success = "";

            ResultData resultData = new ResultData();
            try {
                JSONObject object = new JSONObject(param);
                uid = object.optString("uid", "");
                success = object.optString("success", "");
                CoreManager.getCore(CoreCallDispatcher.class).dispatch(IWebViewClient.class, "lampOpen", uid, success);
            } catch (JSONException e) {
                Logger.error(this, "getLampMonthState error:" + e.getMessage());
            }
            if (callback != null) {
                callback.sendResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };



}
