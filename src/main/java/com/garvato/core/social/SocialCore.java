package com.garvato.core.social;

import android.text.TextUtils;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ErrorHandler;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 附近的地区：省份列表（数据服务器，按请求的地址给出当前所在省）、选中的省份和翻页位置，以及该省的直播。
 */
public class SocialCore {
    private static final String TAG = "SocialCore";
    private static final String PREF_PROVINCES = "social_province_list";

    private String currentLocation = "";
    private String selectedProvince = "";
    private int pageNo = 1;

    /**
     * Requests the provinces and the one the user is in; answered by
     * ISocialCoreClient.onRequestPrvList(provinces), the saved list where the server fails.
     */
    public void requestProvinceList() {
        String url = "http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/home/social/provinces";
        RequestManager.getInstance().get(url, new RequestParams(), new ErrorHandler<String>() {
            @Override
            public void onResponse(String response) {
                List<String> provinces = new ArrayList<>();
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    JSONArray list = data == null ? null : data.optJSONArray("list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        provinces.add(list.getString(i));
                    }
                    if (data != null) {
                        currentLocation = data.optString("current");
                    }
                } catch (JSONException e) {
                    Logger2.error(TAG, "bad province list", e);
                }
                CoreManager.notifyClients(ISocialCoreClient.class, "onRequestPrvList",
                        provinces.isEmpty() ? savedProvinces() : provinces);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(RequestError error) {
                Logger2.warn(TAG, "province list failed: %s", error);
                CoreManager.notifyClients(ISocialCoreClient.class, "onRequestPrvList", savedProvinces());
            }
        });
    }

    private static List<String> savedProvinces() {
        String saved = PrefHelper.getInstance().getString(PREF_PROVINCES, "");
        return TextUtils.isEmpty(saved) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
    }

    /** Keeps the list (in the order the user sees it) for when the server cannot be reached. */
    public void saveProvinceList(List<String> provinces) {
        PrefHelper.getInstance().putString(PREF_PROVINCES, TextUtils.join("\n", provinces));
    }

    /** The province the user is in, "" before the server told it. */
    public String getCurrentLocation() {
        return currentLocation;
    }

    public String getSelectedProvince() {
        return selectedProvince;
    }

    public void setSelectedProvince(String province) {
        selectedProvince = province == null ? "" : province;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Requests a page (from 1) of the lives in the selected province (else the one the user is in; all
     * for "全国"), most watched first; answered by ISocialCoreClient.onRequestNearbyLives(page, lives,
     * isLast), lives null on failure.
     */
    public void requestNearbyLives(final int page) {
        String province = selectedProvince.isEmpty() ? currentLocation : selectedProvince;
        String url = "http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/nearby/lives";
        CoreRequests.get(url, CoreRequests.params("province", province, "page", page),
                new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) throws Exception {
                        JSONObject data = answer.optInt("code", -1) == 0 ? answer.getJSONObject("data") : null;
                        if (data == null) {
                            onFailure(answer.optString("message"));
                            return;
                        }
                        List<NearbyLive> lives = new ArrayList<>();
                        JSONArray list = data.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject one = list.getJSONObject(i);
                            NearbyLive live = new NearbyLive();
                            live.uid = one.optLong("uid");
                            live.title = one.optString("title");
                            live.users = one.optInt("users");
                            live.sid = one.optLong("sid");
                            live.ssid = one.optLong("ssid");
                            lives.add(live);
                        }
                        CoreManager.notifyClients(ISocialCoreClient.class, "onRequestNearbyLives", page, lives, data.optInt("isLastPage") == 1);
                    }

                    @Override
                    public void onFailure(String reason) {
                        Logger2.error(TAG, "nearby lives page %d not read: %s", page, reason);
                        CoreManager.notifyClients(ISocialCoreClient.class, "onRequestNearbyLives", page, null, false);
                    }
                });
    }
}
