/*
 * Abstract bridge contract for fragment-side checks: whether an activity is valid, whether the
 * network is up, and showing a login prompt with text.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;

import com.dodola.rocoo.Hack;

public abstract class BaseFragmentApi extends BaseApi{
    public BaseFragmentApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * TargetApi(17) tells lint that implementations may call API level 17 methods here without a
     * runtime version check.
     */
    @TargetApi(17)
    public abstract boolean checkActivityValid(Activity activeity);

    public abstract boolean isNetworkAvailable(Context context);

    @TargetApi(17)
    public abstract void showLoginDialogWithText(Activity activity,String content);
}
