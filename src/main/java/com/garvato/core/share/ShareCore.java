package com.garvato.core.share;

import com.garvato.core.EnvUriSetting;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ErrorHandler;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The share texts the server keeps, per kind of thing shared (3 an upcoming show, 4 a topic), per
 * platform and per part (0 the share word, 1 the weibo prefix, 2 the title, 4 the text template with
 * its ${objectTitle}, ${shareWord} and ${startTime} places). They are asked for once, when the core
 * is made; a part not (yet) known is "", and the callers then use their own.
 */
public class ShareCore {
    private static final String TAG = "ShareCore";

    private final Map<String, String> templates = new HashMap<>();

    public ShareCore() {
        String url = "http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/share/templates";
        RequestManager.getInstance().get(url, new RequestParams(), new ErrorHandler<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray list = new JSONObject(response).getJSONObject("data").getJSONArray("list");
                    synchronized (templates) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject t = list.getJSONObject(i);
                            templates.put(key(t.getInt("type"), t.getInt("platform"), t.getInt("part")), t.getString("text"));
                        }
                    }
                } catch (JSONException e) {
                    Logger2.error(TAG, "bad share templates", e);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                Logger2.warn(TAG, "share templates failed: %s", error);
            }
        });
    }

    private static String key(int type, int platform, int part) {
        return type + "/" + platform + "/" + part;
    }

    public String getShareTemplate(int type, int platform, int part) {
        synchronized (templates) {
            String text = templates.get(key(type, platform, part));
            return text == null ? "" : text;
        }
    }
}
