/*
 * Callback interface for log-collection events: upload, status and acknowledgement results carry
 * an int result code with a string extension map, while notifications deliver maps, JSON
 * parameters, a time range or an upload URL string.
 */
package com.garvato.core.logupload;

import com.garvato.core.ICoreClient;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface ILogUploadClient extends ICoreClient {
    void onLogCollectUploadResult(final int resultCode, final Map<String, String> extendInfo);

    void onLogCollectNotify(final Map<String, String> extendInfo);

    void onLogCollectStatusResult(int resultCode, String taskId, String message,
    List<Map<String, String>> logList, Map<String, String> extendInfo);

    void onLogCollectNotifyAckResult(final int resultCode, final Map<String, String> extendInfo);

    void onRequestOtherInfoNotify(final JSONObject params);

    void startLogCollectNotify(final long timeStart, final long timeEnd);

    void onReceiveUpLoadUrl(String string);
}
