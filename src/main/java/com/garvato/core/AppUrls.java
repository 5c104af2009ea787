package com.garvato.core;

/**
 * Web pages the settings and login screens open, on the data domain of the environment in use
 * ({@link EnvUriSetting}).
 */
public final class AppUrls {
    private static final String BASE = "http://" + EnvUriSetting.getUriSetting().getDataDomain();

    public static final String URL_ANCHOR_AGREEMENT = BASE + "/web/anchor_agreement.html";
    public static final String URL_ANCHOR_GUIDE = BASE + "/web/anchor_guide.html";
    public static final String URL_PRIVACY_SETTING = BASE + "/web/privacy_setting.html";
    public static final String URL_FORGOT_PASSWORD = BASE + "/web/forgot_password.html";
    public static final String URL_BIND_PHONE = BASE + "/web/bind_phone.html";

    private AppUrls() {
    }
}
