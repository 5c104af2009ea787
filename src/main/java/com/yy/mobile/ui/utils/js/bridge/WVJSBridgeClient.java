/*
 * Connects an Android WebView's pages to native handlers through a JSON message bridge, and also
 * acts as the view's WebViewClient. Outgoing calls from sendData and callHandler become JSON
 * messages that are either queued or pushed into the page as a dispatchMsgToJs script. Queued
 * messages are flushed in onPageFinished right after the bridge script is injected. Incoming
 * payloads arrive through returnValueFromJavaScript, are accepted only while the current page
 * matches validUrl's host and port, and are routed either to stored reply callbacks or to
 * registered handlers. The nested chrome client forwards title, file-chooser and full-screen
 * events to an optional callback.
 */
package com.yy.mobile.ui.utils.js.bridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.model.store.BizModelStore;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.AssetUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.foundation.TrustedCertService;
import com.garvato.core.ServiceLocator;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Webview交互类
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class WVJSBridgeClient extends WebViewClient implements JsBridge {
	
	private static final String TAG = "WVJSBridgeClient";
	private static final String JS_INTERFACE_NAME = "wvJSBridgeObject";
	
	/**
	 * Batched payloads from the page are split on this token, so each piece must be one complete
	 * JSON object.
	 */
	public static final String MESSAGE_SEPARATOR = "__WVJB_MESSAGE_SEPERATOR__";
	public static final String SCHEME = "wvjbscheme";
	public static final String QUEUE_MESSAGE = "__WVJB_QUEUE_MESSAGE__";
	
	/**
	 * Requests carry data, and optionally handlerName and callbackId; replies carry responseId and
	 * responseData, and a non-empty responseId marks a message as a reply.
	 */
	public static final String RESPONSE_DATA_KEY = "responseData";
    public static final String RESPONSE_ID_KEY = "responseId";
    public static final String HANDLER_NAME_KEY = "handlerName";
    public static final String CALLBACK_ID_KEY = "callbackId";
    public static final String DATA_KEY = "data";
	/**
	 * Name of the page-side handler that receives bridge events, such as the notice sent when the
	 * page asks for a handler that is not registered.
	 */
	public static final String BRIDGE_EVENT_HANDLER = "brdigeEventHandler";
	public static final String API_UNSUPPORTED_EVENT = "ApiUnSupportedEvent";
	
	/**
	 * Held weakly so the client does not keep the view alive; destroy clears it, after which
	 * dispatching does nothing.
	 */
	private WeakReference<WebView> webViewRef;
	
	/**
	 * Read once, when the class is loaded, from an app asset; it is injected into every page on
	 * finish.
	 */
	private static String bridgeScript = AssetUtil.readAsset(AppConfig.getInstance().getContext().getAssets(), "WebViewJavascriptBridge.js", "UTF-8");
	private String currentUrl = "";
	/**
	 * Grows by one for each outgoing message that has a callback; reset sets it back to 1.
	 */
	private long callbackIdCounter = 1;
	/**
	 * Reply callbacks keyed by the callbackId sent out; an entry is removed when its reply
	 * arrives, or when reset or destroy runs.
	 */
	private HashMap<String, JsCallback> callbacks = new HashMap<String, JsCallback>();
	private HashMap<String, JsHandler> handlers = new HashMap<String, JsHandler>();
	/**
	 * A null list means messages are dispatched at once. A non-null list, created by reset, holds
	 * them until the next onPageFinished.
	 */
	private ArrayList<JSONObject> pendingMessages = null;
	private boolean loading = false;
	/**
	 * Both values are set by the SSL dialog: once the user confirms, later SSL errors for that
	 * same host proceed without asking again.
	 */
	private boolean sslAccepted = false;
	private String sslAcceptedHost = null;
	private final String validUrl;
	/**
	 * Updated in onPageStarted and read by isValidPage; volatile so a read on another thread sees
	 * the latest write.
	 */
	private volatile String pageUrl;
	
	
	public WVJSBridgeClient(WebView wv, String validUrl) {
	    this.validUrl = validUrl;
	    this.pageUrl = validUrl;
	    // Without a view the reference stays null, so the other methods expect a non-null view
	    // here.
	    if (wv != null) {
	        this.webViewRef = new WeakReference<WebView>(wv);
	        JSBridge bridge = new JSBridge(this);
	        if (Build.VERSION.SDK_INT >= 17) { // below 17 a page can reach any public method of the object
	            wv.addJavascriptInterface(bridge, JS_INTERFACE_NAME);
	        }
	        Logger2.debug(this, "WVJSBridgeClient addJavascriptInterface wvJSBridgeObject, webView=" + wv + ",----bridge=" + bridge + ",----url=" + validUrl);
	    } else {
	        Logger2.warn(this, "WVJSBridgeClient must create with a webview not nullable.");
	    }
	    
	}
	/**
	 * Returns the same fixed desktop-style mobile user-agent string on every device.
	 */
	public static String getUserAgent() {
	    String ua  = null;
	    ua = "Mozilla/5.0 (Linux; Android 4.4; Nexus 4 Build/KRT16H) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36";
	    return ua;
	}
	
	/**
	 * Builds a suffix of the form " YY(ClientVersion:…,ClientVerCode:…，ClientEdition:…)". The
	 * edition falls back to "yymand" when the model store or its config is not yet available.
	 */
	public static String getClientVersionInfo() {
	    VersionUtil.VersionInfo versionInfo = VersionUtil.getVersionInfo(AppConfig.getInstance().getContext());
	    String clientEdition = "";
	    if (BizModelStore.instance == null
                || BizModelStore.instance.getConfig() == null) {
            clientEdition = "yymand";
        } else {
            clientEdition = BizModelStore.instance.getConfig().getEditionName();
        }
	    return " YY(ClientVersion:" + versionInfo.getVersionName() + ",ClientVerCode:" + versionInfo.toString() + "，ClientEdition:" + clientEdition + ")";
	}
	
	/**
	 * 发送消息给JS端
	 * 
	 * @param data
	 */
	public void sendData(Object data) {
	    sendData(data, null);
	}
	
	/**
	 * 发送消息给JS端
	 * 
	 * @param data
	 * @param callback
	 */
	public void sendData(Object data, JsCallback callback) {
	    sendInternal(data, callback, null);
	}
	
	/**
	 * 绑定协议方法
	 * 
	 * @param handlerName
	 * @param handler
	 */
	@Override
	public void registerHandler(String handlerName, JsHandler handler) {
	    // A later registration under the same name replaces the earlier handler.
	    handlers.put(handlerName, handler);
	}
	
	/**
	 * 移除协议方法
	 * 
	 * @param handlerName
	 */
	@Override
	public void removeHandler(String handlerName) {
	    handlers.remove(handlerName);
	}
	
	
	@Override
	public void destroy() {
	    // Removes the JS interface and clears the map entries so that no handler or callback
	    // outlives the view.
	    WebView wv = webViewRef.get();
	    if (wv != null) {
	        Logger2.debug(this, "WVJSBridgeClient removeJavascriptInterface. view=" + wv);
	        removeJsInterface(wv, JS_INTERFACE_NAME);
	        webViewRef.clear();
	    } 
        handlers.clear();
        callbacks.clear();
        if (pendingMessages != null) {
            pendingMessages.clear();
        }
	}
	
	// js调用的协议没有找到对应的handlerName处理
	@Override
	public void onJsHandlerNotFound(String callbackId, String handlerName) {
		Logger2.debug(this, "bridgedev, jsHandlerNotFound callbackId =  " + callbackId + ", handlerName = " + handlerName);
		// Only callbacks that are still stored are told; an id that was already answered or
		// cleared is ignored.
		if (callbacks.containsKey(callbackId)) {
			JsCallback jsCallback = callbacks.get(callbackId);
			jsCallback.onHandlerNotFound(callbackId, handlerName);
		}
	}
	
	// 通知JS端执行方法
	@Override
	public void callHandler(String handlerName) {
		callHandler(handlerName, null);
	}
	
	@Override
	public void callHandler(String handlerName, Object data) {
		callHandler(handlerName, data, null);
	}
	
	@Override
	public void callHandler(String handlerName, Object data, JsCallback callback) {
		// Same path as sendData, but handlerName is added so the page can route the message to its
		// named handler.
		sendInternal(data, callback, handlerName);
	}
	
	/**
	 * 重置
	 */
	@Override
	public void reset() {
	    if (pendingMessages != null) {
	        pendingMessages.clear();
	    }
	    // From here until onPageFinished, every outgoing message is held. Clearing the callbacks
	    // means that replies to the old page find nothing and are skipped.
	    pendingMessages = new ArrayList<JSONObject>();
        callbacks.clear();
        callbackIdCounter = 1;
	}
	
	/**
	 * 当前页面与创建时的 validUrl 同一主机和端口时，才接受它发来的消息
	 */
	public boolean isValidPage() {
		// Copied once so both parse calls use the same value even if onPageStarted changes the
		// field meanwhile.
		String page = pageUrl;
		if (TextUtils.isEmpty(validUrl) || TextUtils.isEmpty(page)) {
			return false;
		}
		Uri valid = Uri.parse(validUrl);
		Uri current = Uri.parse(page);
		return valid.getHost() != null && valid.getHost().equalsIgnoreCase(current.getHost()) && valid.getPort() == current.getPort();
	}

	// 收到JS返回的消息
	@Override
	public void returnValueFromJavaScript(String msgs) {
		// Empty payloads and payloads from a page that fails the host check are dropped without
		// logging.
		if (!TextUtils.isEmpty(msgs) && isValidPage()) {
		    Logger2.debug(this, "bridgedev, returnValueFromJavaScript msgs = " + msgs);
		    String[] arrays = msgs.split(MESSAGE_SEPARATOR);

		    for (String msg : arrays) {
		        try {
		            JSONObject message = new JSONObject(msg);
		            String responseId = message.optString(RESPONSE_ID_KEY);
		            // Reply branch: the page is answering an earlier message from Java that
		            // carried a callbackId.
		            if (!StringUtils.isEmpty(responseId)) {
		                JsCallback respons = callbacks.get(responseId);
		                // An unknown or cleared id is skipped quietly; message.get would throw if
		                // responseData were missing, and the outer catch logs that.
		                if (respons == null) continue;
		                Object responseData = message.get(RESPONSE_DATA_KEY);
		                respons.onResponse(responseData);
		                callbacks.remove(responseId);
		                
		            } else {
		                String callbackId = message.optString(CALLBACK_ID_KEY);
		                final String callbackIdFinal = callbackId;
		                JsCallback responseCallback;
		                
		                // With no callbackId, the page expects no answer, so the handler gets a
		                // responder that does nothing.
		                if (callbackId == null || callbackId.equals("")) { 
		                    responseCallback = new JsCallback() {
		                        @Override
		                        public void onResponse(Object o) {
		                            
		                        }
		                        @Override
		                        public void onHandlerNotFound(String callbackId,
		                        		String handlerName) {			
		                        }
		                    };
		                    
		                } else {
		                    // The responder wraps the handler's result as a reply keyed by the
		                    // page's own callbackId, so the page can match it.
		                    responseCallback = new JsCallback() {
		                        @Override
		                        public void onResponse(Object responseData) {
		                            try {
		                                JSONObject msg = new JSONObject();
		                                msg.put(RESPONSE_ID_KEY, callbackIdFinal);
		                                msg.put(RESPONSE_DATA_KEY, responseData);

		                                // Goes through the queue check, so a reply made after
		                                // reset waits for the next page finish.
		                                dispatchOrQueue(msg);
		                            } catch (Throwable e) {
		                                Logger2.error(TAG, e);
		                            }
		                        }

		                        @Override
		                        public void onHandlerNotFound(String callbackId,
		                        		String handlerName) {
		                        }
		                    };
		                }
		                
		                String handlerName = message.optString(HANDLER_NAME_KEY);
		                if (handlerName == null || handlerName.equals("")) continue;
		                
		                JsHandler jsHandler = handlers.get(handlerName);
		                if (jsHandler == null) {
		                    Logger2.warn(TAG + " returnValueFromJavaScript", "no such handler " + handlerName);
		                    // Tells the page that the requested handler does not exist, via the
		                    // bridge event handler, instead of failing silently.
		                    notifyApiUnsupported(handlerName);
		                    continue;
		                }

		                try {
		                    String data = message.optString(DATA_KEY);
		                    // Data is typed by its first character: "{\"a\":1}" becomes a
		                    // JSONObject, "[1,2]" a JSONArray, "" becomes null and "abc" stays a
		                    // String.
		                    if(data.startsWith("{")){
		                    	jsHandler.handle(new JSONObject(data), responseCallback);
		                    } else if(data.startsWith("[")){
		                    	jsHandler.handle(new JSONArray(data), responseCallback);
		                    } else {
		                    	jsHandler.handle(data.equals("") ? null : data, responseCallback);
		                    }
		                } catch (Throwable tr) {
		                    Logger2.error(TAG, tr);
		                }
		            }
		        } catch (Throwable tr) {
		            // A malformed piece is logged and the loop moves on to the next one.
		            Logger2.error(TAG, tr);
		        }
		    }
		}
	}

	private void dispatchOrQueue(JSONObject message) {
		if (pendingMessages != null) {
			pendingMessages.add(message);
		} else {
			dispatchMessage(message);
		}
	}
	
	/*
	 * 通知JS端执行方法
	 */
	private void dispatchMessage(JSONObject message) {
	    // Once destroy has cleared the reference, or the view has been collected, the message is
	    // dropped.
	    WebView webView = webViewRef.get();
	    if (webView != null && message != null) {
	        String messageJSON = message.toString();
	        // Backslashes are doubled first so the escapes added next are not doubled again. For
	        // example, {"a":"x'y"} becomes {\"a\":\"x\'y\"}, which reads back unchanged inside the
	        // single-quoted JS literal.
	        messageJSON = messageJSON.replace("\\", "\\\\");
	        messageJSON = messageJSON.replace("\"", "\\\"");
	        messageJSON = messageJSON.replace("\'", "\\\'");
	        messageJSON = messageJSON.replace("\n", "\\n");
	        messageJSON = messageJSON.replace("\r", "\\r");
	        messageJSON = messageJSON.replace("\f", "\\f");
	        if (messageJSON != null) {
	            Logger2.debug(this, "bridgedev, dispathMessage msg = " + messageJSON);
	        	evaluateScript(webView, "javascript:dispatchMsgToJs('" + messageJSON + "')");	        	
	        }
	    }
	}
	
	/*
	 * JSBridge可用
	 */
	private void dispatchJSBridgeReadyEvent(WebView webView) {
		Logger2.debug(this, "bridgedev dispatchJSBridgeReadyEvent");
		// The bridge script is run after every page load, since each new page starts without it.
		evaluateScript(webView, "javascript:" + bridgeScript);
	}
	
	private void fetchQueue(WebView webView) {
		// Asks the page script to hand over its queued messages; the script is expected to deliver
		// them back through the JS interface.
		evaluateScript(webView, "javascript:WebViewJavascriptBridge._fetchQueue();");
	}

	/*
	 * 发送协议给JS端
	 */
	private void sendInternal(Object data, JsCallback responseCallback,
	        String handlerName) {
		try {
			JSONObject message = new JSONObject();
	        // If data is null, JSONObject.put removes the key, so the message carries no data
	        // field.
	        message.put(DATA_KEY, data);
	        
	        if (responseCallback != null) {
	            // Ids look like java_CB_1, java_CB_2 and so on; the counter increments after it is
	            // read.
	            String callbackId = "java_CB_" + callbackIdCounter++;            
                message.put(CALLBACK_ID_KEY, callbackId);
	            callbacks.put(callbackId, responseCallback);
	        }

	        if (handlerName != null) {
	        	message.put(HANDLER_NAME_KEY, handlerName);
	        }
	
	        dispatchOrQueue(message);
		} catch (Throwable tr) {
			Logger2.error(TAG, tr);
		}
    }

	// 所有协议请求
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger2.debug(this, "webdev load web url = " + url);
		// Parsed up front; only the bridge-scheme check near the end uses it.
		Uri u = Uri.parse(url);
		if (url.startsWith("weixin://wap/pay?appid")) {
		     Intent wxIntent = new Intent(Intent.ACTION_VIEW);
		     wxIntent.setData(Uri.parse(url));
		     try {
			        view.getContext().startActivity(wxIntent);
		         } catch (Exception ex) {
		        	 Logger2.debug(this, "start weixin error " + ex.toString());
		         }
		} else if (url.startsWith("intent://platformapi/startapp?")){
		     Intent alipays = null;
		     try{
		    	 alipays = Intent.parseUri(url , Intent.URI_INTENT_SCHEME );
		    	 // BROWSABLE is added, and component and selector are cleared, so the parsed
		    	 // intent can only resolve to activities that accept browsable links.
		    	 alipays.addCategory("android.intent.category.BROWSABLE");
		    	 alipays.setComponent(null);
		    	 alipays.setSelector(null);
		     } catch (URISyntaxException e) {
		    	 Logger2.warn(this, e.getMessage());
		     }
		     try{
		    	 view.getContext().startActivity(alipays);
		     } catch (Exception ex) {
		    	 Logger2.warn(this, ex.getMessage());
		     }
		} else {
			// The mp4 check uses only the file extension that MimeTypeMap reads from the URL.
			if ("mp4".equalsIgnoreCase(MimeTypeMap.getFileExtensionFromUrl(url))) {
				Logger2.debug(this, "mp4 url " + url);
				playVideo((Activity) view.getContext(), url);
			} else {
			    // Bridge-scheme URLs never load; only the queue-message host causes an action.
			    if (u.getScheme().equalsIgnoreCase(SCHEME)) {
			        if (u.getHost().equalsIgnoreCase(QUEUE_MESSAGE)) {
			        	fetchQueue(view);
			        }
			    } else {
			    	// Every other URL is loaded again explicitly on the UI thread.
			    	loadUrlOnUiThread(view, url);
			    }
			}
		}

		// Always true, so the WebView never handles a navigation by itself; every load goes
		// through the branches above.
		return true;
	}
	/**
	 * run opt on ui thread, use view container context to call run on ui thread
	 * @param webView
	 * @param url
	 */
	private  void loadUrlOnUiThread(final WebView webView, final String url){
		// The cast requires the view's context to be an Activity, since runOnUiThread comes from
		// there.
		if ( webView == null || url == null ) {
			return ;
		} else {
			((Activity) webView.getContext()).runOnUiThread(new Runnable(){

				@Override
				public void run() {
					try {
						webView.loadUrl(url);
					} catch (Exception e) {
						Logger2.error(this, e);
					}
				}
				
			});
		}
	}

	/**
	 * run opt on ui thread, use view container context to call run on ui thread,
	 * but is a best effect method, because call evaluateJavascript method only api
	 * level 19 above,and use loadUrl method to run the javascript url,now.
	 * we only catch the exception when use evaluateScript method.
	 *
	 * @param webView
	 * @param script
	 */
	private void evaluateScript(final WebView webView, final String script) {
		// On API 18 and below, the script, which already has its javascript: prefix, runs through
		// loadUrl. On newer releases evaluateJavascript is tried first.
		if (Build.VERSION.SDK_INT <= 18) {
			loadUrlOnUiThread(webView, script);
		} else {
			/*
			 * before exec operation, check webview and webview context.
			 */
			if (webView == null || StringUtils.isEmpty(script)) {
				return;
			}

			((Activity) webView.getContext()).runOnUiThread(new Runnable() {
				@Override
				@TargetApi(19)
				public void run() {

					try {
						if (Build.VERSION.SDK_INT > 18) {
							try {
								webView.evaluateJavascript(script, null);
							} catch (Exception e) {
								Logger2.error(this, e);
								Logger2.info(this, "switch to call loadUrl");
								// Falls back to loadUrl with the same javascript: URL if
								// evaluateJavascript throws.
								webView.loadUrl(script);
							}
						}

					} catch (Exception e) {
						Logger2.error(this, e);
					}
				}
			});
		}
	}

	/**
	 * Sends {"type":"ApiUnSupportedEvent","apiUri":name} to the page-side bridge event handler;
	 * the passed name is the handler name that was not found.
	 */
	private void notifyApiUnsupported(String uri) {
		try {
			JSONObject data = new JSONObject();
			data.put("type", API_UNSUPPORTED_EVENT);
			data.put("apiUri", uri);
			callHandler(BRIDGE_EVENT_HANDLER, data);
		} catch (Exception e) {
			Logger2.error(this, e);
		}
	}
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		Logger2.debug(this, "onLoadResource url = " + url);
	}
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Logger2.warn(this, "onReceivedError errorCode:"+errorCode+",description:"+description+",failingUrl:"+failingUrl);
		
		// Clears the failed content before the bundled error page is loaded in its place.
		view.clearView();
		loadUrlOnUiThread(view, "file:///android_asset/load_page_fail.html");
	}
	@Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        Logger2.info(TAG, "onReceivedSslError");
        // Only the host is kept, so an earlier acceptance covers any path or port on that host.
        final String sslHost = error.getUrl() != null ? Uri.parse(error.getUrl()).getHost() : null;
        if (sslAccepted && sslHost != null && TextUtils.equals(sslHost, sslAcceptedHost)) {
            handler.proceed();
        } else {
            TrustedCertService trustedCertService = ServiceLocator.getService(TrustedCertService.class);
            // getX509Certificate exists only from API 29, so older devices skip the
            // trusted-certificate check and go straight to the dialog.
            if (trustedCertService != null && Build.VERSION.SDK_INT >= 29 && error.getCertificate() != null
                    && trustedCertService.getTrustedCerts().contains(error.getCertificate().getX509Certificate())) {
                handler.proceed();
            } else if (webViewRef != null
                    && webViewRef.get() != null
                    && webViewRef.get().getContext() != null) {
                // The dialog is shown only while the view and its context are still reachable.
                // Confirm stores the host and proceeds; cancel clears the accepted flag and
                // cancels.
                DialogManager sslErrorDialog = new DialogManager(webViewRef.get().getContext());
                sslErrorDialog.showConfirmDialog("\u5f53\u524d\u7f51\u7ad9\u8bc1\u4e66\u975e\u6cd5\u6216\u5305\u542b\u9519\u8bef\uff0c\u662f\u5426\u4fe1\u4efb\u5e76\u7ee7\u7eed\u8bbf\u95ee",
                        "\u7ee7\u7eed\u8bbf\u95ee", "\u53d6\u6d88", false, new DialogManager.ConfirmListener() {                
                    @Override
                    public void onCancel() {
                        sslAccepted = false;
                        Logger2.info(TAG, "onReceivedSslError onCancel");
                        handler.cancel();
                    }
                    
                    @Override
                    public void onConfirm() {
                        Logger2.info(TAG, "onReceivedSslError onOk");
                        sslAcceptedHost = sslHost;
                        sslAccepted = true;
                        handler.proceed();
                    }
                });
            }
        }
    }
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Set before anything else, so messages from the page that is loading are checked against
		// the new URL.
		pageUrl = url;
		if (!StringUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
		    // Only http and https loads reset the flag; other schemes leave it as it was.
		    loading = false;//发起请求后，loading状态修改为未加载好
		}
		super.onPageStarted(view, url, favicon);
	}
	@Override
	public void onPageFinished(WebView view, String url) { 
		super.onPageFinished(view, url); 
		Logger2.debug(this, "web onPageFinished url = " + url);
		
		if (!this.currentUrl.equalsIgnoreCase(url)) {
		    this.currentUrl = url;
		}
		
		/** 
		 * 通知js ready 
		 */
		dispatchJSBridgeReadyEvent(view);
		
		if (pendingMessages != null && !pendingMessages.isEmpty()) {
			for (JSONObject message : pendingMessages) {
				dispatchMessage(message);
			}
			pendingMessages.clear();
		}
		// Switches to direct dispatch until the next reset brings queuing back.
		pendingMessages = null;
	}
	
	private void playVideo(Activity activity, String url) {
	}


	/**
	 * Only onPageStarted and this setter write the flag; the bridge itself never reads it.
	 */
	public void setLoading(boolean isLoading) {
		this.loading = isLoading;
	}
	public boolean isLoading() {
		return this.loading;
	}
	
	/**
	 * Forwards page title, file-chooser, and full-screen view events to an AppearanceCallback. It
	 * does nothing beyond logging and the default behaviour while no callback is set.
	 */
	public static class BridgeWebChromeClient extends WebChromeClient {
		private AppearanceCallback mAppearanceCallack;
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber,
				String sourceID) {
			super.onConsoleMessage(message, lineNumber, sourceID);
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			Logger2.debug(this, "javascript console:" + cm.message() + ",lineNumber=" + cm.lineNumber() + ",messageLevel=" + cm.messageLevel());
			return super.onConsoleMessage(cm);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			Logger2.debug(this, "bridgedev, title = " + title + ", mAppearanceCallack = " + mAppearanceCallack);
			super.onReceivedTitle(view, title);
			if (mAppearanceCallack != null) {
				mAppearanceCallack.onTitleChanged(view, title);
			}
		}

		/**
		 * All three overloads lead to the same chooser path and differ only in the log line.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType,
				String capture) {
			Logger2.info(this, "call openFileChooser GTE JellyBean.");
			doOpenFileChooser(uploadFile);
		} 

		public void openFileChooser(ValueCallback<Uri> uploadFile,
				String acceptType) {
			Logger2.info(this, "call openFileChooser GTE HoneyComb.");
			doOpenFileChooser(uploadFile);
		} 
		public void openFileChooser(ValueCallback<Uri> uploadFile) {
			Logger2.info(this, "call openFileChooser LT HoneyComb.");
			doOpenFileChooser(uploadFile);
		}

		private void doOpenFileChooser(ValueCallback<Uri> uploadFile) {
			Logger2.debug(this, "bridgedev, uploadFile = " + uploadFile);
			if (mAppearanceCallack != null) {
				mAppearanceCallack.onFileChooser(uploadFile);
			}
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			return super.getDefaultVideoPoster();
		}

		@Override
		public View getVideoLoadingProgressView() {
			return super.getVideoLoadingProgressView();
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			Logger2.debug(this, "bridgedev, onShowCustomView1 view = " + view);
			if (mAppearanceCallack != null) {
				mAppearanceCallack.onShowCustomView2(view, callback);
			}
		}

		@Override
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
			// Runs only on API 14 and above; the other overload covers custom views there.
			if (Build.VERSION.SDK_INT >= 14) {
				super.onShowCustomView(view, requestedOrientation, callback);
				if (mAppearanceCallack != null) {
					mAppearanceCallack.onShowCustomView2(view, callback);
				}
				Logger2.debug(this, "bridgedev, onShowCustomView2 view = " + view);
			}
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			Logger2.debug(this, "bridgedev, onHideCustomView");
			if (mAppearanceCallack != null) {
				mAppearanceCallack.onHideCustomView2();
			}
		}

		/**
		 * Implemented by the hosting screen to update its title, show or hide full-screen video,
		 * and pick files for upload.
		 */
		public interface AppearanceCallback {
			public void onTitleChanged(WebView view, String title);
			public void onShowCustomView2(View view, WebChromeClient.CustomViewCallback callback);
			public void onHideCustomView2();
			public void onFileChooser(ValueCallback<Uri> uploadFile);
		}

		public void setAppearanceCallack(AppearanceCallback callback) {
			mAppearanceCallack = callback;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void removeJsInterface(WebView wv, String name) {
	    // removeJavascriptInterface needs API 11, so on older devices the call does nothing.
	    if (Build.VERSION.SDK_INT >= 11) {
	        wv.removeJavascriptInterface(name);
	    }
	    
	}

}
