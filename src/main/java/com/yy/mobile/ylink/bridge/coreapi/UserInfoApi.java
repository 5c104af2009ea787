/*
 * Abstract bridge contract that gives a support Fragment for an activity and maps an int flag to
 * an icon resource id.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dodola.rocoo.Hack;

public abstract class UserInfoApi extends BaseApi {
    public UserInfoApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public abstract Fragment getFragment(FragmentActivity activity);
    /**
     * Returns an Android resource id chosen by the int argument.
     */
    public abstract int getNobleIconResourId(int isNotStealth);
}
