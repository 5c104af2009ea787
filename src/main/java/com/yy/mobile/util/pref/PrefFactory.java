package com.yy.mobile.util.pref;

/** 用户设置用 {@link UserPrefHelper} */
public class PrefFactory {

    public static UserPrefHelper getUserPref(long uid) {
        return UserPrefHelper.forUser(uid);
    }
}
