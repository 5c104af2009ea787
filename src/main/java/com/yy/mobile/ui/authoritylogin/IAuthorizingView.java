package com.yy.mobile.ui.authoritylogin;

import com.garvato.core.user.UserInfo;

/** The consent page of the open-SDK login. */
public interface IAuthorizingView {

    void showAuthorizedProfileView(UserInfo userInfo);

    void showAuthorizingAppInfo();
}
