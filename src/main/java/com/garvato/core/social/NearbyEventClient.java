package com.garvato.core.social;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.foundation.LocationCore;
import com.garvato.core.foundation.PersistCacheLocation;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.ui.common.baselist.BaseListItem;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The nearby tab's state: its mode (0: the "online" rooms first) and how many tabs it shows, both from
 * the server, the tab on screen, whether the page is hidden, and the clearing of the user's location
 * traces. The nearby people come a page at a time, nearest first, around the device's last location fix
 * (or, without one, where the server places the caller); the user shows in the list once activated.
 */
public class NearbyEventClient {
    private static final String TAG = "NearbyEventClient";

    private volatile int nearbyMode;
    private volatile int navCount = 2;
    private int currentPosition;
    private boolean hidden;
    private long leaveTime;
    /** 2 when the server has the nearby list closed. */
    private volatile int nearbyStatus;
    private volatile boolean validData;
    private List<BaseListItem> cachedPeople = new ArrayList<>();
    private List<NearbyPeople> lastPage = new ArrayList<>();
    private int cachedGender = 2;

    public NearbyEventClient() {
        CoreRequests.get(url("/nearby/config"), CoreRequests.params("uid", CoreManager.getAuthCore().getUserId()), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                nearbyMode = answer.optInt("mode", nearbyMode);
                navCount = answer.optInt("navCount", navCount);
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "nearby settings not read: %s", reason);
            }
        });
    }

    private static String url(String path) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + path;
    }

    public int getNearbyMode() {
        return nearbyMode;
    }

    public int getNavCount() {
        return navCount;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void setHiddenState(boolean hidden) {
        this.hidden = hidden;
    }

    /** The people page was left; its list is refreshed when it comes back. */
    public void onLeavePage() {
        leaveTime = System.currentTimeMillis();
    }

    /**
     * Requests a page (from 1) of the people near the user, of a gender (0 female, 1 male, 2 all);
     * answered by ISocialCoreClient.onRequestNearByPeople(context, rows, isLast, isValid), rows null on
     * failure. The first page is kept for when the next request fails.
     */
    public void requestNearByPeople(final int page, final String context, final int gender) {
        RequestParams params = CoreRequests.params("uid", CoreManager.getAuthCore().getUserId(), "page", page, "gender", gender);
        PersistCacheLocation fix = CoreManager.getCore(LocationCore.class).getCacheLocation();
        if (fix != null) {
            params.putString("lat", String.valueOf(fix.latitude));
            params.putString("lng", String.valueOf(fix.longitude));
        }
        CoreRequests.get(url("/nearby/people"), params, new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws Exception {
                nearbyStatus = answer.optInt("status");
                if (answer.optInt("result", -1) != 0) {
                    onFailure(answer.optString("message"));
                    return;
                }
                validData = answer.optBoolean("isValid");
                JSONArray list = answer.getJSONArray("list");
                List<BaseListItem> rows = new ArrayList<>();
                List<NearbyPeople> people = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject p = list.getJSONObject(i);
                    NearbyPeople one = new NearbyPeople();
                    one.uid = p.optLong("uid");
                    one.nickName = p.optString("nickName");
                    one.gender = p.optInt("gender");
                    one.age = p.optInt("age");
                    one.signature = p.optString("signature");
                    one.iconUrl = p.optString("iconUrl");
                    one.distance = p.optInt("distance");
                    one.sid = p.optLong("sid");
                    one.ssid = p.optLong("ssid");
                    people.add(one);
                    rows.add(new BaseListItem(0, one));
                }
                lastPage = people;
                if (page == 1) {
                    cachedPeople = rows;
                    cachedGender = gender;
                    PrefHelper.instance().putInt("share_pre_near_by_people_cached_gender", gender);
                }
                CoreManager.notifyClients(ISocialCoreClient.class, "onRequestNearByPeople", context, rows,
                        answer.optBoolean("isLast"), validData);
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "nearby people page %d not read: %s", page, reason);
                CoreManager.notifyClients(ISocialCoreClient.class, "onRequestNearByPeople", context, null, false, validData);
            }
        });
    }

    /** Whether anybody is within the nearby distance of the user (else the list shows the farther ones). */
    public boolean hasValidData() {
        return validData;
    }

    public int getNearbyStatus() {
        return nearbyStatus;
    }

    /** The first page of the last list that came, for when the list cannot be read. */
    public List<BaseListItem> getCachedPeople() {
        return cachedPeople;
    }

    /** The gender the cached list was asked for. */
    public void setCachedGender(int gender) {
        cachedGender = gender;
    }

    /** The people of the last page that came. */
    public List<NearbyPeople> getLastPagePeople() {
        return lastPage;
    }

    /** Asks whether the user has joined the nearby list; answered by ISocialCoreClient.onActivateQueryRsp(status), 1 joined, 0 not. */
    public void queryActivateStatus() {
        CoreRequests.get(url("/nearby/activate"), CoreRequests.params("uid", CoreManager.getAuthCore().getUserId()), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                CoreManager.notifyClients(ISocialCoreClient.class, "onActivateQueryRsp", answer.optInt("status", -1));
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "activation not read: %s", reason);
            }
        });
    }

    /** Joins the user to the nearby list where the user is; answered by ISocialCoreClient.onActivateSubmitRsp(code), 0 done. */
    public void submitActivateInfo() {
        RequestParams params = CoreRequests.params("uid", CoreManager.getAuthCore().getUserId());
        PersistCacheLocation fix = CoreManager.getCore(LocationCore.class).getCacheLocation();
        if (fix != null) {
            params.putString("lat", String.valueOf(fix.latitude));
            params.putString("lng", String.valueOf(fix.longitude));
        }
        CoreRequests.post(url("/nearby/activate/submit"), params, new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                CoreManager.notifyClients(ISocialCoreClient.class, "onActivateSubmitRsp", answer.optInt("result", -1));
            }

            @Override
            public void onFailure(String reason) {
                CoreManager.notifyClients(ISocialCoreClient.class, "onActivateSubmitRsp", -1);
            }
        });
    }

    /** Deletes the user's location traces on the server; answered by ISocialCoreClient.onDelLbs(code), 0 done. */
    public void clearTraces() {
        final long uid = CoreManager.getAuthCore().getUserId();
        CoreRequests.post(url("/nearby/traces/clear"), CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                Logger2.info(TAG, "traces of %d cleared: %s", uid, answer);
                CoreManager.notifyClients(ISocialCoreClient.class, "onDelLbs", answer.optInt("result", -1));
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "traces of %d not cleared: %s", uid, reason);
                CoreManager.notifyClients(ISocialCoreClient.class, "onDelLbs", -1);
            }
        });
    }
}
