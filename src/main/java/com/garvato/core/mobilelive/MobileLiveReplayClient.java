package com.garvato.core.mobilelive;

import android.os.Build;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.media.MediaCore;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;

import com.garvato.core.ent.EntError;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /**
     * A page of an anchor's newest replays; the answer reaches IMobileLiveClient.onQueryRecordListInfo
     * (result, anchor, page).
     */
    public void queryReplayList(final long anchorUid, int offset, int size) {
        CoreRequests.get(url("/mobilelive/replay/list"), CoreRequests.params("uid", anchorUid, "offset", offset,
                "size", size, "order", "new"), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                CoreManager.notifyClients(IMobileLiveClient.class, "onQueryRecordListInfo", answer.optInt("result"),
                        anchorUid, new Gson().fromJson(answer.toString(), ReplayListResult.class));
            }

            @Override
            public void onFailure(String reason) {
                CoreManager.notifyClients(IMobileLiveClient.class, "onQueryRecordListInfo", -1, anchorUid, null);
            }
        });
    }

    /**
     * A page of an anchor's replays for the replay list, hottest first (anchorType 0) or newest first;
     * the answer reaches IMobileLiveClient.onQueryUserReplayList with the order asked in its parameters,
     * a failure onQueryUserReplayListError.
     */
    public void queryUserReplayList(long anchorUid, int offset, int size, int anchorType) {
        final Map<String, String> sent = new HashMap<>();
        sent.put("order", anchorType == 0 ? "hot" : "new");
        CoreRequests.get(url("/mobilelive/replay/list"), CoreRequests.params("uid", anchorUid, "offset", offset,
                "size", size, "order", sent.get("order")), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                CoreManager.notifyClients(IMobileLiveClient.class, "onQueryUserReplayList", answer.optInt("result"),
                        new Gson().fromJson(answer.toString(), ReplayListResult.class), sent);
            }

            @Override
            public void onFailure(String reason) {
                CoreManager.notifyClients(IMobileLiveClient.class, "onQueryUserReplayListError", new EntError(reason));
            }
        });
    }

    /** Deletes the user's own replays; the answer reaches IMobileLiveClient.onDeleteMobileLiveReplayHistories. */
    public void deleteReplayHistories(List<String> liveIds) {
        StringBuilder ids = new StringBuilder();
        for (String id : liveIds) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        CoreRequests.post(url("/mobilelive/replay/delete"), CoreRequests.params("uid", myUid(), "ids", ids),
                new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        CoreManager.notifyClients(IMobileLiveClient.class, "onDeleteMobileLiveReplayHistories", answer.optInt("result"));
                    }

                    @Override
                    public void onFailure(String reason) {
                        CoreManager.notifyClients(IMobileLiveClient.class, "onDeleteMobileLiveReplayHistories", -1);
                    }
                });
    }
}
