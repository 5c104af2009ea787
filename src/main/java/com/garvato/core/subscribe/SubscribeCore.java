package com.garvato.core.subscribe;

import com.garvato.core.AppConstants;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.CoreRequests;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in user's subscriptions (followed anchors and friends), kept by the subscribe server and
 * mirrored here. Answers reach ISubscribeClient (onSubscribeResult, onUnSubscribeResult,
 * onQuerySubscribeNumResult) and IAttentionFriendClient (onQueryBookAnchorBatchResult,
 * onQueryAttentionFriendNumResult, onQueryAttentionFriendListInfoResult).
 */
public class SubscribeCore {
    private final Set<Long> subscriptions = ConcurrentHashMap.newKeySet();
    private long uid;
    private boolean running;
    private boolean syncEnabled;

    private static long myUid() {
        return CoreManager.getAuthCore() == null ? 0 : CoreManager.getAuthCore().getUserId();
    }

    /** Starts mirroring the subscriptions of the user. */
    public synchronized void init(long userId) {
        uid = userId;
        running = true;
        syncEnabled = true;
        subscriptions.clear();
        CoreRequests.get(AppConstants.SUBSCRIBE_LIST_URL, CoreRequests.params("uid", userId), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                JSONArray list = answer.optJSONArray("anchors");
                for (int i = 0; list != null && i < list.length(); i++) {
                    subscriptions.add(list.optLong(i));
                }
            }

            @Override
            public void onFailure(String reason) {
                synchronized (SubscribeCore.this) {
                    if (uid == userId) {
                        uid = 0;
                    }
                }
            }
        });
    }

    public synchronized boolean hasInit() {
        return uid != 0 && uid == myUid();
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }

    /** Whether the subscriptions follow the server (off after logout or kick-off). */
    public synchronized void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
        if (!enabled) {
            uid = 0;
            subscriptions.clear();
        }
    }

    /** Whether the signed-in user's subscriptions are being mirrored. */
    public synchronized boolean isSubscribed() {
        return running && syncEnabled && hasInit();
    }

    public boolean isSubscribed(long anchorUid) {
        return subscriptions.contains(anchorUid);
    }

    public void saveSubscribes(long userId, List<Long> anchors) {
        if (userId == myUid()) {
            subscriptions.addAll(anchors);
        }
    }

    public void subscribe(final long anchorUid) {
        CoreRequests.post(AppConstants.SUBSCRIBE_ADD_URL, CoreRequests.params("uid", myUid(), "anchor", anchorUid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                boolean ok = answer.optInt("result", -1) == 0;
                if (ok) {
                    subscriptions.add(anchorUid);
                }
                CoreManager.notifyClients(ISubscribeClient.class, "onSubscribeResult", anchorUid, ok, answer.optString("message"));
            }

            @Override
            public void onFailure(String reason) {
                CoreManager.notifyClients(ISubscribeClient.class, "onSubscribeResult", anchorUid, false, reason);
            }
        });
    }

    public void follow(long anchorUid) {
        subscribe(anchorUid);
    }

    public void unSubscribe(final long anchorUid) {
        CoreRequests.post(AppConstants.SUBSCRIBE_REMOVE_URL, CoreRequests.params("uid", myUid(), "anchor", anchorUid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                boolean ok = answer.optInt("result", -1) == 0;
                if (ok) {
                    subscriptions.remove(anchorUid);
                }
                CoreManager.notifyClients(ISubscribeClient.class, "onUnSubscribeResult", anchorUid, ok);
            }

            @Override
            public void onFailure(String reason) {
                CoreManager.notifyClients(ISubscribeClient.class, "onUnSubscribeResult", anchorUid, false);
            }
        });
    }

    public void unsubscribeFriend(long friendUid) {
        unSubscribe(friendUid);
    }

    /** Whether the user follows each of the anchors. */
    public void queryBookAnchorBatch(final long userId, List<Long> anchors) {
        StringBuilder ids = new StringBuilder();
        for (Long id : anchors) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        CoreRequests.get(AppConstants.SUBSCRIBE_STATE_URL, CoreRequests.params("uid", userId, "anchors", ids), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws Exception {
                Map<Long, Boolean> states = new HashMap<>();
                JSONObject jo = answer.getJSONObject("states");
                for (java.util.Iterator<String> it = jo.keys(); it.hasNext(); ) {
                    String key = it.next();
                    states.put(Long.parseLong(key), jo.getBoolean(key));
                }
                CoreManager.notifyClients(IAttentionFriendClient.class, "onQueryBookAnchorBatchResult", userId, states);
            }

            @Override
            public void onFailure(String reason) {
            }
        });
    }

    public void querySubscribeState(long anchorUid) {
        List<Long> one = new ArrayList<>();
        one.add(anchorUid);
        queryBookAnchorBatch(myUid(), one);
    }

    public void queryAnchor(long anchorUid) {
        querySubscribeState(anchorUid);
    }

    public void querySubscribeNum(final long userId) {
        CoreRequests.get(AppConstants.SUBSCRIBE_LIST_URL, CoreRequests.params("uid", userId), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                CoreManager.notifyClients(ISubscribeClient.class, "onQuerySubscribeNumResult", userId, anchorCount(answer));
            }

            @Override
            public void onFailure(String reason) {
            }
        });
    }

    /** How many of the followed users in the subscribe server's answer are anchors (userType 1); the rest are friends. */
    private static long anchorCount(JSONObject answer) {
        JSONArray list = answer.optJSONArray("anchors");
        JSONObject users = answer.optJSONObject("users");
        long count = 0;
        for (int i = 0; list != null && users != null && i < list.length(); i++) {
            JSONObject user = users.optJSONObject(list.optString(i));
            if (user != null && user.optInt("userType") == 1) {
                count++;
            }
        }
        return count;
    }

    public void queryAttentionFriendNum(final long userId) {
        CoreRequests.get(AppConstants.SUBSCRIBE_LIST_URL, CoreRequests.params("uid", userId), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                JSONArray list = answer.optJSONArray("anchors");
                CoreManager.notifyClients(IAttentionFriendClient.class, "onQueryAttentionFriendNumResult", userId,
                        (list == null ? 0 : list.length()) - anchorCount(answer));
            }

            @Override
            public void onFailure(String reason) {
            }
        });
    }

    /** A page (from 1) of the users the user follows. */
    public void getAttentionFriendList(final long userId, final int page, final int pageSize) {
        CoreRequests.get(AppConstants.SUBSCRIBE_LIST_URL, CoreRequests.params("uid", userId), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws Exception {
                JSONArray list = answer.optJSONArray("anchors");
                int total = list == null ? 0 : list.length();
                List<AttentionFriendInfo> result = new ArrayList<>();
                for (int i = (page - 1) * pageSize; i < Math.min(total, page * pageSize); i++) {
                    AttentionFriendInfo info = new AttentionFriendInfo();
                    info.uid = list.getLong(i);
                    JSONObject user = answer.has("users") ? answer.getJSONObject("users").optJSONObject(String.valueOf(info.uid)) : null;
                    if (user != null) {
                        info.nickName = user.optString("nickName");
                        info.iconUrl = user.optString("iconUrl");
                    }
                    result.add(info);
                }
                CoreManager.notifyClients(IAttentionFriendClient.class, "onQueryAttentionFriendListInfoResult", userId, result,
                        pageSize, page, page * pageSize >= total);
            }

            @Override
            public void onFailure(String reason) {
            }
        });
    }
}
