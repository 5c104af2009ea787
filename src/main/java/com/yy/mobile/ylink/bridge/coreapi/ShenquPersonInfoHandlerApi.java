/*
 * Abstract bridge contract for fetching user data by uid. Results come back through the nested
 * single-method listeners, not return values, so callers pass a listener and wait for onRetrieve.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.user.UserInfo;

public abstract class ShenquPersonInfoHandlerApi extends BaseApi {
    public ShenquPersonInfoHandlerApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The UserInfo result arrives through listener.onRetrieve.
     */
    public abstract void requestUserInfo(long uid, UserInfoListener listener);

    public abstract void requestEntUserInfo(long uid, EntInfoListener listener);

    /**
     * Adds a DialogLinkManager and an icon-auth flag to the two-argument form.
     */
    public abstract void requestEntUserInfo(DialogLinkManager dialogManager,boolean hasIconAuth, long uid, EntInfoListener listener);

    /**
     * A single-method interface, so callers can pass a lambda or method reference where the
     * language level allows it.
     */
    public interface UserInfoListener {
        void onRetrieve(UserInfo info);
    }

    /**
     * Receives an EntUserInfo, unlike UserInfoListener, which receives a UserInfo.
     */
    public interface EntInfoListener {

        void onRetrieve(EntUserInfo entUserInfo);
    }
}
