package com.garvato.core.lianmai;

import android.app.ActivityManager;
import android.content.Context;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

/**
 * Sends the answers to an anchor's co-host invitation to the co-host server; an accepted reply the
 * server takes makes this user an audience co-host, and the server's go-ahead (type 2: start the live)
 * reaches {@link ILianMaiClient#onServerRespond}. Holds the multi co-host flag and the id of the last
 * live-start request.
 */
public class LianMaiCoreImpl implements LianMaiCore {
    private static final String TAG = "LianMaiCore";

    private volatile boolean audienceLianMai;
    private volatile boolean multiLianMai;
    private volatile String lastTimestamp;

    @Override
    public void replyInvite(long myUid, long fromUid, long toUid, long topCid, long subCid, int result) {
        replyInviteWithReason(myUid, fromUid, toUid, topCid, subCid, result, "");
    }

    @Override
    public void replyInviteWithReason(long myUid, final long fromUid, final long toUid, final long topCid, final long subCid,
                                      final int result, String reason) {
        Logger2.info(TAG, "replyInvite result=%d reason=%s inviter=%d invitee=%d", result, reason, fromUid, toUid);
        CoreRequests.post("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/lianmai/reply",
                CoreRequests.params("uid", myUid, "fromUid", fromUid, "toUid", toUid, "topCid", topCid, "subCid", subCid,
                        "result", result, "reason", reason == null ? "" : reason), new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        if (answer.optInt("result", -1) != 0 || result != 0) {
                            return;
                        }
                        audienceLianMai = true;
                        CoreManager.notifyClients(ILianMaiClient.class, "onServerRespond",
                                answer.optInt("type"), fromUid, toUid, topCid, subCid);
                    }

                    @Override
                    public void onFailure(String why) {
                        Logger2.error(TAG, "reply not sent: %s", why);
                    }
                });
    }

    @Override
    public boolean isAudienceLianMai() {
        return audienceLianMai;
    }

    @Override
    public boolean isMultiLianMai() {
        return multiLianMai;
    }

    @Override
    public void setMultiLianMai(boolean multi) {
        multiLianMai = multi;
    }

    @Override
    public boolean isPhoneLow() {
        Context context = CoreManager.getContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    @Override
    public String getLastTimestamp() {
        return lastTimestamp;
    }

    @Override
    public void setLastTimestamp(String timestamp) {
        lastTimestamp = timestamp;
    }

    @Override
    public void clearAuthState() {
        lastTimestamp = null;
        audienceLianMai = false;
    }
}
