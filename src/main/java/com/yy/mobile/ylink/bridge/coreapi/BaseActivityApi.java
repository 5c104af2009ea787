/*
 * Abstract bridge contract for activity-level calls, showing a login prompt with given text and
 * handling termination, on top of BaseApi's version and method checks.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;

import com.dodola.rocoo.Hack;

public abstract class BaseActivityApi extends BaseApi{
    public BaseActivityApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public abstract void onTerminate();

    public abstract void showLoginDialogWithText(Activity activity,String content);
}
