package com.garvato.core.interact;

import com.garvato.core.EnvUriSetting;
import com.garvato.core.community.entity.DiscoveryItem;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;

import org.json.JSONObject;

/**
 * The discover tab's configuration from the data server ({@code /discovery/tabconfig}): the sub-tab
 * it opens on and the interact entry that heads the discovery list. The last answer is kept, so a
 * tab shown before the answer arrives uses the one before.
 */
public class InteractCore {
    private static final String TAG = "InteractCore";
    private static final String PREF_CONFIG = "PREF_DISCOVER_TAB_CONFIG";

    public void loadTabConfig() {
        CoreRequests.get("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/discovery/tabconfig",
                CoreRequests.params(), new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        PrefHelper.instance().putString(PREF_CONFIG, answer.toString());
                    }

                    @Override
                    public void onFailure(String reason) {
                        Logger2.error(TAG, "tab config failed: " + reason);
                    }
                });
    }

    private JSONObject config() {
        try {
            return new JSONObject(PrefHelper.instance().getString(PREF_CONFIG, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The path of the sub-tab to open first, "" when none is configured. */
    public String getDefaultTabId() {
        return config().optString("defaultTab", "");
    }

    /** The interact entry of the discovery list, null when none is configured. */
    public DiscoveryItem getInteractItem() {
        JSONObject o = config().optJSONObject("interactItem");
        if (o == null) {
            return null;
        }
        DiscoveryItem item = new DiscoveryItem();
        item.id = o.optString("id");
        item.title = o.optString("title");
        item.icon = o.optString("icon");
        item.url = o.optString("url");
        item.type = o.optInt("type");
        return item;
    }
}
