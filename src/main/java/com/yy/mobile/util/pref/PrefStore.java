package com.yy.mobile.util.pref;

/** 公共设置用 {@link PrefHelper}，用户设置用 {@link UserPrefHelper} */
public class PrefStore {

    public static PrefHelper instance() {
        return PrefHelper.instance();
    }

    public static PrefHelper getInstance() {
        return PrefHelper.instance();
    }

    public static UserPrefHelper getStore(long uid) {
        return UserPrefHelper.forUser(uid);
    }
}
