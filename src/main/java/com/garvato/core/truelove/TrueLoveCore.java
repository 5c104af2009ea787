package com.garvato.core.truelove;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The true-love (fan club) core. Answers go to {@link ITrueLoveClient}:
 * {@code onAllTloveAnchor(Uint32 result, long uid, Map<Uint32, TrueLoveData.AnchorInfo>, Map<String, String> extendInfo)}
 * for a member's anchors and {@code onAnchorFansNum(Uint32 result, long anchor, long totalFansNum, Map<String, String>)}
 * for an anchor's club; result 0 is success.
 */
public class TrueLoveCore {
    private static final String TAG = "TrueLoveCore";
    private static final String PREF_RED_DOT_CLICKED = "PREF_TRUE_LOVE_RED_DOT_CLICKED_";

    private static String url(String path) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + path;
    }

    /** The anchors whose club uid is a member of, with the days left of each. */
    public void queryTrueLove(final long uid) {
        CoreRequests.get(url("/truelove/anchors"), CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws Exception {
                Map<Uint32, TrueLoveData.AnchorInfo> anchors = new LinkedHashMap<>();
                JSONArray list = answer.getJSONArray("anchors");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject a = list.getJSONObject(i);
                    TrueLoveData.AnchorInfo info = new TrueLoveData.AnchorInfo();
                    info.anchorId = new Uint32(a.getLong("anchor"));
                    info.leftDay = new Uint32(a.getLong("leftDay"));
                    info.renewClick = new Uint32(a.optLong("renewClick"));
                    info.level = new Uint32(a.optLong("level"));
                    anchors.put(info.anchorId, info);
                }
                TrueLoveData.Checker.set(new Uint32(uid), !anchors.isEmpty());
                if (uid == CoreManager.getAuthCore().getUserId()) {
                    TrueLoveManager.INSTANCE.setEntries(anchors);
                }
                CoreManager.notifyClients(ITrueLoveClient.class, "onAllTloveAnchor", new Uint32(answer.optLong("result")), uid,
                        anchors, extend(answer.optJSONObject("extend")));
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "queryTrueLove %d failed: %s", uid, reason);
            }
        });
    }

    /** The number of members of the anchor's club. */
    public void requestTrueLove(final long anchorUid) {
        CoreRequests.get(url("/truelove/fans"), CoreRequests.params("anchor", anchorUid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws Exception {
                CoreManager.notifyClients(ITrueLoveClient.class, "onAnchorFansNum", new Uint32(answer.optLong("result")), anchorUid,
                        answer.optLong("total"), extend(answer.optJSONObject("extend")));
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "requestTrueLove %d failed: %s", anchorUid, reason);
            }
        });
    }

    /** Whether the signed-in user has opened the renewal entry its red dot points at. */
    public boolean isRedDotClicked() {
        return PrefHelper.instance().getBoolean(PREF_RED_DOT_CLICKED + CoreManager.getAuthCore().getUserId(), false);
    }

    /** The true-love medal uid wears: onQueryGetMedalDefault(type, isCommon, extendInfo with "medal" and "type"). */
    public void queryMedal(final long uid) {
        CoreRequests.get(url("/truelove/medal"), CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                CoreManager.notifyClients(ITrueLoveClient.class, "onQueryGetMedalDefault", answer.optString("type"),
                        answer.optString("isCommon"), extend(answer.optJSONObject("extend")));
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "queryMedal %d failed: %s", uid, reason);
            }
        });
    }

    /** Marks the renewal entry as opened by the signed-in user; its red dot goes away. */
    public void setRedDotClicked() {
        PrefHelper.instance().putBoolean(PREF_RED_DOT_CLICKED + CoreManager.getAuthCore().getUserId(), true);
        CoreManager.notifyClients(ITrueLoveClient.class, "dismissTrueLoveRedDot");
    }

    private static Map<String, String> extend(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }
}
