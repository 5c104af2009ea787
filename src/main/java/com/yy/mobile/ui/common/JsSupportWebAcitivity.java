/*
 * Hosts a web page in a WebViewFragment under an optional CommonTitleFragment title bar, and lets
 * the page drive that bar and the back behaviour. Intent extras read in onCreate choose the setup:
 * title, full-screen mode, feedback button, bind-phone mode, refresh and the default back style.
 * Three of these values are written to the saved-state Bundle and read back on recreation. The
 * page calls setNavigationBar or setTitleWithBackground over the JS bridge, and core events such
 * as onSharpInfos and onSetPageBackMode feed in further changes. Buttons the page registers report
 * their id through the stored apiCallback. Title-bar back, the full-screen back button and the
 * default back key all end in finishClickListener, which checks per-URL back configs and then the
 * site default before calling the overridden finish.
 */
package com.yy.mobile.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.share.BasePlatform;
import com.yy.mobile.share.BaseShareContentCustomizeCallback;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.basicchanneltemplate.component.BaseFragment2;
import com.yy.mobile.ui.sharpgirls.WebViewFragment;
import com.yy.mobile.ui.shortcutRecharge.ShortCutRechargeController;
import com.yy.mobile.ui.utils.UrlOpener;
import com.yy.mobile.ui.utils.js.bridge.ApiChannel;
import com.yy.mobile.ui.widget.CommonTitleFragment;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefStore;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.pushsvc.util.StringUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.live.LiveService;
import com.garvato.core.live.gson.RightBtnInfo;
import com.garvato.core.logincheck.BindPhoneClient;
import com.garvato.core.mobilelive.LiveGiftCore;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.setting.ISettingClient;
import com.garvato.core.setting.ISuggestClient;
import com.garvato.core.shake.ShakeService;
import com.garvato.core.sharpgirl.ISharpTabsClient;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.statistic.pushnotify.PushStatistic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity passes itself to the web fragment through setIJsSupportWebApi, so the bridge calls
 * the IJsSupportWebApi methods here, such as setNavigationBar, setNavigationBarTitle and the noble
 * button methods.
 */
public class JsSupportWebAcitivity extends BaseActivity implements IJsSupportWebApi {
    private static final String TAG = "JsSupportWebAcitivity";
    /**
     * These intent extra keys are read in onCreate. EXTRA_DISABLE_REFRESH, EXTRA_AUTO_FINISH and
     * EXTRA_PAGE_BACK_STYLE also serve as keys in the saved-state Bundle.
     */
    public static final String EXTRA_URL = "yyweburl";
    public static final String EXTRA_TITLE = "yywebtitle";
    public static final String EXTRA_USE_PAGE_TITLE = "usepagetitle";
    public static final String EXTRA_USE_FEEDBACK = "usefeedback";
    public static final String EXTRA_WEBVIEW_FEATURE = "webviewFeature";
    public static final String EXTRA_DISABLE_REFRESH = "disableRefresh";
    public static final String EXTRA_AUTO_FINISH = "autoFinish";
    public static final String EXTRA_RETURN_REFRESH = "return_refresh";
    public static final String EXTRA_RETURN_REFRESH_PART = "return_refresh_part";
    public static final String EXTRA_FROM_BIND_PHONE = "isFromBindPhone";
    public static final String EXTRA_FULL_SCREEN = "full_screen";
    public static final String EXTRA_PAGE_BACK_STYLE = "web_page_back_style";
    /**
     * finishClickListener compares a page's PageBackConfig.backStyle with these values. A per-page
     * style other than layer, history or self, including exit, makes the back click finish at
     * once. For the site default only history changes anything.
     */
    public static final String BACK_STYLE_EXIT = "exit";
    public static final String BACK_STYLE_HISTORY = "history";
    public static final String BACK_STYLE_LAYER = "layer";
    public static final String BACK_STYLE_SELF = "self";
    private WebViewFragment webViewFragment;
    private CommonTitleFragment titleFragment;
    private PopupWindow popupWindow;
    /**
     * Holds the callback from the latest setNavigationBar or setTitleWithBackground call. The
     * click closures read this field when clicked, not when created, so a button from an earlier
     * call reports its id to the newest callback.
     */
    private IApiModule.ApiCallback apiCallback;
    /**
     * Pull-to-refresh is turned off only when this holds the literal text "disableRefresh", the
     * same text as the key.
     */
    private String disableRefreshValue="";
    private boolean usePageTitle = true;
    private long userId = 0;
    /**
     * False while the page has registered a hardware back handler. onKeyDown then sends
     * androidBackBtnId to the page instead of the normal back handling. onPageStarted2 resets it
     * to true and the id to 0 for every new page.
     */
    private boolean jsBackEnabled = true;
    private boolean useFeedback = false;
    /**
     * The site-wide default back style, taken from the saved Bundle when one is present and
     * non-empty, and from the intent otherwise. finishClickListener acts on it only when it equals
     * history.
     */
    private String pageDefBackStyle;
    private int androidBackBtnId = 0;
    /**
     * Maps the exact URL that getCurrentUrl returned when onSetPageBackMode fired to that page's
     * back config. A later URL with any difference, even a query string, finds no entry and gets
     * the default handling.
     */
    private Map<String, PageBackConfig> pageBackConfigs = new HashMap<String, PageBackConfig>();
    /**
     * Only the value 1 makes finish and onDestroy set RESULT_OK. The hasExtra checks in onCreate
     * leave the value at 0 when the extra is missing.
     */
    private int returnRefresh;
    private int returnRefreshPart;
    /**
     * Bind-phone mode does three things: showBackBtn refuses to show the back button, a skip
     * button replaces the right buttons, and every finish call adds to a per-user skip count and
     * notifies BindPhoneClient.
     */
    private boolean fromBindPhone;
    private boolean fullScreen;
    private YYImageView fullScreenBackBtn;
    /**
     * Holds the leftItem fields parsed in setNavigationBar. Each call makes a new instance, and
     * the back-click closures from that call capture it.
     */
    class LeftItem {
        String enabled = null;
        boolean hidden = false;
        int id = 0;
    }

    /**
     * Posted 10 ms after showNobleRightButtonMore. It returns when the title fragment or its view
     * does not exist yet, which includes full-screen mode where titleFragment stays null.
     * Otherwise it replaces the right area with one privilege-settings button.
     */
    private Runnable nobleMoreRunnable = new Runnable() {
        @Override
        public void run() {
            if (titleFragment == null || titleFragment.getView() == null) {
                return;
            }
            titleFragment.clearTitle();
            RightBtnInfo info = new RightBtnInfo();
            info.title = "特权设置";
            info.changeColor = true;
            titleFragment.addRightBtn(info, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String nobleInfo = "";
                    if (null != webViewFragment) {
                        // An expired noble gets a toast and nobleInfo stays empty. Otherwise the
                        // URL is built from the channel entry value, the current top and sub
                        // channel ids and the signed-in user id.
                        if (EntIdentity.isNobleExpired()) {
                            Toast.makeText(getApplicationContext(), "过期贵族无法使用", Toast.LENGTH_SHORT).show();
                        } else {
                            nobleInfo = EntIdentity.buildWebUrl(EntIdentity.WebEntry.moreItemNobleSet,
                                    CoreManager.getChannelCore().getChannelEntryValue(),
                                    CoreManager.getChannelCore().getCurrentChannelInfo().topSid,
                                    CoreManager.getChannelCore().getCurrentChannelInfo().subSid,
                                    CoreManager.getAuthCore().getUserId());
                        }
                    }
                    // Navigation happens only when a URL was built. This also skips the case where
                    // webViewFragment was null.
                    if (!StringUtils.isNullOrEmpty(nobleInfo)) {
                        UrlOpener.navigateToUrl(JsSupportWebAcitivity.this, nobleInfo);
                    }
                }
            }, 16.0F);
        }
    };

    private Runnable feedbackRunnable = new Runnable() {
        @Override
        public void run() {
            addFeedbackButton();
        }
    };

    /**
     * Posted 200 ms after onCreate in bind-phone mode. It swaps the right buttons for the skip
     * button and hides the back button.
     */
    private Runnable hideBackRunnable = new Runnable() {
        @Override
        public void run() {
            addSkipButton();
            hideBackBtn();
        }
    };

    /**
     * onPageStarted2 runs for every new page and undoes what the previous page set. It re-enables
     * the back button, reattaches finishClickListener, shows the button and clears any hardware
     * back id the page registered. Settings from setNavigationBar therefore last only for the page
     * that made them.
     */
    private WebViewFragment.AppearanceCallback appearanceCallback = new WebViewFragment.AppearanceCallback(this) {

        @Override
        public void onHeightChanged(int height) {

        }

        @Override
        public void onPageStarted2(WebView view, String url, Bitmap favicon) {
            if (titleFragment != null) {
                titleFragment.setBackBtnEnableState(true);
                titleFragment.setBackListener(finishClickListener);
            }
            showBackBtn();
            jsBackEnabled = true;
            androidBackBtnId = 0;
            super.onPageStarted2(view, url, favicon);
        }

        @Override
        public void onTitleChanged(WebView view, String title) {
            // Page titles replace the bar text only when usePageTitle is true. It defaults to true
            // when the extra is missing.
            if (titleFragment != null &&  usePageTitle) {
                titleFragment.setTitleText(title);
            }
        }

        @Override
        protected void onBridgeResult(Object result) {

        }
    };

    /**
     * Buttons built by addRightButtons carry their RightBtnInfo as the view tag. A selectable
     * button toggles its checked state first, then the page is told which button was tapped. Views
     * without a RightBtnInfo tag are ignored.
     */
    private View.OnClickListener rightBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            Logger2.verbose(JsSupportWebAcitivity.this, "marlo, tag = " + tag);
            if (null != tag && tag instanceof RightBtnInfo) {
                RightBtnInfo info = (RightBtnInfo) tag;
                if (info.selectable) {
                    if (null != titleFragment) {
                        titleFragment.updateBtnCheckedState(v, info);
                    }
                }
                webViewFragment.getApiChanel().sendRightBtnTapped((RightBtnInfo) v.getTag());
            }
        }
    };

    /**
     * 根据当前页面设置的回退方式处理返回
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger2.info(TAG, "finishActivityListener clicked");
            boolean needFinish = true;
            // An empty or null URL only shows a toast. needFinish stays true, so the site default
            // check and then finish still run.
            String currentUrl = webViewFragment.getCurrentUrl();
            if (currentUrl == null || currentUrl.equals("")) {
                toast("当前页面地址异常");
            } else {
                // A per-page config, when one exists, decides first. Each branch that handles the
                // click sets needFinish to false so the later steps are skipped.
                PageBackConfig pageConfig = pageBackConfigs.get(currentUrl);
                if (pageConfig != null) {
                    String backStyle = pageConfig.backStyle;
                    if (backStyle != null && backStyle.equals(JsSupportWebAcitivity.BACK_STYLE_LAYER)) {
                        // The layer style loads backTargetUrl only when URLUtil accepts it as a
                        // URL. An invalid target falls through to the site default and then to
                        // finish.
                        if (URLUtil.isValidUrl(pageConfig.backTargetUrl)) {
                            webViewFragment.setUrl(pageConfig.backTargetUrl);
                            needFinish = false;
                        }
                    } else if (backStyle != null && backStyle.equals(JsSupportWebAcitivity.BACK_STYLE_HISTORY)) {
                        if (webViewFragment.getWebView().canGoBack()) {
                            WebBackForwardList list = webViewFragment.getWebView().copyBackForwardList();
                            // The history style steps back only when the current history index is
                            // above 2. For example, index 3 goes back to entry 2, while index 2 or
                            // lower falls through and usually finishes.
                            if(list!=null&&list.getCurrentIndex()>2) {
                                webViewFragment.getWebView().goBack();
                                needFinish = false;
                            }
                        }
                    } else if (backStyle != null && backStyle.equals(JsSupportWebAcitivity.BACK_STYLE_SELF)) {
                        // The self style hands the click to the page by running its pageSelfBack()
                        // function. The activity stays open.
                        webViewFragment.loadJavaScript("pageSelfBack()");
                        needFinish = false;
                    } else {
                        // needFinish is cleared after this finish so the final check does not call
                        // finish a second time.
                        finish();
                        needFinish = false;
                    }
                }
            }
            Logger2.info(this, "站点默认回退方式" + "  pageDefBackStyle:" + pageDefBackStyle);
            // The site default applies only when the per-page step left needFinish true. It uses
            // the same index rule: at current index 4 it goes back, at index 1 the activity
            // finishes.
            if (pageDefBackStyle!=null&&pageDefBackStyle.equals(JsSupportWebAcitivity.BACK_STYLE_HISTORY)&& webViewFragment.getWebView().canGoBack()) {
                WebBackForwardList list = webViewFragment.getWebView().copyBackForwardList();
                if(list!=null&&list.getCurrentIndex()>2) {
                    if(needFinish){
                        webViewFragment.getWebView().goBack();
                        needFinish = false;
                    }
                }
            }

            if (needFinish) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k7);
        // The floating back button is only made visible and wired in full-screen mode.
        // setNavigationBar checks its visibility to detect that mode.
        fullScreenBackBtn = (YYImageView) findViewById(R.id.amm);
        userId = CoreManager.getAuthCore().getUserId();
        Intent intent = getIntent();
        String yyWebTitle = intent.getStringExtra(EXTRA_TITLE);
        // The hasExtra guards keep the fields at 0 when the extras are missing.
        if (intent.hasExtra(EXTRA_RETURN_REFRESH)) {
            returnRefresh = intent.getIntExtra(EXTRA_RETURN_REFRESH, 0);
        }

        if (intent.hasExtra(EXTRA_RETURN_REFRESH_PART)) {
            returnRefreshPart = intent.getIntExtra(EXTRA_RETURN_REFRESH_PART, 0);
        }

        fromBindPhone = intent.getBooleanExtra(EXTRA_FROM_BIND_PHONE, false);
        fullScreen = intent.getBooleanExtra(EXTRA_FULL_SCREEN, false);

        // In full-screen mode no title fragment is created and titleFragment stays null. Every
        // title-bar method here then does nothing, and back clicks come only from
        // fullScreenBackBtn.
        if (!fullScreen) {
            // After recreation the fragment manager has already restored the fragment under the
            // tag web_title, so it is looked up first. The replace transaction runs only on first
            // creation, so no second copy is added.
            titleFragment = (CommonTitleFragment) getSupportFragmentManager().findFragmentByTag("web_title");
            if (titleFragment == null) {
                titleFragment = CommonTitleFragment.getInstance(!fromBindPhone);
            }
            // The listener is attached again on every create because a restored fragment would
            // otherwise hold no listener from this activity instance.
            titleFragment.setBackListener(finishClickListener);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.w5, titleFragment, "web_title").commitAllowingStateLoss();
            }
            titleFragment.setTitleText(yyWebTitle);
        } else {
            fullScreenBackBtn.setVisibility(View.VISIBLE);
            fullScreenBackBtn.setOnClickListener(finishClickListener);
        }
        
        if (intent.getBooleanExtra(EXTRA_USE_FEEDBACK, false)) {
            useFeedback = true;
            // The delayed runnable clears the right area and adds the feedback button. useFeedback
            // also lets onSendFeedback close the activity.
            getHandler().postDelayed(feedbackRunnable, 200);
        }
        usePageTitle = intent.getBooleanExtra(EXTRA_USE_PAGE_TITLE, true);
        String url = intent.getStringExtra(EXTRA_URL);
        webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("web_content");
        if (webViewFragment == null) {
            // A new web fragment is built from the URL extra only when none was restored under the
            // tag web_content. A restored fragment keeps its own state.
            webViewFragment = WebViewFragment.newInstance(url, true);
        }
        webViewFragment.setAppearanceCallback(appearanceCallback);
        webViewFragment.setIJsSupportWebApi(this);
        webViewFragment.setWebViewFeature(intent.getIntExtra(EXTRA_WEBVIEW_FEATURE, 1));
        // On recreation the value comes from the saved Bundle instead of the intent, matching what
        // onSaveInstanceState writes.
        disableRefreshValue = savedInstanceState == null ? intent.getStringExtra(EXTRA_DISABLE_REFRESH) : savedInstanceState.getString(EXTRA_DISABLE_REFRESH);
        if (StringUtils.isEqual(disableRefreshValue, EXTRA_DISABLE_REFRESH)) {
            webViewFragment.setEnablePullRefresh(false);
        }
        // pendingText is read by needAutoFinishWhenKickedOff, which is true only when it equals
        // "autoFinish".
        pendingText = savedInstanceState == null ? intent.getStringExtra(EXTRA_AUTO_FINISH) : savedInstanceState.getString(EXTRA_AUTO_FINISH);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.w6, webViewFragment, "web_content").commitAllowingStateLoss();
        }

        // A saved style is used only when it is non-empty. A null or empty saved value falls back
        // to the intent extra.
        if (savedInstanceState != null && !StringUtil.isNullOrEmpty(savedInstanceState.getString(EXTRA_PAGE_BACK_STYLE))) {
            pageDefBackStyle = savedInstanceState.getString(EXTRA_PAGE_BACK_STYLE);
        } else {
            pageDefBackStyle = intent.getStringExtra(EXTRA_PAGE_BACK_STYLE);
        }

        if (fromBindPhone) {
            getHandler().postDelayed(hideBackRunnable, 200);
        }
    }

    @Override
    public void showNobleRightButtonMore() {
        // Posts the runnable with a 10 ms delay instead of running it at once. The runnable
        // returns early when the title view does not exist yet.
        getHandler().postDelayed(nobleMoreRunnable, 10);
    }

    @Override
    public void hideNobleRightButtonMore() {
        if (titleFragment != null) {
            // Uses the same clearTitle call that comes before adding right buttons elsewhere. It
            // removes the privilege-settings button added by nobleMoreRunnable.
            titleFragment.clearTitle();
        }
    }

    @Override
    public void setNavigationBarTitle(String title) {
        if (null != titleFragment) {
            titleFragment.setTitleText(title);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three values are read back in onCreate when savedInstanceState is not null.
        outState.putString(EXTRA_DISABLE_REFRESH, disableRefreshValue);
        outState.putString(EXTRA_AUTO_FINISH, pendingText);
        outState.putString(EXTRA_PAGE_BACK_STYLE, pageDefBackStyle);
    }

    @Override
    protected void onDestroy() {
        // When live mode is on, it stops the shake service and clears live mode before the
        // activity is destroyed.
        if(CoreManager2.getCore(LiveService.class).isInLiveMode()){
            CoreManager2.getCore(ShakeService.class).stopShake();
            CoreManager2.getCore(LiveService.class).setInLiveMode(false);
        }
        super.onDestroy();
        if (returnRefresh == 1) {
            setResult(RESULT_OK);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retBool = false;
        // Only the first back key event is considered; repeat events go straight to super. When
        // the page registered an id and a callback exists, the page gets the quoted JSON of a map
        // holding that id, for example id 7, and the method returns false without calling super,
        // so the activity stays open.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // the page registered its own Android back button handler
            if(!jsBackEnabled && apiCallback!=null){
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id",androidBackBtnId);
                apiCallback.invoke("'"+JsonUtils.toJson(map)+"'");
            }else{
                retBool = super.onKeyDown(keyCode, event);
            }
        }else{
            retBool = super.onKeyDown(keyCode, event);
        }
        return retBool;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(webViewFragment != null){
            // Passes every activity result on to the web fragment, so requests the fragment
            // started get their results back.
            webViewFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public boolean needAutoFinishWhenKickedOff() {
        return pendingText != null && pendingText.equals("autoFinish");
    }


    @CoreEvent(coreClientClass = ISharpTabsClient.class)
    public void onSharpInfos(Object data) {
        // Payloads are handled only while the activity is resumed. Other payload types are dropped
        // without a log.
        if (data instanceof ApiChannel.SharpGirlsInfo && isResumed()) {
            onSharpGirlsInfo((ApiChannel.SharpGirlsInfo) data);
        }
    }

    @Override
    public void hideBackBtn() {
        if (null != titleFragment) {
            titleFragment.SetBackBtnState(View.GONE);
        }
    }

    @Override
    public void showBackBtn() {
        // The back button is never shown in bind-phone mode, even when onPageStarted2 or
        // setNavigationBar asks for it.
        if (null != titleFragment && !fromBindPhone) {
            titleFragment.SetBackBtnState(View.VISIBLE);
        }
    }

    public void onSharpGirlsInfo(ApiChannel.SharpGirlsInfo info) {
        if (null == info) {
            Logger2.warn(this, "marlo, data is NULL");
            return;
        }
        Logger2.verbose(this, "marlo, info = " + info);

        dispatchSharpGirlsInfo(info);
    }

    private void dispatchSharpGirlsInfo(ApiChannel.SharpGirlsInfo info) {
        Logger2.verbose(this, "marlo, info = " + info);
        // Routes each payload by its type to the matching handler. An unknown type is only logged.
        if (info.type == ApiChannel.SharpGirlsInfo.Type.SET_RIGHT_BTN) {
            handleRightBtnInfo(info);
        } else if (info.type == ApiChannel.SharpGirlsInfo.Type.SET_TITLE) {
            handleTitleInfo(info);
        } else if (info.type == ApiChannel.SharpGirlsInfo.Type.SHARE) {
            handleShareInfo(info);
        } else if (info.type == ApiChannel.SharpGirlsInfo.Type.NAV_TITLE_INFO) {
            handleNavTitleInfo(info);
        } else if (info.type == ApiChannel.SharpGirlsInfo.Type.UPDATE_MSG_STATUS) {
            handleUpdateMsgStatus(info);
        } else {
            Logger2.warn(this, "marlo, no type match, info = " + info);
        }
    }

    private void handleUpdateMsgStatus(ApiChannel.SharpGirlsInfo info) {
        if (null == info.info) {
            Logger2.error(this, "marlo, updateMsgStatus info is NULL");
        } else {
            if (info.info instanceof JSONObject) {
                // optInt returns 0 and optString returns an empty string when a key is missing.
                // Those values go to updateMsgStatus unchanged.
                int itemId = ((JSONObject) info.info).optInt("itemId");
                String badge = ((JSONObject) info.info).optString("badge");

                if (null != titleFragment) {
                    titleFragment.updateMsgStatus(itemId, badge);
                }
            } else {
                Logger2.warn(this, "marlo, updateMsgStatus info is not JSONObject");
            }
        }
    }

    private void handleNavTitleInfo(ApiChannel.SharpGirlsInfo info) {
        Logger2.verbose(this, "marlo, SharpGirlsInfo info  = " + info);

        if (null == info.info) {
            Logger2.error(this, "marlo, setNavTitle info is NULL");
        } else {
            if (info.info instanceof JSONObject) {
                int titleImage = ((JSONObject) info.info).optInt("titleImage");
                JSONArray rightItems = ((JSONObject) info.info).optJSONArray("rightItems");
                String title = ((JSONObject) info.info).optString("title");

                // A positive titleImage shows one fixed drawable and ignores the title text.
                // Otherwise a non-empty title replaces the bar text, and an empty one leaves it
                // unchanged.
                if (titleImage > 0) {
                    if (null != titleFragment) {
                        titleFragment.setTitleImage(R.drawable.af7);
                    }
                } else {
                    if (!StringUtils.isNullOrEmpty(title)) {
                        if (null != titleFragment) {
                            titleFragment.setTitleText(title);
                        }
                    }
                }

                // The right buttons are rebuilt even when rightItems is missing. addRightButtons
                // clears first and then returns on null, leaving no right buttons.
                addRightButtons(rightItems);
            } else {
                Logger2.warn(this, "marlo, setNavTitle info is not JSONObject");
            }
        }
    }

    private void handleShareInfo(ApiChannel.SharpGirlsInfo info) {
        // Nothing is shared unless a ShareApi is registered with CoreApiManager and the payload is
        // present.
        ShareApi shareApi = CoreApiManager.getInstance().getApi(ShareApi.class);
        if (null == info.info || null == shareApi) {
            Logger2.error(this, "marlo, share info or shareapi is NULL");
            return;
        }
        if (info.info instanceof JSONObject) {
            String content = ((JSONObject) info.info).optString("content");
            String title = ((JSONObject) info.info).optString("title");
            String imageUrl = ((JSONObject) info.info).optString("imageUrl");
            String shareUrlStr = ((JSONObject) info.info).optString("shareUrl");
            final String musicUrl = ((JSONObject) info.info).optString("musicUrl");
            final String videoUrl = ((JSONObject) info.info).optString("videoUrl");

            ShareRequest request = new ShareRequest();
            request.title = title;
            request.titleUrl = shareUrlStr;
            // The posted text always follows the same pattern: a fixed tag, the title and the
            // share URL, then a fixed suffix. showText false is set next to it.
            request.text = "// #我在看1931# " + title + " " + shareUrlStr + " 来自@手机YY";
            request.imageUrl = imageUrl;
            request.url = shareUrlStr;
            request.showText = false;
            request.context = this;
            request.notificationIcon = R.drawable.ly;

            // When the page gives no image URL, a bundled drawable is decoded and sent as the
            // image data.
            if (StringUtils.isNullOrEmpty(request.imageUrl)) {
                Logger2.info(this, "no imageurl, use default.");
                request.imageData = BitmapFactory.decodeResource(getResources(),
                        R.drawable.m2);
            }

            shareApi.showShare(this, request, new BaseShareContentCustomizeCallback() {
                @Override
                public boolean onShare(BasePlatform platform, BasePlatform.ShareParams paramsToShare) {
                    // Returns false in every branch, so this callback only changes paramsToShare.
                    // For the moments and chat platform names, a music URL sets the music URL and
                    // share type 5. A video URL sets share type 6, which wins when both are
                    // present.
                    if (null == platform || null == platform.getName()) {
                        return false;
                    }
                    String platformName = platform.getName();
                    Logger2.info(this, "platformName=" + platformName);
                    if (platformName.equals(shareApi.getSinaWeiboName())) {

                    } else if (platformName.equals(shareApi.getWechatMomentsName()) ||
                            platformName.equals(shareApi.getWechatName())) {
                        if (!TextUtils.isEmpty(musicUrl)) {
                            paramsToShare.setMusicUrl(musicUrl);
                            paramsToShare.setShareType(5);
                        }

                        if (!TextUtils.isEmpty(videoUrl)) {
                            paramsToShare.setShareType(6);
                        }
                    }
                    return false;
                }
            });
        } else {
            Logger2.warn(this, "marlo, share info is not JSONObject");
        }
    }

    private void handleTitleInfo(ApiChannel.SharpGirlsInfo info) {
        if (null == info.info) {
            Logger2.error(this, "marlo, setTitleInfo info is NULL");
        } else {
            // Only a String payload changes the title. Any other type is logged and ignored.
            if (info.info instanceof String) {
                if (null != titleFragment) {
                    titleFragment.setTitleText((String) info.info);
                }
            } else {
                Logger2.warn(this, "marlo, setTitleInfo info is not String");
            }
        }
    }

    private void handleRightBtnInfo(ApiChannel.SharpGirlsInfo info) {
        Logger2.verbose(this, "marlo, setRightBtn info = " + info);
        if (null == info.info) {
            Logger2.error(this, "marlo, setRightBtn info is NULL");
        } else {
            JSONArray array = null;
            if (info.info instanceof JSONArray) {
                array = (JSONArray) info.info;
            } else {
                Logger2.warn(this, "marlo, setRightBtn info is not JSONArray");
                return;
            }

            // An empty array leaves the current right buttons in place. A non-empty one clears the
            // bar here, and addRightButtons clears it again before adding.
            if (null != array && array.length() > 0) {

                if (null != titleFragment) {
                    titleFragment.clearTitle();
                }
                addRightButtons(array);

            }
        }
    }

    /**
     * Always clears the right area first. A null array, an empty parse result or a parse failure
     * therefore leaves no right buttons at all.
     */
    private void addRightButtons(JSONArray array) {
        Logger2.verbose(this, "marlo, addRightBtn array = " + array);
        if (null != titleFragment) {
            titleFragment.clearTitle();
        }

        if (null == array) {
            Logger2.warn(this, "marlo, array is NULL");
            return;
        }

        try {
            // The array is turned back into JSON text and parsed into RightBtnInfo objects. Any
            // Throwable from parsing or adding buttons is logged and stops the loop.
            List<RightBtnInfo> infos = JsonUtils.parseList(array.toString(), RightBtnInfo.class);
            if (null == infos || infos.size() <= 0) {
                return;
            }

            if (null != titleFragment) {
                // The container width is set from the button count before any button is added, for
                // example three buttons means setRightContainerWidth(3).
                titleFragment.setRightContainerWidth(infos.size());
            }

            for (RightBtnInfo info : infos) {
                if (null != titleFragment) {
                    titleFragment.addRightBtn(info, rightBtnClickListener);
                }
            }
        } catch (Throwable e) {
            Logger2.logException(TAG, e);
        }
    }

    private void addFeedbackButton() {
        if (titleFragment != null) {
            titleFragment.clearTitle();
            RightBtnInfo info = new RightBtnInfo();
            info.title = "意见反馈";
            titleFragment.addRightBtn(info, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uid = "";
                    if (webViewFragment != null) {
                        // The feedback page opens with the web fragment's app id, or with an empty
                        // string when there is no fragment.
                        uid = webViewFragment.getAppId();
                    }
                    UrlOpener.navigateToFeedback(JsSupportWebAcitivity.this, uid);
                }
            }, 16.0F);
        }
    }

    private void addSkipButton() {
        if (titleFragment != null) {
            titleFragment.clearTitle();
            RightBtnInfo info = new RightBtnInfo();
            // The statistic event is reported before finish. In bind-phone mode finish then adds
            // to the skip count and notifies BindPhoneClient.
            info.width = -2;
            info.title = "跳过";
            titleFragment.addRightBtn(info, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //统计
                    ServiceLocator.getService(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(),
                            "51410", "0002", PushStatistic.getProperty());
                    finish();
                }
            }, 16.0F);
        }
    }

    @Override
    public void setNavigationBar(String paramStr, IApiModule.ApiCallback callback) {
        // The callback is stored before parsing. Invalid JSON therefore still replaces
        // apiCallback, while every map stays null and nothing else changes.
        apiCallback=callback;
        LeftItem leftItem = new LeftItem();
        JSONObject titleMap = null;
        JSONObject leftItemMap = null;
        JSONObject rightItemMap = null;
        JSONObject androidBackBtnMap = null;
        try {
            JSONObject jsonObject = new JSONObject(paramStr);
            titleMap = jsonObject.optJSONObject("title");
            leftItemMap  = jsonObject.optJSONObject("leftItem");
            rightItemMap = jsonObject.optJSONObject("rightItem");
            androidBackBtnMap = jsonObject.optJSONObject("androidBackBtn");
            if(androidBackBtnMap != null){
                // androidBackBtnId is stored while parsing, whether or not a title fragment
                // exists. jsBackEnabled changes only in the title-fragment block further down.
                androidBackBtnId = androidBackBtnMap.optInt("id");
            }
        } catch (Exception e) {
            Logger2.logException(this,e);
        }
        if(leftItemMap!=null){
            try {
                leftItem.enabled = leftItemMap.optString("enabled");
                leftItem.hidden = leftItemMap.optBoolean("hidden");
                leftItem.id = leftItemMap.optInt("id");
                // In full-screen mode the floating back button is rewired. A non-zero left id
                // sends that id to the page; id 0 goes back to finishClickListener.
                if (fullScreenBackBtn != null && fullScreenBackBtn.getVisibility() == View.VISIBLE) {
                    if (leftItem.id != 0) {
                        fullScreenBackBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger2.info(TAG,"FullScreenMode backBtn clicked : call H5 self back");
                                if (apiCallback != null) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("id", leftItem.id);
                                    apiCallback.invoke("'" + JsonUtils.toJson(map) + "'");
                                }
                            }
                        });
                    } else {
                        fullScreenBackBtn.setOnClickListener(finishClickListener);
                    }
                }
            } catch (Throwable tr) {
                Logger2.error(TAG, "Left Item parse error : " + tr);
            }
        }
        // The title bar changes only when the fragment exists and is attached. In full-screen mode
        // the whole block is skipped.
        if (titleFragment != null && titleFragment.isAdded()) {
            if(titleMap!=null){
                titleFragment.setTitleText(titleMap.optString("title"));
            }
            if(leftItemMap!=null){
                // Only the text "false" disables the back button. A missing key gives an empty
                // string from optString, so the button stays enabled.
                if(leftItem.enabled!=null&&leftItem.enabled.equals("false")){
                    titleFragment.setBackBtnEnableState(false);
                }else{
                    titleFragment.setBackBtnEnableState(true);
                }
                // A non-zero id hands back clicks to the page through apiCallback. Id 0, which is
                // also the value for a missing key, restores finishClickListener.
                if(leftItem.id!=0){
                    titleFragment.setBackListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(apiCallback!=null){
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("id",leftItem.id);
                                apiCallback.invoke("'"+JsonUtils.toJson(map)+"'");
                            }
                        }
                    });
                }else{
                    titleFragment.setBackListener(finishClickListener);
                }
                if(leftItem.hidden){
                    hideBackBtn();
                }else{
                    showBackBtn();
                }
            }
            if(rightItemMap!=null){
                RightBtnInfo rightBtnInfo = new RightBtnInfo();
                String rightEnabled = rightItemMap.optString("enabled");
                boolean rightHidden = rightItemMap.optBoolean("hidden");
                final int rightBtnId = rightItemMap.optInt("id");
                String rightTitle = rightItemMap.optString("title");
                String rightImgUrl = rightItemMap.optString("img");
                rightBtnInfo.style = rightItemMap.optString("style");
                rightBtnInfo.title = rightTitle;
                rightBtnInfo.hidden = rightHidden;
                rightBtnInfo.img = rightImgUrl;

                // The right area is cleared, then exactly one button from rightItem is added. Its
                // clicks report rightBtnId.
                titleFragment.clearTitle();
                if(rightEnabled!=null&&rightEnabled.equals("false")){
                    rightBtnInfo.enable = false;
                }else{
                    rightBtnInfo.enable = true;
                }
                titleFragment.addNewRightBtn(rightBtnInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(apiCallback!=null){
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("id",rightBtnId);
                            apiCallback.invoke("'"+JsonUtils.toJson(map)+"'");
                        }
                    }
                });
            }

            if(androidBackBtnMap!=null){
                // A non-zero id turns off the default back key handling so onKeyDown forwards it
                // to the page. Id 0 turns it back on.
                if(androidBackBtnId!=0&&androidBackBtnId!=0){
                    jsBackEnabled=false;
                }else{
                    jsBackEnabled=true;
                }
            }
        }
    }

    @Override
    public void setTitleWithBackground(String paramStr, IApiModule.ApiCallback callback) {
        // Works like setNavigationBar and also sets title colours and image buttons. It does not
        // touch the hardware back handling or the full-screen button.
        apiCallback=callback;
        JSONObject titleMap = null;
        JSONObject leftItemMap = null;
        JSONObject rightItemMap = null;
        try {
            JSONObject jsonObject = new JSONObject(paramStr);
            titleMap = jsonObject.optJSONObject("title");
            leftItemMap  = jsonObject.optJSONObject("leftItem");
            rightItemMap = jsonObject.optJSONObject("rightItem");
        } catch (Exception e) {
            Logger2.logException(this,e);
        }

        if (titleFragment != null && titleFragment.isAdded()) {
            if(titleMap!=null){
                titleFragment.setTitleText(titleMap.optString("title"));
                // The colour text from the page is read as hex with ff put in front, so it becomes
                // a fully opaque ARGB value, for example "336699" gives 0xff336699. A missing key
                // parses "ff" alone, giving 255. Text that is not hex throws
                // NumberFormatException, which this method does not catch.
                long textColor = Long.valueOf("ff" + titleMap.optString("titletextcolor"), 16);
                titleFragment.setTitleTextColor((int) textColor);
                long backgroundColor = Long.valueOf("ff" + titleMap.optString("titlebackgroundcolor"), 16);
                titleFragment.setMyBackground((int) backgroundColor);
            }
            if(leftItemMap!=null){
                String leftEnabled = leftItemMap.optString("enabled");
                boolean leftHidden = leftItemMap.optBoolean("hidden");
                final int leftButtonId = leftItemMap.optInt("id");
                String leftUrl = leftItemMap.optString("url");
                // The left button image comes from the url key. Enabled state, listener and
                // visibility then follow the same rules as in setNavigationBar.
                titleFragment.addLeftButtonWithImageUlr(leftUrl);

                if(leftEnabled!=null&&leftEnabled.equals("false")){
                    titleFragment.setBackBtnEnableState(false);
                }else{
                    titleFragment.setBackBtnEnableState(true);
                }
                if(leftButtonId!=0){
                    titleFragment.setBackListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(apiCallback!=null){
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("id",leftButtonId);
                                apiCallback.invoke("'"+JsonUtils.toJson(map)+"'");
                            }
                        }
                    });
                }else{
                    titleFragment.setBackListener(finishClickListener);
                }
                if(leftHidden){
                    hideBackBtn();
                }else{
                    showBackBtn();
                }
            }
            if(rightItemMap!=null){
                RightBtnInfo rightBtnInfo = new RightBtnInfo();
                String rightEnabled = rightItemMap.optString("enabled");
                boolean rightHidden = rightItemMap.optBoolean("hidden");
                final int rightBtnId = rightItemMap.optInt("id");
                rightBtnInfo.title = rightItemMap.optString("title");
                rightBtnInfo.hidden = rightHidden;
                // The right area is cleared, then two buttons are added: a text button from title
                // and an image button from url. Both report the same rightBtnId.
                titleFragment.clearTitle();
                if(rightEnabled!=null&&rightEnabled.equals("false")){
                    rightBtnInfo.enable = false;
                }else{
                    rightBtnInfo.enable = true;
                }
                String addRightUrl =rightItemMap.optString("url");
                titleFragment.addNewRightBtn(rightBtnInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(apiCallback!=null){
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("id",rightBtnId);
                            apiCallback.invoke("'"+JsonUtils.toJson(map)+"'");
                        }
                    }
                });

                titleFragment.addRightButtonWithImageUlr(addRightUrl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(apiCallback!=null){
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("id",rightBtnId);
                            apiCallback.invoke("'"+JsonUtils.toJson(map)+"'");
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onShortCutPayDialog(String paramsStr, IApiModule.ApiCallback callback) {
        try {
            Logger2.debug(this,"rtk webInterface onShortCutPayDialog invoke_2");
            JSONObject jsonObject = new JSONObject(paramsStr);
            // getInt throws when source or balance is missing, and the outer catch drops that
            // without a log. Only source 1 or 2 goes on.
            int source = jsonObject.getInt("source");
            int balance = jsonObject.getInt("balance");

            if (source != 1 && source != 2) {
                return;
            }
            Logger2.debug(this,"rtk webInterface onShortCutPayDialog init");
            try {
                if (CoreManager2.getCore(LiveGiftCore.class) != null) {
                    ShortCutRechargeController mShortCutRechargeController = CoreManager2.getCore(LiveGiftCore.class).getRechargeController(true, source);
                    // A controller that is already showing is left alone. Otherwise it is marked
                    // as coming from the web, given the balance and this page's WebView, and shown
                    // as a fragment on this activity.
                    if (!mShortCutRechargeController.isShowing()) {
                        mShortCutRechargeController.setFromWeb(true);
                        mShortCutRechargeController.setBalance(balance);
                        if(webViewFragment!=null){

                            mShortCutRechargeController.setWebView(webViewFragment.getWebView());
                        }
                        ((BaseFragment2) mShortCutRechargeController).show(JsSupportWebAcitivity.this.getSupportFragmentManager(), ShortCutRechargeController.class.toString());
                    }
                }
            } catch (Throwable t) {
                Logger2.error(this,"show ShortCutRechargeController error");
            }
        } catch (Throwable tr) {
        }
    }

    /**
     * Back behaviour one page set through onSetPageBackMode: the style and, for layer, the URL to
     * load instead of leaving.
     */
    class PageBackConfig {
        public String pageUrl;
        public String backStyle;
        public String backTargetUrl;
    }

    @CoreEvent(coreClientClass = ISettingClient.class)
    public void onSetPageBackMode(String backStyle,String backTargetUrl) {
        // The config is stored under the URL showing at the moment of the event. A later event for
        // the same URL replaces the earlier config.
        String currentUrl = webViewFragment.getCurrentUrl();

        PageBackConfig pageConfig = new PageBackConfig();
        pageConfig.pageUrl = currentUrl;
        pageConfig.backStyle = backStyle;
        pageConfig.backTargetUrl = backTargetUrl;
        pageBackConfigs.put(currentUrl, pageConfig);
    }

    @CoreEvent(coreClientClass = ISuggestClient.class)
    public void onSendFeedback() {
        // Closes only activities started with the feedback extra, and only while
        // checkActivityValid passes.
        if (useFeedback && checkActivityValid()) {
            finish();
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onModifyPwdKickOff() {
        finish();
    }

    @Override
    public void finish() {
        // The finish calls in this class, from back clicks, the skip button and core events, all
        // land here. So the bind-phone count and the RESULT_OK rule run before the activity
        // closes.
        if (fromBindPhone) {
            incrementSkipBindPhoneCount();
            CoreManager2.notifyClient(BindPhoneClient.class, "onCloseBindPhone");
        }
        if (returnRefresh == 1) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    private void incrementSkipBindPhoneCount() {
        // Reads, increments and writes back a counter in the signed-in user's store. The first
        // skip writes 1 because the default is 0.
        int skip = PrefStore.getStore(CoreManager.getAuthCore().getUserId()).getInt("SkipBindPhoneCount", 0);
        ++skip;
        PrefStore.getStore(CoreManager.getAuthCore().getUserId()).putInt("SkipBindPhoneCount", skip);
    }
}
