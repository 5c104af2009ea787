/*
 * A full-screen popup dialog that hosts a web page under a title bar, acting as the page's
 * IJsSupportWebApi bridge. show stores the argument Bundle, and onCreateView reads it to set up a
 * CommonTitleFragment and a WebViewFragment, reusing any already attached under their tags.
 * Because of this, show must run before the view is built, or the defaults of an empty Bundle
 * apply. Page events from webViewCallback update the title and rebind backClickListener. The
 * listener steps back through web history or hides the popup.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.yy.meplus.R;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.common.IJsSupportWebApi;
import com.yy.mobile.ui.sharpgirls.WebViewFragment;
import com.yy.mobile.ui.widget.CommonTitleFragment;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.javascript.apiModule.IApiModule;

/**
 * 说明：支持 js 交互的的 dialog
 * 调用方式示例
 * <code>
 * Bundle b = new Bundle();
 * b.putString(JsSupporttedPopupComponent.KEY_WEB_URL,"http://www.baidu.com");
 * b.putBoolean(JsSupporttedPopupComponent.KEY_USE_PAGE_TITLE,true); 使用 h5 元数据做 title
 * b.putString(JsSupporttedPopupComponent.KEY_WEB_TITLE,"百度一下");
 * b.putBoolean(JsSupporttedPopupComponent.KEY_IS_BACK_URL_HISTORY,true);是否在点击回退按钮后允许h5回退
 * 然后以 b 调用 show(b)
 * </code>
 */
public class JsSupporttedPopupComponent extends BasePopupComponent implements IJsSupportWebApi {

    /**
     * 加载的web url
     */
    public static final String KEY_WEB_URL = "yyweburl";
    /**
     * 顶部栏的 title
     */
    public static final String KEY_WEB_TITLE = "yywebtitle";
    /**
     * 是否使用 h5 的 title
     */
    public static final String KEY_USE_PAGE_TITLE = "usepagetitle";
    /**
     * Webview 的配置
     */
    public static final String KEY_WEB_VIEW_FEATURE = "webviewFeature";
    /**
     * 是否禁用下拉刷新
     */
    public static final String KEY_DISABLE_REFRESH = "disableRefresh";
    /**
     * 是否在点击回退按钮时允许回退到 history 路径
     */
    public static final String KEY_IS_BACK_URL_HISTORY = "is_back_url_history";

    private View rootView;
    /**
     * Starts empty so onCreateView and the back listener get default values if show never supplied
     * a Bundle.
     */
    private Bundle arguments = new Bundle();
    /**
     * Read from KEY_USE_PAGE_TITLE in onCreateView; when true, onTitleChanged replaces the title
     * with the page's own.
     */
    private boolean usePageTitle = true;
    private WebViewFragment webViewFragment;
    private CommonTitleFragment titleFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style is chosen from the orientation at creation time only.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.y);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.a6);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.k7, container, false);
        usePageTitle = arguments.getBoolean(KEY_USE_PAGE_TITLE, true);
        // Looks the fragment up by tag first, so a rebuilt view reuses the one the child
        // FragmentManager kept instead of adding a second.
        titleFragment = (CommonTitleFragment) getChildFragmentManager().findFragmentByTag("web_title");
        if (titleFragment == null) {
            titleFragment = CommonTitleFragment.getInstance();
        }
        // The KEY_WEB_TITLE text is shown first; when usePageTitle is true, the page's title later
        // overwrites it.
        titleFragment.setTitleText(arguments.getString(KEY_WEB_TITLE, ""));
        titleFragment.setBackListener(backClickListener);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of not being restored.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.w5, titleFragment, "web_title")
                .commitAllowingStateLoss();
        webViewFragment = (WebViewFragment) getChildFragmentManager().findFragmentByTag("web_content");
        if (webViewFragment == null) {
            webViewFragment = WebViewFragment.newInstance(arguments.getString(KEY_WEB_URL));
        }
        webViewFragment.setAppearanceCallback(webViewCallback);
        webViewFragment.setIJsSupportWebApi(this);
        // The feature value defaults to 1 when the key is absent.
        webViewFragment.setWebViewFeature(arguments.getInt(KEY_WEB_VIEW_FEATURE, 1));
        // Pull-to-refresh is changed only when disabling is asked for; otherwise the fragment's
        // own setting stays.
        if (arguments.getBoolean(KEY_DISABLE_REFRESH, false))
            webViewFragment.setEnablePullRefresh(false);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.w6, webViewFragment, "web_content")
                .commitAllowingStateLoss();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is made full screen with a transparent background, and FLAG_DIM_BEHIND is
        // cleared so the content behind is not darkened.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(com.lib_zxing.R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(com.lib_zxing.R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void show(Bundle args) {
        super.show(args);
        // Stored after super.show and read when the view is built; a null Bundle becomes an empty
        // one so later reads need no null checks.
        arguments = args == null ? new Bundle() : args;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the soft keyboard first so it does not stay up after the popup is gone.
        KeyboardUtils.hideKeyboard(getActivity(), rootView);
        super.onDismiss(dialog);
    }

    @Override
    public void hide() {
        KeyboardUtils.hideKeyboard(getActivity(), rootView);
        super.hide();
    }

    @Override
    public void hideBackBtn() {
        // Called by the web page through IJsSupportWebApi; titleFragment is set in onCreateView,
        // so the view must have been built.
        titleFragment.SetBackBtnState(View.GONE);
    }

    @Override
    public void showBackBtn() {
        titleFragment.SetBackBtnState(View.VISIBLE);
    }

    @Override
    public void setNavigationBar(String title, IApiModule.ApiCallback apiCallback) {

    }

    @Override
    public void showNobleRightButtonMore() {

    }

    @Override
    public void hideNobleRightButtonMore() {

    }

    @Override
    public void setNavigationBarTitle(String title) {
        // The null check lets a bridge call that arrives before onCreateView pass without effect.
        if (titleFragment != null) {
            titleFragment.setTitleText(title);
        }
    }

    @Override
    public void setTitleWithBackground(String color, IApiModule.ApiCallback apiCallback) {

    }

    @Override
    public void onShortCutPayDialog(String data, IApiModule.ApiCallback apiCallback) {

    }

    /**
     * Receives page events from the WebViewFragment; it is attached in onCreateView.
     */
    private WebViewFragment.AppearanceCallback webViewCallback = new WebViewFragment.AppearanceCallback(getActivity()) {
        @Override
        protected void onBridgeResult(Object _result) {

        }

        @Override
        public void onHeightChanged(int height) {

        }

        @Override
        public void onTitleChanged(WebView view, String title) {
            // The page title is used only when usePageTitle was left true.
            if (titleFragment != null && usePageTitle) {
                titleFragment.setTitleText(title);
            }
        }

        @Override
        public void onPageStarted2(WebView view, String url, Bitmap favicon) {
            // Every page start re-enables the back button and rebinds backClickListener before the
            // fragment's default handling runs.
            titleFragment.setBackBtnEnableState(true);
            titleFragment.setBackListener(backClickListener);
            showBackBtn();

            super.onPageStarted2(view, url, favicon);
        }
    };

    public JsSupporttedPopupComponent() {
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads KEY_IS_BACK_URL_HISTORY by its literal value, defaulting to true, so history
            // navigation is on unless turned off.
            if (arguments.getBoolean("is_back_url_history", true) && webViewFragment.getWebView().canGoBack()) {
                WebBackForwardList webBackForwardList = webViewFragment.getWebView().copyBackForwardList();
                if (webBackForwardList != null) {
                    // Goes back only when the current history index is above 2. At index 3 it
                    // steps back to 2, while at index 2 or lower the popup hides even though
                    // canGoBack is true.
                    if (webBackForwardList.getCurrentIndex() > 2) {
                        webViewFragment.getWebView().goBack();
                        return;
                    }
                }
            }
            // Reached when history navigation is off, impossible or too shallow; hide also drops
            // the keyboard.
            hide();
        }
    };
}
