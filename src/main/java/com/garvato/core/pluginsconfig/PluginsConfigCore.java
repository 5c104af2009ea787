package com.garvato.core.pluginsconfig;

import com.garvato.core.EnvUriSetting;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;

import org.json.JSONObject;

/**
 * The plug-ins' settings ({@link PluginPropertyKey}) from the config server, kept in the common
 * preferences under each key's string, where the plug-ins read them.
 */
public class PluginsConfigCore {
    private static final String TAG = "PluginsConfigCore";
    private static final PluginsConfigCore INSTANCE = new PluginsConfigCore();

    public static PluginsConfigCore getInstance() {
        return INSTANCE;
    }

    public void init() {
        CoreRequests.get("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/plugins/config",
                CoreRequests.params(), new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        for (PluginPropertyKey key : PluginPropertyKey.values()) {
                            if (answer.has(key.getKey())) {
                                PrefHelper.instance().putString(key.getKey(), answer.optString(key.getKey()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(String reason) {
                        Logger2.error(TAG, "plug-in settings not loaded: %s", reason);
                    }
                });
    }
}
