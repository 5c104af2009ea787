package com.yy.mobile.ui.utils.js.v2.v2ApiModule;

import android.os.Build;
import android.util.DisplayMetrics;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.javascript.ResultData;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * JS module "device": info answers the system, its version, the device model, the screen size in
 * pixels and the app version.
 */
public class DeviceApiModule implements IApiModule {

    public static final String MODULE_NAME = "device";

    public static DeviceApiModule create() {
        return new DeviceApiModule();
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
        ResultData result = new ResultData(-1);
        if ("info".equals(method)) {
            DisplayMetrics metrics = AppConfig.getInstance().getContext().getResources().getDisplayMetrics();
            Map<String, Object> info = new HashMap<String, Object>();
            info.put("os", "android");
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("model", Build.MODEL);
            info.put("screenWidth", metrics.widthPixels);
            info.put("screenHeight", metrics.heightPixels);
            info.put("appVersion", VersionUtil.getVersionInfo(AppConfig.getInstance().getContext()).getVersionName());
            result.code = 0;
            result.data = info;
        }
        return JsonUtils.toJson(result);
    }
}
