package com.garvato.core.artist;

import com.garvato.core.AppConstants;
import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.utils.CoreRequests;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The artist (anchor fan) service, answered by {@link IArtistClient} (result 0 is success): how many
 * fans a user has, {@code onUserFansNumRsp(result, uid, count)}; a page of an anchor's fan ranking,
 * {@code onAnchorFansList(result, anchor, rows, allcount, pageSize)}; and where a user stands among
 * them, {@code onMyFansListInfo(result, uid, anchor, info, allcount)}. Rows and info carry "uid",
 * "nick", "id" (rank), "lv" and "qinmidu" (intimacy); info also "isfans" ("1" or "0").
 */
public class ArtistCore {

    public void queryUserFansNum(final long uid) {
        CoreRequests.get(AppConstants.PROFILE_FANS_URL, CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                CoreManager.notifyClients(IArtistClient.class, "onUserFansNumRsp", answer.optInt("result"), uid, answer.optInt("count"));
            }

            @Override
            public void onFailure(String reason) {
                CoreManager.notifyClients(IArtistClient.class, "onUserFansNumRsp", -1, uid, 0);
            }
        });
    }

    public void queryAnchorFansList(final long anchorUid, int page, final int pageSize) {
        CoreRequests.get(url("/artist/fans/list"), CoreRequests.params("anchor", anchorUid, "page", page, "size", pageSize),
                new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        List<Map<String, String>> rows = new ArrayList<>();
                        JSONArray list = answer.optJSONArray("list");
                        for (int i = 0; list != null && i < list.length(); i++) {
                            rows.add(map(list.optJSONObject(i)));
                        }
                        CoreManager.notifyClients(IArtistClient.class, "onAnchorFansList", answer.optInt("result"), anchorUid,
                                rows, answer.optInt("allcount"), pageSize);
                    }

                    @Override
                    public void onFailure(String reason) {
                        CoreManager.notifyClients(IArtistClient.class, "onAnchorFansList", -1, anchorUid,
                                new ArrayList<Map<String, String>>(), 0, pageSize);
                    }
                });
    }

    public void queryMyFansListInfo(final long uid, final long anchorUid) {
        CoreRequests.get(url("/artist/fans/my"), CoreRequests.params("uid", uid, "anchor", anchorUid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                CoreManager.notifyClients(IArtistClient.class, "onMyFansListInfo", answer.optInt("result"), uid, anchorUid,
                        map(answer.optJSONObject("info")), answer.optInt("allcount"));
            }

            @Override
            public void onFailure(String reason) {
                CoreManager.notifyClients(IArtistClient.class, "onMyFansListInfo", -1, uid, anchorUid,
                        new HashMap<String, String>(), 0);
            }
        });
    }

    private static String url(String path) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + path;
    }

    private static Map<String, String> map(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> it = json == null ? null : json.keys(); it != null && it.hasNext(); ) {
            String key = it.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
}
