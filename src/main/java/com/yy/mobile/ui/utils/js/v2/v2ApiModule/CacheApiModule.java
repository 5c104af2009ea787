package com.yy.mobile.ui.utils.js.v2.v2ApiModule;

import com.yy.mobile.util.javascript.ResultData;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * JS module "cache": values that web pages keep for each other while the app runs.
 * set {"key", "value"} keeps a value (an empty value removes it), get {"key"} answers it in data.
 */
public class CacheApiModule implements IApiModule {

    public static final String MODULE_NAME = "cache";

    private static final Map<String, String> VALUES = new ConcurrentHashMap<String, String>();

    public static CacheApiModule create() {
        return new CacheApiModule();
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public String handleApiCall(String method, String param, ApiCallback callback) {
        ResultData result = new ResultData();
        try {
            JSONObject p = new JSONObject(param);
            String key = p.getString("key");
            if ("set".equals(method)) {
                String value = p.optString("value");
                if (value.length() == 0) {
                    VALUES.remove(key);
                } else {
                    VALUES.put(key, value);
                }
            } else if ("get".equals(method)) {
                result.data = VALUES.get(key);
            } else {
                result.code = -1;
            }
        } catch (Exception e) {
            result.code = -1;
            result.msg = e.getMessage();
        }
        return JsonUtils.toJson(result);
    }
}
