package com.garvato.core;

/**
 * Web pages the settings screen opens, on the data domain of the environment in use
 * ({@link EnvUriSetting}).
 */
public final class AppUrls {
    private static final String BASE = "http://" + EnvUriSetting.getUriSetting().getDataDomain();

    public static final String URL_ANCHOR_AGREEMENT = BASE + "/web/anchor_agreement.html";
    public static final String URL_ANCHOR_GUIDE = BASE + "/web/anchor_guide.html";

    private AppUrls() {
    }
}
