package com.yy.mobile.ui.utils.js.delegate;

import com.garvato.core.download.DownloadInfo;

import org.json.JSONObject;

/**
 * 网页要求宿主界面做的事
 */
public interface JsUiCallback {

    void playAnimation(JSONObject object);

    void setWebHeightPx(JSONObject object);

    void showLoginDialog(JSONObject object);

    void onPageEvent(JSONObject object);

    void downloadFile(DownloadInfo info);

    void closeWebDialog();

    void setPullRefreshEnable(Boolean enable);

    /** 显示或隐藏加载提示：show、label、cancelable、timeout */
    void showProgressWindow(JSONObject object);
}
