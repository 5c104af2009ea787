package com.garvato.core.mobilelive;

import android.os.Build;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.media.MediaCore;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

/**
 * The mobile-live service of the screens (looked up under this name): going live and its anchor
 * authorisation, the announced (preview) shows, the channel bound to an anchor, and the anchor's
 * replays. Answers come from the live server and reach IMobileLiveClient / IMobileLiveLinkClient.
 */
public class MobileLiveReplayClient {
    private static final String TAG = "MobileLiveReplayClient";
    /** The answer code of a start request that got no answer (the screens show a time-out). */
    private static final int RESULT_TIMEOUT = 100;

    private static String url(String path) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + path;
    }

    private static long myUid() {
        IAuthCore auth = CoreManager.getAuthCore();
        return auth == null ? 0 : auth.getUserId();
    }

    /**
     * Whether this phone can go live now: signed in, the media session not reconnecting, and a system
     * whose encoder takes a surface (Android 4.3).
     */
    public boolean canStartLive() {
        IAuthCore auth = CoreManager.getAuthCore();
        MediaCore media = CoreManager.getCore(MediaCore.class);
        return auth != null && auth.isLogined() && !media.isReconnecting()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Asks the live server to authorise the user to go live (in the request's channel for a co-host
     * show); the answer reaches IMobileLiveClient.onGetAnchorAuth with the request's preview id as its
     * timestamp.
     */
    public void startLive(final MobileLiveRequest request) {
        Logger2.info(TAG, "startLive previewId=%s lianMai=%b cid=%d/%d", request.previewId, request.lianMai,
                request.topCid, request.subCid);
        CoreRequests.post(url("/mobilelive/auth"), CoreRequests.params("uid", myUid(), "previewId", request.previewId,
                "title", request.title, "programId", request.programId, "lianMai", request.lianMai,
                "topCid", request.topCid, "subCid", request.subCid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                CoreManager.notifyClients(IMobileLiveClient.class, "onGetAnchorAuth", answer.optLong("result"),
                        answer.optLong("sid"), answer.optString("message"), request.previewId,
                        answer.optString("programId"), answer.optInt("columnId"), answer.optInt("needRetry"));
            }

            @Override
            public void onFailure(String reason) {
                CoreManager.notifyClients(IMobileLiveClient.class, "onGetAnchorAuth", (long) RESULT_TIMEOUT, 0L,
                        reason, request.previewId, "", 0, 1);
            }
        });
    }

    /** Gives up an announced show; the answer reaches IMobileLiveClient.onAnchorAbandonPredict. */
    public void abandonPreview(long previewId) {
        CoreRequests.post(url("/mobilelive/preview/abandon"), CoreRequests.params("uid", myUid(), "previewId", previewId),
                new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        CoreManager.notifyClients(IMobileLiveClient.class, "onAnchorAbandonPredict", answer.optInt("result"));
                    }

                    @Override
                    public void onFailure(String reason) {
                        CoreManager.notifyClients(IMobileLiveClient.class, "onAnchorAbandonPredict", -1);
                    }
                });
    }

    /**
     * Asks for the channel bound to a user; the answer reaches IMobileLiveLinkClient.onGetChannelIdByUidRsp
     * (result, channel id, short channel id).
     */
    public void requestChannelIdByUid(long uid) {
        CoreRequests.get(url("/mobilelive/channel"), CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                CoreManager.notifyClients(IMobileLiveLinkClient.class, "onGetChannelIdByUidRsp", answer.optInt("result"),
                        answer.optLong("cid"), answer.optLong("shortCid"));
            }

            @Override
            public void onFailure(String reason) {
                CoreManager.notifyClients(IMobileLiveLinkClient.class, "onGetChannelIdByUidRsp", -1, 0L, 0L);
            }
        });
    }
}
