package com.garvato.core;

/**
 * The app's server addresses, on the data domain of the environment in use ({@link EnvUriSetting}),
 * and a few request values.
 */
public final class AppConstants {
    private static final String BASE = "http://" + EnvUriSetting.getUriSetting().getDataDomain();

    public static final String THIRD_PARTY_ACCOUNT_URL = BASE + "/account/thirdparty";
    public static final String THIRD_PARTY_LOGIN_BINDER_URL = BASE + "/account/bind?";
    public static final String FEEDBACK_URL = BASE + "/feedback";
    public static final String FEEDBACK_CLASSIFY_URL = BASE + "/feedback/classify";
    public static final String FEEDBACK_SUBMIT_URL = BASE + "/feedback/submit";
    public static final String LOG_SWITCH_URL = BASE + "/log/switch";
    public static final String LOG_UPLOAD_URL = BASE + "/log/upload";
    /** The BS2 file store; the file name follows. */
    public static final String BS2_UPLOAD_URL = BASE + "/bs2/";
    public static final String BAIKE_URL = BASE + "/baike/";
    public static final String BAIKE_QUERY_URL = BASE + "/baike/query";
    public static final String PROFILE_HELP_URL = BASE + "/web/help.html";
    public static final String PROFILE_WALLET_URL = BASE + "/web/wallet.html";
    public static final String WEB_URL = BASE + "/web/index.html";
    public static final String SIGN_GUILD_URL = BASE + "/web/guild.html";
    public static final String MORAL_RANK_URL = BASE + "/web/moral.html";
    public static final String VIOLATION_QUERY_URL = BASE + "/web/violation.html";
    public static final String ACCOUNT_AUTH_URL = BASE + "/web/auth.html";
    public static final String SHARP_GIRLS_MENU_URL = BASE + "/web/sharpgirls.html";
    public static final String QUERY_PHOTO_PRAISE_URL = BASE + "/photo/praise";
    public static final String PREVIEW_SHARE_URL = BASE + "/share/preview/";
    public static final String ANCHOR_SONG_INFO_URL = BASE + "/anchor/song/info";
    public static final String ANCHOR_SONG_SUPPORT_URL = BASE + "/anchor/song/support";
    /** Formatted with the period and the work id. */
    public static final String ANCHOR_SONG_PAGE_URL = BASE + "/web/song.html?period=%s&wid=%s";

    public static final String USER_INFO_URL = BASE + "/user/info";
    public static final String USER_UPDATE_URL = BASE + "/user/update";
    public static final String USER_PORTRAIT_URL = BASE + "/user/portrait";
    public static final String PROFILE_INFO_URL = BASE + "/profile/info";
    public static final String PROFILE_UPDATE_URL = BASE + "/profile/update";
    public static final String PROFILE_SWITCH_URL = BASE + "/profile/switch";
    public static final String PROFILE_FANS_URL = BASE + "/profile/fans";
    public static final String SUBSCRIBE_LIST_URL = BASE + "/subscribe/list";
    public static final String MOMENT_URL = BASE + "/moment";
    public static final String SUBSCRIBE_ADD_URL = BASE + "/subscribe/add";
    public static final String SUBSCRIBE_REMOVE_URL = BASE + "/subscribe/remove";
    public static final String SUBSCRIBE_STATE_URL = BASE + "/subscribe/state";
    public static final String SETTING_URL = BASE + "/setting/user";
    /** Whether the signed-in user has a bound phone. */
    public static final String APPLY_CAPABLE_URL = BASE + "/order/mobile/getAuthApplyCapable.action";

    public static final int CHANNEL_SETUP_VALUE = 1;
    public static final int MIC_SETUP_VALUE = 2;
    public static final int PERSONAL_SWITCH_TYPE = 1;

    private AppConstants() {
    }
}
