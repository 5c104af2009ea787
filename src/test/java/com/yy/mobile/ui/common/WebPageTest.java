package com.yy.mobile.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.yy.mobile.ui.sharpgirls.WebViewFragment;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.js.bridge.JSBridge;
import com.yy.mobile.ui.utils.js.bridge.WVJSBridgeClient;
import com.yy.mobile.util.javascript.JavaScriptInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** The web page screen: its page comes from the server, and the page's two bridges reach the app and answer back. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private String page;
    private Activity screen;
    private WebViewFragment content;
    private ShadowWebView web;

    @Before
    public void openThePage() throws Exception {
        page = AppHost.startServers() + "/web/index.html";
        NavigationUtils.toJSSupportedWebView(RuntimeEnvironment.getApplication(), page, "活动");
        screen = AppHost.open(AppHost.nextStartedActivity());
        content = (WebViewFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("web_content");
        web = shadowOf(content.getWebView());
    }

    @Test
    public void screenLoadsThePageTheServerServes() throws Exception {
        assertTrue(content.getCurrentUrl(), content.getCurrentUrl().startsWith(page));
        try (InputStream in = new URL(content.getCurrentUrl()).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("AndroidJSInterfaceV2.invoke('data', 'myUid'"));
        }
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).toString(), AppHost.texts(screen.getWindow().getDecorView()).contains("活动"));
    }

    @Test
    public void moduleCallsAnswerAtOnceAndLaterThroughTheWebView() {
        JavaScriptInterface js = (JavaScriptInterface) web.getJavascriptInterface("AndroidJSInterfaceV2");
        assertEquals(String.valueOf(CoreManager.getLoginCore().getUserId()), js.invoke("data", "myUid", "{}", null));
        js.invoke("data", "sendCommand", "{\"onlyKey\":\"wheel\",\"platform\":1,\"request_id\":7,\"response_id\":8,"
                + "\"request_extendDic\":{\"bet\":\"5\"}}", "onWheel");
        for (int i = 0; i < 40 && !String.valueOf(web.getLastLoadedUrl()).contains("onWheel"); i++) {
            AppHost.settle(100);
        }
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("javascript:try{window.YYApiCore.invokeWebMethod('onWheel',JSON.parse(\"{"));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("\\\"bet\\\":\\\"5\\\""));
    }

    @Test
    public void asyncWebViewQueryLeavesTheWebDialogOpen() {
        WebViewFragment.attachWebDialogToActivity((FragmentActivity) screen, page);
        AppHost.settle(300);
        WebViewFragment dialog = (WebViewFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(WebViewFragment.WEB_DIALOG_TAG);
        JavaScriptInterface js = (JavaScriptInterface) shadowOf(dialog.getWebView()).getJavascriptInterface("AndroidJSInterfaceV2");
        assertEquals("1", js.invoke("ui", "isClientSupportAsynWebView", "{}", null));
        AppHost.settle(300);
        assertTrue(dialog.isAdded());
    }

    @Test
    public void bridgeHandlerAnswersTheCallbackOfTheMessage() {
        JSBridge bridge = (JSBridge) web.getJavascriptInterface("wvJSBridgeObject");
        bridge.javaScriptMessageBridge("{\"handlerName\":\"isLoggedInWithUserPassword\",\"callbackId\":\"js_cb_1\",\"data\":\"\"}");
        AppHost.settle(300);
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:dispatchMsgToJs('"));
        assertTrue(script, script.contains("\\\"responseId\\\":\\\"js_cb_1\\\"") && script.contains("\\\"responseData\\\":" + CoreManager.getAuthCore().isLogined()));
    }

    @Test
    public void messageAfterAnUnknownHandlerInTheSameBatchIsStillHandled() {
        JSBridge bridge = (JSBridge) web.getJavascriptInterface("wvJSBridgeObject");
        bridge.javaScriptMessageBridge("{\"handlerName\":\"noSuchHandler\",\"callbackId\":\"js_cb_1\",\"data\":\"\"}"
                + WVJSBridgeClient.MESSAGE_SEPARATOR
                + "{\"handlerName\":\"isLoggedInWithUserPassword\",\"callbackId\":\"js_cb_2\",\"data\":\"\"}");
        AppHost.settle(300);
        String script = String.valueOf(web.getLastEvaluatedJavascript());
        assertTrue(script, script.contains("\\\"responseId\\\":\\\"js_cb_2\\\""));
    }

    @Test
    public void bridgeAnswersNoPageOfAnotherSite() {
        web.getWebViewClient().onPageStarted(content.getWebView(), "http://pages.example/index.html", null);
        JSBridge bridge = (JSBridge) web.getJavascriptInterface("wvJSBridgeObject");
        bridge.javaScriptMessageBridge("{\"handlerName\":\"isLoggedInWithUserPassword\",\"callbackId\":\"js_cb_1\",\"data\":\"\"}");
        AppHost.settle(300);
        assertFalse(String.valueOf(web.getLastEvaluatedJavascript()).contains("js_cb_1"));
        JavaScriptInterface js = (JavaScriptInterface) web.getJavascriptInterface("AndroidJSInterfaceV2");
        assertNotEquals(String.valueOf(CoreManager.getLoginCore().getUserId()), js.invoke("data", "myUid", "{}", null));
    }
}
