package com.yy.mobile.ui.notify.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 消息提醒设置: the switches of the message notice settings, kept in the default preferences under
 * the given keys ("true" / "false", on when unset).
 */
public class NoticeHelper {
    public static final String VOICE_SWITCH = "MSG_NOTICE_VOICE_SETTING_SWITCH";
    public static final String VIBRATION_SWITCH = "MSG_NOTICE_VIBRATION_SETTING_SWITCH";
    public static final String FOREGROUND_VOICE_SWITCH = "MSG_NOTICE_FOREGROUND_VOICE_SETTING_SWITCH";

    public static String getMsgNoticeSetting(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "true");
    }

    public static boolean isVoiceOpen(Context context) {
        return "true".equals(getMsgNoticeSetting(context, VOICE_SWITCH));
    }

    public static boolean isVibrationOpen(Context context) {
        return "true".equals(getMsgNoticeSetting(context, VIBRATION_SWITCH));
    }

    public static boolean isForegroundVoiceEnabled(Context context) {
        return "true".equals(getMsgNoticeSetting(context, FOREGROUND_VOICE_SWITCH));
    }
}
