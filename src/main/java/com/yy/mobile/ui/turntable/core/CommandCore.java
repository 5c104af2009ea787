package com.yy.mobile.ui.turntable.core;

import com.garvato.core.EnvUriSetting;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Commands that web pages (the turntable and other room games) send to a platform's service: the
 * request goes to the command server, and its answer reaches the page callbacks registered under the
 * response id the answer names.
 */
public class CommandCore {

    private static final String TAG = "CommandCore";

    private final Map<String, List<IApiModule.ApiCallback>> callbacks = new ConcurrentHashMap<String, List<IApiModule.ApiCallback>>();

    public void registerCallback(String responseId, IApiModule.ApiCallback callback) {
        if (callback == null) {
            return;
        }
        List<IApiModule.ApiCallback> list = callbacks.get(responseId);
        if (list == null) {
            list = new CopyOnWriteArrayList<IApiModule.ApiCallback>();
            callbacks.put(responseId, list);
        }
        list.add(callback);
    }

    public void unRegisterAll(String responseId) {
        callbacks.remove(responseId);
    }

    public void sendCommand(String onlyKey, int platform, int command, Map<String, String> params) {
        RequestParams request = CoreRequests.params("onlyKey", onlyKey, "platform", platform, "request_id", command);
        for (Map.Entry<String, String> e : params.entrySet()) {
            request.putString(e.getKey(), e.getValue());
        }
        CoreRequests.post("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/command/send", request, new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                List<IApiModule.ApiCallback> list = callbacks.get(answer.optString("response_id"));
                if (list != null) {
                    for (IApiModule.ApiCallback callback : list) {
                        callback.invoke(JSONObject.quote(answer.toString()));
                    }
                }
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "command %d failed: %s", command, reason);
            }
        });
    }
}
