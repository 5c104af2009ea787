package com.garvato.core.moment;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.AppConstants;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.ImgInfo;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.ShareMsg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.garvato.core.moment.msgParser.msg.VideoMsg;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.utils.CoreRequests;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The moment (feed) core: lists, details, likes, comments and forwards of moments, asked of the
 * moment server; answers reach the screens as IMomentClient events. It also keeps the screens'
 * shared state (detail tab, refresh flags, the newest seen timestamp for the red dots).
 */
public class MomentCore extends AbstractBaseCore {

    /** The replay a moment shares: the action that opens it and its programme id. */
    public static class ReplayInfo {
        public String action = "";
        public String pid = "";
    }

    private static final String URL = AppConstants.MOMENT_URL;

    private long lastTimestamp;
    private long latestTimeStamp;
    private boolean momentNotify;
    private boolean followRedDot;
    private int tabPosition;
    private boolean refresh;
    private boolean refreshing;
    private boolean needClear;
    private int requestSeq;
    private final ReplayInfo replayInfo = new ReplayInfo();
    /** mid -> comment count, as the latest comments changed it */
    private final Map<String, Integer> commentUpdate = new HashMap<>();

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public void updateTimestamp(long timestamp) {
        if (timestamp > lastTimestamp) {
            lastTimestamp = timestamp;
        }
    }

    private long myUid() {
        IAuthCore auth = CoreManager.getCore(IAuthCore.class);
        return auth == null ? 0 : auth.getUserId();
    }

    private String nextRequestId() {
        return String.valueOf(++requestSeq);
    }

    static MomentInfo parse(JSONObject jo) {
        MomentInfo m = new MomentInfo();
        m.mid = jo.optString("mid");
        m.uid = jo.optLong("uid");
        m.name = jo.optString("name");
        m.icon = jo.optString("icon");
        m.timeStamp = jo.optLong("timeStamp");
        m.loveNum = jo.optInt("loveNum");
        m.commNum = jo.optInt("commNum");
        m.shareNum = jo.optInt("shareNum");
        m.isMyLove = jo.optBoolean("isMyLove");
        m.MsgList = text(jo.optString("text"));
        m.originContentLength = jo.optString("text").length();
        m.shareResId = jo.optLong("shareResId");
        ShenquUtils.setResourceType(m.shareResId, jo.optInt("resType"));
        if (jo.has("referMid")) {
            m.referMid = jo.optString("referMid");
            m.referUid = jo.optLong("referUid");
            m.referName = jo.optString("referName");
            m.referMsgList = text(jo.optString("referText"));
        }
        return m;
    }

    /** A moment's body: the message array the screens publish (text, mentions, photos, shares), or plain text. */
    private static List<Msg> text(String s) {
        List<Msg> msgs = new ArrayList<>();
        JSONArray arr = null;
        try {
            arr = s.startsWith("[") ? new JSONArray(s) : null;
        } catch (org.json.JSONException e) {
            // plain text that starts with a bracket
        }
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject jo = arr.optJSONObject(i);
            if (jo == null) {
                continue;
            }
            if ("at".equals(jo.optString("type"))) {
                AtMsg at = new AtMsg();
                at.txt = jo.optString("txt");
                at.uid = jo.optLong("uid");
                msgs.add(at);
            } else if ("img".equals(jo.optString("type"))) {
                ImgMsg img = new ImgMsg();
                JSONArray images = jo.optJSONArray("images");
                for (int j = 0; images != null && j < images.length(); j++) {
                    ImgInfo info = new ImgInfo();
                    info.url = images.optJSONObject(j).optString("url");
                    info.url_s = images.optJSONObject(j).optString("url_s");
                    info.w = images.optJSONObject(j).optInt("w");
                    info.h = images.optJSONObject(j).optInt("h");
                    img.images.add(info);
                }
                msgs.add(img);
            } else if ("video".equals(jo.optString("type"))) {
                VideoMsg video = new VideoMsg();
                video.videoUrl = jo.optString("videoUrl");
                video.snapshot = jo.optString("snapshot");
                msgs.add(video);
            } else if (ShareMsg.TYPE.equals(jo.optString("type"))) {
                ShareMsg share = new ShareMsg();
                share.msgs = jo.optJSONArray("msgs");
                msgs.add(share);
            } else {
                TxtMsg t = new TxtMsg();
                t.txt = jo.optString("txt");
                msgs.add(t);
            }
        }
        if (arr != null) {
            return msgs;
        }
        TxtMsg t = new TxtMsg();
        t.txt = s;
        msgs.add(t);
        return msgs;
    }

    private static List<MomentInfo> parseList(JSONArray arr) {
        List<MomentInfo> list = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            list.add(parse(arr.optJSONObject(i)));
        }
        return list;
    }

    // ---- lists

    public void queryMomentList(String lastMid, long lastTimeStamp, int size, int hasLogin, int firstLogin) {
        CoreRequests.get(URL + "/list", CoreRequests.params("uid", myUid(), "lastMid", lastMid,
                "lastTimeStamp", lastTimeStamp, "size", size, "logined", hasLogin, "first", firstLogin), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                List<MomentInfo> list = parseList(answer.optJSONArray("moments"));
                notifyClients(IMomentClient.class, "onQueryMomentsListRsp", (long) answer.optInt("result"), list, answer.optInt("livingNum"));
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IMomentClient.class, "showReloadView");
            }
        });
    }

    public void queryMyMomentList(final long uid, String lastMid, long lastTimeStamp, int size) {
        CoreRequests.get(URL + "/list", CoreRequests.params("owner", uid, "uid", myUid(), "lastMid", lastMid,
                "lastTimeStamp", lastTimeStamp, "size", size), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                notifyClients(IMomentClient.class, "onQueryMyMomentsListRsp", (long) answer.optInt("result"), uid,
                        parseList(answer.optJSONArray("moments")));
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IMomentClient.class, "onQueryMyMomentsListRsp", -1L, uid, new ArrayList<MomentInfo>());
            }
        });
    }

    public void queryMomentCount(final long uid) {
        CoreRequests.get(URL + "/count", CoreRequests.params("owner", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                notifyClients(IMomentClient.class, "onQueryMomentCountByUidRsp", answer.optInt("result"), uid, answer.optInt("count"));
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IMomentClient.class, "onQueryMomentCountByUidRsp", -1, uid, 0);
            }
        });
    }

    // ---- one moment

    public void queryMoment(String mid) {
        CoreRequests.get(URL + "/get", CoreRequests.params("mid", mid, "uid", myUid()), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                List<MomentInfo> list = new ArrayList<>();
                JSONObject m = answer.optJSONObject("moment");
                if (m != null) {
                    list.add(parse(m));
                    JSONObject replay = m.optJSONObject("replay");
                    if (replay != null) {
                        replayInfo.action = replay.optString("action");
                        replayInfo.pid = replay.optString("pid");
                    } else {
                        replayInfo.action = "";
                        replayInfo.pid = "";
                    }
                }
                notifyClients(IMomentClient.class, "onQueryMomentRsp", answer.optInt("result"), list);
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IMomentClient.class, "onQueryMomentRsp", -1, new ArrayList<MomentInfo>());
            }
        });
    }

    public void queryMomentInfo(String mid) {
        queryMoment(mid);
    }

    public void requestMoment(String mid) {
        queryMoment(mid);
    }

    public void refreshMoment(String mid) {
        queryMoment(mid);
    }

    public void updateMomentDetail(String mid) {
        queryMoment(mid);
    }

    public ReplayInfo getReplayInfo() {
        return replayInfo;
    }

    /** type: 0 likes, 1 comments, 2 forwards (the detail screen's tabs); answers carry the request id. */
    public String queryMomentDetailList(final String mid, String lastMid, long lastTimeStamp, int size, final int type) {
        final String requestId = nextRequestId();
        CoreRequests.get(URL + "/detail", CoreRequests.params("mid", mid, "lastMid", lastMid,
                "lastTimeStamp", lastTimeStamp, "size", size, "type", type), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                notifyClients(IMomentClient.class, "onQueryMomentDetailListRsp", answer.optInt("result"), type,
                        parseList(answer.optJSONArray("moments")), requestId);
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IMomentClient.class, "MomentDetailListReqError", (Object) null);
            }
        });
        return requestId;
    }

    // ---- actions

    /** op 0 likes, 1 takes the like back. */
    public void updateLike(final int op, final String mid) {
        CoreRequests.post(URL + "/like", CoreRequests.params("uid", myUid(), "mid", mid, "op", op), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                int result = answer.optInt("result");
                notifyClients(IMomentClient.class, "onAddLikeMomentRsp", result, mid);
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IMomentClient.class, "onAddLikeMomentRsp", -1, mid);
            }
        });
    }

    public void sendComment(String content, final String mid) {
        CoreRequests.post(URL + "/comment", CoreRequests.params("uid", myUid(), "mid", mid, "content", content), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                int result = answer.optInt("result");
                if (result == 0) {
                    commentUpdate.put(mid, answer.optInt("commNum"));
                }
                notifyClients(IMomentClient.class, "onCommentNotify", result, mid);
            }

            @Override
            public void onFailure(String reason) {
                notifyClients(IMomentClient.class, "onCommentNotify", -1, mid);
            }
        });
    }

    public Map<String, Integer> getCommentUpdate() {
        return commentUpdate;
    }

    /** A new moment of the user's own. */
    public void publishMoment(String contents) {
        publish(contents, "");
    }

    public void forwardMoment(String text, String mid) {
        publish(text, mid);
    }

    public void publishShare(String contents, String mid) {
        publish(contents, mid);
    }

    private void publish(String content, String referMid) {
        CoreRequests.post(URL + "/publish", CoreRequests.params("uid", myUid(), "content", content, "referMid", referMid),
                new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        notifyClients(IMomentClient.class, "onPublishMomentResult", (long) answer.optInt("result"),
                                answer.optString("mid"), answer.optString("reason"));
                    }

                    @Override
                    public void onFailure(String reason) {
                        notifyClients(IMomentClient.class, "onPublishMomentResult", -1L, "", reason);
                    }
                });
    }

    /** The photo screen's upload outcome, handed on to the publish screen. */
    public void notifyPhotosUploaded(boolean succeed, ImgMsg imgMsg) {
        notifyClients(IMomentClient.class, "onMomentUpLoadPhotoResult", succeed, imgMsg);
    }

    // ---- screens' shared state

    public void setLatestTimeStamp(long timeStamp) {
        latestTimeStamp = timeStamp;
    }

    public long getLatestMomentTime() {
        return latestTimeStamp;
    }

    public void markRead(long timeStamp) {
        updateTimestamp(timeStamp);
        followRedDot = false;
    }

    public void setMomentNotify(boolean notify) {
        momentNotify = notify;
    }

    public void setRedDotVisible(boolean visible) {
        followRedDot = visible;
    }

    public boolean isFollowRedDot() {
        return followRedDot;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int position) {
        tabPosition = position;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setNeedClear(boolean needClear) {
        this.needClear = needClear;
    }

    public boolean isNeedClear() {
        return needClear;
    }
}
