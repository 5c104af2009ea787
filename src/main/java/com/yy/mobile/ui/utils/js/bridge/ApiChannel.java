/*
 * Connects a web page running in a JsBridge to native app features in both directions. The
 * constructor registers named handlers the page can call: some change the hosting activity's UI on
 * its UI thread, some answer through the JsCallback, and navigation-bar, share and file requests
 * are wrapped in SharpGirlsInfo and posted to ISharpTabsClient listeners on the main thread. In
 * the other direction, native code pushes button taps, page-load queries, login and follow events
 * to the page through the weakly held bridge. A static key/value map is shared by every instance.
 * Call registerCoreListener to receive core events, and call release to detach and destroy the
 * bridge.
 */
package com.yy.mobile.ui.utils.js.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlUploadActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsActivity;
import com.yy.mobile.ui.sharpgirls.SharpGirlsFirstFragment;
import com.yy.mobile.ui.sharpgirls.SharpGirlsMainActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.js.delegate.JsUiCallback;
import com.yy.mobile.ui.utils.js.exception.RestAPINotSupportException;
import com.yy.mobile.ui.utils.rest.RestApiRouter;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.photopicker.AlbumPickActivity;
import com.yy.mobile.ui.widget.photopicker.AlbumPickOptions;
import com.yy.mobile.util.DeviceInfoUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.Logger2;
import com.yy.udbauth.CreditHelper;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ServiceLocator;
import com.garvato.core.live.gson.RightBtnInfo;
import com.garvato.core.sharpgirl.ISharpTabsClient;
import com.garvato.core.sharpgirl.SharpGirlsCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.subscribe.SubscribeCore;
import com.garvato.core.user.UserInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiChannel extends AbstractBaseCore {
    /**
     * Handler names the page uses when it calls into native code. Each name is bound to one
     * JsHandler in the constructor, so renaming a value breaks every page that calls the old name.
     */
    private static final String API_GOTO_UI = "yyuigoto";
    private static final String API_POP_UI = "yyuipop";
    private static final String API_IS_LOGGED_IN = "isLoggedInWithUserPassword";
    private static final String API_REQUEST_WEB_TOKEN = "requestWebToken";
    private static final String API_FOLLOW_USER = "followUser";
    private static final String API_UN_FOLLOW_USER = "unFollowUser";
    private static final String API_GET_API_LEVEL = "getAPILevel";
    private static final String API_GET_APP_INFO = "getAppInfo";
    private static final String API_SET_PHONE_NUMBER = "setPhoneNumber";
    private static final String API_SHOW_ALERT_MESSAGE = "showAlertMessage";
    private static final String API_SET_COMMON_STORAGE = "setCommonStorageValueForKey";
    private static final String API_GET_COMMON_STORAGE = "getCommonStorageValueForKey";
    private static final String API_SHOW_PROGRESS = "showProgressWindow";
    private static final String API_HIDE_PROGRESS = "hideProgressWindow";
    private static final String API_POST_NOTIFICATION = "postNotification";
    private static final String API_DELETE_SHARED_COOKIE = "deleteSharedCookie";
    private static final String API_CLOSE_ALL_WINDOW = "closeAllWindow";
    private static final String API_GOTO_BROWSER = "gotoBrowser";
    private static final String API_SHOW_BACK_BTN = "showBackBtn";
    private static final String API_HIDE_BACK_BTN = "hideBackBtn";
    private static final String API_SET_NAV_RIGHT_ITEMS = "setNavigationRightItems";
    private static final String API_SET_NAV_TITLE = "setNavigationTitle";
    private static final String API_SHARE = "share";
    private static final String API_UPDATE_NAV_BADGE = "updateNavigationBarItemBadge";
    private static final String API_FILE_SELECTOR = "fileSelector";
    private static final String API_SET_NAV_LEFT_ITEMS = "setNavigationLeftItems";
    private static final String API_RESHOW_BACK_BUTTON = "reshowBackButton";
    private static final String API_VOTE_TICKET = "voteTicket";

    private static final int requestCode = 0x1001;

    private static final String KEY_URI = "uri";
    private static final String KEY_URL = "url";

    /**
     * Values written into the "type" field of objects sent through BRIDGE_EVENT_HANDLER, so the
     * page can tell login, logout, follow and unfollow results apart.
     */
    private static final String EVENT_LOGIN = "LoginEvent";
    private static final String EVENT_LOGOUT = "LogoutEvent";
    private static final String EVENT_FOLLOW = "FollowEvent";
    private static final String EVENT_UN_FOLLOW = "UnFollowEvent";

    /**
     * The value getAPILevel sends back to the page, which is 2.
     */
    public static final int UNKNOWN_TYPE_CODE = 0x2;
    /**
     * event 事件
     */
    public static final String BRIDGE_EVENT_HANDLER = "brdigeEventHandler";
    /**
     * 询问web应该如何处理 pop 事件
     */
    public static final String ASK_FOR_HANDLE_POP_ACTION = "askForHandlePopAction";

    /**
     * Event type sent to the page when RestApiRouter rejects a uri passed to yyuigoto. The
     * rejected uri travels with it under "apiUri".
     */
    public static final String API_UNSUPPORTED_EVENT = "ApiUnSupportedEvent";
    /**
     * Handler names on the page side that native code calls through bridge.callHandler. The page
     * must register exactly these names, or the calls go nowhere.
     */
    public static final String NAV_BAR_BUTTON_ITEM_TAPPED = "1931NavigationBarButtonItemTapped";
    public static final String LEFT_BUTTON_CLICK = "1931LeftButtonClick";
    public static final String ON_JS1931_CHOICE = "onJS1931Choice";
    public static final String ON_JS1931_COMMEND = "onJS1931Commend";
    public static final String ON_JS1931_REPLY = "onJS1931Reply";
    public static final String QUIT_CHANNEL = "quitChannel";
    public static final String ON_JS1931_RECOMMEND_SHORT_CUT = "onJS1931RecommendShortCut";


    /**
     * Because this map is static, a value set by one page can be read by any other ApiChannel
     * instance. It lasts for the life of the process, and release leaves it untouched. It is a
     * plain HashMap with no locking.
     */
    private static Map<String, String> commonStorage = new HashMap<String, String>();
    /**
     * 进度条相关的回调函数
     */
    private JsUiCallback progressDelegate = null;
    /**
     * Held weakly so this channel does not keep the bridge alive. The reference stays null when
     * the constructor gets a null activity or bridge, and release sets it back to null, so methods
     * that call bridgeClient.get() need a live channel.
     */
    private WeakReference<JsBridge> bridgeClient;
    /**
     * Bound to the main looper. Every post through it runs on the main thread, after whatever the
     * main thread is doing now.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registers handlers only when both activity and jsBridge are non-null. A null activity skips
     * everything silently, and a null bridge only logs an error. Each anonymous handler holds the
     * activity strongly, so the activity lives as long as the bridge keeps its handlers.
     */
    public ApiChannel(final Activity activity, final JsBridge jsBridge, JsUiCallback progressDelegate) {
        this.progressDelegate = progressDelegate;
        if (activity != null) {
            if (jsBridge != null) {
                bridgeClient = new WeakReference<JsBridge>(jsBridge);

                // Works only when the host is a SharpGirlsMainActivity. The check runs on the UI
                // thread, and the notification is then posted again through mainHandler, so
                // listeners get the raw page data after the current main-thread task finishes.
                jsBridge.registerHandler(ON_JS1931_RECOMMEND_SHORT_CUT, new JsHandler() {
                    @Override
                    public void handle(final Object data, JsCallback callback) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (activity instanceof SharpGirlsMainActivity) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyClients(ISharpTabsClient.class, "onIsRecommendShortCut", data);
                                        }
                                    });
                                }
                            }
                        });
                    }
                });

                // Casts the activity to BaseActivity without a check, so this handler needs a
                // BaseActivity host. Any other host throws ClassCastException on the UI thread.
                // The dialog's three choices lead to album pick, video pick or the upload screen.
                jsBridge.registerHandler(ON_JS1931_CHOICE, new JsHandler() {
                    @Override
                    public void handle(final Object data, JsCallback callback) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseActivity) activity).getDialogManager().showUploadChoiceDialog(activity, new DialogManager.ChoiceListener() {
                                    @Override
                                    public void onAlbumChosen() {
                                        // Empties the core's stored photo list before a new album
                                        // pick starts, so the new selection does not mix with an
                                        // earlier one.
                                        ServiceLocator.getCore(SharpGirlsCore.class).clearPhotos();
                                        AlbumPickOptions options = new AlbumPickOptions();
                                        // The album picker allows up to 9 items, the same limit
                                        // later passed to the upload screen as
                                        // params_picture_amount. Its result comes back to the host
                                        // activity under request code 2006.
                                        options.setMaxCount(9);
                                        options.setThemeColor(R.color.sharp_girls_theme_color);
                                        options.setBackIcon(R.drawable.album_pick_icon);
                                        options.setShowGif(true);
                                        options.setMaxGifCount(0);
                                        options.setButtonTextColor(R.color.album_item_button_color);
                                        options.setButtonBackground(R.drawable.album_pick_button_bg);
                                        options.setShowOriginal(true);
                                        AlbumPickActivity.pick(activity, 2006, options.build());
                                    }

                                    @Override
                                    public void onVideoChosen() {
                                        // Uses a generic content picker for any video type. Its
                                        // result comes back to the host activity under request
                                        // code 2007. The catch logs a failure to start it, such as
                                        // when no installed app handles the intent.
                                        Intent pickVideoIntent = new Intent();
                                        pickVideoIntent.setType("video/*");
                                        pickVideoIntent.setAction(Intent.ACTION_GET_CONTENT);
                                        try {
                                            activity.startActivityForResult(pickVideoIntent, 2007);
                                        } catch (Exception e) {
                                            Logger2.errorFormat(this, "selectVideo fail, %s", e);
                                        }
                                    }

                                    @Override
                                    public void onUploadChosen() {
                                        // Starts the upload screen with no preselected data: the
                                        // "data" list is explicitly null. It passes the same theme
                                        // color and the same 9-item limit as the album picker.
                                        Intent intent = new Intent(activity, SharpGirlUploadActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("params_theme_color_res_id", R.color.sharp_girls_theme_color);
                                        bundle.putParcelableArrayList("data", null);
                                        bundle.putInt("params_picture_amount", 9);
                                        activity.startActivity(intent.putExtras(bundle));
                                    }
                                });
                            }
                        });
                    }
                });

                jsBridge.registerHandler(ON_JS1931_COMMEND, new JsHandler() {
                    @Override
                    public void handle(final Object data, JsCallback callback) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Casts data to JSONObject, so the page must send an object. The
                                // call is skipped on any host that is not a SharpGirlsActivity.
                                if (activity instanceof SharpGirlsActivity) {
                                    ((SharpGirlsActivity) activity).showCommendView((JSONObject) data);
                                }
                            }
                        });
                    }
                });

                jsBridge.registerHandler(ON_JS1931_REPLY, new JsHandler() {
                    @Override
                    public void handle(final Object data, JsCallback callback) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (activity instanceof SharpGirlsActivity) {
                                    ((SharpGirlsActivity) activity).showReplyView((JSONObject) data);
                                }
                            }
                        });
                    }
                });

                jsBridge.registerHandler(QUIT_CHANNEL, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Leaves the channel only in the In_Channel state. In any other
                                // state the call does nothing, so calling it repeatedly is
                                // harmless.
                                if (CoreManager.getChannelCore().getChannelState() == ChannelState.In_Channel) {
                                    CoreManager.getChannelCore().leaveChannel();
                                }
                            }
                        });
                    }
                });


                jsBridge.registerHandler(API_HIDE_BACK_BTN, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Two hosts are supported. A SharpGirlsActivity hides its own
                                // button, while in MainActivity the button belongs to the fragment
                                // tagged "TAB_FIRST_SHARP_GIRLS_FRAMENT". If that fragment is not
                                // attached, nothing happens.
                                if (activity instanceof SharpGirlsActivity) {
                                    ((SharpGirlsActivity) activity).hideBackBtn();
                                } else if (activity instanceof MainActivity) {
                                    SharpGirlsFirstFragment fragment = (SharpGirlsFirstFragment) ((MainActivity) activity).getSupportFragmentManager()
                                            .findFragmentByTag("TAB_FIRST_SHARP_GIRLS_FRAMENT");
                                    if (fragment != null) {
                                        fragment.hideBackBtn();
                                    }
                                }
                            }
                        });
                    }
                });

                jsBridge.registerHandler(API_SHOW_BACK_BTN, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Mirror of hideBackBtn, with the same two hosts and the same tag
                                // lookup. A missing fragment is ignored.
                                if (activity instanceof SharpGirlsActivity) {
                                    ((SharpGirlsActivity) activity).showBackBtn();
                                } else if (activity instanceof MainActivity) {
                                    SharpGirlsFirstFragment fragment = (SharpGirlsFirstFragment) ((MainActivity) activity).getSupportFragmentManager()
                                            .findFragmentByTag("TAB_FIRST_SHARP_GIRLS_FRAMENT");
                                    if (fragment != null) {
                                        fragment.showBackBtn();
                                    }
                                }
                            }
                        });
                    }
                });

                jsBridge.registerHandler(API_GOTO_BROWSER, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        // Runs on the thread that delivered the call, not on the UI thread. A
                        // missing "url" key or non-object data throws, the error is only logged,
                        // and the page gets no response.
                        try {
                            final JSONObject json = (JSONObject) data;
                            final String url = json.getString(KEY_URL);
                            NavigationUtils.toBrowser(activity, url);
                        } catch (Exception e) {
                            Logger2.exception(this, e);
                        }

                    }
                });


                jsBridge.registerHandler(API_CLOSE_ALL_WINDOW, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        // Returns to the main screen only when the host is not already
                        // MainActivity, so calling this from the main screen does nothing.
                        if (!(activity instanceof MainActivity)) {
                            NavigationUtils.backToMain(activity);
                        }
                    }
                });

                // go to ui
                jsBridge.registerHandler(API_GOTO_UI, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        try {
                            // never thrown; keeps the catch clause below legal
                            if (false)
                                throw new RestAPINotSupportException("");
                            // Data must be an object with a "uri" string. A missing key throws
                            // JSONException, which the generic catch below only logs.
                            JSONObject json = (JSONObject) data;
                            String uriString = json.getString(KEY_URI);

                            if (null != uriString) {
                                openUri(activity, uriString);
                            } else {
                                Logger2.error(this, "Error! null uri string.");
                            }

                        } catch (RestAPINotSupportException e) {
                            Logger2.exception(this, e);
                            notifyUnsupportedApi(e.getUriString());
                        } catch (Exception e) {
                            Logger2.exception(this, e);
                        }
                    }
                });

                /**
                 * pop ui
                 */
                jsBridge.registerHandler(API_POP_UI, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        // MainActivity is never finished. SharpGirlsMainActivity clears its first
                        // page and switches to its tab page instead of closing. Every other host
                        // is finished.
                        if (!(activity instanceof MainActivity)) {
                            if (activity instanceof SharpGirlsMainActivity) {
                                ((SharpGirlsMainActivity) activity).clearFirstPage();
                                ((SharpGirlsMainActivity) activity).gotoSharpTabPage();
                            } else if (activity != null) {
                                activity.finish();
                            }
                        }
                    }
                });

                /**
                 * 判断是否用户名登录
                 */
                jsBridge.registerHandler(API_IS_LOGGED_IN, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        // Replies with the auth core's logged-in flag as a boolean. The callback
                        // is used without a null check, so the page must ask for a response.
                        callback.onResponse(CoreManager.getAuthCore().isLogined());
                    }
                });
                /**
                 * 获取令牌
                 */
                jsBridge.registerHandler(API_REQUEST_WEB_TOKEN, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        // A web token is fetched only when the user id is positive. Otherwise the
                        // page receives null, which also covers the logged-out case.
                        String clientTicket = null;
                        long uid = CoreManager.getAuthCore().getUserId();
                        if (uid > 0){
                            clientTicket = CreditHelper.getWebToken();
                        }
                        // The log only shows whether a ticket exists, never the ticket itself.
                        Logger2.info(this, "jdoe, client ticket = " + (clientTicket != null ? "***" : null) + ", uid = " + uid);
                        callback.onResponse(clientTicket);
                    }
                });

                /**
                 * 关注主播
                 */
                jsBridge.registerHandler(API_FOLLOW_USER, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        try {
                            // A logged-out user is sent to login and no subscription is made. Data
                            // is a decimal uid string, and "0" means the last login account. For
                            // example, "0" with last account 12345 subscribes 12345. The outcome
                            // reaches the page later through onSubscribeResult, not through
                            // callback.
                            if (!CoreManager.getAuthCore().isLogined()) {
                                NavigationUtils.toLogin(activity, true, false);
                            } else {
                                // A non-string payload throws ClassCastException, and a
                                // non-numeric string throws NumberFormatException. The catch below
                                // only logs both.
                                String uidStr = (String) data;
                                long uid = Long.valueOf(uidStr);
                                if (uid == 0) {
                                    uid = CoreManager.getAuthCore().getLastLoginAccount().userId;
                                }
                                ServiceLocator.getCore(SubscribeCore.class).subscribe(uid);
                            }

                        } catch (Exception e) {
                            Logger2.exception(this, e);
                        }
                    }
                });

                /**
                 * 取消主播
                 */
                jsBridge.registerHandler(API_UN_FOLLOW_USER, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        try {
                            // Same login check and "0" substitution as followUser. The outcome
                            // arrives through onUnSubscribeResult as an UnFollowEvent.
                            if (!CoreManager.getAuthCore().isLogined()) {
                                NavigationUtils.toLogin(activity, true, false);
                            } else {
                                String uidStr = (String) data;
                                long uid = Long.valueOf(uidStr);
                                if (uid == 0) {
                                    uid = CoreManager.getAuthCore().getLastLoginAccount().userId;
                                }
                                ServiceLocator.getCore(SubscribeCore.class).unSubscribe(uid);
                            }
                        } catch (Exception e) {
                            Logger2.exception(this, e);
                        }
                    }
                });
                /**
                 * 得到app信息
                 */
                jsBridge.registerHandler(API_GET_APP_INFO, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        try {
                            // Without a callback nothing is computed, and only a warning is
                            // logged.
                            if (callback != null) {
                                JSONObject json = new JSONObject();

                                long uid = CoreManager.getAuthCore().getUserId();
                                UserInfo userInfo = CoreManager.getUserCore().getUserInfo(uid);
                                // imid falls back to 0 when the user core has no info for this
                                // uid. A logged-out page therefore typically sees uid and imid
                                // from the auth and user cores, not an error.
                                long imid = userInfo != null ? userInfo.yyId : 0;

                                // The reply is one flat object with uid, imid, system "Android",
                                // OS release, app version name, and the device IMEI and IMSI as
                                // returned by DeviceInfoUtils.
                                json.put("uid", uid);
                                json.put("imid", imid);
                                json.put("system", "Android");
                                json.put("systemVersion", Build.VERSION.RELEASE);
                                json.put("appVersion", VersionUtil.getLocalVersion(AppConfig.getInstance().getAppContext()).getVersionName());
                                json.put("imei", DeviceInfoUtils.getImei(AppConfig.getInstance().getAppContext()));
                                json.put("imsi", DeviceInfoUtils.getImsi(AppConfig.getInstance().getAppContext()));
                                Logger2.info(this, "web get app info:" + json);
                                callback.onResponse(json);
                            } else {
                                Logger2.warn(this, "on js call getAppInfo. callback is null.");
                            }
                        } catch (Exception e) {
                            Logger2.exception(this, e);
                        }

                    }
                });
                /**
                 * 显示alert 提示框
                 */
                jsBridge.registerHandler(API_SHOW_ALERT_MESSAGE, new JsHandler() {
                    @Override
                    public void handle(Object data, final JsCallback alertCallback) {

                        // The dialog is built and shown on the thread that delivered the call;
                        // there is no runOnUiThread here, unlike the UI handlers above.
                        try {
                            JSONObject json = (JSONObject) data;
                            String title = json.optString("title", "");
                            String message = json.optString("message", "");
                            final JSONArray buttons = json.optJSONArray("buttons");
                            int count = 0;

                            // An empty or missing message shows no dialog and instead replies
                            // {"index":-1,"error":...}. A title alone is not enough.
                            if (message.length() > 0) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle(title);
                                builder.setMessage(message);
                                if (null != buttons) {
                                    count = buttons.length();

                                    // At most two buttons are used. For example,
                                    // ["OK","Cancel","Later"] gives count 3, clamped to 2, so "OK"
                                    // becomes the positive button with index 0, "Cancel" the
                                    // negative one with index 1, and "Later" is dropped. With no
                                    // buttons array, the dialog has no buttons.
                                    if (count > 2)
                                        count = 2;
                                    for (int i = 0; i < count; i++) {
                                        if (i == 0) {
                                            builder.setPositiveButton(buttons.optString(i), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        JSONObject jsonRespond = new JSONObject();
                                                        jsonRespond.put("index", 0);
                                                        // In org.json, put with a null value removes the
                                                        // key, so the page receives just {"index":0}.
                                                        jsonRespond.put("error", null);
                                                        // alertCallback is not null-checked on the button
                                                        // paths, so a page that wants button taps must
                                                        // supply a callback.
                                                        alertCallback.onResponse(jsonRespond);

                                                    } catch (Exception e) {
                                                        Logger2.exception(this, e);
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });
                                        } else {
                                            builder.setNegativeButton(buttons.optString(i), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        JSONObject jsonRespond = new JSONObject();
                                                        jsonRespond.put("index", 1);
                                                        jsonRespond.put("error", null);
                                                        alertCallback.onResponse(jsonRespond);

                                                    } catch (Exception e) {
                                                        Logger2.exception(this, e);
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });

                                        }
                                    }
                                }

                                AlertDialog alert = builder.create();
                                alert.show();
                            } else {

                                if (alertCallback != null) {
                                    JSONObject jsonRespond = new JSONObject();
                                    jsonRespond.put("index", -1);
                                    jsonRespond.put("error", "Error: message and buttons is required.");
                                    alertCallback.onResponse(jsonRespond);
                                }

                            }

                        } catch (Exception e) {
                            Logger2.exception(this, e);
                        }
                    }
                });

                /**
                 * 显示进度条
                 */
                jsBridge.registerHandler(API_SHOW_PROGRESS, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        try {
                            // Adds "show": true to the page's own object and passes it on
                            // unchanged otherwise. Without a progress delegate, the call is
                            // ignored.
                            if (ApiChannel.this.progressDelegate != null) {
                                JSONObject json = (JSONObject) data;
                                json.put("show", true);
                                ApiChannel.this.progressDelegate.showProgressWindow(json);

                            }
                        } catch (Exception e) {
                            Logger2.exception(this, e);
                        }
                    }
                });
                /**
                 * 隐藏进度条
                 */
                jsBridge.registerHandler(API_HIDE_PROGRESS, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        try {
                            if (ApiChannel.this.progressDelegate != null) {
                                // Reuses the same delegate method as showProgressWindow, with a
                                // fresh object whose "show" is false, so the delegate decides
                                // visibility only from that flag.
                                JSONObject json = new JSONObject();
                                json.put("show", false);
                                ApiChannel.this.progressDelegate.showProgressWindow(json);
                            }
                        } catch (Exception e) {
                            Logger2.exception(this, e);
                        }
                    }
                });
                /**
                 * 公共存储空间 set 数据
                 */
                jsBridge.registerHandler(API_SET_COMMON_STORAGE, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        try {
                            JSONObject json = (JSONObject) data;
                            // "key" is required. A missing or JSON-null "value" removes the key
                            // instead. For example, {"key":"a","value":"1"} stores "1", and
                            // {"key":"a","value":null} deletes "a". Non-string values are stored
                            // in their string form.
                            String key = json.getString("key");
                            String value = json.isNull("value") ? null : json.getString("value");

                            if (value != null) {
                                commonStorage.put(key, value);
                                Logger2.info(this, "JS set common storage value for key " + key + ",value:" + value);
                            } else {
                                if (commonStorage.containsKey(key)) {
                                    Logger2.info(this, "JS remove common storage value for key " + key);
                                    commonStorage.remove(key);
                                }
                            }

                            // Replies with null on both paths, so the page only learns that the
                            // call finished, not whether a key existed.
                            if (callback != null) {
                                callback.onResponse(null);
                            }
                        } catch (Exception e) {
                            Logger2.exception(this, e);
                        }
                    }
                });
                /**
                 * 公共存储空间  get 数据
                 */
                jsBridge.registerHandler(API_GET_COMMON_STORAGE, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        try {
                            // Data is the bare key string, not an object. For a stored key the
                            // reply is {"value":...}. For an unknown key both puts get null, and
                            // org.json drops them, so the reply is {}.
                            if (data != null) {
                                String key = (String) data;
                                JSONObject json = new JSONObject();
                                Logger2.info(this, "JS get common storage value for key " + key + ",value:" + commonStorage.get(key));
                                json.put("value", commonStorage.get(key));
                                json.put("error", null);
                                if (callback != null) {
                                    callback.onResponse(json);
                                }
                            } else {
                                // A null key leaves "value" out, because the null put removes it,
                                // and sends only the error text.
                                JSONObject json = new JSONObject();
                                json.put("value", null);
                                json.put("error", "Error: key不能为空且必须为string类型");
                                if (callback != null) {
                                    callback.onResponse(json);
                                }
                            }
                        } catch (Exception e) {
                            Logger2.exception(this, e);
                        }
                    }
                });
                /**
                 * post notification
                 */
                jsBridge.registerHandler(API_POST_NOTIFICATION, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        try {
                            JSONObject json = (JSONObject) data;
                            // Only checks that "notificationID" is an int and "userInfo" is an
                            // object; the values are not used further. Valid input replies
                            // {"result":true}. A missing or wrong field, or non-object data, lands
                            // in the catch, which replies {"result":false}.
                            int id = json.getInt("notificationID");
                            JSONObject userInfo = json.getJSONObject("userInfo");
                            if (callback != null) {
                                JSONObject jsonRespond = new JSONObject();
                                jsonRespond.put("result", true);
                                callback.onResponse(jsonRespond);
                            }
                        } catch (Exception e) {
                            Logger2.exception(this, e);
                            if (callback != null) {
                                try {
                                    JSONObject jsonRespond = new JSONObject();
                                    jsonRespond.put("result", false);
                                    callback.onResponse(jsonRespond);
                                } catch (Exception ex) {
                                    Logger2.exception(this, ex);
                                }

                            }
                        }
                    }
                });
                /**
                 * delete Shared Cookie
                 */
                jsBridge.registerHandler(API_DELETE_SHARED_COOKIE, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        try {
                            // Data is the domain string. CookieSyncManager.createInstance must run
                            // before getInstance().sync() below, which otherwise throws
                            // IllegalStateException.
                            String domain = (String) data;
                            CookieSyncManager.createInstance(AppConfig.getInstance().getAppContext());
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.setAcceptCookie(true);
                            String oldCookieStr = cookieManager.getCookie(domain);
                            if (oldCookieStr != null && oldCookieStr.length() > 0) {
                                // Each "name=value" pair is rewritten as "name=0;" for the same
                                // domain, which overwrites the values rather than removing the
                                // entries. For example, "a=1; b=2" leads to setCookie(domain,
                                // "a=0;") and setCookie(domain, "b=0;").
                                String[] groups = oldCookieStr.split(";");
                                for (int i = 0; i < groups.length; i++) {
                                    String[] pair = groups[i].split("=");
                                    cookieManager.setCookie(domain, pair[0].trim() + "=0;");
                                }
                            }
                            String cookie = cookieManager.getCookie(domain);
                            Logger2.info(this, "web delete shared cookie, now is " + cookie);

                            CookieSyncManager.getInstance().sync();
                            if (callback != null) {
                                JSONObject jsonRespond = new JSONObject();
                                // The reply always reports count 0, however many cookies were
                                // rewritten.
                                jsonRespond.put("count", 0);
                                callback.onResponse(jsonRespond);
                            }
                        } catch (Exception e) {
                            Logger2.exception(this, e);
                        }
                    }
                });
                /**
                 * get app jsapi use level.
                 */
                jsBridge.registerHandler(API_GET_API_LEVEL, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        if (callback != null) {
                            // If the bridge is a WVJSBridgeClient, this call also marks it as
                            // loading before the reply. The reply is always UNKNOWN_TYPE_CODE (2).
                            // Without a callback, neither step happens.
                            if (bridgeClient != null && bridgeClient.get() instanceof WVJSBridgeClient) {
                                WVJSBridgeClient client = (WVJSBridgeClient) bridgeClient.get();
                                if (client != null) {
                                    client.setLoading(true);
                                }
                            }
                            callback.onResponse(UNKNOWN_TYPE_CODE);
                        }
                    }
                });

                jsBridge.registerHandler(API_SET_NAV_RIGHT_ITEMS, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        Logger2.verbose(this, "jdoe, API_SET_NAV_RIGHT_ITEMS data = " + data);
                        // Forwards the raw data together with the page's callback, so the
                        // ISharpTabsClient listener that handles SET_RIGHT_BTN is the one that
                        // answers the page.
                        postSharpGirlsInfo(SharpGirlsInfo.Type.SET_RIGHT_BTN, data, callback);
                    }
                });
                jsBridge.registerHandler(API_SET_NAV_TITLE, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        Logger2.verbose(this, "jdoe, API_SET_NAV_TITLE data = " + data);
                        // Same hand-off as the right items, tagged SET_TITLE.
                        postSharpGirlsInfo(SharpGirlsInfo.Type.SET_TITLE, data, callback);
                    }
                });

                jsBridge.registerHandler(API_SHARE, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        Logger2.verbose(this, "jdoe, API_GIRLS_SHARE data = " + data);
                        // Same hand-off, tagged SHARE. The listener receives the page's share data
                        // unparsed.
                        postSharpGirlsInfo(SharpGirlsInfo.Type.SHARE, data, callback);
                    }
                });

                /**
                 * 设置消息按钮数量
                 */
                jsBridge.registerHandler(API_UPDATE_NAV_BADGE, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        Logger2.verbose(this, "jdoe, API_UPDATE_MSG_STATUS data = " + data);
                        // Same hand-off, tagged UPDATE_MSG_STATUS, used for the badge count.
                        postSharpGirlsInfo(SharpGirlsInfo.Type.UPDATE_MSG_STATUS, data, callback);
                    }
                });
                jsBridge.registerHandler(API_FILE_SELECTOR, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        Logger2.verbose(this, "jdoe, API_UPDATE_MSG_STATUS data = " + data);
                        // Same hand-off, tagged FILE_SELECTOR. A chosen file can be reported back
                        // with sendSubmitFormData, which calls the page's "fileResult" handler.
                        postSharpGirlsInfo(SharpGirlsInfo.Type.FILE_SELECTOR, data, callback);
                    }
                });
                /**
                 * 投票
                 */
                jsBridge.registerHandler(API_VOTE_TICKET, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        try {
                            JSONObject json = (JSONObject) data;
                        } catch (Exception e) {
                            Logger2.exception(this, e);
                        }
                    }
                });
                /**
                 * 设置左边按钮
                 */
                jsBridge.registerHandler(API_SET_NAV_LEFT_ITEMS, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        Logger2.verbose(this, "jdoe, API_SET_NAV_LEFT_ITEMS data = " + data);
                        // Same hand-off, tagged SET_LEFT_BTN. Taps on the left button come back
                        // through sendLeftBackClicked.
                        postSharpGirlsInfo(SharpGirlsInfo.Type.SET_LEFT_BTN, data, callback);
                    }
                });
                /**
                 * 重新显示返回按钮
                 */
                jsBridge.registerHandler(API_RESHOW_BACK_BUTTON, new JsHandler() {
                    @Override
                    public void handle(Object data, JsCallback callback) {
                        Logger2.verbose(this, "jdoe, API_RESHOW_BACK_BUTTON data = " + data);
                        // Same hand-off, tagged RESHOW_BACK_BUTTON.
                        postSharpGirlsInfo(SharpGirlsInfo.Type.RESHOW_BACK_BUTTON, data, callback);
                    }
                });
            } else {
                Logger2.error(this, "null bridge client.");
            }
        }
    }

    /**
     * Message passed to ISharpTabsClient.onSharpInfos. info holds the page's data exactly as the
     * bridge delivered it, type tells the listener how to read it, and callback is null when the
     * message comes from onPageFinished.
     */
    public static class SharpGirlsInfo {
        public Object info;
        public enum Type {
            SET_RIGHT_BTN,
            SHARE,
            SET_TITLE,
            UPDATE_MSG_STATUS,
            /**
             * Only onPageFinished produces this type; no page handler posts it.
             */
            NAV_TITLE_INFO,
            FILE_SELECTOR,
            SET_LEFT_BTN,
            RESHOW_BACK_BUTTON,
        }
        public Type type;
        public JsCallback callback;

        @Override
        public String toString() {
            // Calls type.name(), so type must be set first. Every SharpGirlsInfo created here sets
            // it before it is posted or logged.
            return "[ info = " + info + ", type = " + type.name() + ", callback = " + callback + "]";
        }
    }

    /**
     * Wraps the page's request and posts it to the main thread, so listeners always run there,
     * whatever thread delivered the bridge call. Delivery happens after the handler has returned,
     * so any response comes later through the stored callback.
     */
    public void postSharpGirlsInfo(SharpGirlsInfo.Type type, Object data, JsCallback callback) {
        final SharpGirlsInfo sharpInfo = new SharpGirlsInfo();
        sharpInfo.type = type;
        sharpInfo.info = data;
        sharpInfo.callback = callback;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger2.verbose(this, "jdoe, postSharpGirlsInfo info = " + sharpInfo);
                notifyClients(ISharpTabsClient.class, "onSharpInfos", sharpInfo);
            }
        });
    }

    public void openUri(final Activity activity, String uriString) {
        // All uri routing goes through RestApiRouter. A RestAPINotSupportException thrown from
        // here is what the yyuigoto handler turns into an ApiUnSupportedEvent.
        RestApiRouter.getInstance().route(activity, uriString, true);

    }

    /**
     * Sends {"identifier", "selected"} from the tapped button to the page's navigation-bar tap
     * handler without expecting a reply. After release, bridgeClient is null, so the call only
     * logs the exception.
     */
    public void sendRightBtnTapped(final RightBtnInfo btnInfo){
        Logger2.verbose(this, "jdoe, RightBtnInfo = " + btnInfo + ", this = " + this);
        try {
            JsBridge bridge = bridgeClient.get();
            if (bridge != null) {
                JSONObject json = new JSONObject();
                json.put("identifier", btnInfo.identifier);
                json.put("selected", btnInfo.selected);
                bridge.callHandler(NAV_BAR_BUTTON_ITEM_TAPPED, json, null);
            }
        } catch (Exception e) {
            Logger2.exception(this, e);
        }
    }

    public void sendLeftBackClicked(){
        Logger2.verbose(this, "onLeftBackClicked, this = " + this);
        try {
            JsBridge bridge = bridgeClient.get();
            if (bridge != null) {
                // Calls the page's left-button handler with no payload. As with the right button,
                // a released channel only logs an exception.
                bridge.callHandler(LEFT_BUTTON_CLICK);
            }
        } catch (Exception e) {
            Logger2.exception(this, e);
        }
    }

    /**
     * 网页加载完成时回调
     * @param url
     */
    public void onPageFinished(String url) {
        try {
            // Pages at about:blank are skipped. Any other url asks the page for its navigation-bar
            // information once loading finishes.
            if (!"about:blank".equals(url)) {
                Logger2.verbose(this, "jdoe, SHARP_GIRLS_REQ_ON_PAGE_FINISHED onPageFinished url = " + url);
                JsBridge bridge = bridgeClient.get();
                if (bridge != null) {
                    bridge.callHandler("get1931NavigationBarInformation", null, new JsCallback() {
                        @Override
                        public void onResponse(final Object data) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger2.verbose(this, "jdoe, SHARP_GIRLS_REQ_ON_PAGE_FINISHED data = " + data);
                                    // null replies and empty JSON objects are dropped. Any other
                                    // reply, including a non-object value, is forwarded as
                                    // NAV_TITLE_INFO with no callback, on the main thread.
                                    if (data != null) {
                                        if (!(data instanceof JSONObject) || ((JSONObject) data).length() != 0) {
                                            SharpGirlsInfo info = new SharpGirlsInfo();
                                            info.type = SharpGirlsInfo.Type.NAV_TITLE_INFO;
                                            info.info = data;
                                            notifyClients(ISharpTabsClient.class, "onSharpInfos", info);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onHandlerNotFound(String errorCode, String message) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger2.exception(this, e);
        }
    }

    private void notifyUnsupportedApi(String uriString) {
        try {
            // Builds {"type":"ApiUnSupportedEvent","apiUri":uri} and sends it through the shared
            // event handler.
            JSONObject json = new JSONObject();
            json.put("type", API_UNSUPPORTED_EVENT);
            json.put("apiUri", uriString);
            dispatchBridgeEvent(json);
        } catch (Exception e) {
            Logger2.exception(this, e);
        }
    }

    /**
     * Every native event reaches the page through the single BRIDGE_EVENT_HANDLER, told apart by
     * "type", and no reply is requested. bridgeClient must not be null here; each caller wraps the
     * call in a try block.
     */
    private void dispatchBridgeEvent(JSONObject json) {
        JsBridge bridge = bridgeClient.get();
        if (bridge != null) {
            Logger2.info(this, "client dispatch event:" + json.toString());
            bridge.callHandler(BRIDGE_EVENT_HANDLER, json);
        } else {
            Logger2.error(this, "fail dispatch bridge event, client is null.");
        }
    }

    /**
     * Runs only after registerCoreListener has added this instance to CoreManager. For uid 42 the
     * page receives {"type":"LoginEvent","isSuccess":true,"uid":42}.
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        try {
            Logger2.info(this, "jdoe, client dispatch event onLoginSuccess");
            JSONObject json = new JSONObject();
            json.put("type", EVENT_LOGIN);
            json.put("isSuccess", true);
            json.put("uid", uid);
            dispatchBridgeEvent(json);
        } catch (Exception e) {
            Logger2.exception(this, e);
        }
    }

    /**
     * Sends {"type":"LogoutEvent"} with no uid.
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        try {
            Logger2.info(this, "jdoe, client dispatch event onLogout");
            JSONObject json = new JSONObject();
            json.put("type", EVENT_LOGOUT);
            dispatchBridgeEvent(json);
        } catch (Exception e) {
            Logger2.exception(this, e);
        }
    }

    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onSubscribeResult(long uid, boolean isSuccess, String msg) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", EVENT_FOLLOW);
            json.put("isSuccess", isSuccess);
            json.put("uid", uid);
            dispatchBridgeEvent(json);
        } catch (Exception e) {
            Logger2.exception(this, e);
        }
    }

    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long uid, boolean isSuccess) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", EVENT_UN_FOLLOW);
            json.put("isSuccess", isSuccess);
            json.put("uid", uid);
            dispatchBridgeEvent(json);
        } catch (Exception e) {
            Logger2.exception(this, e);
        }
    }

    /**
     * Asks the page whether it wants to handle a pop, and the page's answer comes through
     * callback. bridgeClient is used without a null check or try block, so this must be called
     * before release.
     */
    public void askForPopAction(JSONObject dataSet, JsCallback callback) {
        JsBridge bridge = bridgeClient.get();
        if (bridge != null) {
            bridge.callHandler(ASK_FOR_HANDLE_POP_ACTION, dataSet, callback);
        }
    }

    public void registerCoreListener() {
        CoreManager.addClient(this);
    }

    public void unregisterCoreListener() {
        CoreManager.removeClient(this);
    }

    /**
     * Unregisters first so late core events are not dispatched to a bridge being destroyed. It
     * then destroys the bridge and drops the reference. A second call only repeats the unregister,
     * because bridgeClient is already null. The static common storage is kept.
     */
    public void release() {
        try {
            unregisterCoreListener();
            progressDelegate = null;
            if (bridgeClient != null) {
                JsBridge bridge = bridgeClient.get();
                if (bridge != null) {
                    bridge.destroy();
                }
                bridgeClient.clear();
                bridgeClient = null;
            }
        } catch (Exception e) {
            Logger2.exception(this, e);
        }
    }

    /**
     * Returns the array's strings in order. A null array, an empty array, or any element that
     * fails to read gives an empty array, so a partial result is never returned. For example,
     * ["a","b"] gives {"a","b"}, and null gives {}.
     */
    private String[] toStringArray(JSONArray array) {
        String[] ret;
        if (array != null) {
            try {
                final int size = array.length();
                if (size > 0) {
                    ret = new String[size];
                    for (int i = 0; i < size; i++) {
                        ret[i] = array.getString(i);
                    }
                    return ret;
                }
            } catch (Exception e) {
                Logger2.exception(this, e);
            }
        }
        ret = new String[0];
        return ret;
    }

    /**
     * Wraps the string as {"data": data} and calls the page's "fileResult" handler without a
     * reply. After release, it only logs the exception.
     */
    public void sendSubmitFormData(String data) {
        Logger2.verbose(this, "jdoe, sendSubmitFormData data = " + data + ", this = " + this);
        try {
            JsBridge bridge = bridgeClient.get();
            if (bridge != null) {
                JSONObject json = new JSONObject();
                json.put("data", data);
                bridge.callHandler("fileResult", json, null);
            }
        } catch (Exception e) {
            Logger2.exception(this, e);
        }
    }
}
