package com.yy.mobile.ui.utils.js.v2.v2ApiModule;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.util.javascript.ResultData;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;

import org.json.JSONObject;

/**
 * JS module "share": share {"title", "text", "url", "imageUrl"} opens the share panel of the share
 * plug-in; code -1 when the plug-in is not there.
 */
public class ShareApiModule implements IApiModule {

    public static final String MODULE_NAME = "share";

    public static ShareApiModule create() {
        return new ShareApiModule();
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
        ShareApi shareApi = CoreApiManager.getInstance().getApi(ShareApi.class);
        if ("share".equals(method) && shareApi != null) {
            try {
                JSONObject p = new JSONObject(param);
                ShareRequest request = new ShareRequest();
                request.title = p.optString("title", request.title);
                request.text = p.optString("text");
                request.url = p.optString("url");
                request.titleUrl = request.url;
                request.imageUrl = p.optString("imageUrl");
                request.context = AppConfig.getInstance().getContext();
                shareApi.showShare(request.context, request);
                result.code = 0;
            } catch (Exception e) {
                result.msg = e.getMessage();
            }
        }
        return JsonUtils.toJson(result);
    }
}
