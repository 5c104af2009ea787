package com.garvato.core.profile;

import com.garvato.core.AppConstants;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.CoreRequests;
import com.google.gson.Gson;
import com.yy.mobile.http.RequestParams;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The entertainment profiles of users (EntUserInfo) from the profile server, kept by uid, and the
 * signed-in user's checks: whether a phone is bound, the personal switches, the fan count. Answers reach
 * the IProfileClient events onRequestProfile, onUpdateProfile, onBroadcastPhoneBindState (0: bound),
 * onBroadcastPersonalSwitch and onQueryFansNum.
 */
public class ProfileCore {
    private final Map<Long, EntUserInfo> profiles = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    private static long myUid() {
        return CoreManager.getAuthCore() == null ? 0 : CoreManager.getAuthCore().getUserId();
    }

    private static void notify(String event, Object... args) {
        CoreManager.notifyClients(IProfileClient.class, event, args);
    }

    public EntUserInfo getEntUserInfo(long uid) {
        return profiles.get(uid);
    }

    public EntUserInfo getCachedEntUserInfo(long uid) {
        return profiles.get(uid);
    }

    public EntUserInfo getUserInfo(long uid) {
        return profiles.get(uid);
    }

    public void requestProfile(long uid) {
        CoreRequests.get(AppConstants.PROFILE_INFO_URL, CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                EntUserInfo info = gson.fromJson(answer.toString(), EntUserInfo.class);
                profiles.put(info.uid, info);
                ProfileCore.notify("onRequestProfile", info);
            }

            @Override
            public void onFailure(String reason) {
            }
        });
    }

    public void requestEntUserInfo(long uid) {
        requestProfile(uid);
    }

    public void requestUserInfo(long uid) {
        requestProfile(uid);
    }

    /** Changes the signed-in user's profile fields; onUpdateProfile(0) when the server took them. */
    public void updateProfile(Map<String, String> fields) {
        RequestParams params = CoreRequests.params("uid", myUid());
        for (Map.Entry<String, String> e : fields.entrySet()) {
            params.putString(e.getKey(), e.getValue());
        }
        CoreRequests.post(AppConstants.PROFILE_UPDATE_URL, params, new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                ProfileCore.notify("onUpdateProfile", answer.optInt("result", -1));
            }

            @Override
            public void onFailure(String reason) {
                ProfileCore.notify("onUpdateProfile", -1);
            }
        });
    }

    /** Asks whether the signed-in user has a bound phone: onBroadcastPhoneBindState(0) bound, else 1. */
    public void checkAuthApply(String url) {
        CoreRequests.get(url, CoreRequests.params("uid", myUid()), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                ProfileCore.notify("onBroadcastPhoneBindState", answer.optBoolean("bound") ? 0 : 1);
            }

            @Override
            public void onFailure(String reason) {
                ProfileCore.notify("onBroadcastPhoneBindState", 1);
            }
        });
    }

    public void requestAuthApplyCapable(String url) {
        checkAuthApply(url);
    }

    public void requestApplyCapable(String url) {
        checkAuthApply(url);
    }

    /** The signed-in user's switches of the type: onBroadcastPersonalSwitch(power, version). */
    public void queryPersonalSwitch(int type) {
        CoreRequests.get(AppConstants.PROFILE_SWITCH_URL, CoreRequests.params("uid", myUid(), "type", type), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                ProfileCore.notify("onBroadcastPersonalSwitch", answer.optString("power"), answer.optString("version"));
            }

            @Override
            public void onFailure(String reason) {
            }
        });
    }

    /** The number of fans of the user: onQueryFansNum(result, uid, count). */
    public void queryFansNum(final long uid) {
        CoreRequests.get(AppConstants.PROFILE_FANS_URL, CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                ProfileCore.notify("onQueryFansNum", answer.optInt("result"), uid, answer.optInt("count"));
            }

            @Override
            public void onFailure(String reason) {
                ProfileCore.notify("onQueryFansNum", -1, uid, 0);
            }
        });
    }
}
