package com.yy.mobile.util.pref;

import android.content.Context;

import com.yy.mobile.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 按用户分开的设置，每个 uid 一个文件（UserPref_uid）。
 */
public class UserPrefHelper extends BasePrefs {

    private static final Map<Long, UserPrefHelper> USERS = new HashMap<Long, UserPrefHelper>();

    private UserPrefHelper(Context context, long uid) {
        super(context.getSharedPreferences("UserPref_" + uid, Context.MODE_PRIVATE));
    }

    public static synchronized UserPrefHelper forUser(long uid) {
        UserPrefHelper helper = USERS.get(uid);
        if (helper == null) {
            helper = new UserPrefHelper(AppConfig.getInstance().getContext(), uid);
            USERS.put(uid, helper);
        }
        return helper;
    }
}
