package com.garvato.core.report;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

import java.util.Map;

/**
 * Posts a report to the report server; its result code (0 sent, 1 already reported) reaches
 * {@link IReportClient#onReport}, a failed request as -1.
 */
public class ReportCoreImpl implements ReportCore {
    private static final String TAG = "ReportCore";

    @Override
    public void sendReport(int type, long channelId, int reasonCode, long suid, String content, String extParUrlEncoder,
                           String extProductorParm, final Map<String, String> extendInfo) {
        CoreRequests.post("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/report",
                CoreRequests.params("uid", CoreManager.getAuthCore().getUserId(), "type", type, "channelId", channelId,
                        "reason", reasonCode, "suid", suid, "content", content == null ? "" : content,
                        "ext", extParUrlEncoder == null ? "" : extParUrlEncoder,
                        "productor", extProductorParm == null ? "" : extProductorParm), new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        CoreManager.notifyClients(IReportClient.class, "onReport", answer.optInt("result", -1), extendInfo);
                    }

                    @Override
                    public void onFailure(String reason) {
                        Logger2.error(TAG, "report not sent: %s", reason);
                        CoreManager.notifyClients(IReportClient.class, "onReport", -1, extendInfo);
                    }
                });
    }
}
