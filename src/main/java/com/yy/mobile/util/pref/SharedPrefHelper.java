package com.yy.mobile.util.pref;

/** {@link PrefHelper} 的另一个名字 */
public class SharedPrefHelper {

    public static PrefHelper instance() {
        return PrefHelper.instance();
    }

    public static PrefHelper getInstance() {
        return PrefHelper.instance();
    }
}
