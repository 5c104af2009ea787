/*
 * Serves the "data" module of a JavaScript bridge: handleApiCall picks a handler by method name,
 * and each IApiMethod handler parses its JSON argument, calls a core service, and reports through
 * the ApiCallback, the returned string, or both. Results that are ready at once go out
 * synchronously, while follow, red-diamond, message-count, command and upload calls hand the
 * callback to an event listener or core service that answers later. State is shared across calls:
 * channelParams carries the channel left by quitChannel to a later joinChannel, the grab-chest
 * fields keep the last onWeekStarGrabChestResult event until grabChestResultWebView reads them,
 * and redDiamondBalance keeps the callback that onQueryRedDiamondAmount answers. Either
 * constructor registers the instance for core events and onDestroy unregisters it, and the cache
 * and web-data handlers act only when a WebCacheHost was supplied.
 */
package com.yy.mobile.ui.utils.js.v2.v2ApiModule;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.duowan.mobile.YYApp;
import com.yy.android.small.Small;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.model.store.bizmodel.Account;
import com.yy.mobile.model.store.BizModelStore;
import com.yy.mobile.ui.onepiece.OnePieceCache;
import com.yy.mobile.ui.sharpgirls.WebViewFragment;
import com.yy.mobile.ui.turntable.core.CommandCore;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ChannelUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.DeviceInfoUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.javascript.ResultData;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.udbauth.CreditHelper;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ServiceLocator;
import com.garvato.core.CoreManager2;
import com.garvato.core.gift.GiftConfigType;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.jscallmethod.IJscallMethodClient;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterClient;
import com.garvato.core.messagenotifycenter.MessageNotifyCenterCore;
import com.garvato.core.mobilelive.LiveGiftCore;
import com.garvato.core.pay.IPayClient;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.subscribe.FollowResult;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.subscribe.SubscribeCore;
import com.garvato.core.tieba.Bs2UploadCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.weekstar.WeekStarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the handler fields, the public methods annotated with CoreEvent are what CoreManager
 * calls once the constructor has registered this instance, so they must stay public and keep their
 * parameter lists for events to reach them.
 */
public class DataModule implements IApiModule {

    /**
     * Returned by getName as this module's identifier.
     */
    public static final String MODULE_NAME = "data";

    /**
     * Filled with topSid, subSid and templateId by quitChannelMethod and emptied by the runnable
     * that joinChannelMethod posts, so it links a quit to the next join; it is public, so code
     * outside this class can also read or fill it.
     */
    public Map<String, String> channelParams = new HashMap<>();

    private Map<Uint32, Map<String, String>> callbackMap;

    /**
     * Bound to the main looper, so the posted quit and join runnables and the follow timeout run
     * on the main thread whatever thread the bridge call came from.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A single slot shared by all follow requests: a new request cancels the pending timeout held
     * here before it stores its own, and a listener that receives its event cancels whatever task
     * the slot holds at that moment.
     */
    private Runnable followTimeoutTask;

    /**
     * Snapshot of the last grab-chest event, written only by onWeekStarGrabChestResult and read by
     * grabChestResultMethod.
     */
    private String treasureId = "";
    private String money = "";
    private String band = "";
    private String bandMoney = "";
    private List<Map<String, String>> grabUserList = null;
    private Map<String, String> extraInfo = null;
    private String protocolName = null;
    private Vector<WeekStarInfo> weekStarItems = null;

    private Map<Uint32, List<Map<String, String>>> pendingGrabLists = null;

    private static final int DEFAULT_VALUE = 4097;
    private static final String VALID_FLAG = "1";
    private static final String INVALID_FLAG = "2";
    /**
     * Empty until the first onWeekStarGrabChestResult sets it to "1"; nothing here sets it back,
     * so from then on grabChestResultMethod always answers from the in-memory snapshot instead of
     * preferences.
     */
    private String grabResultStatus = "";


    /**
     * Leaves webCacheHost null, so webDataToServer, updateWebCache, getWebCache and
     * addClientEventListener still answer but store, send or register nothing.
     */
    public DataModule() {
        CoreManager.registerClient(this);
    }

    /**
     * Services the embedding page supplies: forwarding raw web data, a string key/value cache, and
     * keeping a callback to fire when a client event with a given id occurs.
     */
    public interface WebCacheHost {
        void sendWebData(String params);

        void putWebCache(String key, String value);

        String getWebCache(String key);

        void addClientEventListener(String eventId, ApiCallback webCallback);
    }

    /**
     * Null when the no-argument constructor is used; every handler that uses it checks for null
     * first.
     */
    private WebCacheHost webCacheHost;

    public DataModule(WebCacheHost webCacheHost) {
        this.webCacheHost = webCacheHost;
        CoreManager.registerClient(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public void onDestroy() {
        // Only this instance is unregistered; the one-shot listeners created by followAnchor and
        // getMessageCenterCount are separate objects that stay registered until their own event or
        // timeout removes them.
        CoreManager.unregisterClient(this);
    }

    @Override
    public String handleApiCall(String method, String param, ApiCallback callback) {
        String result = "";
        if ("getImei".equals(method)) {
            result = getImeiMethod.invoke(param, callback);
        } else if ("sendCommand".equals(method)) {
            result = sendCommandMethod.invoke(param, callback);
        } else if ("registerCommand".equals(method)) {
            result = registerCommandMethod.invoke(param, callback);
        } else if ("unRegisterAllCommandWithRespondID".equals(method)) {
            result = unRegisterAllCommandMethod.invoke(param, callback);
        } else if ("getMac".equals(method)) {
            result = getMacMethod.invoke(param, callback);
        } else if ("getYYVersion".equals(method)) {
            result = getYYVersionMethod.invoke(param, callback);
        } else if ("getChannelSource".equals(method)) {
            result = getChannelSourceMethod.invoke(param, callback);
        } else if ("sendGift".equals(method)) {
            result = sendGiftMethod.invoke(param, callback);
        } else if ("isLogined".equals(method)) {
            result = isLoginedMethod.invoke(param, callback);
        } else if ("myUid".equals(method)) {
            result = myUidMethod.invoke(param, callback);
        } else if ("currentLoginUserInfo".equals(method)) {
            result = currentLoginUserInfoMethod.invoke(param, callback);
        } else if ("myImid".equals(method)) {
            result = myImidMethod.invoke(param, callback);
        } else if ("webTicket".equals(method)) {
            result = webTicketMethod.invoke(param, callback);
        } else if ("webDataToServer".equals(method)) {
            result = webDataToServerMethod.invoke(param, callback);
        } else if ("videoPlayCtrl".equals(method)) {
            result = videoPlayCtrlMethod.invoke(param, callback);
        } else if ("quitChannel".equals(method)) {
            result = quitChannelMethod.invoke(param, callback);
        } else if ("joinChannel".equals(method)) {
            result = joinChannelMethod.invoke(param, callback);
        } else if ("queryFreeGift".equals(method)) {
            result = queryFreeGiftMethod.invoke(param, callback);
        } else if ("getChannelTopASid".equals(method)) {
            result = getChannelTopASidMethod.invoke(param, callback);
        } else if ("getChannelTopSid".equals(method)) {
            result = getChannelTopSidMethod.invoke(param, callback);
        } else if ("getChannelSubSid".equals(method)) {
            result = getChannelSubSidMethod.invoke(param, callback);
        } else if ("getChannelTopMicUid".equals(method)) {
            result = getChannelTopMicUidMethod.invoke(param, callback);
        } else if ("isInGroup".equals(method)) {
            result = isInGroupMethod.invoke(param, callback);
        } else if ("isMyFriend".equals(method)) {
            result = isMyFriendMethod.invoke(param, callback);
        } else if ("postNotification".equals(method)) {
            result = postNotificationMethod.invoke(param, callback);
        } else if ("friendList".equals(method)) {
            result = friendListMethod.invoke(param, callback);
        } else if ("uploadFileToBS2".equals(method)) {
            result = uploadFileToBS2Method.invoke(param, callback);
        } else if ("updateWebCache".equals(method)) {
            result = updateWebCacheMethod.invoke(param, callback);
        } else if ("getWebCache".equals(method)) {
            result = getWebCacheMethod.invoke(param, callback);
        } else if ("toThumbnailBase64".equals(method)) {
            result = toThumbnailBase64Method.invoke(param, callback);
        } else if ("followAnchor".equals(method)) {
            result = followAnchorMethod.invoke(param, callback);
        } else if ("turnTableLottery".equals(method)) {
            result = turnTableLotteryMethod.invoke(param, callback);
        } else if ("getRedDiamondBalance".equals(method)) {
            result = redDiamondBalance.invoke(param, callback);
        } else if ("weekCardBuySuccess".equals(method)) {
            result = weekCardBuySuccessMethod.invoke(param, callback);
        } else if ("getMessageCenterCountByClassifyId".equals(method)) {
            result = getMessageCenterCountMethod.invoke(param, callback);
        } else if ("persistWebData".equals(method)) {
            result = persistWebDataMethod.invoke(param, callback);
        } else if ("getWebDataFromDisk".equals(method)) {
            result = getWebDataFromDiskMethod.invoke(param, callback);
        } else if ("transmitData".equals(method)) {
            result = transmitDataMethod.invoke(param, callback);
        } else if ("addClientEventListener".equals(method)) {
            result = addClientEventListenerMethod.invoke(param, callback);
        } else if ("grabChestResultWebView".equals(method)) {
            result = grabChestResultMethod.invoke(param, callback);
        } else if ("isPluginLoaded".equals(method)) {
            result = isPluginLoadedMethod.invoke(param, callback);
        } else if ("setOnePieceCache".equals(method)) {
            result = setOnePieceCacheMethod.invoke(param, callback);
        } else if ("getOnePieceCache".equals(method)) {
            result = getOnePieceCacheMethod.invoke(param, callback);
        }
        return result;
    }

    /**
     * Broadcasts the raw string to every IImFriendClient listener under the event name
     * "transmitData" and answers with a default ResultData whether or not anyone handled it.
     */
    private IApiMethod transmitDataMethod = new IApiMethod() {
        @Override
        public String invoke(String json, ApiCallback webCallback) {
            CoreManager.notifyClient(IImFriendClient.class, "transmitData", json);
            // Logs only the payload length, or "0" when the payload is null.
            Logger2.d("transmitData", new StringBuilder().append("data = ")
                    .append(json != null ? json.length() : "0").toString());
            if (webCallback != null) {
                // As in most handlers here, the callback receives the JSON wrapped in single
                // quotes while the returned string is bare; keep the two shapes when adding
                // handlers.
                webCallback.onResult("'" + JsonUtils.toJson(new com.yy.mobile.util.javascript.ResultData()) + "'");
            }
            return JsonUtils.toJson(new com.yy.mobile.util.javascript.ResultData());
        }
    };


    /**
     * Hands the callback to the host, which keeps it for the given event; the callback is not
     * called here, and the returned ResultData only says whether the argument could be parsed.
     */
    private IApiMethod addClientEventListenerMethod= new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback callback) {
            Logger2.d(this,"kestrel addClientEventListener");
            ResultData resultData = new ResultData();
            try{
                if(!StringUtils.isEmpty(data)){
                    JSONObject json = new JSONObject(data);
                    // optInt gives 0 for a missing or non-numeric eventId, and the eventId > 0
                    // check then skips registration, still reporting success; for example
                    // {"eventId":"abc"} registers nothing.
                    int eventId = json.optInt("eventId");
                    Logger2.d(this,"kestrel addClientEventListener eventId="+eventId);
                    if(eventId > 0 && webCacheHost != null){
                        webCacheHost.addClientEventListener(String.valueOf(eventId), callback);
                    }
                }
            } catch (Throwable e) {
                Logger2.e(this,"stop invoke addClientEventListener,invalid context.error="+e);
                resultData.code = -1;
                return JsonUtils.toJson(resultData);
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Starts an asynchronous follow and answers through the callback later, either from the
     * subscribe event or from a 5-second timeout; the returned ResultData only says the request
     * was sent. Null or non-JSON data throws inside the try, so the caller gets code -1 and the
     * callback is not called.
     */
    private IApiMethod followAnchorMethod = new IApiMethod() {
        @Override
        public String invoke(final String data, final ApiCallback webCallback) {
            Logger2.d("qx", "call method setFollowAnchor");
            ResultData resultData = new ResultData();
            try {
                JSONObject jsonObject = new JSONObject(data);
                final long anchorId = jsonObject.optLong("anchorID");
                // optLong gives 0 for a missing or non-numeric anchorID, which is rejected before
                // any network or core call is made.
                if (anchorId == 0) {
                    resultData.code = -1;
                    resultData.msg = "anchorID is null";
                    if (webCallback != null) {
                        webCallback.onResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                } else {
                    final FollowResult followResult = new FollowResult();
                    // Without a network the callback gets result 0 at once and the method returns
                    // "" instead of JSON, and no listener or timeout is set up.
                    if (!NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getContext())) {
                        followResult.result = 0;
                        followResult.error = "follow failure network is unavailable";
                        String followResultJson = JsonUtils.toJson(followResult);
                        if (webCallback != null) {
                            webCallback.onResult("'" + followResultJson + "'");
                        }
                        return "";
                    }
                    // One-shot listener for this request only: it ignores subscribe events for
                    // other users, and on the matching one it unregisters itself, cancels the
                    // timeout and maps isSub to result 1 or 0.
                    final Object subscribeListener = new Object() {
                        @CoreEvent(client = ISubscribeClient.class)
                        public void onSubscribeResult(long userId, boolean isSub, String svId) {
                            if (anchorId == userId) {
                                CoreManager.unregisterClient(this);
                                if (followTimeoutTask != null) {
                                    mainHandler.removeCallbacks(followTimeoutTask);
                                }
                                if (isSub) {
                                    followResult.result = 1;
                                    followResult.error = "";
                                } else {
                                    followResult.result = 0;
                                    followResult.error = "follow failure";
                                }
                                String followResultJson = JsonUtils.toJson(followResult);
                                Logger2.d("qx", "followResult==" + followResultJson);
                                if (webCallback != null) {
                                    webCallback.onResult("'" + followResultJson + "'");
                                }
                            }
                        }
                    };

                    CoreManager.unregisterClient(subscribeListener);
                    CoreManager.registerClient(subscribeListener);
                    // Cancels the earlier request's pending timeout before the new follow is sent,
                    // so only the newest request can time out; the earlier listener remains
                    // registered until its own user's event arrives.
                    if (followTimeoutTask != null) {
                        mainHandler.removeCallbacks(followTimeoutTask);
                    }
                    ServiceLocator.getCore(SubscribeCore.class).follow(anchorId);
                    followTimeoutTask = new Runnable() {
                        @Override
                        public void run() {
                            CoreManager.unregisterClient(subscribeListener);
                            followResult.result = 0;
                            followResult.error = "follow failure,time out ";
                            String followResultJson = JsonUtils.toJson(followResult);
                            if (webCallback != null) {
                                webCallback.onResult("'" + followResultJson + "'");
                            }
                        }
                    };
                    // After 5000 ms without a matching event the timeout unregisters the listener
                    // and reports result 0; once unregistered, a late event no longer reaches this
                    // request's callback.
                    mainHandler.postDelayed(followTimeoutTask, 5000);
                }
            } catch (Throwable e) {
                resultData.code = -1;
                resultData.msg = e == null ? "" : e.getMessage();
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Turns local video or image URIs into base64 thumbnails and reports the JSON array of
     * results; when none can be made the caller gets a ResultData instead, with code -1 only when
     * the input was missing or parsing failed.
     */
    private IApiMethod toThumbnailBase64Method = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            ResultData resultData = new ResultData();
            Logger2.d("DataModule", "[toThumbnailBase64].param="+data);
            try
            {
                JSONObject json = new JSONObject(data);
                // optInt gives 0 for a missing type, which hits the default branch, builds nothing
                // and falls through to the plain ResultData reply.
                int type = json.optInt("type");
                JSONArray jsonArray = json.getJSONArray("uris");
                // getJSONArray throws for a missing "uris" key, so that case lands in the catch
                // with code -1; this check covers an empty array, for example
                // {"type":2,"uris":[]}.
                if( jsonArray == null || jsonArray.length() == 0)
                {
                    resultData.code = -1;
                    resultData.msg = "jsonArray is null";
                    if (webCallback != null) {
                        webCallback.onResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }
                JSONArray returnImageArr = new JSONArray();

                // URIs whose thumbnail helper returns null are skipped, so with three URIs and one
                // failure the reply holds two objects.
                switch ( type )
                {
                    //视频
                    case 1:
                        for( int i=0; i < jsonArray.length(); i++ )
                        {
                            JSONObject obj = WebViewFragment.handleVideoThumbnailToBase64(jsonArray.getJSONObject(i).optString("uri"));
                            if( obj != null)
                            {
                                returnImageArr.put(obj);
                            }
                        }
                        break;
                    //图片
                    case 2:
                        for( int i=0; i < jsonArray.length(); i++ )
                        {
                            JSONObject obj = WebViewFragment.handleImgThumbnailToBase64(jsonArray.getJSONObject(i).optString("uri"));
                            if(obj != null )
                            {
                                returnImageArr.put(obj);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Only a non-empty array is sent; the callback gets it in single quotes and the
                // return value is the same array unquoted.
                if( returnImageArr.length() > 0 )
                {
                    Logger2.d("toThumbnailBase64", "[ReturnBase64ImgToWeb].imgSizes="+returnImageArr.length());
                    if( webCallback != null )
                    {
                        webCallback.onResult("'"+returnImageArr.toString()+"'");
                    }
                    return returnImageArr.toString();
                }
            }
            catch ( Throwable t )
            {
                resultData.code = -1;
                resultData.msg = t == null?"":t.getMessage();
                Logger2.e(this,"[WebInterface].[DataModule].[toThumbnailBase64] error="+resultData.msg);
            }

            // Reached for an unknown type, when every thumbnail failed, or after an exception, so
            // the caller must tell an array reply from a ResultData reply by its shape.
            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }

    };

    /**
     * Looks up one key in the host cache and replies with the value as JSON; with no host, empty
     * input or a parse error the callback gets '[]' while the return value is an empty JSON
     * string, so the two outputs differ in that case.
     */
    private IApiMethod getWebCacheMethod = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback jsCallback) {
            try
            {
                // optString gives "" for a missing key, so {} asks the host for the "" entry
                // instead of failing.
                if(webCacheHost != null && !StringUtils.isEmpty(param)){
                    JSONObject json = new JSONObject(param);
                    String value = webCacheHost.getWebCache(json.optString("key"));
                    Logger2.d(this,"[DataModule].getWebCache key="+json.optString("key")+",value="+value);
                    if (jsCallback != null) {
                        jsCallback.onResult("'" + JsonUtils.toJson(value) + "'");
                    }
                    return JsonUtils.toJson(value);
                }
            }catch (Throwable t){
                Logger2.e("DataModule", "[getWebCache].error="+t);
            }

            if (jsCallback != null) {
                jsCallback.onResult("'[]'");
            }
            return JsonUtils.toJson("");
        }

    };

    /**
     * Copies every top-level key of the JSON object into the host cache; each value goes through
     * optString, so numbers or nested objects are stored as their text form. For example
     * {"a":1,"b":{"c":2}} stores "1" under a and the object's JSON text under b.
     */
    private IApiMethod updateWebCacheMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            ResultData resultData = new ResultData();
            try
            {
                JSONObject json = new JSONObject(data);
                // Keys are written one by one, so if a put throws partway the keys already written
                // stay in the cache while the caller gets code -1.
                Iterator<String> iterator = json.keys();
                if(iterator != null){
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        if(webCacheHost != null){
                            // Without a host the loop still runs but stores nothing, and the reply
                            // is still success.
                            webCacheHost.putWebCache(key,json.optString(key));
                        }
                    }
                }
            }
            catch ( Throwable t )
            {
                resultData.code = -1;
                resultData.msg = t == null?"":t.getMessage();
                Logger2.e(this,"[WebInterface].[DataModule].[setWebCache] error="+t);
            }

            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }

    };

    /**
     * Validates upload parameters and hands them with the callback to Bs2UploadCore, which reports
     * the upload outcome later; the returned ResultData only reflects whether the request could be
     * started.
     */
    private IApiMethod uploadFileToBS2Method = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            ResultData resultData = new ResultData();
            try {
                JSONObject jsonParam = new JSONObject(data);
                // Catches an empty object such as {}; non-JSON input throws instead and is
                // reported by the catch block with code -1.
                if(jsonParam == null || jsonParam.length() <= 0){
                    Logger2.w(this,"[uploadToBS2SingleFile] param is null");
                    resultData.code = -1;
                    resultData.msg = "param is null";
                    if (webCallback != null) {
                        webCallback.onResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }
                String fileId = jsonParam.optString("fileId");
                String postToken = jsonParam.optString("postToken");
                String putToken = jsonParam.optString("putToken");
                String getToken = jsonParam.optString("getToken");
                String localFileName = jsonParam.optString("localFileName");
                String bucketName = jsonParam.optString("bucketName");
                String fileType = jsonParam.optString("fileType");
                String remoteFileName = jsonParam.optString("remoteFileName");
                // postToken, localFileName, bucketName, fileType and remoteFileName are required,
                // while fileId, putToken and getToken may be empty and are passed on as "".
                if(StringUtils.isEmpty(postToken) ||
                        StringUtils.isEmpty(localFileName) ||
                        StringUtils.isEmpty(bucketName) ||
                        StringUtils.isEmpty(fileType) ||
                        StringUtils.isEmpty(remoteFileName)){
                    Logger2.w(this,"[uploadToBS2SingleFile] Missing Parameters,jsonParam="+jsonParam.toString());
                    resultData.code = -1;
                    resultData.msg = "Missing Parameters";
                    if (webCallback != null) {
                        webCallback.onResult("'" + JsonUtils.toJson(resultData) + "'");
                    }
                    return JsonUtils.toJson(resultData);
                }
                // The argument order here is bucket, local name, remote name, post, get and put
                // tokens, type, id, which differs from the order the values are read above; keep
                // it matched to uploadFile when editing.
                ServiceLocator.getCore(Bs2UploadCore.class).uploadFile(bucketName,localFileName,remoteFileName,
                        postToken,getToken,putToken,fileType,fileId,webCallback);
            } catch (Throwable e) {
                Logger2.e("kestrel", "[WebInterface].[DataModule].[uploadFileToBS2] error=" + (e == null ? "null" : e.getMessage()));
                resultData.code = -1;
                resultData.msg = e == null ? "" : e.getMessage();
                if (webCallback != null) {
                    webCallback.onResult("'" + JsonUtils.toJson(resultData) + "'");
                }
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Answers "1" only when the group found by its alias is one the user belongs to, and "0" for
     * everything else, including parse errors.
     */
    private IApiMethod isInGroupMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            String result = "0";
            try {
                JSONObject json = new JSONObject(data);
                // getLong throws for a missing or non-numeric aliasid, which leaves the answer at
                // "0".
                long groupId = json.getLong("aliasid");
                ImGroupInfo imGroupInfo = ServiceLocator.getCore(IImGroupCore.class).getGroupById(groupId);
                if (imGroupInfo != null && ServiceLocator.getCore(IImGroupCore.class).isGroupMember(imGroupInfo.groupId, imGroupInfo.folderId)) {
                    result = "1";
                }
            } catch (Exception e) {
                Logger2.e("kestrel", "[WebInterface].[DataModule].[isInGroup] error=" + (e == null ? "null" : e.getMessage()));
            }

            // The callback gets the answer as a JSON string while the return value is the bare "0"
            // or "1".
            if (webCallback != null) {
                webCallback.onResult(JsonUtils.toJson(result));
            }
            return result;
        }
    };

    /**
     * Answers "1" only when the friend core both has a state entry for the uid and reports it as a
     * friend; a missing uid throws and leaves "0".
     */
    private IApiMethod isMyFriendMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            String result = "0";
            try {
                JSONObject json = new JSONObject(data);
                long uid = json.getLong("uid");
                if (ServiceLocator.getCore(IImFriendCore.class).getFriendState(uid) != null && ServiceLocator.getCore(IImFriendCore.class).isFriend(uid)) {
                    result = "1";
                }
            } catch (Exception e) {
                Logger2.e("kestrel", "[WebInterface].[UiModule].[isMyFriend] error=" + (e == null ? "null" : e.getMessage()));
            }

            if (webCallback != null) {
                webCallback.onResult(JsonUtils.toJson(result));
            }
            return result;
        }
    };

    /**
     * Like the next three handlers, answers "0" unless the channel core reports In_Channel with
     * channel info present; the callback gets the value as a JSON string and the return value is
     * bare.
     */
    private IApiMethod getChannelTopASidMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            String result = "0";
            if (CoreManager.getChannelCore().getChannelState() == ChannelState.In_Channel) {
                ChannelInfo channelInfo = CoreManager.getChannelCore().getChannelInfo();
                if(channelInfo != null){
                    result = String.valueOf(channelInfo.topASid);
                }
            }

            if (webCallback != null) {
                webCallback.onResult(JsonUtils.toJson(result));
            }
            return result;
        }
    };

    /**
     * Same rules as getChannelTopASid but reports topSid.
     */
    private IApiMethod getChannelTopSidMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            String result = "0";
            if (CoreManager.getChannelCore().getChannelState() == ChannelState.In_Channel) {
                ChannelInfo channelInfo = CoreManager.getChannelCore().getChannelInfo();
                if(channelInfo != null){
                    result = String.valueOf(channelInfo.topSid);
                }
            }

            if (webCallback != null) {
                webCallback.onResult(JsonUtils.toJson(result));
            }
            return result;
        }
    };

    /**
     * Same rules as getChannelTopASid but reports subSid.
     */
    private IApiMethod getChannelSubSidMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            String result = "0";
            if (CoreManager.getChannelCore().getChannelState() == ChannelState.In_Channel) {
                ChannelInfo channelInfo = CoreManager.getChannelCore().getChannelInfo();
                if(channelInfo != null){
                    result = String.valueOf(channelInfo.subSid);
                }
            }

            if (webCallback != null) {
                webCallback.onResult(JsonUtils.toJson(result));
            }
            return result;
        }
    };

    /**
     * Only the channel state is checked here; the top-mic uid comes straight from the channel
     * core.
     */
    private IApiMethod getChannelTopMicUidMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            String result = "0";
            if (CoreManager.getChannelCore().getChannelState() == ChannelState.In_Channel) {
                result = String.valueOf(CoreManager.getChannelCore().getTopMicUid());
            }

            if (webCallback != null) {
                webCallback.onResult(JsonUtils.toJson(result));
            }
            return result;
        }
    };

    /**
     * Records the current channel in channelParams and posts the quit to the main thread, so the
     * reply returns before the quit happens; outside a channel nothing is saved or quit and the
     * reply is still success.
     */
    private IApiMethod quitChannelMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            ResultData resultData = new ResultData();
            if (CoreManager.getChannelCore().getChannelState() == ChannelState.In_Channel){
                ChannelInfo channelInfo = CoreManager.getChannelCore().getChannelInfo();
                // The ids and template are saved before the quit is posted, so a later joinChannel
                // can return to this channel; for example leaving topSid 100, subSid 200 saves
                // "100" and "200".
                if (channelInfo != null && channelParams != null) {
                    channelParams.put("topSid", String.valueOf(channelInfo.topSid));
                    channelParams.put("subSid", String.valueOf(channelInfo.subSid));
                    String joinTemplateId = CoreManager.getChannelCore().getTemplateId();
                    channelParams.put("templateId", joinTemplateId);
                }
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                       @Override
                       public void run() {
                           CoreManager.getChannelCore().quitChannel();
                       }
                   });
                }
            }
            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Rejoins the channel saved by quitChannel; it acts only when the channel core reports
     * No_Channel and channelParams holds entries, and in every other case it replies success
     * without joining.
     */
    private IApiMethod joinChannelMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            ResultData resultData = new ResultData();
            try{
                if(CoreManager.getChannelCore().getChannelState() == ChannelState.No_Channel && channelParams != null && !channelParams.isEmpty()){
                    JSONObject jsonObject = new  JSONObject(data);
                    // "from" is optional: a missing or JSON-null value becomes "", while non-JSON
                    // data throws and gives code -1.
                    String from = jsonObject.isNull("from") ? "" : jsonObject.getString("from");
                    if(channelParams.containsKey("topSid") && channelParams.containsKey("subSid") && mainHandler != null){
                        final String finalFrom = from;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The values are read when the runnable runs, not when it is
                                // posted, so changes to channelParams in between are used.
                                String sid = channelParams.get("topSid");
                                String subSid = channelParams.get("subSid");
                                // Falls back to the channel core's current template id when no
                                // template was saved.
                                String templateId = channelParams.containsKey("templateId") ? channelParams.get("templateId")
                                        : CoreManager.getChannelCore().getTemplateId();
                                CoreManager.getChannelCore().joinChannel(StringUtils2.parseLong(sid), StringUtils2.parseLong(subSid), templateId, finalFrom, CoreManager.getChannelCore().getJoinExtra());
                                // Clearing after the join means a second joinChannel call does
                                // nothing until another quit saves a channel again.
                                channelParams.clear();
                            }
                        });
                    }
                }
            }catch (Exception e){
                Logger2.e(this,"joinChannel invoke fail");
                resultData.code = -1;
            }

            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Sets video playback from playState: "play" starts, "stop" stops, any other value changes
     * nothing and still replies success.
     */
    private IApiMethod videoPlayCtrlMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            ResultData resultData = new ResultData();
            try{
                JSONObject jsonObject = new JSONObject(data);
                // get throws when playState is missing, which replies code -1.
                if(jsonObject.get("playState").equals("play")){
                    Logger2.d(this,"kestrel play param="+data);
                    CoreManager.getVideoCore().setPlaying(true);
                }else if(jsonObject.get("playState").equals("stop")){
                    Logger2.d(this,"kestrel stop param="+data);
                    CoreManager.getVideoCore().setPlaying(false);
                }
            }catch (Exception e){
                Logger2.e(this,"VideoPlayCtrl invoke fail");
                resultData.code = -1;
            }

            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Forwards the raw string unchanged to the host and always replies success, also when there is
     * no host and nothing is sent.
     */
    private IApiMethod webDataToServerMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            ResultData resultData = new ResultData();
            if(webCacheHost != null){
                webCacheHost.sendWebData(data);
            }

            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Replies with the credit ticket only when logged in, and with an empty string otherwise.
     */
    private IApiMethod webTicketMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            String result = "";
            if (CoreManager.getLoginCore().isLogined()) {
                result = CreditHelper.getTicket();
            }
            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson(result) + "'");
            }
            // The callback gets the JSON string in single quotes, while the return value is quoted
            // with JSONObject.quote.
            return JSONObject.quote(result);
        }
    };

    /**
     * Reports the login core's user id; the callback gets it through JsonUtils and the return
     * value is its decimal text.
     */
    private IApiMethod myUidMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            long result = CoreManager.getLoginCore().getUserId();
            if (webCallback != null) {
                webCallback.onResult(JsonUtils.toJson(result));
            }
            return String.valueOf(result);
        }
    };


    /**
     * Replies with a JSON object holding nickName and iconUrl for the logged-in user, both empty
     * when not logged in or when nothing is known about the user.
     */
    private IApiMethod currentLoginUserInfoMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            Logger2.d("DataModule", "[currentLoginUserInfo]");
            JSONObject resultJson = new JSONObject();
            String nickName = "";
            String headUrl = "";

            try {
                // The login check goes through CoreManager2 while the user id below comes from
                // CoreManager.
                if(CoreManager2.getLoginCore().isLogined()){
                    long userId = CoreManager.getLoginCore().getUserId();
                    UserInfo userInfo = CoreManager.getUserCore().getUserInfo(userId);
                    if( userInfo != null )
                    {
                        if( !StringUtils.isEmpty(userInfo.reserve1))
                        {
                            // reserve1 takes precedence over nickName when set
                            nickName = userInfo.reserve1;
                        }
                        else
                        {
                            nickName = userInfo.nickName;
                        }
                        // Uses the first non-empty icon in the order iconUrl, 100x100, 144x144,
                        // 640x640; for example an empty iconUrl with a set 100x100 url yields the
                        // 100x100 one.
                        if( !com.garvato.core.utils.StringUtils.isEmpty(userInfo.iconUrl)){
                            headUrl = userInfo.iconUrl;
                        }else if( !com.garvato.core.utils.StringUtils.isEmpty(userInfo.iconUrl_100_100)){
                            headUrl = userInfo.iconUrl_100_100;
                        }else if( !com.garvato.core.utils.StringUtils.isEmpty(userInfo.iconUrl_144_144)){
                            headUrl = userInfo.iconUrl_144_144;
                        }else if( !com.garvato.core.utils.StringUtils.isEmpty(userInfo.iconUrl_640_640)){
                            headUrl = userInfo.iconUrl_640_640;
                        }
                    }
                    else
                    {
                        // When the user core has no info for this id, the stored current account
                        // is used, but only if its userId matches, so another account's name is
                        // never reported.
                        Account account = BizModelStore.INSTANCE.getHostState().getCurrentAccount();
                        if( account != null && account.userId == userId)
                        {
                            nickName = account.nickName;
                            headUrl = account.iconUrl;
                        }
                    }

                }else{
                    Logger2.d("DataModule", "[currentLoginUserInfo] not login !");
                }

                // If anything above throws, the callback is skipped and the returned object may be
                // empty or lack these keys.
                resultJson.put("nickName", nickName);
                resultJson.put("iconUrl", headUrl);
                if( webCallback != null ){
                    Logger2.i("DataModule", "[currentLoginUserInfo] callback loginUserInfo=" + resultJson.toString());
                    webCallback.onResult("'" + resultJson.toString() + "'");
                }
            } catch (Throwable t) {
                Logger2.e("DataModule", "get currentLoginUserInfo throwable=" + t);
            }
            return resultJson.toString();
        }
    };

    /**
     * Reports yyId from the cached user info of the logged-in id, or 0 when the user core has
     * none.
     */
    private IApiMethod myImidMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            long userId = CoreManager.getLoginCore().getUserId();
            long myImId = 0;
            UserInfo userInfo = CoreManager.getUserCore().getUserInfo(userId);
            if (userInfo != null) {
                myImId = userInfo.yyId;
            }
            if (webCallback != null) {
                webCallback.onResult(JsonUtils.toJson(myImId));
            }
            return String.valueOf(myImId);
        }
    };

    /**
     * Both the callback and the return value get the unquoted text "true" or "false".
     */
    private IApiMethod isLoginedMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            if (webCallback != null) {
                webCallback.onResult(String.valueOf(CoreManager.getLoginCore().isLogined()));
            }
            return String.valueOf(CoreManager.getLoginCore().isLogined());
        }
    };

    /**
     * Reports whether the plugin with the given pluginId is loaded, as bare "true" or "false".
     */
    private IApiMethod isPluginLoadedMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            String result = "";
            try {
                JSONObject json = new JSONObject(data);
                String pluginId = json.getString("pluginId");
                Logger2.d("isPluginLoaded", "pluginId = " + pluginId);
                // A missing pluginId or non-JSON data throws and is reported as "false", the same
                // as a plugin that is not loaded.
                result = String.valueOf(Small.isPluginLoaded(pluginId));
            } catch (Exception e) {
                Logger2.e("kestrel", "isPluginLoaded error=" + (e == null ? "null" : e.getMessage()));
                result = String.valueOf(false);
            }

            Logger2.d("isPluginLoaded", "isPluginLoaded = " + result);
            if (webCallback != null) {
                webCallback.onResult(result);
            }
            return result;
        }
    };

    /**
     * Sends a gift through LiveGiftCore, choosing the free or paid path from the gift's configured
     * type; success here only means the request was issued.
     */
    private IApiMethod sendGiftMethod = new IApiMethod() {

        @Override
        public String invoke(String data, ApiCallback webCallback) {
            ResultData resultData = new ResultData();
            try {
                JSONObject json = new JSONObject(data);
                // Defaults are giftId 0, toUid 0 and num 1, so {"giftId":5,"toUid":9} sends one
                // gift with id 5 to uid 9.
                int giftId = json.optInt("giftId", 0);
                long toUid = json.optLong("toUid", 0);
                int num = json.optInt("num", 1);
                if (CoreManager2.getCore(LiveGiftCore.class) != null) {
                    // If getGiftConfig returns null the type lookup throws and the reply is code
                    // -1 with nothing sent.
                    if(CoreManager2.getCore(LiveGiftCore.class).getGiftConfig(giftId).getType() == GiftConfigType.FreeGift){
                        CoreManager2.getCore(LiveGiftCore.class).sendFreeGift(giftId, toUid, num);
                    }else{
                        CoreManager2.getCore(LiveGiftCore.class).sendGift(giftId, toUid, num, 0);
                    }
                }
            } catch (Exception e) {
                Logger2.e(this, e);
                resultData.code = -1;
            }
            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }


    };

    /**
     * Refreshes free gifts only when the user is logged in and in a channel; otherwise nothing is
     * queried and the reply is still success.
     */
    private IApiMethod queryFreeGiftMethod = new IApiMethod() {

        @Override
        public String invoke(String data, ApiCallback webCallback) {
            ResultData resultData = new ResultData();
            if (CoreManager.getLoginCore().isLogined() && CoreManager.getChannelCore().getChannelState() == ChannelState.In_Channel) {//登陆且在频道中
                if (CoreManager2.getCore(LiveGiftCore.class) != null) {
                    CoreManager2.getCore(LiveGiftCore.class).queryFreeGift();
                }
            }

            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson(resultData) + "'");
            }
            return JsonUtils.toJson(resultData);
        }
    };

    /**
     * Replies "1" when the parameter has an int notificationID and an object userInfo, and "0"
     * when either is missing or the text is not JSON.
     */
    private IApiMethod postNotificationMethod = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback webCallback) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                // only checks that the required fields are present
                int notificationID = jsonObject.getInt("notificationID");
                JSONObject userInfo = jsonObject.getJSONObject("userInfo");
            } catch (Throwable e) {
                Logger2.e(this, e);
                if (webCallback != null) {
                    webCallback.onResult("0");
                }
                return "0";
            }
            // Unlike most handlers, the callback here gets the bare "1" or "0" without quotes.
            if (webCallback != null) {
                webCallback.onResult("1");
            }
            return "1";
        }
    };


    /**
     * When logged in, replies with one map per friend holding uid, nickName, yyId and headPhoto;
     * when not logged in the callback gets '[]' but the return value is "".
     */
    private IApiMethod friendListMethod = new IApiMethod(){

        @Override
        public String invoke(String data, ApiCallback webCallback) {
            String result = "";
            if(CoreManager.getLoginCore().isLogined()){
                List<ImFriendInfo> friendInfos = CoreManager.getCore(IImFriendCore.class).getFriendList();

                List<Map<String, String>> list = new ArrayList<>();
                for(ImFriendInfo friendInfo : friendInfos){
                    Map<String, String> friendMap = new HashMap<>();
                    friendMap.put("uid", String.valueOf(friendInfo.id));
                    friendMap.put("nickName", friendInfo.nickName);
                    friendMap.put("yyId", String.valueOf(friendInfo.imId));
                    // headPhoto prefers the 100x100 url and falls back to headPhotoUrl when that
                    // one is empty.
                    if( com.garvato.core.utils.StringUtils.isEmpty(friendInfo.headPhotoUrl_100_100))
                    {
                        friendMap.put("headPhoto", friendInfo.headPhotoUrl);
                    }
                    else
                    {
                        friendMap.put("headPhoto", friendInfo.headPhotoUrl_100_100);
                    }
                    list.add(friendMap);
                }
                if(webCallback != null){
                    webCallback.onResult("'" + JsonUtils.toJson(list) + "'");
                }
                result = JsonUtils.toJson(list);
            }else{
                if(webCallback != null){
                    webCallback.onResult("'[]'");
                }
            }
            return result;
        }
    };

    /**
     * Like the next three handlers, reads one device or app value, replies with an empty JSON
     * string if the lookup throws, and sends the callback the same JSON in single quotes.
     */
    private IApiMethod getMacMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            Logger2.v("vp","invoke getMac");
            String mac = "";
            try {
                mac = DeviceInfoUtils.getMac(YYApp.appContext);
            } catch (Exception e) {
                Logger2.e(this, e);
            }
            Logger2.i("DataModule", "getMac " + mac);
            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson(mac) + "'");
            }
            return JsonUtils.toJson(mac);
        }
    };

    /**
     * Same pattern as getMac, using the IMEI lookup.
     */
    private IApiMethod getImeiMethod = new IApiMethod() {
        @Override
        public String invoke(String data, ApiCallback webCallback) {
            Logger2.v("vp", "invoke getImei");
            String imei = "";
            try {
                imei = DeviceInfoUtils.getImei(YYApp.appContext);
            } catch (Exception e) {
                Logger2.e(this, e);
            }
            Logger2.i("DataModule", "getImei " + imei);
            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson(imei) + "'");
            }
            return JsonUtils.toJson(imei);
        }
    };

    /**
     * Same pattern as getMac, reporting the version name from the app's version info.
     */
    private IApiMethod getYYVersionMethod = new IApiMethod() {

        @Override
        public String invoke(String data, ApiCallback webCallback) {
            Logger2.v("vp","invoke getYYversion");
            String verName = "";
            try {
                verName = VersionUtil.getVersionInfo(AppConfig.getInstance().getContext()).getVersionName();
            } catch (Exception e) {
                Logger2.e(this, e);
            }
            Logger2.i("DataModule", "getYYVersion " + verName);
            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson(verName) + "'");
            }
            return JsonUtils.toJson(verName);
        }

    };

    /**
     * Same pattern as getMac, reporting the channel source of the installed app.
     */
    private IApiMethod getChannelSourceMethod = new IApiMethod() {

        @Override
        public String invoke(String data, ApiCallback webCallback) {
            Logger2.v("vp","invoke getChannelSource");
            String channel = "";
            try {
                channel = ChannelUtil.getChannelSource(YYApp.appContext);
            } catch (Exception e) {
                Logger2.e(this, e);
            }
            Logger2.i("DataModule", "getChannelSource " + channel);
            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson(channel) + "'");
            }
            return JsonUtils.toJson(channel);
        }

    };

    /**
     * Registers the callback under response_id and then sends the command; the callback is not
     * called here, since CommandCore answers it later, and the return is always "1", even when
     * parsing failed and nothing was sent.
     */
    private IApiMethod sendCommandMethod = new IApiMethod() {

        @Override
        public String invoke(String data, ApiCallback webCallback) {
            Logger2.i("vp","invoke sendCommand param=" + data);
            try{
                JSONObject json = new JSONObject(data);
                String onlyKey = json.optString("onlyKey");
                int platform = json.optInt("platform");
                int command = json.optInt("request_id");
                int callbackId = json.optInt("response_id");
                Map<String, String> params = new HashMap<>();
                // getJSONObject throws when request_extendDic is missing, which skips both
                // registration and sending; each extra value is copied as text through optString.
                JSONObject jsonParams = json.getJSONObject("request_extendDic");
                Iterator<String> iterator = jsonParams.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, jsonParams.optString(key));
                }
                // Registering first means a response delivered during sendCommand already finds
                // the callback; for example response_id 7 is registered under the key "7".
                CoreManager.getCore(CommandCore.class).registerCallback("" + callbackId, webCallback);
                CoreManager.getCore(CommandCore.class).sendCommand(onlyKey, platform, command, params);
            }catch (Exception e){
                Logger2.e(this, e);
            }

            Logger2.i("DataModule", "sendCommand ");
            return JsonUtils.toJson("1");
        }

    };

    /**
     * Parses the same fields as sendCommand but only registers the callback under response_id,
     * sending nothing; a missing request_extendDic still throws before the registration.
     */
    private IApiMethod registerCommandMethod = new IApiMethod() {

        @Override
        public String invoke(String data, ApiCallback webCallback) {
            Logger2.i("vp","invoke registerCommand param=" + data);
            try{
                JSONObject json = new JSONObject(data);
                String onlyKey = json.optString("onlyKey");
                int platform = json.optInt("platform");
                int command = json.optInt("request_id");
                int callbackId = json.optInt("response_id");
                Map<String, String> params = new HashMap<>();
                JSONObject jsonParams = json.getJSONObject("request_extendDic");
                Iterator<String> iterator = jsonParams.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, jsonParams.optString(key));
                }
                CoreManager.getCore(CommandCore.class).registerCallback("" + callbackId, webCallback);

            }catch (Exception e){
                Logger2.e(this, e);
            }

            Logger2.i("DataModule", "registerCommand ");
            return JsonUtils.toJson("1");
        }

    };

    /**
     * Removes every callback CommandCore keeps under response_id and always replies "1", also when
     * parsing failed.
     */
    private IApiMethod unRegisterAllCommandMethod = new IApiMethod() {

        @Override
        public String invoke(String data, ApiCallback webCallback) {
            Logger2.i("vp", "invoke unRegisterAllCommandWithRespondID " + unRegisterAllCommandMethod);
            try{
                JSONObject json = new JSONObject(data);
                // optInt gives 0 for a missing response_id, so {} removes the callbacks kept under
                // "0".
                int callbackId = json.optInt("response_id");

                CoreManager.getCore(CommandCore.class).unRegisterAll("" + callbackId);
            }catch (Exception e){
                Logger2.e(this, e);
            }

            Logger2.i("DataModule", "unRegisterAllCommandWithRespondID ");
            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson("1") + "'");
            }
            return JsonUtils.toJson("1");
        }
    };

    /**
     * Reports a fixed statistic event for the current user and always replies "1"; no lottery
     * logic runs here.
     */
    private IApiMethod turnTableLotteryMethod = new IApiMethod() {

        @Override
        public String invoke(String data, ApiCallback webCallback) {
            Logger2.i(this, "invoke turnTableLottery " + unRegisterAllCommandMethod);
            ServiceLocator.getCore(StatisticCore.class).reportEvent(ServiceLocator.getCore(IAuthCore.class).getUserId(), "2101", "0002");
            Logger2.i("DataModule", "turnTableLottery ");
            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson("1") + "'");
            }
            return JsonUtils.toJson("1");
        }
    };

    /**
     * A named class rather than an anonymous handler so onQueryRedDiamondAmount can reach the
     * stored callback through geJsCallback; only the most recent callback is kept, so an older
     * pending query's answer goes to whichever callback was stored last.
     */
    @DontProguardClass
    private class RedDiamondBlance implements IApiMethod{
        ApiCallback jsCallback;


        public ApiCallback geJsCallback() {
            return jsCallback;
        }

        @Override
        public String invoke(String param, ApiCallback webCallback) {
            Logger2.i(this, "invoke getRedDiamondBalance param=" + param);
            // Stored before the login check so both the immediate not-logged-in reply and the
            // later event reply use this call's callback.
            jsCallback = webCallback;
            // When logged in, the balance arrives later through onQueryRedDiamondAmount, and this
            // call only returns "1".
            if(CoreManager.getLoginCore().isLogined()){
                CoreManager.getCore(IPayCore.class).queryRedDiamond(CoreManager.getLoginCore().getUserId());
            }else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", 0);
                    jsonObject.put("redDiamond", 0);
                    jsonObject.put("error", "");
                    // handleApiCall invokes this through the redDiamondBalance field, so this
                    // reads the callback stored just above; the reply is result 0 with redDiamond
                    // 0.
                    if (redDiamondBalance.geJsCallback() != null) {
                        redDiamondBalance.geJsCallback().onResult(JSONObject.quote(jsonObject.toString()));
                    }
                } catch (JSONException e) {
                    Logger2.e(this, "[onQueryRedDiamondAmount],error==" + e);
                }
            }
            Logger2.i("DataModule", "getRedDiamondBalance ");
            return JsonUtils.toJson("1");
        }
    }

    /**
     * Must stay a field of this exact instance, since both handleApiCall and
     * onQueryRedDiamondAmount reach the stored callback through it.
     */
    private RedDiamondBlance redDiamondBalance = new RedDiamondBlance();
    /**
     * Refreshes free gifts after a week-card purchase without the login and channel checks that
     * queryFreeGift makes, and always replies "1".
     */
    private IApiMethod weekCardBuySuccessMethod = new IApiMethod() {

        @Override
        public String invoke(String data, ApiCallback webCallback) {
            Logger2.i(this, "maple weekcardbuysuccess");
            if (CoreManager2.getCore(LiveGiftCore.class) != null) {
                CoreManager2.getCore(LiveGiftCore.class).queryFreeGift();
            }

            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson("1") + "'");
            }
            return JsonUtils.toJson("1");
        }
    };

    /**
     * Returns "1" at once and delivers the unread count for classifyId later through the callback
     * as {msg, code, data:{classifyId, nums}}.
     */
    private IApiMethod getMessageCenterCountMethod = new IApiMethod() {

        @Override
        public String invoke(String param, ApiCallback webCallback) {
            Logger2.i("[getMessageCenterCountByClassifyId]", "[getMessageCenterCountByClassifyId]");
            try {
                JSONObject jsonObject = new JSONObject(param);
                final int classifyId = jsonObject.optInt("classifyId");

                // When not logged in the callback is answered at once with code 0, msg "not login"
                // and nums 0, and no query is sent.
                if (!CoreManager.getLoginCore().isLogined()) {
                    JSONObject resultJson = new JSONObject();
                    JSONObject dataJson = new JSONObject();
                    resultJson.put("msg", "not login");
                    resultJson.put("code", 0);
                    dataJson.put("classifyId", classifyId);
                    dataJson.put("nums", 0);
                    resultJson.put("data", dataJson);
                    if (webCallback != null) {
                        webCallback.onResult("'" + resultJson.toString() + "'");
                    }
                    return JsonUtils.toJson("1");
                }

                // One-shot listener: it unregisters itself on the first status-count event; the
                // event carries no classifyId, so the first count to arrive is reported under this
                // request's classifyId.
                Object msgListener = new Object() {
                    @CoreEvent(client = IMessageNotifyCenterClient.class)
                    public void onQuerySingleMessageNotifyCenterStatusNum(int num, CoreError error) {
                        Logger2.d(this, "onQuerySingleMessageNotifyCenterStatusNum count = " + num);
                        CoreManager.unregisterClient(this);
                        try {
                            JSONObject resultJson = new JSONObject();
                            JSONObject dataJson = new JSONObject();
                            // code 1 with an empty msg means success; on error the message is
                            // passed on with code 0 and nums still holds the reported num.
                            if (error == null) {
                                resultJson.put("msg", "");
                                resultJson.put("code", 1);
                            } else {
                                resultJson.put("msg", error.message);
                                resultJson.put("code", 0);
                            }
                            dataJson.put("classifyId", classifyId);
                            dataJson.put("nums", num);
                            resultJson.put("data", dataJson);

                            if (webCallback != null) {
                                webCallback.onResult("'" + resultJson.toString() + "'");
                            }
                        } catch (Throwable t) {
                            Logger2.e("[getMessageCenterCountByClassifyId]", "onQuerySingleMessageNotifyCenterStatusNum");
                        }
                    }
                };
                CoreManager.unregisterClient(msgListener);
                CoreManager.registerClient(msgListener);
                // The query is sent after the listener is registered, so an answer delivered
                // during queryStatusNum is still caught; with no answer the listener stays
                // registered.
                CoreManager.getCore(MessageNotifyCenterCore.class).queryStatusNum(classifyId);
            } catch (Throwable t) {
                Logger2.e("[getMessageCenterCountByClassifyId]", "error=" + t);
            }
            // Also returned when the listener path failed to start, since the catch only logs.
            return JsonUtils.toJson("1");
        }
    };

    /**
     * Reads a value stored by persistWebData from preferences; a missing or empty value, a null
     * parameter or non-JSON input all reply with the JSON string "-1".
     */
    private IApiMethod getWebDataFromDiskMethod = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback webCallback) {
            Logger2.i("getWebDataFromDisk", "param=" + param);
            if (param != null) {
                try {
                    JSONObject json = new JSONObject(param);
                    String key = json.optString("key");
                    if (key != null) {
                        String value = PrefHelper.getInstance().getString(key);
                        // An empty stored string is treated the same as a missing one, so ""
                        // cannot be read back through this method.
                        if(!com.garvato.core.utils.StringUtils.isEmpty(value)){
                            if (webCallback != null) {
                                webCallback.onResult("'" + JsonUtils.toJson(value) + "'");
                            }
                            return JsonUtils.toJson(value);
                        }
                    }
                } catch (Exception e) {
                    Logger2.e(this, "getWebDataFromDisk error=" + e);
                }

            }
            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson("-1") + "'");
            }
            return JsonUtils.toJson("-1");
        }
    };

    /**
     * Answers the callback kept by the last getRedDiamondBalance call; the callback is not cleared
     * afterwards, so later events of this kind reach it again.
     */
    @CoreEvent(client = IPayClient.class)
    public void onQueryRedDiamondAmount(Boolean aBoolean, long redDiamond) {
        Logger2.i(this, "[onQueryRedDiamondAmount]==" + redDiamond);
        JSONObject jsonObject = new JSONObject();
        try {
            // A true flag maps to result 0 and false to result 1; for example (true, 50) sends the
            // object with result 0 and redDiamond 50, passed as one JSON string made by
            // JSONObject.quote.
            jsonObject.put("result",aBoolean ? 0 : 1);
            jsonObject.put("redDiamond", redDiamond);
            jsonObject.put("error", "");
            if (redDiamondBalance.geJsCallback() != null) {
                redDiamondBalance.geJsCallback().onResult(JSONObject.quote(jsonObject.toString()));
            }
        } catch (JSONException e) {
            Logger2.e(this, "[onQueryRedDiamondAmount],error==" + e);
        }
    }

    /**
     * Keeps the latest grab-chest result for grabChestResultWebView to read; the result code is
     * only logged, and each event replaces the whole snapshot.
     */
    @CoreEvent(client = IPayClient.class)
    public void onWeekStarGrabChestResult(
            String id,
            Uint32 result,
            Uint32 money,
            Uint32 band,
            Uint32 bandMoney,
            List<Map<String, String>> grabUserList,
            Map<String, String> detailInfo,
            String type) {
        Logger2.i(this,
                "[onWeekStarGrabChestResult]," + "result::" + result + ",id::" + id
                        + ",money::" + money + ",band::" + band + ",bandMoney::"
                        + bandMoney + ",grabUserList::" + grabUserList.toString() + ",extraInfo::" + detailInfo + ",protcolName::" + type);
        // Set first so that, once any event has arrived, grabChestResultWebView reads these fields
        // instead of preferences.
        grabResultStatus = "1";
        this.treasureId = id;
        this.money = money.toString();
        this.band = band.toString();
        this.bandMoney = bandMoney.toString();
        this.grabUserList = grabUserList;
        this.extraInfo = detailInfo;
        this.protocolName = type;
    }

    /**
     * Saves the "result" text under "key" in preferences and notifies IJscallMethodClient
     * listeners with the same pair; replies "ok" on success and "error" for null or non-JSON
     * input.
     */
    private IApiMethod persistWebDataMethod = new IApiMethod() {

        @Override
        public String invoke(String param, ApiCallback webCallback) {
            Logger2.i("persistWebData", "param=" + param);
            if (param != null) {
                try {
                    JSONObject json = new JSONObject(param);
                    String key = json.optString("key");
                    String value = json.optString("result");
                    // optString never returns null, so any parsed object is saved, with missing
                    // fields stored as "".
                    if (key != null && value != null) {
                        PrefHelper.getInstance().putString(key, value);
                        // Listeners are notified only after the value is written, so a listener
                        // reading preferences sees the new value.
                        CoreManager.notifyClient(IJscallMethodClient.class, "onPersistWebData", key, value);
                        if (webCallback != null) {
                            webCallback.onResult("'" + JsonUtils.toJson("ok") + "'");
                        }
                        return JsonUtils.toJson("ok");
                    }
                } catch (Exception e) {
                    Logger2.e(this, "persistWebData error=" + e);
                }
            }
            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson("error") + "'");
            }
            return JsonUtils.toJson("error");
        }

    };

    /**
     * Builds the grab-chest result from the in-memory snapshot once an event has arrived, and from
     * preferences otherwise; the callback gets the bare object text, without the single quotes
     * most handlers add.
     */
    private IApiMethod grabChestResultMethod = new IApiMethod() {
        @Override
        public String invoke(String msg, ApiCallback webCallback) {
            Logger2.i("harbor", "invoke grabChestResultWebView");
            JSONObject object = new JSONObject();
            // Equivalent to comparing with "1"; grabResultStatus only ever holds "" or "1".
            if (grabResultStatus.equalsIgnoreCase(1 + "")) {
                try {
                    object.put("treasureID", treasureId);
                    object.put("money", money);
                    object.put("band", band);
                    object.put("bandMoney", bandMoney);
                    object.put("grabUserList", new JSONArray(grabUserList));
                    object.put("extraInfo", new JSONObject(extraInfo));
                    object.put("protcolName", protocolName);
                    if (webCallback != null) {
                        // JSONObject escapes "/" as "\/"; the replace turns them back so URLs in
                        // the payload read normally.
                        webCallback.onResult(object.toString().replace("\\/", "/"));
                    }

                } catch (JSONException e) {
                    Logger2.e(this, "[grabChestResultWebView],error==" + e);
                }
            } else {
                // The preference branch uses a different key set, including info_vec and
                // treasureInfo, and has no money or bandMoney.
                try {
                    object.put("treasureID", PrefHelper.getInstance().getStringValue("treasureID"));
                    object.put("band", PrefHelper.getInstance().getStringValue("band"));
                    object.put("info_vec", PrefHelper.getInstance().getStringValue("info_vec"));
                    object.put("treasureInfo", PrefHelper.getInstance().getStringValue("treasureInfo"));
                    // If the stored grabUserList is not a JSON array this throws, the callback is
                    // skipped and the return value holds only the keys added so far.
                    object.put("grabUserList", new JSONArray(PrefHelper.getInstance().getStringValue("grabUserList")));
                    // In this branch no event has arrived yet, so extraInfo is still null and an
                    // empty object is sent.
                    object.put("extraInfo", extraInfo != null ? new JSONObject(extraInfo) : new JSONObject());
                    object.put("protcolName", PrefHelper.getInstance().getStringValue("protcolName"));
                    if (webCallback != null) {
                        webCallback.onResult(object.toString().replace("\\/", "/"));
                    }

                } catch (JSONException e) {
                    Logger2.e(this, "[grabChestResultWebView],error==" + e);
                }
            }
            // The log copy strips every backslash, unlike the payload, which only unescapes
            // slashes.
            Logger2.i("harbor", "grabChestResultWebView finish,object::" + object.toString().replace("\\", ""));
            return JsonUtils.toJson(object.toString().replace("\\/", "/"));
        }
    };

    /**
     * Writes into the static OnePieceCache map, creating it on first use, and always replies true,
     * even when the parameter was ignored.
     */
    private IApiMethod setOnePieceCacheMethod = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback webCallback) {
            if(OnePieceCache.cache == null){
                OnePieceCache.cache = new HashMap<>();
            }
            try
            {
                JSONObject json = new JSONObject(param);
                String key = json.getString("key");
                String value = json.getString("value");
                // An empty value with a non-empty key removes the entry; everything else is
                // stored, so {"key":"a","value":""} deletes "a" while {"key":"a","value":"x"} sets
                // it.
                if(TextUtils.isEmpty(value) && ! TextUtils.isEmpty(key)) {
                    OnePieceCache.cache.remove(key);
                } else {
                    OnePieceCache.cache.put(key,value);
                }
            }
            catch (Exception e)
            {
                // malformed params are ignored
            }

            if (webCallback != null) {
                webCallback.onResult("'" + JsonUtils.toJson(true) + "'");
            }
            return JsonUtils.toJson(true);
        }
    };

    /**
     * Reads from the static OnePieceCache map; without a callback it returns an empty JSON string
     * at once without reading the cache.
     */
    private IApiMethod getOnePieceCacheMethod = new IApiMethod() {
        @Override
        public String invoke(String param, ApiCallback webCallback) {
            String value = "";
            // All later replies also go to this callback, so it is known to be non-null from here
            // on.
            if(webCallback == null){
                return JsonUtils.toJson(value);
            }
            try {
                JSONObject json = new JSONObject(param);
                String key = json.getString("key");
                if(OnePieceCache.cache == null){
                    webCallback.onResult(JsonUtils.toJson(value));
                    return JsonUtils.toJson(value);
                }
                if(OnePieceCache.cache.containsKey(key)) {
                    try{
                        // Parsing is only a test: a cached JSON object is sent bare, and any other
                        // text goes to the catch below and is wrapped in single quotes, in the
                        // callback and the return value alike. For example {"a":1} is sent bare
                        // while abc is quoted.
                        new JSONObject(OnePieceCache.cache.get(key));
                        webCallback.onResult(JsonUtils.toJson(OnePieceCache.cache.get(key)));
                        return JsonUtils.toJson(OnePieceCache.cache.get(key));
                    } catch (JSONException e) {
                        // The quoted form is also what the method returns here, unlike the bare
                        // returns elsewhere in this handler.
                        webCallback.onResult("'" + JsonUtils.toJson(OnePieceCache.cache.get(key)) + "'");
                        return "'" + JsonUtils.toJson(OnePieceCache.cache.get(key)) + "'";
                    }
                }
                webCallback.onResult(JsonUtils.toJson(value));
            } catch (JSONException e) {
                // malformed params get no callback
            }
            return JsonUtils.toJson(value);
        }
    };

}
