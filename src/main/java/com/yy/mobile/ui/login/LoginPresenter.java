package com.yy.mobile.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.model.store.bizmodel.Account;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The login form's logic: fills in the saved accounts, logs in through the auth core with the
 * typed or the saved password, and keeps the form in step with the login state.
 */
public class LoginPresenter {

    private static final String TAG = "LoginPresenter";
    /** What the form shows in place of a saved (encrypted) password. */
    static final String SAVED_PASSWORD_MASK = "00011178";
    private static final long LOGIN_TIMEOUT = 30 * 1000L;

    private LoginView view;
    private final long yyNumber;
    /** The tag of the screen that sent the user to log in; its login is announced with it. */
    private final String succeedTag;
    private final List<AccountInfo> accounts = new ArrayList<>();

    public LoginPresenter(LoginView view, Bundle args) {
        this.view = view;
        this.yyNumber = args == null ? 0 : args.getLong("key_yy_number", 0);
        this.succeedTag = args == null ? null : args.getString("login_succeed_tag");
    }

    public void init() {
        if (yyNumber > 0) {
            view.setUserName(String.valueOf(yyNumber));
            view.setPassword("");
        } else {
            LastLoginAccountInfo last = authCore().getLastLoginAccount();
            if (last != null && !TextUtils.isEmpty(last.name)) {
                view.setUserName(last.name);
                view.setPassword(last.encryptedPassword);
                view.setUserPortrait(last.iconUrl);
            }
        }
        view.setLoginStatusText(authCore().getLoginState());
        refreshAccounts();
    }

    public void onResume() {
        view.setLoginStatusText(authCore().getLoginState());
    }

    public void onDestroy() {
        view = null;
    }

    /** The login screen closes once logged in; a form placed in another screen stays. */
    public void onLoginSucceed(long uid) {
        Logger2.info(TAG, "login succeed " + uid);
        if (!TextUtils.isEmpty(succeedTag)) {
            CoreManager.notifyClients(com.garvato.core.auth.IAuthClient.class, "onLoginSucceedFrom", uid, succeedTag);
        }
        if (view != null) {
            view.hideLoadingProgressBar();
            if (view instanceof Fragment && ((Fragment) view).getActivity() instanceof LoginActivity) {
                ((Fragment) view).getActivity().finish();
            }
        }
    }

    public void onLogout() {
        if (view != null) {
            view.hideLoadingProgressBar();
        }
    }

    public long getLoginTimeout() {
        return LOGIN_TIMEOUT;
    }

    /** Logs in with the form: a saved account logs in with its saved password. */
    public void login() {
        String name = view.getUserName().trim();
        String password = view.getPassword();
        if (TextUtils.isEmpty(name)) {
            view.showToast("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            view.showToast("请输入密码");
            return;
        }
        view.hideIME();
        view.showLoadingProgressbar();
        AccountInfo saved = findAccount(name);
        if (saved != null && !TextUtils.isEmpty(saved.encryptedPassword)
                && (password.equals(saved.encryptedPassword) || password.equals(SAVED_PASSWORD_MASK))) {
            authCore().relogin(saved);
            return;
        }
        UserInfo.OnlineState state = PrefHelper.instance().getBoolean("PRE_INVISIBLE_LOGIN_SETTING", false)
                ? UserInfo.OnlineState.Invisible : UserInfo.OnlineState.Online;
        authCore().login(name, password, IAuthCore.LoginType.Passport, state);
    }

    public void thirdPartyLogin(IAuthCore.ThirdType type) {
        Logger2.info(TAG, "third party login " + type);
        view.showToast("暂不支持该方式登录，请使用YY账号登录");
    }

    public void onRegisterClicked() {
        view.showToast("请使用手机号登录，未注册的手机号将自动注册");
    }

    /** A saved account typed in brings its password and portrait; another name clears them. */
    public void onUserNameChanged(String userName) {
        AccountInfo saved = findAccount(userName);
        if (saved != null) {
            view.setPassword(saved.encryptedPassword);
            view.setUserPortrait(saved.iconUrl);
        } else if (SAVED_PASSWORD_MASK.equals(view.getPassword())) {
            view.setPassword("");
            view.setUserPortrait(null);
        }
    }

    public boolean hasSavedPassword(String userName) {
        AccountInfo saved = findAccount(userName);
        return saved != null && !TextUtils.isEmpty(saved.encryptedPassword);
    }

    public void setAccounts(List<AccountInfo> list) {
        accounts.clear();
        if (list != null) {
            accounts.addAll(list);
        }
    }

    public List<AccountInfo> getAccounts() {
        return accounts;
    }

    public boolean hasAccounts() {
        return !accounts.isEmpty();
    }

    public boolean isAccountFilled() {
        return view != null && !TextUtils.isEmpty(view.getUserName());
    }

    /** Fills the form with a saved account. */
    public void selectAccount(AccountInfo account) {
        view.setUserName(account.name);
        view.setPassword(account.encryptedPassword);
        view.setUserPortrait(account.iconUrl);
    }

    public void removeAccount(Account account) {
        AccountInfo saved = findAccount(account.accountName);
        if (saved != null) {
            authCore().deleteAccount(saved);
            accounts.remove(saved);
            if (view != null && saved.name.equals(view.getUserName())) {
                view.showEmptyAccount();
            }
        }
    }

    public void refreshAccounts() {
        authCore().requestAllAccounts();
    }

    private AccountInfo findAccount(String name) {
        if (name == null) {
            return null;
        }
        for (AccountInfo info : accounts) {
            if (name.equals(info.name)) {
                return info;
            }
        }
        return null;
    }

    private static IAuthCore authCore() {
        return CoreManager.getAuthCore();
    }
}
