package com.garvato.core.livepush;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ErrorHandler;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播提醒：查询关注的主播中正在直播的列表，并在页面暂停、恢复和提醒关闭时让首页tab停止或重新发起提醒请求
 * （ILivePushClient的removeNoticeRequest / sendNoticeRequest）。
 */
public class LiveCoreClient {
    private static final String TAG = "LiveCoreClient";

    /** When a home tab last stopped its notice requests (hidden), -1 before. */
    private long noticeRequestTime = -1;
    private long pauseTime = -1;

    /**
     * Requests the lives of the anchors the user follows, a page (from 1) of pageSize, or all of them
     * with page 0; answered by ILivePushClient.onQueryLivePushList(result, page, pageSize, total, lives,
     * uid), result 0 for success.
     */
    public void queryLivePushList(final long uid, final int page, final int pageSize) {
        RequestParams params = new RequestParams();
        params.putString("uid", String.valueOf(uid));
        params.putString("page", String.valueOf(page));
        params.putString("size", String.valueOf(pageSize));
        String url = "http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/home/livepush/list";
        RequestManager.getInstance().get(url, params, new ErrorHandler<String>() {
            @Override
            public void onResponse(String response) {
                List<SubscriptionInfo> lives = new ArrayList<>();
                int result = -1;
                int total = 0;
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    if (json.optInt("code", -1) == 0 && data != null) {
                        result = 0;
                        total = data.optInt("total");
                        JSONArray list = data.optJSONArray("list");
                        for (int i = 0; list != null && i < list.length(); i++) {
                            lives.add(liveOf(list.getJSONObject(i)));
                        }
                    }
                } catch (JSONException e) {
                    Logger2.error(TAG, "bad live list", e);
                }
                CoreManager.notifyClients(ILivePushClient.class, "onQueryLivePushList", result, page, pageSize, total, lives, uid);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                Logger2.warn(TAG, "live list failed: %s", error);
                CoreManager.notifyClients(ILivePushClient.class, "onQueryLivePushList", -1, page, pageSize, 0,
                        new ArrayList<SubscriptionInfo>(), uid);
            }
        });
    }

    private static SubscriptionInfo liveOf(JSONObject item) {
        SubscriptionInfo live = new SubscriptionInfo();
        live.liveId = item.optLong("liveId");
        live.liveName = item.optString("liveName");
        live.liveDesc = item.optString("liveDesc");
        live.thumb = item.optString("thumb");
        live.stageName = item.optString("stageName");
        live.users = item.optInt("users");
        live.sid = item.optLong("sid");
        live.ssid = item.optLong("ssid");
        live.start = item.optLong("start");
        return live;
    }

    public long getNoticeRequestTime() {
        return noticeRequestTime;
    }

    public void setNoticeRequestTime(long time) {
        noticeRequestTime = time;
    }

    public void setPauseTime(long time) {
        pauseTime = time;
    }

    /** The app went to the background: the home tabs stop their notice requests. */
    public void pause() {
        CoreManager.notifyClients(ILivePushClient.class, "removeNoticeRequest");
    }

    /** The app came back with a home tab showing: it asks for notices again. */
    public void reinvoke() {
        Logger2.info(TAG, "notices again after a pause at %d", pauseTime);
        CoreManager.notifyClients(ILivePushClient.class, "sendNoticeRequest");
    }

    /** The notice overlay was closed: the showing tab goes on asking for notices. */
    public void onNoticeDismissed() {
        CoreManager.notifyClients(ILivePushClient.class, "sendNoticeRequest");
    }
}
