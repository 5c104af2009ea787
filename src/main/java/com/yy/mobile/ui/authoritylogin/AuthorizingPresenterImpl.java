package com.yy.mobile.ui.authoritylogin;

import android.os.Bundle;

import com.garvato.core.CoreManager;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

/**
 * Loads the consent page: the calling app at once, the logged-in user from the cache and then from
 * the server (the answer comes back to the view as IUserClient.onRequestDetailUserInfo). The
 * caller's bundle is read by the view itself.
 */
public class AuthorizingPresenterImpl implements AuthorizingPresenter {

    private final IAuthorizingView view;

    public AuthorizingPresenterImpl(Bundle args, IAuthorizingView view) {
        this.view = view;
    }

    @Override
    public void loadProfile() {
        view.showAuthorizingAppInfo();
        if (!CoreManager.getAuthCore().isLogined()) {
            return;
        }
        long uid = CoreManager.getAuthCore().getUserId();
        UserCore userCore = CoreManager.getCore(UserCore.class);
        UserInfo cached = userCore.getCacheLoginUserInfo();
        if (cached != null && cached.userId == uid) {
            view.showAuthorizedProfileView(cached);
        }
        userCore.requestDetailUserInfo(uid, true);
    }
}
