package com.yy.mobile.ui.login;

import android.support.annotation.StringRes;

import com.garvato.core.auth.IAuthCore;

/** The login form, as {@link LoginPresenter} drives it. */
public interface LoginView {

    void showEmptyAccount();

    boolean isLoading();

    void showLoadingProgressbar();

    void hideLoadingProgressBar();

    void setLoginStatusText(IAuthCore.LoginState loginState);

    String getUserName();

    void setUserName(String userName);

    String getPassword();

    void setPassword(String password);

    void setUserPortrait(String portrait);

    void showToast(@StringRes int resId);

    void showToast(String content);

    void hideIME();
}
