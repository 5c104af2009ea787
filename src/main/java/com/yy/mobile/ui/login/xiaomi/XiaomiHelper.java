package com.yy.mobile.ui.login.xiaomi;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;

/**
 * Login with a Xiaomi account: offered on Xiaomi phones. The authorize page redirects with the
 * grant, which is kept (BindYYAccountActivity reads it) and handed to the auth core's third-party
 * login.
 */
public class XiaomiHelper {

    private static final String TAG = "XiaomiHelper";
    private static final XiaomiHelper INSTANCE = new XiaomiHelper();

    public static XiaomiHelper getInstance() {
        return INSTANCE;
    }

    public static boolean isSupported() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The redirect of the authorize page: its code (or access token) and user id. */
    public void loginWithRedirectUrl(String url) {
        Uri uri = Uri.parse(url);
        String token = uri.getQueryParameter("code");
        if (TextUtils.isEmpty(token)) {
            token = uri.getQueryParameter("access_token");
        }
        String userId = uri.getQueryParameter("user_id");
        if (TextUtils.isEmpty(token)) {
            Logger2.warn(TAG, "no grant in " + url);
            CoreManager.getAuthCore().cancelLogin();
            return;
        }
        PrefHelper.instance().putString("xiaomi_auth_access_token", token);
        PrefHelper.instance().putString("xiaomi_auth_user_id", userId == null ? "" : userId);
        CoreManager.getAuthCore().thirdPartyLogin(userId == null ? "" : userId, token, IAuthCore.ThirdType.MI);
    }
}
