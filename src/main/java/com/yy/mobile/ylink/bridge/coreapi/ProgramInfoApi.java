/*
 * Abstract bridge contract for program and profile details: a nickname lookup, a program id
 * getter, and calls that open settings, profile, replay, duanpai and gallery screens for a uid.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.content.Context;

import com.dodola.rocoo.Hack;

public abstract class ProgramInfoApi extends BaseApi{
    public ProgramInfoApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Declared void, so the nickname fetched by uid must reach callers by some other route.
     */
    public abstract void getAnchorNickNameByIM(long uid);

    public abstract String getProgramId();

    public abstract void showPushSettingActivity(Context context);

    /**
     * kPersonPageFromIm is an int source code, and showIcons toggles icons on the opened profile.
     */
    public abstract void showProfileActivity(Context context,long uid, int kPersonPageFromIm, boolean showIcons);

    public abstract void showUserReplayActivity(Context context, long uid);

    public abstract void showUserDuanpaiActivity(Context context, long uid);

    public abstract void showUserGalleryActivity(Context context, long uid);
}
