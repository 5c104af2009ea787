/*
 * Abstract bridge contract with a single call that opens the bind-phone screen from an activity.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;

import com.dodola.rocoo.Hack;

public abstract class BindPhoneApi extends BaseApi {
    public BindPhoneApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /** 跳转到绑定手机 */
    public abstract void onNavToBindPhone(Activity activity);
}
