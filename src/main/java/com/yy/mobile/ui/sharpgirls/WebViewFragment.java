/*
 * Shows a web page in a pull-to-refresh WebView and connects the page to the native app in both
 * directions. The start URL and options come from the arguments bundle. The WebView, its
 * JavaScript interfaces, user agent, cache mode, chrome client and bridge client are set up in
 * onCreateView, or in onActivityCreated after a state restore. Pages load through setUrl and
 * loadUrlInternal, which keep currentUrl up to date, and BridgeWebViewClient tracks each load and
 * asks a chain of URL filters, built from query parameters, how to handle navigation. Native
 * events such as login, logout, shake, appearing and activity results are pushed into the page as
 * javascript: URLs, and static helpers show or remove the fragment as an overlay dialog.
 */
package com.yy.mobile.ui.sharpgirls;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.yy.meplus.R;
import com.yy.mobile.http.httpsparser.UrlUtils;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.common.IJsSupportWebApi;
import com.yy.mobile.ui.home.BackPressHost;
import com.yy.mobile.ui.home.BackPressedListener;
import com.yy.mobile.ui.onepiece.bs2.UploadCallback;
import com.yy.mobile.ui.onepiece.bs2.PhotoUploader;
import com.yy.mobile.ui.utils.ActivityUtils;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.js.bridge.ApiChannel;
import com.yy.mobile.ui.utils.js.bridge.WVJSBridgeClient;
import com.yy.mobile.ui.utils.js.bridge.JsCallback;
import com.yy.mobile.ui.utils.js.delegate.JsUiCallback;
import com.yy.mobile.ui.utils.js.v2.v2ApiModule.DataModule;
import com.yy.mobile.ui.utils.js.v2.v2ApiModule.UiModule;
import com.yy.mobile.ui.utils.js.v2.v2ApiModule.ToastApiModule;
import com.yy.mobile.ui.utils.js.v2.v2ApiModule.CacheApiModule;
import com.yy.mobile.ui.utils.js.v2.v2ApiModule.DeviceApiModule;
import com.yy.mobile.ui.utils.js.v2.v2ApiModule.ShareApiModule;
import com.yy.mobile.ui.webview.purewebview.IWebviewCommonMethod;
import com.yy.mobile.ui.webview.webviewclient.ClientParams;
import com.yy.mobile.ui.webview.webviewclient.CommonWebViewClient;
import com.yy.mobile.ui.webview.webviewclient.HostWebViewClient;
import com.yy.mobile.ui.webview.webviewclient.AppWebViewClient;
import com.yy.mobile.ui.webview.webviewclient.BrowserWebViewClient;
import com.yy.mobile.ui.webview.webviewclient.SchemeWebViewClient;
import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.util.asynctask.ThreadPool;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.NumberUtils;
import com.yy.mobile.util.javascript.JavaScriptInterface;
import com.yy.mobile.util.javascript.ResultData;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonUtil;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewEventListener;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewFragmentInterface;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.Env;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.download.DownloadInfo;
import com.garvato.core.download.DownloadService;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreRegistry;
import com.garvato.core.live.LiveService;
import com.garvato.core.shake.IShakeClient;
import com.garvato.core.shake.ShakeService;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.utils.CoreStringUtils;
import com.garvato.core.webview.IWebViewClient;
import com.garvato.core.webview.WebApiModuleProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class is its own back-press listener: onBackPressed and the page's close request both go
 * through removeWebDialog. It also exposes its WebView, drag view and JavaScript loading to the
 * host through the two interfaces it implements.
 */
public class WebViewFragment extends BaseFragment implements BackPressedListener, IWebviewCommonMethod, IWebViewFragmentInterface {
    /**
     * Argument keys read from the bundle. KEY_IS_TRAN makes the WebView background transparent and
     * KEY_IS_INVISIBLE hides the root view. KEY_LOAD_SHARP_GIRLS with KEY_LOAD_POSITION makes
     * onResume load only at position 0. KEY_WEBVIEW_FEATURE replaces the whole feature flag set.
     */
    public static final String KEY_LOAD_URL = "load_url";
    public static final String KEY_IS_TRAN = "is_tran";
    public static final String KEY_IS_INVISIBLE = "is_invisible";
    public static final String KEY_LOAD_POSITION = "load_position";
    public static final String KEY_LOAD_SHARP_GIRLS = "load_sharpGirls";
    public static final String KEY_WEBVIEW_FEATURE = "webview_feature";

    /**
     * Name under which JsClientInterface is added when JavaScript is enabled on API 17 and above,
     * so the page can call finishActivity on it.
     */
    public static final String JS_CLIENT_NAME = "YYClient";

    private static final String TAG = "WebViewFragment";
    public static final String KEY_PINK_COLOR_BG = "PINK_COLOR_BG";
    public static final String KEY_WEB_VIEW_PULL = "WEB_VIEW_PULL";
    public static final String WEB_DIALOG_TAG = "web_dialog_fragment";
    private ApiChannel apiChannel;
    private WVJSBridgeClient.BridgeWebChromeClient chromeClient;
    private AppearanceCallback appearanceCallback;
    private IWebViewEventListener webViewEventListener;
    private PullToRefreshWebView pullToRefreshView;
    private String currentUrl;
    private IJsSupportWebApi jsSupportWebApi;
    private CommonWebViewClient commonWebViewClient;
    final String CLIENT_LOAD_URL_PREFIX = "objc://clientLoadUrl/";
    /**
     * Stays an empty bundle when the fragment has no arguments, so every getBoolean, getInt and
     * getString lookup returns its default instead of failing on null.
     */
    private Bundle arguments = new Bundle();
    /**
     * The defaults are FLAG_JS_ENABLED | FLAG_ENABLE_CACHE, which is 1 | 16 = 17. onCreateView
     * overwrites them when the arguments carry KEY_WEBVIEW_FEATURE.
     */
    private WebViewFeatureFlags features = new WebViewFeatureFlags();
    private View loadingView = null;
    private View dragView = null;
    private boolean pinkColorBg = false;
    private JavaScriptInterface jsInterface = null;

    private static final String SELF_DEF_UA_PARAM = "selfDefUA";
    /**
     * The first %s is the page method name and the second is inserted raw, so a JSONObject's
     * toString becomes an object literal. For example, ("onBridgeEvent", {"type":"LogoutEvent"})
     * produces the call invokeWebMethod('onBridgeEvent',{"type":"LogoutEvent"}). A page without
     * the function only logs to its console.
     */
    private static final String INVOKE_WEB_METHOD_JS = "javascript:try{window.YYApiCore.invokeWebMethod('%s',%s)}catch(e){if(console)console.log(e)}";
    private static final String KEY_CURRENT_URL = "current_url";

    private static final String EVENT_ID_APPEAR = "1";
    /**
     * With event id "1" this yields the quoted text '{"eventId":1}', which is passed as is to the
     * page callback registered for that id.
     */
    private static final String EVENT_ID_JSON_FORMAT = "'{\"eventId\":%d}'";

    private static final String WEB_CACHE_KEY = "web_cache";

    /**
     * Used with a JSON array string that the page parses before it receives it. The first argument
     * is the result type.
     */
    private static final String UNIFIED_RESULT_PARSE_JS = "javascript:try{window.unifiedResultToWeb('%s',JSON.parse('%s'));}catch(e){if(console)console.log(e)}";
    /**
     * Builds the result envelope as a string literal. For a cancelled picture the arguments (0, 2,
     * "", "[]") produce unifiedResultToWeb('0','{"code":2,"message":"","data":[]}').
     */
    private static final String UNIFIED_RESULT_JS = "javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}";

    /**
     * Key in webCache for the paths picked after a restore. getWebCache removes it on its first
     * read, so the page gets the paths only once.
     */
    private static final String CLIENT_URIS_CACHE_KEY = "android_client_uris_cache";

    /**
     * Prefixes matched with startsWith in the statistics methods, so any query string after them
     * still counts as the same page.
     */
    public static final String HIIDO_NEWS_URL = "https://www.portal.example/mobile/index.html";
    public static final String HIIDO_FORUMS_URL = "https://bbs.portal.example/forum.php";
    public static final String HIIDO_MEMBERS_URL = "https://www.portal.example/dream/member.html";


    /**
     * set page load finish listener
     *
     * @param listener
     */
    public void setOnPageFinishListener(OnPageFinishListener listener) {
        pageFinishListener = listener;
    }

    /**
     * Called from BridgeWebViewClient.onPageFinished, and only while the fragment is added.
     */
    OnPageFinishListener pageFinishListener;

    /**
     * disable pull refresh feature
     *
     * @param enable true enable,otherwise,false
     */
    @Override
    public void setEnablePullRefresh(boolean enable) {
        // Only stores the flag. It is applied when onCreateView runs and is saved in
        // onSaveInstanceState. To change the mode of a live view,
        // jsUiCallback.setPullRefreshEnable is used instead.
        pullEnabled = enable;
    }

    /**
     * Both short overloads end in the three-argument form; a missing flag means false.
     */
    public static WebViewFragment newInstance(String url, boolean isTran) {
        return newInstance(url, isTran, false);
    }


    public static WebViewFragment newInstance(String url) {
        return newInstance(url, false);
    }

    /**
     * WebViewFragment的默认初始化
     *
     * @param url       地址
     * @param isTran    是否使用透明背景
     * @param invisible 是否隐藏视图
     */
    public static WebViewFragment newInstance(String url, boolean isTran, boolean invisible) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();

        // The URL is passed through fillCommonParams before it is stored, and onCreateView and
        // setUrl pass it through again before loading.
        String loadUrl = UrlUtils.fillCommonParams(url);
        bundle.putString(KEY_LOAD_URL, loadUrl);
        bundle.putBoolean(KEY_IS_TRAN, isTran);
        bundle.putBoolean(KEY_IS_INVISIBLE, invisible);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the bundle unchanged, so the URL is filled later, in onCreateView.
     */
    public static WebViewFragment newInstance(Bundle bundle) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.info(this, "wvtrace, this = " + this + ", onCreate");
        super.onCreate(savedInstanceState);
        // Keeps the default empty bundle when there are no arguments.
        Bundle args = getArguments();
        if (args != null) {
            arguments = args;
        }
    }

    private WebView webView;
    /**
     * Set at the end of view creation and cleared in onDestroyView. getWebView returns null while
     * it is false.
     */
    private boolean viewCreated;
    private BridgeWebViewClient webViewClient;
    private boolean showProgress = true;
    /**
     * Set by onReceivedError and cleared by each loadUrlInternal. onPageFinished uses it to choose
     * between showing the network error and marking the page as loaded.
     */
    private boolean receivedError = false;
    private boolean pageLoadedOk = false;
    private boolean pullEnabled = true;
    /**
     * True after a restore from saved state, until the first saveClientCache clears it. Only the
     * first picture result after a restore is kept in webCache.
     */
    private boolean hasSavedState = false;
    private boolean downloadEnabled = true;
    private boolean cacheEnabled = true;
    /**
     * String key-value store the page writes through dataCallback. It is saved in
     * onSaveInstanceState and read back in onActivityCreated, so it survives recreation.
     */
    private Bundle webCache = null;
    private String appId = "";


    /**
     * When offline, the network error is shown only if no page has loaded yet, so a loaded page
     * stays visible, and the spinner is stopped after 500 ms. When online, the current URL is
     * reloaded with refresh=true, so the same address loads again.
     */
    private PullToRefreshBase.OnRefreshListener2<WebView> pullRefreshListener = new PullToRefreshBase.OnRefreshListener2<WebView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
            if (!isNetworkAvailable()) {
                if (!pageLoadedOk) {
                    showNetworkErr();
                }
                // The Handler is created on the thread that runs the callback. The delay keeps the
                // refresh indicator visible briefly before onRefreshComplete resets it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshView.onRefreshComplete();
                    }
                }, 500);
            } else {
                Logger2.verbose(this, "wvtrace, WebViewClient onPullDownToRefresh url = " + currentUrl + ", this = " + this);
                if (webView != null) {
                    // The download listener is detached for the reload. onPageFinished attaches a
                    // new one if downloadEnabled is still true.
                    webView.setDownloadListener(null);
                }
                setUrl(getCurrentUrl(), true);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
        }
    };


    /**
     * Receives UI requests from the page through ApiChannel and UiModule. The methods that touch
     * views post to the root view or to mainHandler. Posted work is skipped when there is no view.
     */
    private JsUiCallback jsUiCallback = new JsUiCallback() {

        // The dialog is built on the first request and then reused. The isShowing check stops a
        // second request from stacking another copy.
        private Dialog confirmDialog;

        @Override
        public void playAnimation(JSONObject object) {
        }

        @Override
        public void setWebHeightPx(final JSONObject object) {
            if (getView() != null) {
                getView().post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The page sends a height in dp with a floor of 80, and it is
                            // converted to pixels with rounding. For example, 50 is raised to 80,
                            // and at density 2.0 this gives 80*2+0.5 = 160.5, stored as 160. A
                            // missing or non-numeric height only logs.
                            int height = Integer.parseInt(object.get("height").toString());
                            if (height <= 80) {
                                height = 80;
                            }
                            float scale = getActivity().getResources().getDisplayMetrics().density;
                            final int yDPHeight = (int) (height * scale + 0.5f);
                            if (appearanceCallback != null) {
                                Logger2.info(this, "wvdebug height2=" + object.toString() + ",yDPHeight=" + yDPHeight + ",scale=" + scale);
                                appearanceCallback.onHeightChanged(yDPHeight);
                            }

                            if (webViewEventListener != null) {
                                webViewEventListener.changeHeight(yDPHeight);
                            }
                        } catch (Exception e) {
                            Logger2.error(this, "wvdebug error=" + e.getMessage());
                        }
                    }
                });
            }
        }

        @Override
        public void showLoginDialog(JSONObject object) {
            if (confirmDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setPositiveButton(R.string.agx, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            NavigationUtils.toLogin(activity, true, false);
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(com.lib_zxing.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setTitle(R.string.rz);
                builder.setMessage(R.string.ah3);
                confirmDialog = builder.create();
            }
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        }

        @Override
        public void onPageEvent(JSONObject object) {

        }

        @Override
        public void downloadFile(DownloadInfo info) {
            // The download is started only when checkNetToast returns true.
            if (checkNetToast()) {
                ServiceLocator.getService(DownloadService.class).download(info, -1);
            }
        }

        @Override
        public void closeWebDialog() {
            if (getView() != null) {
                getView().post(new Runnable() {

                    @Override
                    public void run() {
                        // The back-press registration is removed by this fragment's hashCode
                        // before the overlay is hidden and the fragment removed.
                        if (checkActivityValid() && getActivity() instanceof BackPressHost) {
                            ((BackPressHost) getActivity()).popBackPressedListener(WebViewFragment.this.hashCode());
                        }
                        removeWebDialog(WebViewFragment.this);
                    }
                });
            }
        }

        @Override
        public void setPullRefreshEnable(final Boolean enable) {
            if (getView() != null) {
                getView().post(new Runnable() {

                    @Override
                    public void run() {
                        // A non-null webView is the check that the view still exists.
                        // PULL_FROM_START enables pulling down only, and DISABLED removes the
                        // gesture.
                        if (webView != null) {
                            if (enable) {
                                pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void showProgressWindow(final JSONObject object) {
            // Posted to the main-looper handler, so the loading view is changed on the main thread
            // whatever thread the bridge used.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    handleLoadingEvent(object);
                }
            });
        }
    };

    /**
     * Bound to the main looper. It runs the loading-tip timeout and carries thumbnail and photo
     * results from pool threads back to the WebView.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Appends the decoded value of the selfDefUA query parameter directly to the current user
     * agent. For example, "...?selfDefUA=%20Foo" adds " Foo". Because it runs after setupWebView
     * has already added version and environment parts, this suffix comes last. It runs only on
     * fresh creation, not on the restore path.
     */
    private void applyUserAgentSuffix(String url) {
        if (CoreStringUtils.isEmpty(url))
            return;

        Uri uri = Uri.parse(url);
        if (null == uri)
            return;

        String selfDefValue = uri.getQueryParameter(SELF_DEF_UA_PARAM);
        if (!TextUtils.isEmpty(selfDefValue)) {
            String originUA = webView.getSettings().getUserAgentString();
            String newUA = originUA + selfDefValue;
            webView.getSettings().setUserAgentString(newUA);
        }
    }

    /**
     * Called from onPageFinished when downloadEnabled is true. It is a no-op before the WebView
     * exists or after it is destroyed.
     */
    public void setWebViewDownLoadListener() {

        if (null != webView) {
            webView.setDownloadListener(new DownloadHandler());
        }
    }

    /**
     * Hands each download URL to whatever activity handles ACTION_VIEW for it. If none resolves,
     * it logs and shows a failure toast. Once the fragment is detached it does nothing.
     */
    private class DownloadHandler implements DownloadListener {
        private DownloadHandler() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Logger2.info(this, "url=" + url);
            Logger2.info(this, "userAgent=" + userAgent);
            Logger2.info(this, "contentDisposition=" + contentDisposition);
            Logger2.info(this, "mimetype=" + mimetype);
            Logger2.info(this, "contentLength=" + contentLength);

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (getActivity() != null) {
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Logger2.info(this, "can not found activity by this intent:" + intent);
                    Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Without an appearanceCallback, no custom animation is used. When an event listener is also
     * set, its animation replaces the one from the callback.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (appearanceCallback == null) {
            return null;
        }
        Animation anim = appearanceCallback.getAnimation(transit, enter, nextAnim);
        if (webViewEventListener != null) {
            anim = webViewEventListener.createAnim(transit, enter, nextAnim);
        }
        return anim;
    }

    @Override
    public IWebViewEventListener getWebViewEventLister() {
        return webViewEventListener;
    }

    @Override
    public void setWebViewEventLister(IWebViewEventListener listener) {
        this.webViewEventListener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gj, container, false);
        // A WebView left over from an earlier view creation is destroyed before the new layout's
        // WebView replaces it.
        if (webView != null) {
            webView.destroy();
        }
        dragView = view.findViewById(R.id.a9a);
        pullToRefreshView = (PullToRefreshWebView) view.findViewById(R.id.a9_);
        pullToRefreshView.setOnRefreshListener(pullRefreshListener);

        if (!pullEnabled) {
            pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // The WebView is the refreshable child of the pull-to-refresh container, so removing or
        // destroying one affects the other.
        webView = pullToRefreshView.getRefreshableView();

        // A colour value of 0 is fully transparent. The background drawable, when there is one, is
        // also set to alpha 0.
        if (arguments.getBoolean(KEY_IS_TRAN)) {
            webView.setBackgroundColor(0);
            if (null == webView.getBackground()) {
                Logger2.verbose(this, "wvdebug getBackground=null");
            } else {
                webView.getBackground().setAlpha(0);
            }
        }

        // Logs the available memory. On API 19 and above it turns remote content debugging on only
        // for the Debug web setting. Any failure here is logged and view creation goes on.
        try {
            ActivityManager mActivityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(mi);
            Logger2.info(this, "oncreateview the current memory left:" + mi.availMem);
            if (Build.VERSION.SDK_INT >= 19) {
                if (Env.getInstance().getWebSetting() == Env.WebSetting.Debug) {
                    WebView.setWebContentsDebuggingEnabled(true);
                } else {
                    WebView.setWebContentsDebuggingEnabled(false);
                }
            }
        } catch (Exception err) {
            Logger2.error(this, "webviewfragment setWebContentsDebuggingEnabled is error, error message is:" + err.getMessage());
        }
        if (pinkColorBg) {
        }
        // From here until onDestroyView, getWebView returns the WebView.
        viewCreated = true;
        loadingView = view.findViewById(R.id.a9b);

        // The URL is filled again here because newInstance(Bundle) stores it unfilled. Feature
        // flags from the arguments replace the defaults. For example, the overlay dialog passes
        // FLAG_JS_ENABLED (1) alone, which turns caching off.
        String url = arguments.getString(KEY_LOAD_URL);
        url = UrlUtils.fillCommonParams(url);
        Logger2.info(this, "wvtrace, this = " + this + ", oncreateview ,url = " + url);
        if (arguments.containsKey(KEY_WEBVIEW_FEATURE)) {
            features.setFlags(arguments.getInt(KEY_WEBVIEW_FEATURE));
        }

        // On fresh creation only: initApiChannel must come first, because it creates
        // webViewClient, which setupWebView installs. The restore path repeats the first two steps
        // in onActivityCreated with the saved URL, and skips filter parsing and the user-agent
        // suffix.
        if (null == savedInstanceState) {
            initApiChannel(url);
            setupWebView();
            parseFilterParams(url);
            applyUserAgentSuffix(url);
        }
        // INVISIBLE keeps the view's layout space, and the page still loads.
        if (arguments.getBoolean(KEY_IS_INVISIBLE)) {
            view.setVisibility(View.INVISIBLE);
        }
        // Registering lets the host activity route back presses to onBackPressed.
        if (getActivity() instanceof BackPressHost) {
            ((BackPressHost) getActivity()).pushBackPressedListener(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLoading();

        // After recreation, the saved web cache and current URL are restored, the channel and
        // WebView settings are rebuilt, and the saved URL is force-loaded. The pink and pull flags
        // are read after that. A saved pullEnabled of false disables the gesture on the existing
        // view.
        if (null != savedInstanceState) {
            hasSavedState = true;
            webCache = savedInstanceState.getBundle(WEB_CACHE_KEY);
            String url = savedInstanceState.getString(KEY_CURRENT_URL);
            currentUrl = UrlUtils.fillCommonParams(url);
            Logger2.info(this, "wvtrace, WebViewFragment savedInstanceState not null, this = " + this + ", url = " + url + ", activity = " + getActivity());
            initApiChannel(url);
            setupWebView();
            setUrl(url, true);
            pinkColorBg = savedInstanceState.getBoolean(KEY_PINK_COLOR_BG, false);
            pullEnabled = savedInstanceState.getBoolean(KEY_WEB_VIEW_PULL, true);
            if (!pullEnabled) {
                pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
        // Listeners get the root view only after it has been set up, on both the fresh path and
        // the restore path.
        if (null != appearanceCallback) {
            appearanceCallback.onViewCreated(getView());
        }
        if (null != webViewEventListener) {
            webViewEventListener.onViewCreated(getView());
        }
    }

    /**
     * Saves what onActivityCreated needs: the current URL, the two flags and webCache, which
     * includes any pending picked-path cache.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CURRENT_URL, currentUrl);
        outState.putBoolean(KEY_PINK_COLOR_BG, pinkColorBg);
        outState.putBoolean(KEY_WEB_VIEW_PULL, pullEnabled);
        if (null != webCache) {
            outState.putBundle(WEB_CACHE_KEY, webCache);
        }
        Logger2.verbose(this, "wvtrace, onSaveInstanceState = " + currentUrl + ", this = " + this);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Retry handler that shows loading and force-reloads the current URL, even when it has not
        // changed.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                setUrl(getCurrentUrl(), true);
            }
        };
    }


    @Override
    public void onDestroy() {
        // Teardown order: release the JS interface and any queued API modules, detach and destroy
        // the WebView and clear the field, then call super. After that, unregister and release the
        // channel and destroy the bridge client.
        Logger2.info("wvlife", "WebViewFragment onDestroy start");
        if (null != jsInterface) {
            jsInterface.release();
        }
        jsInterface = null;

        releaseApiModules();

        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            webView.destroy();
            webView = null;
        }
        super.onDestroy();

        if (apiChannel != null) {
            apiChannel.unregisterCoreListener();
            apiChannel.release();
            apiChannel = null;
        }

        if (webViewClient != null) {
            webViewClient.destroy();
        }

        if (webView != null) {
            WVJSBridgeClient.removeJsInterface(webView, JS_CLIENT_NAME);
        }
        Logger2.info("wvlife", "WebViewFragment onDestroy end");
    }

    @Override
    @TargetApi(11)
    public void onResume() {
        // Returns early when the WebView is already gone. Otherwise it first invokes any page
        // callback registered for event id "1", passing '{"eventId":1}'.
        if (webView == null) {
            return;
        }
        if (!(StringUtils.isMapEmpty(eventCallbacks)) && eventCallbacks.containsKey(EVENT_ID_APPEAR)) {
            IApiModule.ApiCallback apiCallback = eventCallbacks.get(EVENT_ID_APPEAR);
            if (apiCallback != null) {
                Logger2.info(this, "[invokeCallback].eventId=" + EVENT_ID_APPEAR);
                apiCallback.invoke(String.format(EVENT_ID_JSON_FORMAT, Integer.valueOf(EVENT_ID_APPEAR)));
            }
        }
        if (Build.VERSION.SDK_INT >= 11) {
            Logger2.info("wvlife", "WebViewFragment onResume");
            webView.onResume();
        }
        super.onResume();


        // Prefers the last tracked URL over the starting one. setUrl with refresh=false loads only
        // when the filled URL differs from currentUrl, so returning to the same page does not
        // reload it. In the pager mode, only position 0 loads here.
        String url;
        if (getCurrentUrl() != null) {
            url = getCurrentUrl();
        } else {
            url = arguments.getString(KEY_LOAD_URL);
        }
        if (arguments.getBoolean(KEY_LOAD_SHARP_GIRLS)) {
            int position = arguments.getInt(KEY_LOAD_POSITION);
            if (position == 0) {
                setUrl(url, false);
            }
        } else {
            Logger2.info("wvtrace", "WebViewFragment setUrl");
            setUrl(url, false);
        }

        // Tells the page it is visible by calling onBridgeEvent with
        // {"type":"onViewDidAppearEvent"}.
        try {
            JSONObject data = new JSONObject();
            data.put("type", "onViewDidAppearEvent");
            String invokeStr = String.format(INVOKE_WEB_METHOD_JS, "onBridgeEvent", data);
            Logger2.info("WebViewFragment", "onViewDidAppearEvent invokeStr:" + invokeStr);
            webView.loadUrl(invokeStr);
        } catch (Exception e) {
            Logger2.error(this, "onViewDidAppearEvent error=" + e.getMessage());
        }

        // Shake detection is resumed here and paused in onPause, but only while a live session is
        // running.
        if (CoreRegistry.getCore(LiveService.class).isLiving()) {
            CoreRegistry.getCore(ShakeService.class).resumeShake();
        }
    }

    @Override
    @TargetApi(11)
    public void onPause() {
        // Returns before super.onPause when the WebView is already destroyed, so the WebView is
        // never paused after destroy.
        if (null == webView) {
            return;
        }
        super.onPause();
        if (Build.VERSION.SDK_INT >= 11) {
            Logger2.debug("wvlife", "WebViewFragment onPause");
            webView.onPause();
        }
        if (CoreRegistry.getCore(LiveService.class).isLiving()) {
            CoreRegistry.getCore(ShakeService.class).pauseShake();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        // Only the JS interface is released here. The WebView itself lives until onDestroy.
        // Clearing viewCreated makes getWebView return null from now on.
        releaseJsInterface();
        viewCreated = false;
        super.onDestroyView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri result = null;
        super.onActivityResult(requestCode, resultCode, data);

        // Result routing: 7100 reloads currentUrl and 7200 calls the page's reshPart function.
        // Otherwise 2001 feeds the file chooser, 1010 uploads clipped photos and 1011 reports
        // selected photos. After that, codes strictly between 6100 and 6900 go to
        // handlePictureTakerResult and every other code goes to handleBase64ImageResult, which
        // posts nothing for codes it does not map.
        if (requestCode == 7100) {
            loadUrlInternal(currentUrl);
        } else if (requestCode == 7200) {
            if (null != webView) {
                // evaluateJavascript exists only from API 19. Older versions, and any failure,
                // fall back to loading a javascript: URL.
                if (Build.VERSION.SDK_INT <= 18) {
                    webView.loadUrl("javascript:reshPart()");
                } else {
                    try {
                        webView.evaluateJavascript("javascript:reshPart()", null);
                    } catch (Exception ex) {
                        Logger2.logThrowable(this, ex);
                        Logger2.info(this, "switch to call loadUrl");
                        webView.loadUrl("javascript:reshPart()");
                    }
                }
            }
        } else {
            if (requestCode == 2001) {
                // A cancelled or empty result hands null to the upload callback, which ends the
                // page's pending file request.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
                Logger2.info(this, "wvtrace, requestCode = " + requestCode + ", result = " + result);

                if (appearanceCallback != null && appearanceCallback.getUploadCallback() != null) {
                    appearanceCallback.getUploadCallback().onReceiveValue(result);
                }
            }

            // With no returned paths, an empty list is reported right away and the method returns.
            // Otherwise PhotoUploader gets every path and reports the resulting URIs through the
            // same onUploadEnd event.
            if (requestCode == 1010) {
                if (data == null || data.getStringArrayExtra("portrait_clip_key") == null) {
                    CoreManager.callEvent(IWebViewClient.class, "onUploadEnd", new ArrayList<String>());
                    return;
                }
                String[] paths = data.getStringArrayExtra("portrait_clip_key");
                PhotoUploader photoUploader = new PhotoUploader(new UploadCallback() {
                    @Override
                    public void onUploadFinished(List<String> uris) {
                        Logger2.info("WebViewFragment", "onUploadEnd:" + uris);
                        CoreManager.callEvent(IWebViewClient.class, "onUploadEnd", uris);
                    }
                });
                photoUploader.upload(Arrays.asList(paths));
            }

            // The selected paths go straight back as an event without being uploaded. An empty
            // list means nothing was picked.
            if (requestCode == 1011) {
                if (data == null || data.getStringArrayExtra("portrait_clip_key") == null) {
                    CoreManager.callEvent(IWebViewClient.class, "onOnePieceSelectPhotoResult", new ArrayList<String>());
                    return;
                }
                String[] paths = data.getStringArrayExtra("portrait_clip_key");
                CoreManager.callEvent(IWebViewClient.class, "onOnePieceSelectPhotoResult", Arrays.asList(paths));
            }

            //照相返回
            if (requestCode > 6100 && requestCode < 6900) {
                // The range excludes both ends, so 6101 to 6899 count as picture-taker results.
                handlePictureTakerResult(requestCode, resultCode, data);
            } else {
                handleBase64ImageResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Maps each code to a result type: 6101 is a path array with type 1, 6102 a single path with
     * type 2, 6103 a path array with type 3, and others are empty with type 0. Thumbnail JSON,
     * built with a 96 by 96 size, is made on a pool thread and posted back with code 1, or code 2
     * for no paths. A cancel or missing data sends type 0, code 2, data [] at once.
     */
    private void handlePictureTakerResult(int requestCode, int resultCode, Intent data) {
        if (null == webView) {
            return;
        }

        if (resultCode != Activity.RESULT_CANCELED && null != data) {
            int type = 1;
            final String[] paths;
            switch (requestCode) {
                case 6101:
                    paths = data.getStringArrayExtra("portrait_clip_key");
                    break;
                case 6102:
                    paths = new String[]{data.getStringExtra("portrait_clip_key")};
                    type = 2;
                    break;
                case 6103:
                    paths = data.getStringArrayExtra("portrait_clip_key");
                    type = 3;
                    break;
                default:
                    paths = new String[0];
                    type = 0;
                    break;
            }
            final int finalType = type;
            // Runs off the main thread because building the photo JSON reads every file. Only the
            // final loadUrl is posted back to mainHandler.
            ThreadPool.getDefault().execute(new Runnable() {
                @Override
                public void run() {
                    String jsonString;
                    int code;
                    if (StringUtils.isArrayEmpty(paths)) {
                        jsonString = "[]";
                        code = 2;
                    } else {
                        jsonString = JsonArrayUtils.buildPhotoJson(paths, 96, 96);
                        code = 1;
                    }
                    // Right after a restore, the paths are also kept in webCache so the page can
                    // read them once through getWebCache.
                    if (hasSavedState) {
                        saveClientCache(paths, finalType);
                    }
                    if (null != mainHandler) {
                        final int finalCode = code;
                        final String finalJsonString = jsonString;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != webView) {
                                    String js = String.format(UNIFIED_RESULT_JS, finalType, finalCode, "", finalJsonString);
                                    Logger2.info(this, "[handlePictureTaker].type=" + finalType + ",len=" + js.length());
                                    webView.loadUrl(js);
                                }
                            }
                        });
                    }
                }
            }, 0);
        } else {
            String js = String.format(UNIFIED_RESULT_JS, 0, 2, "", "[]");
            Logger2.info(this, "[handlePictureTaker].[cancel]");
            webView.loadUrl(js);
        }
    }

    /**
     * Clears hasSavedState before anything else, so at most one result is cached per restore, even
     * when the paths are empty and nothing gets stored. For example, paths ["/a","/b"] with type 3
     * store {"type":3,"uris":[{"uri":"/a"},{"uri":"/b"}]} under CLIENT_URIS_CACHE_KEY.
     */
    private void saveClientCache(String[] paths, int type) {
        hasSavedState = false;
        if (null == webCache) {
            webCache = new Bundle();
        }
        try {
            if (StringUtils.isArrayEmpty(paths)) {
                return;
            }
            JSONObject cache = new JSONObject();
            cache.put("type", type);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < paths.length; i++) {
                JSONObject obj = new JSONObject();
                obj.put("uri", paths[i]);
                jsonArray.put(obj);
            }
            cache.put("uris", jsonArray);
            webCache.putString(CLIENT_URIS_CACHE_KEY, cache.toString());
        } catch (Throwable t) {
            Logger2.error(this, "[SetClientCache].t=" + t);
        }
    }

    /**
     * Acts only on RESULT_OK with data. Code 2010 is an array with type 3, 2011 an array with type
     * 2, 3010 a single path with type 4, and 3011 a single path with type 5. Thumbnails are built
     * on a pool thread. The page is called only when at least one thumbnail was made and the code
     * was mapped.
     */
    private void handleBase64ImageResult(final int requestCode, int resultCode, final Intent data) {

        if (data != null && resultCode == Activity.RESULT_OK) {
            //异步转换为thumbnail返回给前端
            ThreadPool.getDefault().execute(new Runnable() {

                @Override
                public void run() {
                    final String base64Img;
                    final int retType;
                    if (requestCode == 2010) {
                        String[] paths = data.getStringArrayExtra("portrait_clip_key");
                        base64Img = thumbnailsToJson(paths);
                        retType = 3;
                        if (hasSavedState) {
                            saveClientCache(paths, 3);
                        }
                    } else if (requestCode == 2011) {
                        String[] paths = data.getStringArrayExtra("portrait_clip_key");
                        base64Img = thumbnailsToJson(paths);
                        retType = 2;
                        if (hasSavedState) {
                            saveClientCache(paths, 2);
                        }
                    } else if (requestCode == 3010) {
                        String[] paths = new String[1];
                        paths[0] = data.getStringExtra("portrait_clip_key");
                        base64Img = thumbnailsToJson(paths);
                        retType = 4;
                        if (hasSavedState) {
                            saveClientCache(paths, 4);
                        }
                    } else if (requestCode == 3011) {
                        String[] paths = new String[1];
                        paths[0] = data.getStringExtra("portrait_clip_key");
                        base64Img = thumbnailsToJson(paths);
                        retType = 5;
                        if (hasSavedState) {
                            saveClientCache(paths, 5);
                        }
                    } else {
                        base64Img = null;
                        retType = 0;
                    }

                    // The null check on base64Img also covers codes with no mapping, so those
                    // results never reach the page.
                    if (null != mainHandler) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!StringUtils.isEmpty(base64Img) && null != webView && retType != 0) {
                                    String unifiedJs = String.format(UNIFIED_RESULT_PARSE_JS, retType, base64Img);
                                    Logger2.info(this, "[base64ImageToWeb].type=" + retType + ",len=" + unifiedJs.length());
                                    webView.loadUrl(unifiedJs);
                                }
                            }
                        });
                    }
                }
            }, 0);
        }
    }

    /**
     * Wraps one video thumbnail object in a JSON array string. It returns null for an empty path
     * or when no thumbnail could be made.
     */
    private String returnVideoThumbnail(String videoPath) {
        String base64Img = null;
        if (!StringUtils.isEmpty(videoPath)) {
            JSONObject jsonObject = handleVideoThumbnailToBase64(videoPath); // NOTE currently, only support for one video
            if (null != jsonObject) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                Logger2.info("handleVideoThumbnailRetToWeb", "[ReturnBase64ImgToWeb].imgSizes=" + jsonArray.length());
                base64Img = jsonArray.toString();
            }
        }
        return base64Img;
    }

    /**
     * Builds {"localFileName": path, "thumbnail": base64 PNG} from a micro-size video frame. The
     * result is null when the path is empty, the frame cannot be read, or anything throws. The
     * bitmap is recycled and the stream closed on both the success and failure paths.
     */
    public static JSONObject handleVideoThumbnailToBase64(String videoPath) {
        JSONObject obj = null;
        if (StringUtils.isEmpty(videoPath)) {
            Logger2.warn("handleVideoThumbnailToBase64", "[ReturnBase64ImgToWeb].videoPath is null");
        } else {
            ByteArrayOutputStream out = null;
            Bitmap thumbnail = null;
            try {
                thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                if (thumbnail != null) {
                    JSONObject thumbObj = new JSONObject();
                    out = new ByteArrayOutputStream();
                    thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
                    byte[] videoBytes = out.toByteArray();
                    // NO_WRAP leaves out line breaks, which keeps the Base64 text on one line
                    // inside the single-quoted JavaScript string.
                    String videoThumbnailBase64 = Base64Utils.encodeToString(videoBytes, Base64.NO_WRAP);
                    thumbObj.put("localFileName", videoPath);
                    thumbObj.put("thumbnail", videoThumbnailBase64);
                    out.flush();
                    out.close();
                    thumbnail.recycle();
                    obj = thumbObj;
                }
            } catch (Throwable t) {
                Logger2.error("handleVideoThumbnailRetToWeb", "[handleVideoThumbnailRetToWeb].t=" + t + ",videoPath" + videoPath);
                if (null != thumbnail) {
                    thumbnail.recycle();
                }

                if (null != out) {
                    try {
                        out.flush();
                        out.close();

                    } catch (IOException e) {
                        Logger2.error("handleVideoThumbnailRetToWeb", "[handleVideoThumbnailRetToWeb].e=" + e);
                    }
                }
            }
        }
        return obj;
    }

    /**
     * Decodes twice. The first pass with inJustDecodeBounds only reads the size. The second
     * decodes with a sample size of min(width/96, height/96), at least 1. For example, 4000x3000
     * gives 41 and 31, so the sample size is 31. A 150x50 image gives 1 and 0, so 0 is raised to
     * 1.
     */
    public static JSONObject handleImgThumbnailToBase64(String imgPath) {
        JSONObject obj = null;
        Bitmap bitmap = null;
        if (StringUtils.isEmpty(imgPath)) {
            Logger2.warn("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].imgPath is null");
        } else {
            ByteArrayOutputStream out = null;
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(imgPath, opts);
                opts.inJustDecodeBounds = false;

                Logger2.info("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img origin  w=" + opts.outWidth + ",h=" + opts.outHeight);
                int w = opts.outWidth / 96;
                int h = opts.outHeight / 96;
                int s = w < h ? w : h;
                opts.inSampleSize = s > 0 ? s : 1;
                out = new ByteArrayOutputStream();
                bitmap = BitmapFactory.decodeFile(imgPath, opts);//远比按给定的 高 宽分辨率加载图片 耗内存少
                // The extension check is case-sensitive: "a.jpg" is written as JPEG, while "a.JPG"
                // or "a.png" is written as PNG.
                if (imgPath.endsWith("jpg") || imgPath.endsWith("jpeg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }

                byte[] imgBytes = out.toByteArray();
                String base64Img = Base64Utils.encodeToString(imgBytes, Base64.NO_WRAP);
                Logger2.info("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img now w=" + opts.outWidth + ",h=" + opts.outHeight + ",inSampleSize=" + opts.inSampleSize + ",base64Img.size=" + base64Img.length() + ",base64Img=" + base64Img.substring(0, 50));
                obj = new JSONObject();
                obj.put("thumbnail", base64Img);
                obj.put("localFileName", imgPath);
                out.close();
                bitmap.recycle();
            } catch (Throwable t) {

                if (null != out) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        Logger2.error("handleThumbnailRetToWeb", "[handleThumbnailRetToWeb].IOException=" + e.getMessage());
                    }
                }

                if (null != bitmap) {
                    bitmap.recycle();
                }
                Logger2.error("handleThumbnailRetToWeb", "[handleThumbnailRetToWeb].e=" + t + ",imgs=" + imgPath);
            }
        }
        return obj;
    }

    /**
     * Images whose thumbnail fails are left out. The result is null when the input is null or
     * empty, or when no image succeeds, and callers use that to skip the page call.
     */
    private String thumbnailsToJson(String[] imgs) {
        if (null != imgs && imgs.length > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < imgs.length; i++) {
                JSONObject obj = handleImgThumbnailToBase64(imgs[i]);
                if (obj != null) {
                    jsonArray.put(obj);
                }
            }
            if (jsonArray.length() > 0) {
                Logger2.info("handleThumbnailRetToWeb", "[ReturnBase64ImgToWeb].imgSizes=" + jsonArray.length());
                return jsonArray.toString();
            }
        }
        return null;
    }


    @Override
    public void onLoginFail(CoreError coreError, IAuthCore.ThirdType type) {
        super.onLoginFail(coreError, type);
        Logger2.info(this, "wvdebug onLoginFail");

    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);

        // Sends onBridgeEvent an object with type "LoginEvent", isSuccess true and the uid, so the
        // page can refresh its signed-in state without reloading.
        if (webView != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("type", "LoginEvent");
                data.put("isSuccess", true);
                data.put("uid", uid);
                String invokeStr = String.format(INVOKE_WEB_METHOD_JS, "onBridgeEvent", data);
                webView.loadUrl(invokeStr);
            } catch (Exception e) {
                Logger2.error(this, "wvdebug error=" + e.getMessage());
            }
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();

        // Sends onBridgeEvent {"type":"LogoutEvent"}. Nothing is sent once the WebView is
        // destroyed.
        if (webView != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("type", "LogoutEvent");
                String invokeStr = String.format(INVOKE_WEB_METHOD_JS, "onBridgeEvent", data);
                webView.loadUrl(invokeStr);
            } catch (Exception e) {
                Logger2.error(this, "wvdebug error=" + e.getMessage());
            }
        }
    }


    @Override
    public void setUrl(String url) {
        setUrl(url, false);
    }

    @Override
    public void setUrl(String url, boolean refresh) {
        // A no-op without a WebView. An empty URL shows a toast and loads nothing.
        if (webView == null) {
            return;
        }


        if (StringUtils.isEmpty(url)) {
            Toast.makeText(getActivity(), getString(R.string.axb), Toast.LENGTH_LONG).show();

            Logger2.verbose(this, "wvtrace, setUrl, url is nulll");
        } else {
            url = UrlUtils.fillCommonParams(url);
            // refresh=true always reloads. Otherwise the load is skipped when the filled URL
            // equals currentUrl. For example, calling setUrl(u) twice loads u once.
            if (refresh) {
                loadUrlInternal(url);
            } else if (!url.equals(currentUrl)) {
                loadUrlInternal(url);
            }
        }
    }

    private void loadUrlInternal(String url) {
        Logger2.info(this, "wvtrace, loadUrl, url = " + url);
        // currentUrl is set before loading, so a save or reload during the load already refers to
        // the new address.
        if (webView != null) {
            currentUrl = url;
            webView.getSettings().setBlockNetworkImage(true); // network images stay blocked until the page has finished loading
            webView.loadUrl(url);
            receivedError = false;
        }
    }

    /**
     * If the chrome client already exists, it gets the callback now. Otherwise setupWebView passes
     * it on, and it installs a DefaultAppearanceCallback only when none was set here.
     */
    public void setAppearanceCallback(AppearanceCallback callback) {
        appearanceCallback = callback;
        if (chromeClient != null) {
            chromeClient.setAppearanceCallack(appearanceCallback);
        }
    }

    /**
     * Must be set before the view is created: UiModule gets this value when setupWebView
     * constructs it.
     */
    public void setIJsSupportWebApi(IJsSupportWebApi jsSupportWebApi) {
        this.jsSupportWebApi = jsSupportWebApi;
    }

    /**
     * Takes effect the next time setupWebView runs. The KEY_WEBVIEW_FEATURE argument, when
     * present, replaces it in onCreateView.
     */
    public void setWebViewFeature(int flags) {
        features.setFlags(flags);
    }

    private void initApiChannel(String initUrl) {
        // A previous channel is unregistered and released first, so only one channel at a time
        // listens for core events.
        if (apiChannel != null) {
            apiChannel.unregisterCoreListener();
            apiChannel.release();
        }
        // The bridge client is bound to the WebView that exists now and to the starting URL. The
        // JS interface checks isValidPage on this client before any module is called.
        webViewClient = new BridgeWebViewClient(webView, initUrl);
        apiChannel = new ApiChannel(getActivity(), webViewClient, jsUiCallback);
        if (apiChannel != null) {
            apiChannel.registerCoreListener();
        }
    }

    private void handleLoadingEvent(JSONObject object) {
        // Defaults: show false, label empty, cancelable true, timeout 5000 ms. For example,
        // {"show":true,"label":"Loading"} shows the label, hides it when tapped, and hides it
        // again after 5 seconds. A negative timeout turns off the automatic hide.
        boolean show = object.optBoolean("show", false); //default false
        if (show) {
            String label = object.optString("label", "");
            boolean cancelable = object.optBoolean("cancelable", true);
            int timeout = object.optInt("timeout", 5000);
            showLoadingTip(label, cancelable, timeout);
        } else {
            hideLoadingTip();
        }
    }

    private void showLoadingTip(String txtLable, final boolean cancelable, int timeout) {
        if (loadingView != null) {
            // A pending hide from an earlier tip is cancelled, so the new tip gets its full
            // timeout.
            mainHandler.removeCallbacks(hideLoadingTask);
            TextView textView = (TextView) loadingView.findViewById(R.id.a9c);
            textView.setText(txtLable);
            loadingView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cancelable) {
                        hideLoadingTip();
                    }
                }
            });
            if (timeout >= 0) {
                mainHandler.postDelayed(hideLoadingTask, timeout);
            }
        }
        showLoadingTipView();
    }


    private void showLoadingTipView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingTip() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * A single shared Runnable, so removeCallbacks in showLoadingTip can find and cancel the
     * pending hide.
     */
    private Runnable hideLoadingTask = new Runnable() {

        @Override
        public void run() {
            hideLoadingTip();
        }
    };


    private void releaseJsInterface() {
        // Does nothing when the WebView is already gone.
        if (null != webView && null != jsInterface) {
            Logger2.info("wvlife", "WebViewFragment releaseYYJSInterface");
            jsInterface.release();
            jsInterface = null;
        }
    }

    private void setupWebView() {

        // Expects initApiChannel to have run, so webViewClient is the current bridge client.
        webView.setWebViewClient(webViewClient);

        applyWebViewFeature();
        webView.getSettings().setBuiltInZoomControls(false);

        // The interface is built only when none exists, so a second setupWebView call keeps the
        // same modules. onDestroyView clears it, so the next view creation builds a fresh set.
        if (null == jsInterface) {
            jsInterface = new JavaScriptInterface(webView) {
                @Override
                @JavascriptInterface
                public String invoke(String module, String name, String params, String callbackId) {
                    // only a page on the host of the url the fragment was opened with reaches the modules
                    return webViewClient != null && webViewClient.isValidPage()
                            ? super.invoke(module, name, params, callbackId) : JsonUtil.toJson(new ResultData(-1));
                }
            };
            jsInterface.addApiModule(new DataModule(dataCallback));
            jsInterface.addApiModule(CacheApiModule.create());
            jsInterface.addApiModule(DeviceApiModule.create());
            jsInterface.addApiModule(new UiModule(getActivity(), jsSupportWebApi, jsUiCallback, this));
            jsInterface.addApiModule(ShareApiModule.create());
            jsInterface.addApiModule(new ToastApiModule());
            // Modules from the core provider are added after the built-in ones.
            for (IApiModule m : CoreRegistry.getCore(WebApiModuleProvider.class).getApiModules()) {
                jsInterface.addApiModule(m);
            }

            // Modules queued through addApiModule before this point replace same-named ones. The
            // map is then emptied, but the map object is kept.
            if (null != pendingApiModules) {
                for (Map.Entry<String, IApiModule> entry : pendingApiModules.entrySet()) {
                    IApiModule m = entry.getValue();
                    if (null != m) {
                        jsInterface.removeApiModule(m.getModuleName());
                        jsInterface.addApiModule(m);
                    }
                }
                pendingApiModules.clear();
            }

        }
        if (Build.VERSION.SDK_INT >= 17) { // below 17 a page can reach any public method of the object
            webView.addJavascriptInterface(jsInterface, "AndroidJSInterfaceV2");  //api module
        }
        webView.getSettings().setUseWideViewPort(true);
        // The user agent becomes the original, plus client version info, plus " Environment/<env>
        // NetType/<type> UserMode/<Registered or Guest>". The network type and login mode are
        // taken once, at setup.
        String userAgent = webView.getSettings().getUserAgentString() + WVJSBridgeClient.getClientVersionInfo();

        userAgent += addOnePieceUserAgent();
        webView.getSettings().setUserAgentString(userAgent);

        // enable HTML5 local storage
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // allow passive mixed https/http content such as images, but not scripts
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // A new chrome client is made on every setup. It gets the caller's appearance callback, or
        // a default one that only forwards titles.
        chromeClient = new WVJSBridgeClient.BridgeWebChromeClient();
        if (appearanceCallback == null) {
            appearanceCallback = new DefaultAppearanceCallback(getActivity());
        }
        chromeClient.setAppearanceCallack(appearanceCallback);
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    public void addApiModule(IApiModule module) {
        // Modules with no name are ignored, because every lookup here is by module name.
        if (module == null || TextUtils.isEmpty(module.getModuleName())) {
            return;
        }
        // With a live interface, a module is replaced by name. Before the interface exists,
        // modules are queued. Adding "x" twice before setup releases the first queued "x" and
        // keeps the second.
        if (jsInterface != null) {
            jsInterface.removeApiModule(module.getModuleName());
            jsInterface.addApiModule(module);
        } else {
            // keep the module until the js interface is created
            if (pendingApiModules == null) {
                pendingApiModules = new ConcurrentHashMap<String, IApiModule>();
            }
            IApiModule old = pendingApiModules.remove(module.getModuleName());
            if (old != null) {
                old.release();
            }
            pendingApiModules.put(module.getModuleName(), module);
        }
    }

    private void releaseApiModules() {
        // Releases only the modules still queued. Modules already handed to the JS interface are
        // released through jsInterface.release in onDestroy.
        if (pendingApiModules != null) {
            for (Map.Entry<String, IApiModule> entry : pendingApiModules.entrySet()) {
                IApiModule m = entry.getValue();
                if (m != null) {
                    m.release();
                }
            }
            pendingApiModules.clear();
            pendingApiModules = null;
        }
    }

    /**
     * Page callbacks keyed by event id. They are changed only on the UI thread through
     * runOnUiThread. onResume reads the "1" entry.
     */
    private Map<String, IApiModule.ApiCallback> eventCallbacks;
    /**
     * Created lazily by addApiModule. It is emptied in setupWebView and set back to null in
     * releaseApiModules.
     */
    private ConcurrentHashMap<String, IApiModule> pendingApiModules;


    /**
     * Host object for DataModule. It routes page data to the event listener, keeps event
     * callbacks, and reads and writes the key-value webCache.
     */
    private DataModule.WebCacheHost dataCallback = new DataModule.WebCacheHost() {
        @Override
        public void sendWebData(final String data) {
            if (webViewEventListener != null) {
                webViewEventListener.onActWebData(data);
            }

        }

        @Override
        public void addClientEventListener(final String eventId, final IApiModule.ApiCallback callback) {
            // Dropped when the fragment has no activity. A null callback removes an existing
            // entry. For an unknown id, a null callback is stored as a null entry, which onResume
            // then skips.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (eventCallbacks == null) {
                            eventCallbacks = new HashMap<String, IApiModule.ApiCallback>();
                        }
                        if (callback == null && eventCallbacks.containsKey(eventId)) {
                            Logger2.info(this, "[registerCallBackEvent].eventId=" + eventId + "  remove event");
                            eventCallbacks.remove(eventId);
                        } else {
                            Logger2.info(this, "[registerCallBackEvent].eventId=" + eventId + "  add event");
                            eventCallbacks.put(eventId, callback);
                        }
                    }
                });
            }
        }

        @Override
        public void putWebCache(String key, String val) {
            Logger2.info(this, "[updateWebCache].key=" + key + ",value=" + val);
            // An empty value deletes the key instead of storing an empty string. The bundle is
            // created on first use.
            if (null == webCache) {
                webCache = new Bundle();
            }
            if (StringUtils.isEmpty(val)) {
                if (webCache.containsKey(key)) {
                    webCache.remove(key);
                }
            } else {
                webCache.putString(key, val);
            }
        }

        @Override
        public String getWebCache(String key) {
            String val = null;
            if (null != webCache && webCache.containsKey(key)) {
                val = webCache.getString(key);
                // The client-uris entry is consumed on read, so later reads return null until
                // another picture result is cached.
                if (key.equals(CLIENT_URIS_CACHE_KEY)) {
                    webCache.remove(CLIENT_URIS_CACHE_KEY);
                }
            }
            return val;
        }
    };

    private void applyWebViewFeature() {
        // Must run after the WebView is assigned. Otherwise it only logs a warning.
        if (webView == null) {
            Logger2.warn(this, "warnning: fail apply webview feature, target webview is null.");
            return;
        }

        try {
            // hasFlag requires every bit of the argument. For example, flags 17 contain 1 and 16
            // but not 32.
            if (this.features.hasFlag(WebViewFeatureFlags.FLAG_JS_ENABLED)) {
                Logger2.verbose(this, "applyWebViewFeature: support js true");
                if (Build.VERSION.SDK_INT >= 17) {
                    webView.addJavascriptInterface(new JsClientInterface(getActivity()), JS_CLIENT_NAME);
                }
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                Logger2.verbose(this, "applyWebViewFeature: support false");
                webView.getSettings().setJavaScriptEnabled(false);
            }

        } catch (Throwable t) {
            Logger2.info(this, "t=" + t);
        }

        if (this.features.hasFlag(WebViewFeatureFlags.FLAG_CLEAR_CACHE)) {
            Logger2.verbose(this, "applyWebViewFeature: clear cache");
        }

        applyCacheMode();

        // Form data and history are cleared only when their flags are set. These flags are not in
        // the default set of 17.
        if (this.features.hasFlag(WebViewFeatureFlags.FLAG_CLEAR_FORM)) {
            Logger2.verbose(this, "applyWebViewFeature: clear from data");
            webView.clearFormData();
        }

        if (this.features.hasFlag(WebViewFeatureFlags.FLAG_CLEAR_HISTORY)) {
            Logger2.verbose(this, "applyWebViewFeature: clear history");
            webView.clearHistory();
        }

        // Render priority is raised whatever flags are set.
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); //PS 加速webview渲染
    }

    /**
     * Only stored. It is read by applyCacheMode during the next setupWebView.
     */
    public void setCache(boolean use) {
        this.cacheEnabled = use;
    }

    private void applyCacheMode() {

        // Caching needs both the FLAG_ENABLE_CACHE bit and cacheEnabled. LOAD_DEFAULT is used on
        // API 11 and above and LOAD_NORMAL below. Any other combination, such as the overlay
        // dialog's flags of 1, gives LOAD_NO_CACHE.
        if (this.features.hasFlag(WebViewFeatureFlags.FLAG_ENABLE_CACHE) && this.cacheEnabled) {
            Logger2.verbose(this, "applyWebViewFeature: enable cache");

            if (Build.VERSION.SDK_INT >= 11) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
            }

        } else {
            Logger2.verbose(this, "applyWebViewFeature: disable cache");
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    public ApiChannel getApiChanel() {
        return apiChannel;
    }

    /**
     * Installed by setupWebView when no callback was given. It forwards page titles to the event
     * listener and ignores bridge results and height changes.
     */
    public class DefaultAppearanceCallback extends AppearanceCallback {

        public DefaultAppearanceCallback(Activity activity) {
            super(activity);
        }

        @Override
        protected void onBridgeResult(Object obj) {
        }

        @Override
        public void onHeightChanged(int height) {
        }

        @Override
        public void onTitleChanged(WebView view, String title) {
            if (webViewEventListener != null) {
                webViewEventListener.onReceivedTitle(view, title);
            }
        }
    }

    /**
     * Web view client that keeps currentUrl, the error state and the loaded state up to date, and
     * passes page events to the appearance callback, the event listener and the channel.
     */
    class BridgeWebViewClient extends WVJSBridgeClient {
        private boolean resourceLoaded = false;

        BridgeWebViewClient(WebView webView, String startupUrl) {

            super(webView, startupUrl);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger2.verbose(this, "wvtrace, WebViewClient shouldOverrideUrlLoading webView =" + view + ",---url = " + url);
            // The prefix is removed before the URL is tracked or passed on, so listeners and
            // filters see the real address.
            if (url.startsWith(CLIENT_LOAD_URL_PREFIX)) {
                url = url.substring(CLIENT_LOAD_URL_PREFIX.length());
            }

            if (!CoreStringUtils.isEmpty(url)) {
                // Only http and https addresses become currentUrl. Custom schemes are passed on
                // but not remembered.
                if (url.startsWith("http")) {
                    currentUrl = url;
                }
            }

            if (appearanceCallback != null) {
                appearanceCallback.onOverrideUrl(view, url);
            }
            if (webViewEventListener != null) {
                webViewEventListener.shouldOverrideUrlLoading(view, url);
            }
            // The head of the filter chain decides first. TRUE consumes the URL and FALSE lets the
            // WebView load it. Any other value falls back to the bridge superclass.
            if (null != commonWebViewClient) {
                final CommonWebViewClient.LoadValue ret = commonWebViewClient.shouldHandleUrl(view, url);
                if (CommonWebViewClient.LoadValue.TRUE.equals(ret)) {
                    return true;
                } else if (CommonWebViewClient.LoadValue.FALSE.equals(ret)) {
                    return false;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            Logger2.info(this, "wvtrace, WebViewClient onLoadResource url = " + url);
            super.onLoadResource(webView, url);
            // Set on any resource load and reset when the page finishes.
            this.resourceLoaded = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger2.info(WebViewFragment.this, "wvtrace, WebViewClient onReceivedError failingUrl = " + failingUrl + " errorCode = " + errorCode + " description = " + description);
            // Shows the error at once and keeps the flag, so onPageFinished for the same load
            // shows the error again instead of marking the page as loaded.
            receivedError = true;
            showNetworkErr();
            if (appearanceCallback != null) {
                appearanceCallback.onReceivedError2(view, errorCode, description, failingUrl);
            }
            if (webViewEventListener != null) {
                webViewEventListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger2.info(WebViewFragment.this, "wvtrace, WebViewClient onPageStarted url = " + url + ",----WebView=" + view);
            super.onPageStarted(view, url, favicon);
            if (null != url && !url.contains("file://")) { // 本地 file:// 页面不记为当前地址
                currentUrl = url;
            }
            if (appearanceCallback != null) {
                appearanceCallback.onPageStarted2(view, url, favicon);
            }
            if (webViewEventListener != null) {
                webViewEventListener.onPageStarted(view, url, favicon);
            }
            // Starts page statistics when the URL matches one of the tracked prefixes.
            sendHiidoStatisticBegin(url);
        }

        @Override
        @TargetApi(14)
        public void onPageFinished(WebView view, String url) {
            // Ignored once the fragment is detached, so no view or listener work runs without a
            // host.
            if (isAdded()) {
                Logger2.info(this, "wvtrace, WebViewClient onPageFinished url = " + url + ", channel = " + apiChannel + ",----WebView=" + view);
                currentUrl = url;
                // Lifts the image block that loadUrlInternal set for this load.
                view.getSettings().setBlockNetworkImage(false);

                // Attaching here means downloads are handled only after a page finishes, and the
                // selfDefDownload=0 parameter keeps them off.
                if (downloadEnabled) {
                    setWebViewDownLoadListener();
                }
                super.onPageFinished(view, url);
                hideStatus();
                // pageLoadedOk becomes true only after a load without errors. The offline pull
                // handler uses it to decide whether to show the error view.
                if (receivedError) {
                    showNetworkErr();
                } else {
                    pageLoadedOk = true;
                }

                // Ends a pull-to-refresh that started this load.
                if (pullToRefreshView != null) {
                    pullToRefreshView.onRefreshComplete();
                }
                if (apiChannel != null) {
                    apiChannel.onPageFinished(url);
                }
                if (appearanceCallback != null) {
                    appearanceCallback.onPageFinished2(view, url);
                }
                if (pageFinishListener != null) {
                    pageFinishListener.onPageFinished(view, url);
                }
                if (null != webViewEventListener) {
                    webViewEventListener.onPageFinished(view, url);
                }
                if (resourceLoaded) {
                    resourceLoaded = false;
                }
                sendHiidoStatisticEnd(url);

                // Only logs whether cookies exist for several fixed hosts. No cookie is read into
                // the app or changed.
                CookieManager manager = CookieManager.getInstance();
                Logger2.verbose(this, "plugin.mobile.portal.example cookies set:" + (manager.getCookie("plugin.mobile.portal.example") != null));
                Logger2.verbose(this, "mobile.portal.example cookies set:" + (manager.getCookie("mobile.portal.example") != null));
                Logger2.verbose(this, "http://plugin.mobile.portal.example cookies set:" + (manager.getCookie("http://plugin.mobile.portal.example") != null));
                Logger2.verbose(this, "oauth.carrier.example cookies set:" + (manager.getCookie("oauth.carrier.example") != null));
            }
        }
    }

    /**
     * Sends a page-begin statistic, using the same id for the news, forums and members prefixes.
     * Null or empty URLs and other pages send nothing.
     */
    public void sendHiidoStatisticBegin(String url) {
        if (null == url || url.length() == 0) {
            return;
        }
        if (url.startsWith(HIIDO_NEWS_URL)) {
            ServiceLocator.getService(StatisticCore.class).sendPageBegin("1931", "News");
        } else if (url.startsWith(HIIDO_FORUMS_URL)) {
            ServiceLocator.getService(StatisticCore.class).sendPageBegin("1931", "Forums");
        } else if (url.startsWith(HIIDO_MEMBERS_URL)) {
            ServiceLocator.getService(StatisticCore.class).sendPageBegin("1931", "Members");
        }
    }

    public void sendHiidoStatisticEnd(String url) {
        if (null == url || url.length() == 0) {
            return;
        }
        if (url.startsWith(HIIDO_NEWS_URL)) {
            // The matching page-end statistic also sends the current user's id.
            ServiceLocator.getService(StatisticCore.class).sendPageEnd(CoreManager.getUserInfo().getUserId(), "1931", "News");
        } else if (url.startsWith(HIIDO_FORUMS_URL)) {
            ServiceLocator.getService(StatisticCore.class).sendPageEnd(CoreManager.getUserInfo().getUserId(), "1931", "Forums");
        } else if (url.startsWith(HIIDO_MEMBERS_URL)) {
            ServiceLocator.getService(StatisticCore.class).sendPageEnd(CoreManager.getUserInfo().getUserId(), "1931", "Members");
        }
    }

    private void parseFilterParams(String url) {
        if (CoreStringUtils.isEmpty(url)) {
            return;
        }
        // selfDefFilterIdList is a comma-separated list of ids and selfDefFilterScheme is a list
        // of schemes split on '!'. Every scheme gets all the ids. For example, ids "1,3" with
        // schemes "a!b" add two ClientParams, each with filterIdList [1,3].
        Uri uri = Uri.parse(url.trim());
        String filterIdList = uri.getQueryParameter("selfDefFilterIdList");
        String filterScheme = uri.getQueryParameter("selfDefFilterScheme");
        appId = uri.getQueryParameter("feedappid");
        // Both parameters must be present. With only one, no filter is added.
        if (!CoreStringUtils.isEmpty(filterIdList) && !CoreStringUtils.isEmpty(filterScheme)) {
            String[] ids = filterIdList.split(",");
            if (ids != null && ids.length > 0) {
                String[] schemes = filterScheme.split("!");
                if (ids != null && ids.length > 0 && schemes != null && schemes.length > 0) {
                    for (int i = 0; i < schemes.length; i++) {
                        int count = ids.length;
                        ClientParams params = new ClientParams();
                        params.scheme = schemes[i];
                        params.filterIdList = new int[count];
                        for (int j = 0; j < count; j++) {
                            params.filterIdList[j] = NumberUtils.safeParseInt(ids[j]);
                        }
                        addWebViweClientFilterList(params);
                    }
                }
            }
        }
        // feedappid is kept as appId whether or not filters are present, and is null when it is
        // missing. Only the exact value "0" of selfDefDownload turns off the download listener.
        if ("0".equals(uri.getQueryParameter("selfDefDownload"))) {
            downloadEnabled = false;
        }
    }

    @Override
    public void addWebViweClientFilterList(ClientParams params) {
        if (params.filterIdList != null && params.filterIdList.length > 0) {
            // Ids are walked from last to first. Because each new client becomes the head of the
            // chain, the first id ends up deciding first. For [1,3], the client for 3 is chained
            // first, then the client for 1 becomes the head with 3 as its parent. Ids that match
            // no known client type are skipped.
            for (int i = params.filterIdList.length - 1; i >= 0; i--) {
                CommonWebViewClient client = null;
                int filterId = params.filterIdList[i];
                if (CommonWebViewClient.ClientType.valueOf(filterId) == CommonWebViewClient.ClientType.APP) {
                    client = new AppWebViewClient();
                } else if (CommonWebViewClient.ClientType.valueOf(filterId) == CommonWebViewClient.ClientType.BROWSER) {
                    client = new BrowserWebViewClient();
                } else if (CommonWebViewClient.ClientType.valueOf(filterId) == CommonWebViewClient.ClientType.HOSTNOTHING) {
                    client = new HostWebViewClient();
                } else if (CommonWebViewClient.ClientType.valueOf(filterId) == CommonWebViewClient.ClientType.SCHEMENOTHING) {
                    client = new SchemeWebViewClient();
                }
                if (client != null) {
                    client.setClientParams(params);
                    chainWebViewClient(client);
                }
            }
        }
    }

    public String getAppId() {
        return appId;
    }

    // the newest client handles urls first and hands over to the previous one
    private void chainWebViewClient(CommonWebViewClient client) {
        // The previous head becomes the parent of the new client, so it is asked only when the new
        // client passes.
        if (this.commonWebViewClient != null && client != null) {
            client.setParentClient(this.commonWebViewClient);
            this.commonWebViewClient = client;
        } else {
            this.commonWebViewClient = client;
        }
    }

    /**
     * Base for appearance hooks. Every hook is an empty default except onBridgeResult and
     * onHeightChanged, which subclasses must implement.
     */
    public abstract static class AppearanceCallback implements WVJSBridgeClient.BridgeWebChromeClient.AppearanceCallback {

        private ValueCallback<Uri> fileCallback;
        private Activity activity;

        public AppearanceCallback(Activity activity) {
            this.activity = activity;
        }

        /**
         * Keeps the page's upload callback and opens a chooser for any openable content type. The
         * fragment's onActivityResult hands code 2001 results, or null on cancel, to
         * getUploadCallback.
         */
        @Override
        public void onFileChooser(ValueCallback<Uri> uploadFile) {
            Logger2.info(this, "wvtrace, uploadFile = " + uploadFile);
            fileCallback = uploadFile;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(i, activity.getString(R.string.ab2)), 2001);
        }

        public ValueCallback<Uri> getUploadCallback() {
            return fileCallback;
        }

        public Animation getAnimation(int transit, boolean enter, int nextAnim) {
            return null;
        }

        protected void onJsEvent(String eventName) {
        }

        public void onOverrideUrl(WebView view, String s) {

        }

        public void onPageFinished2(WebView view, String s) {

        }

        public void onReceivedError2(WebView view, int code, String s, String s1) {

        }

        public void onPageStarted2(WebView view, String s, Bitmap favicon) {

        }

        @Override
        public void onShowCustomView2(View view, WebChromeClient.CustomViewCallback customViewCallback) {

        }

        public void onViewCreated(View view) {

        }

        @Override
        public void onHideCustomView2() {

        }

        protected abstract void onBridgeResult(Object obj);

        public abstract void onHeightChanged(int height);
    }

    /**
     * Asks the page through the channel whether it handles the pop. A response is delivered to the
     * given callback on the UI thread. When the page has no askForHandlePopAction handler, the
     * WebView goes back in its history, or the activity finishes when there is no history left.
     * The event listener is told at once, without waiting for the page.
     */
    public void handleBackAction(final AppearanceCallback appearanceCallback) {
        if (apiChannel != null) {
            apiChannel.askForPopAction(null, new JsCallback() {
                @Override
                public void onResponse(final Object obj) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            appearanceCallback.onBridgeResult(obj);
                        }
                    });

                }

                @Override
                public void onHandlerNotFound(String callbackId, final String action) {
                    Logger2.warn(this, "wvtrace, callbackId = " + callbackId + ", handlerName = " + action);

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if ("askForHandlePopAction".equals(action)) {
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                } else {
                                    getActivity().finish();
                                }
                            }
                        }
                    });

                }
            });
            if (webViewEventListener != null) {
                webViewEventListener.handleBackAction();
            }
        }

    }

    /**
     * Exposed to pages only when JavaScript is enabled, on API 17 and above. The page's
     * finishActivity call closes the host activity with the exit transition.
     */
    class JsClientInterface {

        Activity activity;

        public JsClientInterface(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void finishActivity() {
            Logger2.info("wvexit", "go back from webview to entrance");

            activity.finish();
            ActivityUtils.finishTransition(activity);
        }

    }

    @Override
    public WebView getWebView() {
        // Null before the view exists and after onDestroyView, even though the WebView object
        // lasts until onDestroy.
        if (viewCreated) {
            return webView;
        }

        return null;
    }

    @Override
    public View getDragView() {
        return dragView;
    }

    @Override
    public void loadJavaScript(String javaScript) {
        if (null != webView) {
            // Same fallback as the reshPart call: loadUrl up to API 18, and evaluateJavascript
            // above that unless it throws.
            if (Build.VERSION.SDK_INT <= 18) {
                webView.loadUrl(javaScript);
            } else {
                try {
                    webView.evaluateJavascript(javaScript, null);
                } catch (Exception ex) {
                    Logger2.logThrowable(this, ex);
                    Logger2.info(this, "switch to call loadUrl");
                    webView.loadUrl(javaScript);
                }
            }
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setShowProgress(boolean show) {
        showProgress = show;
    }

    public void setPinkColorBg(boolean enable) {
        pinkColorBg = enable;
    }

    /**
     * False until initApiChannel has created the bridge client. After that it is whatever the
     * client reports as its loading state.
     */
    public boolean getInserJs() {
        return webViewClient == null ? false : webViewClient.isLoading();
    }

    public boolean getRecvError() {
        return receivedError;
    }

    @Override
    public void onBackPressed() {
        // For a fragment that is not in the overlay, removeWebDialog finds no overlay root and
        // does nothing.
        removeWebDialog(this);
    }

    public interface OnPageFinishListener {
        void onPageFinished(WebView webView, String url);

    }


    /**
     * Bit flags combined with OR. hasFlag reads FLAG_JS_ENABLED, FLAG_ENABLE_CACHE,
     * FLAG_CLEAR_FORM and FLAG_CLEAR_HISTORY, and applyWebViewFeature checks FLAG_CLEAR_CACHE as
     * well.
     */
    public static class WebViewFeatureFlags {
        public static final int FLAG_JS_ENABLED = 1;
        public static final int FLAG_SUPPORT_2 = 2;
        public static final int FLAG_SUPPORT_4 = 4;
        public static final int FLAG_CLEAR_CACHE = 8;
        public static final int FLAG_ENABLE_CACHE = 16;
        public static final int FLAG_CLEAR_FORM = 32;
        public static final int FLAG_CLEAR_HISTORY = 64;
        /**
         * Default value 17: JavaScript and caching enabled.
         */
        private int flags = FLAG_JS_ENABLED | FLAG_ENABLE_CACHE;


        public WebViewFeatureFlags() {
        }

        public WebViewFeatureFlags(int features) {
            flags = features;
        }

        public int getFlags() {
            return flags;
        }

        public void setFlags(int features) {
            this.flags = features;
        }

        public boolean hasFlag(int flag) {
            return (flags & flag) == flag;
        }
    }

    public static void attachWebDialogToActivity(FragmentActivity activity, String url) {
        // The overlay root is made once per activity and kept. It wraps its content, has a black
        // background with alpha 0x80, and starts hidden.
        View dialogRootView = activity.findViewById(R.id.hu);
        if (null == dialogRootView) {
            dialogRootView = new LinearLayout(activity);
            dialogRootView.setId(R.id.hu);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogRootView.setBackgroundColor(Color.parseColor("#80000000"));
            activity.addContentView(dialogRootView, lp);
            dialogRootView.setVisibility(View.GONE);

        }
        // Acts only while the overlay is hidden, so a second call while it is showing does
        // nothing.
        if (dialogRootView.getVisibility() == View.GONE) {
            dialogRootView.setVisibility(View.VISIBLE);
            FragmentManager fm = activity.getSupportFragmentManager();
            Fragment frg = fm.findFragmentByTag(WEB_DIALOG_TAG);
            if (null != frg) {
                // An existing tagged fragment is reattached only if it is neither added nor being
                // removed, and in that case the url argument is not used. commitAllowingStateLoss
                // lets the transaction go through even after the activity saved its state.
                if (!frg.isAdded() && !frg.isRemoving()) {
                    WebViewFragment webFrg = (WebViewFragment) frg;
                    webFrg.setEnablePullRefresh(false);
                    fm.beginTransaction().replace(R.id.hu, webFrg, WEB_DIALOG_TAG).commitAllowingStateLoss();
                }
            } else {
                Bundle bundle = new Bundle();
                // translucent webview with only js enabled
                bundle.putInt(WebViewFragment.KEY_WEBVIEW_FEATURE, WebViewFragment.WebViewFeatureFlags.FLAG_JS_ENABLED);
                bundle.putBoolean(WebViewFragment.KEY_IS_TRAN, true);
                bundle.putString(WebViewFragment.KEY_LOAD_URL, url);
                WebViewFragment dialogFragment = WebViewFragment.newInstance(bundle);
                dialogFragment.setEnablePullRefresh(false);
                fm.beginTransaction().replace(R.id.hu, dialogFragment, WEB_DIALOG_TAG).commitAllowingStateLoss();
            }

        }

    }

    /**
     * Hides the overlay and removes the fragment when it is added. Without the overlay root in the
     * activity, nothing happens.
     */
    public static void removeWebDialog(Fragment fragment) {
        if (null != fragment && null != fragment.getActivity()) {
            FragmentActivity activity = fragment.getActivity();
            View dialogRootView = activity.findViewById(R.id.hu);
            if (null != dialogRootView) {
                dialogRootView.setVisibility(View.GONE);
                if (fragment.isAdded()) {
                    activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Called as a core event and forwarded to the page as onBridgeEvent
     * {"type":"onShakeStartEvent"}. The matching end event below has the same form.
     */
    @CoreEvent(clazz = IShakeClient.class)
    public void onShakeStartEvent() {
        Logger2.info("WebViewFragment", "onShakeStartEvent()");
        if (webView != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("type", "onShakeStartEvent");
                String invokeStr = String.format(INVOKE_WEB_METHOD_JS, "onBridgeEvent", data);
                Logger2.info("WebViewFragment", "onShakeStartEvent invokeStr:" + invokeStr);
                webView.loadUrl(invokeStr);
            } catch (Exception e) {
                Logger2.error("WebViewFragment", "onShakeStartEvent error=" + e.getMessage());
            }
        }
    }

    @CoreEvent(clazz = IShakeClient.class)
    public void onShakeEndEvent() {
        Logger2.info("WebViewFragment", "onShakeEndEvent()");
        if (webView != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("type", "onShakeEndEvent");
                String invokeStr = String.format(INVOKE_WEB_METHOD_JS, "onBridgeEvent", data);
                Logger2.info("WebViewFragment", "onShakeEndEvent invokeStr:" + invokeStr);
                webView.loadUrl(invokeStr);
            } catch (Exception e) {
                Logger2.error(this, "onShakeEndEvent error=" + e.getMessage());
            }
        }
    }

    /**
     * Returns the text appended to the user agent, for example " Environment/Online NetType/<type>
     * UserMode/Guest", each part starting with a space.
     */
    public String addOnePieceUserAgent() {
        StringBuilder uaDescription = new StringBuilder();
        uaDescription.append(getOnePieceENV());
        uaDescription.append(getOnePieceNetType());
        uaDescription.append(getOnePieceUserMode());
        return uaDescription.toString();
    }

    private String getOnePieceENV() {
        return " Environment/" + getEnvironment();
    }

    private String getOnePieceNetType() {
        return " NetType/" + NetworkUtils.getNetworkType(getContext());
    }

    private String getOnePieceUserMode() {
        // The login state is read once, when the user agent is built, so signing in later does not
        // change it.
        boolean isLogin = CoreRegistry.getCore(IAuthCore.class).isLogined();
        if (isLogin) {
            return " UserMode/Registered";
        }
        return " UserMode/Guest";
    }

    /**
     * Both the Dev and the Test setting report "Preview". Every other setting reports "Online".
     */
    public static String getEnvironment() {
        EnvUriSetting environment = EnvUriSetting.getUriSetting();
        if (environment == EnvUriSetting.Dev) {
            return "Preview";
        }
        if (environment == EnvUriSetting.Test) {
            return "Preview";
        }
        return "Online";
    }


}
