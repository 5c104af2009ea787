package com.garvato.core.live.LiveCore;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.live.livedata.LiveTopicInfo;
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

/**
 * 首页直播导航的数据：从数据服务器取各页的列表，结果以事件发给ILiveCoreClient。
 */
public class LiveNavClient implements ILiveNavClient {
    private static final String TAG = "LiveNavClient";

    static String url(String path) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + path;
    }

    /** Answers a JSON request: the "data" object of a code-0 answer, or null (logged) on any failure. */
    interface DataHandler {
        void onData(JSONObject data) throws JSONException;
    }

    static void get(String path, RequestParams params, final DataHandler handler) {
        RequestManager.getInstance().get(url(path), params, new ErrorHandler<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject data = null;
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code", -1) == 0) {
                        data = json.optJSONObject("data");
                    } else {
                        Logger2.warn(TAG, "%s answered %s", path, json.optString("message"));
                    }
                } catch (JSONException e) {
                    Logger2.error(TAG, "bad answer of " + path, e);
                }
                answer(handler, data);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                Logger2.warn(TAG, "%s failed: %s", path, error);
                answer(handler, null);
            }
        });
    }

    private static void answer(DataHandler handler, JSONObject data) {
        try {
            handler.onData(data);
        } catch (JSONException e) {
            Logger2.error(TAG, "bad data", e);
        }
    }

    @Override
    public void requestTopicList(final int page) {
        RequestParams params = new RequestParams();
        params.putString("page", String.valueOf(page));
        get("/home/topic/list", params, new DataHandler() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                if (data == null) {
                    CoreManager.notifyClients(ILiveCoreClient.class, "onTopicListInfo", -1, null, page, 0);
                    return;
                }
                ArrayList<LiveTopicInfo> topics = new ArrayList<>();
                JSONArray list = data.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    LiveTopicInfo topic = new LiveTopicInfo();
                    topic.id = item.optInt("id");
                    topic.name = item.optString("name");
                    topic.desc = item.optString("desc");
                    topic.pic = item.optString("pic");
                    topic.url = item.optString("url");
                    topics.add(topic);
                }
                CoreManager.notifyClients(ILiveCoreClient.class, "onTopicListInfo", page, topics,
                        data.optInt("page", page), data.optInt("isLastPage"));
            }
        });
    }
}
