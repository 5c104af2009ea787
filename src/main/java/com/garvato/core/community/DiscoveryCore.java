package com.garvato.core.community;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.community.entity.DiscoveryItem;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The discovery tab's entries. {@link #requestDiscoveryData(boolean)} answers with the
 * {@link IDiscoveryClient} event {@code onGetDiscoveryInfo(code, List<DiscoveryItem>, isCache)}: first from
 * the copy kept of the last answer where asked, then from the server (code 0; -1 when it failed).
 * A list that changed since the last one seen lights the tab's red dot ({@link IDiscoveryRedDotClient}
 * {@code notifyShowRedDot(boolean)}).
 */
public class DiscoveryCore {
    private static final String TAG = "DiscoveryCore";
    private static final String PREF_CACHE = "PREF_DISCOVERY_LIST";

    private List<DiscoveryItem> cached;

    /** Reads the copy of the last list. */
    public void init() {
        String json = PrefHelper.instance().getString(PREF_CACHE, "");
        try {
            cached = json.isEmpty() ? null : parse(new JSONObject(json));
        } catch (Exception e) {
            Logger2.error(TAG, "cached discovery list unreadable", e);
            cached = null;
        }
    }

    public void requestDiscoveryData(boolean useCache) {
        if (cached == null) {
            init();
        }
        if (useCache && cached != null) {
            CoreManager.notifyClients(IDiscoveryClient.class, "onGetDiscoveryInfo", 0, cached, true);
        }
        CoreRequests.get("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/discovery/list",
                CoreRequests.params("uid", CoreManager.getAuthCore().getUserId()), new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) throws Exception {
                        List<DiscoveryItem> items = parse(answer);
                        String old = PrefHelper.instance().getString(PREF_CACHE, "");
                        PrefHelper.instance().putString(PREF_CACHE, answer.toString());
                        cached = items;
                        CoreManager.notifyClients(IDiscoveryClient.class, "onGetDiscoveryInfo", 0, items, false);
                        if (!old.isEmpty() && !old.equals(answer.toString())) {
                            CoreManager.notifyClients(IDiscoveryRedDotClient.class, "notifyShowRedDot", true);
                        }
                    }

                    @Override
                    public void onFailure(String reason) {
                        CoreManager.notifyClients(IDiscoveryClient.class, "onGetDiscoveryInfo", -1, null, false);
                    }
                });
    }

    private static List<DiscoveryItem> parse(JSONObject answer) throws Exception {
        JSONArray list = answer.getJSONArray("items");
        List<DiscoveryItem> items = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            DiscoveryItem item = new DiscoveryItem();
            item.id = o.optString("id");
            item.title = o.optString("title");
            item.icon = o.optString("icon");
            item.url = o.optString("url");
            item.type = o.optInt("type");
            items.add(item);
        }
        return items;
    }
}
