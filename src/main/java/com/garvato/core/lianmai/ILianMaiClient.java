/*
 * Callback interface for mic-link events, covering mic permission, applicant counts and lists,
 * invitations, cancellations, auth checks, switch changes, timeouts and ticks. Several result
 * callbacks pass a result or error code together with the same suid, ssid, topsid and subsid
 * values.
 */
package com.garvato.core.lianmai;

import com.garvato.core.ICoreClient;

import java.util.ArrayList;

public interface ILianMaiClient extends ICoreClient {

    /**
     * 是否允许上麦
     */
    void isAllowMic(boolean allow);

    void checkLunMaiStartLive();

    /**
     * 通知申请人数
     * @param count 个数
     */
    void notifyApplyNumber(int count);

    void onLianMaiApplyList(long sid, ArrayList<LianMaiApplyInfo> applyList);

    void onInviteeRespondLianMai(long result, long suid, long ssid, long topsid, long subsid, String popularity);

    /**
     * No-argument overload, separate from the five-argument onCancelLianMai below; an implementer
     * must provide both.
     */
    void onCancelLianMai();

    void onCancelLianMai(long result, long suid, long ssid, long topsid, long subsid);

    void onInviteLianMai(long result, long suid, long ssid, long topsid, long subsid);

    /**
     * 校验连麦结果
     */
    void onCheckLianMaiAuth(long result, long suid, long ssid, long topsid, long subsid);

    void onServerRespond(int uVideoChannelId, long suid, long ssid, long topsid, long subsid);

    void onLianMaiAppRsp(boolean switchStatus, LianMaiAppResponse resp);

    void onSetLianMaiApplySwitchFailure();

    void onLianMaiApplySwitchChanged(boolean switchStatus);

    void onLianMaiMicTuorenResult(boolean success);

    void onInviteeStopLianMai();

    void onInviteeLianMaiStateChanged(int errorCode, long suid, long ssid, long topsid, long subsid);

    void onLianMaiTimeout();

    void onLianMaiTick(long tickCount);
}
