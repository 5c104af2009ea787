package com.yy.mobile.ui.utils.js.v2.v2ApiModule;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.javascript.ResultData;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonUtils;

import org.json.JSONObject;

/**
 * JS module "toast": show {"text": "...", "long": false} shows the text as a toast.
 */
public class ToastApiModule implements IApiModule {

    public static final String MODULE_NAME = "toast";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public String handleApiCall(String method, String param, ApiCallback callback) {
        ResultData result = new ResultData(-1);
        if ("show".equals(method)) {
            try {
                JSONObject p = new JSONObject(param);
                final String text = p.optString("text");
                final int duration = p.optBoolean("long") ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppConfig.getInstance().getContext(), text, duration).show();
                    }
                });
                result.code = 0;
            } catch (Exception e) {
                result.msg = e.getMessage();
            }
        }
        return JsonUtils.toJson(result);
    }
}
