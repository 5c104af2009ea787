/*
 * JavaScript in a WebView calls invoke with a module name, method name, JSON parameters and a
 * callback id, and the call is routed to the IApiModule registered under that name. When a
 * callback id is given, the module gets a JsCallback; calling it posts a javascript: URL to the
 * main thread that calls window.YYApiCore.invokeWebMethod with the escaped id and the result.
 * release removes the "AndroidJSInterfaceV2" interface from the WebView and releases every module.
 */
package com.yy.mobile.util.javascript;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.yy.mobile.util.javascript.apiModule.ApiModuleManager;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonUtil;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 给WebView Js使用的, 供js直接调用java客户端
 *
 */
public class JavaScriptInterface {

    /**
     * The first %s sits inside single quotes as the callback name, and the second is a JavaScript
     * expression passed to JSON.parse; errors thrown in the page are caught and logged to the
     * console.
     */
    private static final String invokeScriptFormat = "javascript:try{window.YYApiCore.invokeWebMethod('%s',JSON.parse(%s))}catch(e){if(console)console.log(e)}";

    /**
     * Held weakly so this object does not keep the WebView alive; it stays null when constructed
     * with null, and then callbacks and interface removal do nothing.
     */
    private WeakReference<WebView> webViewRef = null;

    private ApiModuleManager apiModules = new ApiModuleManager();

    public JavaScriptInterface(WebView webView) {
        if (webView != null) {
            this.webViewRef = new WeakReference<WebView>(webView);
        }
    }

    public void addApiModule(IApiModule module) {
        apiModules.addModule(module);;
    }

    public void removeApiModule(String moduleName) {
        apiModules.removeModuleByName(moduleName);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void release() {
        if (webViewRef != null) {
            WebView webView = webViewRef.get();
            if (webView != null) {
                // The check is strictly greater, so the interface is not removed on HONEYCOMB
                // itself.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    webView.removeJavascriptInterface("AndroidJSInterfaceV2");
                }
            }
        }
        if (apiModules != null) {
            apiModules.releaseModules();
        }
    }

    @JavascriptInterface
    public String invoke(String module, String name, String params, final String callbackId) {
        try {
            IApiModule apiModule = apiModules.getModule(module);
            if (apiModule != null) {
                // The module's return value goes straight back to JavaScript; the callback is null
                // when callbackId is null or empty, so modules must accept a null callback.
                return apiModule.invoke(name, params, genJSCallback(callbackId));
            }
        } catch (Throwable e) {
            Logger2.error(this, "invoke module = " + module + ", name = " + name + ", parameters = " + params + ", error happen e = " + e, e);
        }
        // Reached for an unknown module name or any Throwable, so JavaScript always receives a
        // string, here the JSON of ResultData with -1.
        ResultData result = new ResultData(-1);
        return JsonUtil.toJson(result);
    }

    private void invokeJSCallback(final String callbackName, final String jsonResult) {
        if (webViewRef != null) {
            final WebView webView = webViewRef.get();
            if (webView != null) {
                // loadUrl is posted to the main looper, so module callbacks may run on any thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Escaping keeps the name from ending the quoted literal early.
                            // A bare JSON object or array is quoted, so JSON.parse gets its text.
                            String result = jsonResult != null && (jsonResult.startsWith("{") || jsonResult.startsWith("["))
                                    ? JSONObject.quote(jsonResult) : jsonResult;
                            String script = String.format(invokeScriptFormat, escapeJsString(callbackName), result);
                            if (!Logger2.isLogLevelAboveVerbose()) {
                                Logger2.verbose(this, script);
                            }
                            webView.loadUrl(script);
                        } catch (Exception e) {
                            Logger2.exception(this, e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Bound to the main looper when the object is created.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '.' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private IApiModule.JsCallback genJSCallback(final String callbackName) {
        if (callbackName != null && callbackName.length() > 0) {
            return new IApiModule.JsCallback() {
                @Override
                public void invokeCallback(String result) {
                    invokeJSCallback(callbackName, result);
                }
            };
        } else {
            return null;
        }
    }
}
