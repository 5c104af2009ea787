/*
 * Opens a web page that binds the account the user last signed in with through a third party
 * (Sina, QQ, WeChat or Xiaomi) to a YY account, then sends the user back to login. initViews sends
 * IBindYYAccountClient.onBindYYAccount(yyId, true), sets bindingInProgress and loads the request
 * URL that getBindUrl builds through buildReqUrl. The WebViewClient watches each navigation and
 * passes any URL holding "rcode=" to handleBindResult. A success code runs finishBind, which sends
 * the matching false notification, logs out, broadcasts onModifyPwdKickOff and closes the screen.
 * If the screen is destroyed first, onDestroy sends that false notification instead, and after a
 * kick-off the back key also runs finishBind.
 */
package com.yy.mobile.ui.profile.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.share.BasePlatform;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.SharePlatform;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.Timing;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.account.IBindYYAccountClient;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.user.UserInfo;

import java.net.URLEncoder;

public class BindYYAccountActivity extends BaseActivity {
    private static final String BIND_URL = "https://thirdlogin.example/open/bind/v2/pwdinit.do";
    private static final String TAG = BindYYAccountActivity.class.getSimpleName();
    private SimpleTitleBar titleBar;
    /**
     * webview
     */
    private WebView webView;

    /**
     * Cached login user's yyId, read once in initViews, or 0 when no user is cached; used in
     * notifications, logs and the choice of login screen.
     */
    private long yyId;
    private boolean pendingFlag;
    /**
     * Set only by onKickOff; once true, a back press completes the bind flow instead of simply
     * leaving.
     */
    private boolean kickedOff = false;

    /**
     * 绑定请求码
     */
    public static final int bindRequestCode = 546;
    /**
     * 正在绑定yy号,用于判定是否要在onDestroy中发送标记解绑状态的通知onBindYYAccount
     */
    private boolean bindingInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c7);
        initViews();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.k6);
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte(getString(R.string.e2));
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Read before the start notification so the start and end notifications carry the same id.
        yyId = getCurrentYyId();
        CoreManager.notifyClients(IBindYYAccountClient.class, "onBindYYAccount", yyId, true);
        // Pairs with the false notification: finishBind and onDestroy both clear this flag after
        // sending it, so listeners get one end notice per start.
        bindingInProgress = true;

        Logger2.info(TAG, "bind--binding YY Account,yyId=%d", yyId);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.info(TAG, "bind--url: " + url);
                // Every URL holding "rcode=" is taken as the result redirect and is not loaded;
                // any other URL is loaded into the same WebView, and returning true keeps the
                // default navigation from running as well.
                if (url.contains("rcode=")) {
                    handleBindResult(url);
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // If the last login type is not one of the four handled, getBindUrl returns "" and that is
        // what gets loaded.
        webView.loadUrl(getBindUrl());
    }

    private void checkAuthApplyCapable() {
        // The capability request is sent only while logged in; otherwise the call does nothing.
        if (CoreManager.getAuthCore().isLogined()) {
            CoreManager.getCore(ProfileCore.class).requestAuthApplyCapable("http://order.example/order/mobile/getAuthApplyCapable.action");
        }
    }

    private void handleBindResult(String url) {
        // Plain substring tests run in order, so "rcode=0" is checked first and any value starting
        // with 0 counts as success.
        if (url.contains("rcode=" + "0")) {
            finishBind();
        } else if (url.contains("rcode=" + "-10001")) {
            Logger2.error(TAG, "bind--failed to bind yy account,yyId=%d,url=%s", yyId, url);
            toast("缺少参数或者没有权限调用", Toast.LENGTH_LONG);
        } else if (url.contains("rcode=" + "-2") && !url.contains("rcode=" + "-20302")) {
            Logger2.error(TAG, "bind--failed to bind yy account,yyId=%d,url=%s", yyId, url);
            toast("帐号不存在", Toast.LENGTH_LONG);
        } else if (url.contains("rcode=" + "-90001")) {
            Logger2.error(TAG, "bind--failed to bind yy account,yyId=%d,url=%s", yyId, url);
            toast("帐号已经设置过密码", Toast.LENGTH_LONG);
        } else if (url.contains("rcode=" + "-9999")) {
            Logger2.error(TAG, "bind--failed to bind yy account,yyId=%d,url=%s", yyId, url);
            toast("系统错误", Toast.LENGTH_LONG);
        } else if (url.contains("rcode=" + "-20302")) {
            Logger2.error(TAG, "bind--failed to bind yy account,yyId=%d,url=%s", yyId, url);
            toast("第三方系统错误或者token非法", Toast.LENGTH_LONG);
        } else {
            Logger2.error(TAG, "bind--failed to bind yy account,yyId=%d,url=%s", yyId, url);
            toast("绑定YY号失败！");
        }
    }

    private void finishBind() {
        toast("绑定成功");
        setResult(RESULT_OK);
        Logger2.info(this, "bind--start notify.onBindYYAccount,yyId=" + yyId);
        Logger2.info(this, "bind--end notify.onBindYYAccount");
        Logger2.info(this, "bind--start NavigationUtils.toLogin");
        // yyId 0 means no cached user, so login opens without a YY id filled in.
        if (yyId == 0) {
            NavigationUtils.toLogin(this, true, true);
        } else {
            NavigationUtils.toLoginWithYyId(this, yyId, true);
        }
        Logger2.info(this, "bind--end NavigationUtils.toLogin");
        // Sent and the flag cleared before logout and finish, so onDestroy does not send a second
        // end notice.
        CoreManager.notifyClients(IBindYYAccountClient.class, "onBindYYAccount", yyId, false);
        bindingInProgress = false;
        CoreManager.getAuthCore().logout();
        Logger2.info(this, "bind--notify.logout");
        // This activity also listens for this event (onModifyPwdKickOff calls finish), along with
        // any other auth client.
        CoreManager.notifyClients(IAuthClient.class, "onModifyPwdKickOff");
        finish();
    }

    @Override
    protected void onDestroy() {
        Logger2.info(this, "bind--start onDestroy");
        if (bindingInProgress) {
            CoreManager.notifyClients(IBindYYAccountClient.class, "onBindYYAccount", yyId, false);
            bindingInProgress = false;
        }
        Logger2.info(this, "bind--end onDestroy");
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.removeAllViews();
        ViewGroup viewGroup = (ViewGroup) webView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(webView);
        }
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    private String buildReqUrl(StringBuilder url, boolean isMi, String source, String thirdPartSys, String udbAppId, String thirdAppKey, SharePlatform sharePlatform) {
        // Both stay empty if no platform or stored token is found; the request is still built with
        // empty values.
        String accessToken = "";
        String openID = "";

        // Xiaomi credentials come from preferences; the other types read token and user id from
        // the share platform's stored data.
        if (isMi) {
            accessToken = PrefHelper.instance().getString("xiaomi_auth_access_token");
            openID = PrefHelper.instance().getString("xiaomi_auth_user_id");
        } else {
            if (sharePlatform != null && CoreApiManager.getInstance().getApi(ShareApi.class) != null) {
                BasePlatform basePlatform = CoreApiManager.getInstance().getApi(ShareApi.class).getPlatform(AppConfig.getInstance().getAppContext(), sharePlatform);
                if (basePlatform != null) {
                    accessToken = basePlatform.getDb().getToken();
                    openID = basePlatform.getDb().getUserId();
                }
            }
        }

        // Only callback_url is URL-encoded; the other values are appended as they are.
        url.append("?");
        url.append("source").append("=").append(source).append("&");
        url.append("third_sub_sys").append("=").append(thirdPartSys).append("&");
        url.append("udb_appid").append("=").append(udbAppId).append("&");
        url.append("tokenid").append("=").append(accessToken).append("&");
        url.append("third_appkey").append("=").append(thirdAppKey).append("&");
        url.append("partner_uid").append("=").append(openID).append("&");
        url.append("display").append("=").append("mobile").append("&");
        url.append("req_seq").append("=").append(getReqSeq()).append("&");
        url.append("callback_url").append("=").append(encodeUrl("http://mobile.example"));

        // The empty-token guard matters: String.replace with an empty target would insert "***"
        // between every character of the URL.
        final String sb =  url.toString();
        // the access token is masked so it does not end up in the log
        Logger2.info(TAG, "bind--getReqUrl url=%s", TextUtils.isEmpty(accessToken) ? sb : sb.replace(accessToken, "***"));
        return sb;
    }

    private String getBindUrl() {
        StringBuilder urlBuilder = new StringBuilder(BIND_URL);
        // The last third-party login type picks source, sub-system, app id, app key and share
        // platform for the request.
        IAuthCore.ThirdType lastLoginType = CoreManager.getAuthCore().getThirdPartyLoginType();

        if (lastLoginType.equals(IAuthCore.ThirdType.SINA)) {
            return buildReqUrl(urlBuilder, false, "sina", "weibo", "YOUR_UDB_APPID_SINA", "YOUR_SINA_APP_KEY", SharePlatform.Sina_Weibo);
        } else if (lastLoginType.equals(IAuthCore.ThirdType.QQ)) {
            return buildReqUrl(urlBuilder, false, "newqq", "weibo", "YOUR_UDB_APPID_QQ", "YOUR_QQ_APP_ID", SharePlatform.QQ);
        } else if (lastLoginType.equals(IAuthCore.ThirdType.WECHAT)) {
            return buildReqUrl(urlBuilder, false, "qq", "wechatU", "YOUR_UDB_APPID_WECHAT", "YOUR_WECHAT_APP_ID", SharePlatform.Wechat);
        } else if (lastLoginType.equals(IAuthCore.ThirdType.MI)) {
            return buildReqUrl(urlBuilder, true, "xiaomi", "pandora", "YOUR_UDB_APPID_XIAOMI", "YOUR_XIAOMI_APP_ID", null);
        } else {
            return "";
        }
    }

    /**
     * url转码，转utf8
     *
     * @param url 需要转码的url
     */
    private String encodeUrl(String url) {
        // If encoding throws, the error is logged and the input is returned unencoded.
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (Throwable e) {
            Logger2.logThrowable(TAG, e);
        }

        return url;
    }

    private long getCurrentYyId() {
        UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
        return userInfo != null ? userInfo.yyId : 0;
    }

    private String getReqSeq() {
        // Request sequence is "Android_", the local version name, "_", then the current time as
        // formatted by Timing.formatTime.
        return "Android_" + VersionUtil.getLocalVer(AppConfig.getInstance().getAppContext()).getVersionName() + "_" + Timing.formatTime(System.currentTimeMillis());
    }

    @CoreEvent(coreClientKey = IAuthClient.class)
    public void onModifyPwdKickOff() {
        finish();
    }

    @Override
    public void onKickOff(byte[] reason, int type) {
        // Only logs the reason, decoding the bytes with the platform default charset, and sets the
        // flag; the screen stays open until back is pressed.
        Logger2.info(TAG, "bind--onKickOff uReason = " + type);
        if (reason != null) {
            String strReason = new String(reason);
            Logger2.info(TAG, "bind--onKickOff strReason = " + strReason);
        }

        kickedOff = true;
    }

    @Override
    public void onBackPressed() {
        // After a kick-off, back runs the full success path (logout, login screen, finish) instead
        // of the default back action.
        if (kickedOff) {
            finishBind();
        } else {
            super.onBackPressed();
        }
    }
}
