package com.garvato.core.logupload;

import com.garvato.core.alertmonitor.AlertEvent;

import org.json.JSONObject;

/**
 * Server-requested log collection and upload; bound to {@link LogUploadCoreImpl}.
 */
public interface ILogUploadCore extends LogUploadCore {
    void doPMobLogCollectStatusReq();

    void doPMobLogCollectUploadReq(String sessionId, String url, String status);

    void doPMobLogCollectNotifyAckReq(String sessionId);

    void addFuncAlertEvent(AlertEvent.AlertEventErrorType type, int code, String desc);

    void requestLogSwitchFlag();

    JSONObject getRequestOtherInfo();

    void cancelUpload();

    void resumeUpload();
}
