/*
 * Abstract bridge contract for login state and flows: checking login, sending the user to login,
 * and kicking a session off.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.garvato.core.moment.MomentInfo;

public abstract class LoginApi extends BaseApi {
    public LoginApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A plain query with no arguments, so implementations must read login state already held
     * somewhere.
     */
    public abstract boolean isLogined();
    /**
     * 去登录
     */
    public abstract void goToLogin(Context context);
    /**
     * Takes raw extension bytes, an action code, a user id, two flags and a URI; every value is
     * passed through unchecked here.
     */
    public abstract void dokickoff(Context context, byte[] extend, int action, long suid, boolean isForceQuit, boolean isCancelClickable, String uri);
    /**
     * Has the same signature as NavigationUtilApi.toLogin(Context, MomentInfo), so the two
     * contracts can be backed by one routine.
     */
    public abstract void toLogin(Context context,MomentInfo momentInfo);
}
