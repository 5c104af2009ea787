package com.yy.mobile.ui.authoritylogin;

/** The consent page's logic. */
public interface AuthorizingPresenter {

    /** Shows the calling app and the logged-in user, asking the user's details afresh. */
    void loadProfile();
}
