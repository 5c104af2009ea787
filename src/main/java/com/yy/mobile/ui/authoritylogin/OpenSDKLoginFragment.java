/*
 * Lets a user sign in with a username and password before an external app's authorization screen
 * opens. Field edits drive updateLoginButtonState, and the login button calls dosdkLogin. That
 * method writes the online-state setting into the shared account model, starts the auth core's
 * passport login, and shows a loading overlay with a ten-second timeout. The auth core reports
 * back through the inherited onLoginStateChange, onLoginSucceed and onLoginFail callbacks. On
 * success, the arguments captured in onCreate go to the authorize screen and the activity closes.
 * If the account has no icon URL, a detail request is sent, and its answer in
 * onRequestDetailUserInfo updates the stored account.
 */
package com.yy.mobile.ui.authoritylogin;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.model.action.LoginInfoEvent;
import com.yy.mobile.model.store.bizmodel.Account;
import com.yy.mobile.model.store.BizModelStore;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.util.pref.SharedPrefHelper;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreServiceLocator2;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.LoginAccountUtils;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.StringUtils;

public class OpenSDKLoginFragment extends BaseFragment {
    /**
     * Stored passwords longer than this many characters are not shown; setPassword masks them with
     * the placeholder.
     */
    private static final int PASSWORD_MAX_LENGTH = 20;
    private static final int LOGIN_TIMEOUT_MS = 10000;
    // Shown in place of a stored password that is too long to display
    private static final String PLACEHOLDER_PASSWORD = "00011178";

    private String TAG = "OpenSDKLoginFragment";
    private EditText userNameView;
    private EditText passwordView;
    private TextView loginButton;
    private TextView loginStatusText;
    /**
     * Filled by sendLoginSettings from the invisible-login preference and passed to the login
     * call, so it stays null until the first login attempt.
     */
    private UserInfo.OnlineState onlineState;
    private ProgressBar loadingProgressBar;
    private TextView progressText;
    private RelativeLayout loadingLayout;
    /**
     * True between showLoadingProgressbar and hideLoadingProgressBar, so the hide work runs once
     * even when both a login callback and the timeout call it.
     */
    private boolean loadingShowing;
    /**
     * Arguments captured in onCreate and handed unchanged to the authorize screen after a
     * successful login.
     */
    private Bundle loginArguments;
    /**
     * Holds the real long password while the field shows the placeholder; dosdkLogin swaps it back
     * in.
     */
    private String cachedPassword = null;

    public OpenSDKLoginFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginArguments = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ep, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        userNameView = (EditText) view.findViewById(R.id.a1u);
        passwordView = (EditText) view.findViewById(R.id.a1x);
        loginButton = (TextView) view.findViewById(R.id.a1z);

        loginStatusText = (TextView) view.findViewById(R.id.a20);

        // These loading views are looked up in the hosting activity's layout, not in this
        // fragment's view, so that layout must contain them and the fragment must already be
        // attached.
        loadingProgressBar = (ProgressBar) getActivity().findViewById(R.id.v2);
        progressText = (TextView) getActivity().findViewById(R.id.v3);
        loadingLayout = (RelativeLayout) getActivity().findViewById(R.id.uz);

        userNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the username clears the password field, so a password filled in
                // for one name is not sent with a different name typed afterward.
                passwordView.setText("");
                updateLoginButtonState();
            }
        });

        userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userNameView.setCursorVisible(true);
            }
        });

        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateLoginButtonState();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are checked again because setOnClickListener makes the button
                // clickable before any text change has run updateLoginButtonState.
                if (userNameView.getText().toString().length() > 0
                        && passwordView.getText().toString().length() > 0) {
                    dosdkLogin();
                }
            }
        });
    }

    /**
     * Called from both text watchers. The button gets the black enabled look and becomes clickable
     * only when both fields are non-empty; otherwise it gets the grey disabled style and is not
     * clickable.
     */
    private void updateLoginButtonState() {
        if (userNameView.getText().toString().length() > 0
                && passwordView.getText().toString().length() > 0) {
            loginButton.setTextColor(Color.BLACK);
            loginButton.setBackgroundResource(R.drawable.x);
            loginButton.setClickable(true);
        } else {
            loginButton.setTextColor(getResources().getColor(com.lib_zxing.R.color.btn_grey_text_color));
            loginButton.setBackgroundResource(com.lib_zxing.R.drawable.btn_dis_corner);
            loginButton.setClickable(false);
        }
    }

    public String getUserName() {
        return userNameView.getText().toString();
    }

    /**
     * Setting the name fires the username watcher, which clears the password, so call this before
     * setPassword when filling both fields.
     */
    public void setUserName(String userName) {
        this.userNameView.setText(userName);
    }

    public String getPassword() {
        return passwordView.getText().toString();
    }

    public void setPassword(String password) {
        // A password over 20 characters is not shown. For example, a 25-character password shows
        // as the placeholder and is kept in cachedPassword for dosdkLogin, while a 20-character
        // password or null is set directly.
        if (password != null && password.length() > PASSWORD_MAX_LENGTH) {
            passwordView.setText(PLACEHOLDER_PASSWORD);
            cachedPassword = password;
        } else {
            passwordView.setText(password);
        }
    }

    public void dosdkLogin() {
        LogUtil.error(TAG , "doLogin");
        KeyboardUtils.hideSoftKeyboard(getActivity());
        // Login proceeds only when checkNetToast returns true.
        if (checkNetToast()) {
            IAuthCore iAuthCore = CoreServiceLocator2.getAuthCore();
            String userName = getUserName();
            String password = getPassword();
            // The placeholder stands for the cached long password
            if (!StringUtils.isEmpty(cachedPassword) && PLACEHOLDER_PASSWORD.equals(password)) {
                // If the user has edited the field, its text no longer equals the placeholder, and
                // the typed text is sent instead.
                password = cachedPassword;
            }

            // Must run before login because it assigns onlineState, which the login call reads.
            sendLoginSettings();
            iAuthCore.login(userName, password, IAuthCore.LoginType.Passport, onlineState);
            // The overlay and its timeout start after login is requested; a login callback or the
            // timeout hides the overlay again.
            showLoadingProgressbar();
        }
    }

    private void cachePassword(String password) {
        if (password != null && password.length() > PASSWORD_MAX_LENGTH) {
            setPassword(PLACEHOLDER_PASSWORD);
        } else {
            setPassword(password);
        }

        cachedPassword = password;
    }

    private void sendLoginSettings() {
        // The invisible-login preference defaults to false, which gives Online.
        boolean invisible = SharedPrefHelper.getInstance().getBoolean("PRE_INVISIBLE_LOGIN_SETTING", false);
        if (invisible) {
            onlineState = UserInfo.OnlineState.Invisible;
        } else {
            onlineState = UserInfo.OnlineState.Online;
        }
        // Copies the current account, changes only its online state, and posts the result to the
        // model store as a LoginInfoEvent.
        Account.LoginModelBuilder builder = new Account.LoginModelBuilder(getLoginModel());
        builder.setOnlineState(onlineState);
        BizModelStore.INSTANCE.post(new LoginInfoEvent(builder.build()));
    }


    @Override
    public IAuthCore.LoginState getLoginState() {
        return super.getLoginState();
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState state) {
        super.onLoginStateChange(state);
        // The status text is refreshed from the auth core's current state rather than from the
        // passed value.
        refreshLoginStatus();
    }



    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        LogUtil.info(TAG, "onLoginSucceed, uid = " + uid);
        // Only an account without an icon URL triggers the detail request; its answer arrives in
        // onRequestDetailUserInfo.
        if (TextUtils.isEmpty(getLoginModel().iconUrl)) {
            CoreServiceLocator2.getUserCore().requestDetailUserInfo(uid, false);
        }
        hideLoadingProgressBar();
        // The activity's result is set to 102 before the authorize screen is opened and this
        // activity finishes.
        getActivity().setResult(102);
        NavigationUtils.toOpenSdkAuthorize(getActivity(), loginArguments);
        getActivity().finish();
    }

    @Override
    public void onLoginFail(CoreError error, IAuthCore.ThirdType threadTypeOfCallback) {
        super.onLoginFail(error, threadTypeOfCallback);
        LogUtil.error(TAG, "onLoginFailed " + error.code);
        hideLoadingProgressBar();
        // Hiding the overlay also removes the pending timeout, so it cannot fire after the failure
        // has been shown.
        refreshLoginStatus();
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    @Override
    public void onKickOff(byte[] leagueInfo, int reason) {
        super.onKickOff(leagueInfo, reason);
    }

    private void refreshLoginStatus() {
        IAuthCore.LoginState mCurrLoginState = CoreServiceLocator2.getAuthCore().getLoginState();
        setLoginStatusText(mCurrLoginState);
    }

    public void setLoginStatusText(IAuthCore.LoginState state) {
        // Any state without a case here leaves the text unchanged.
        switch (state) {
            case NotLogin:
                loginStatusText.setText(getText(R.string.aju));
                break;
            case Disconnect:
                loginStatusText.setText(getText(R.string.abb));
                break;
            case Connecting:
                loginStatusText.setText(getText(R.string.abc));
                break;
            case Logining:
                loginStatusText.setText(getText(R.string.ah4));
                break;
            case Logined:
                loginStatusText.setText(getText(R.string.ah9));
                break;
            case Failed:
                loginStatusText.setText(getText(R.string.a8z));
                break;
        }
    }

    public static OpenSDKLoginFragment newInstance(Bundle bundle) {
        OpenSDKLoginFragment openSDKLoginFragment = new OpenSDKLoginFragment();
        openSDKLoginFragment.setArguments(bundle);
        return openSDKLoginFragment;
    }

    public void hideLoadingProgressBar() {
        if (loadingShowing) {
            // Removing the timeout here keeps it from toasting and cancelling a login that a
            // callback has already ended.
            getHandler().removeCallbacks(loginTimeoutRunnable);
            loadingShowing = false;
            loadingLayout.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
        }
    }

    public void showLoadingProgressbar() {
        loadingShowing = true;
        loadingProgressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        // Each call posts another timeout; removeCallbacks in hideLoadingProgressBar clears every
        // pending copy.
        getHandler().postDelayed(loginTimeoutRunnable, LOGIN_TIMEOUT_MS);
    }

    /**
     * Fires ten seconds after showLoadingProgressbar unless removed first: it shows a timeout
     * toast, hides the overlay and asks the auth core to cancel the login.
     */
    private Runnable loginTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.error(this, "login timeout");
            Toast.makeText(getActivity(), R.string.ah8, Toast.LENGTH_LONG).show();
            hideLoadingProgressBar();
            CoreServiceLocator2.getAuthCore().cancelLogin();
        }
    };

    private Account getLoginModel() {
        // Reads the current account from the store's host state on every call rather than keeping
        // a copy.
        return BizModelStore.INSTANCE.getHostState().getCurrentAccount();
    }

    /**
     * Answer to the detail request sent from onLoginSucceed, delivered as a core event for the
     * user client.
     */
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo detail, boolean promptBroken, CoreError error) {
        if (error == null) {
            if (detail == null) {
                LogUtil.error(TAG, "onRequestDetailUserInfo with null!");
                return;
            }
            {
                // Ignores the answer when there is no current account or when the uid belongs to a
                // different account than the current one.
                if (getLoginModel() == null || uid != getLoginModel().userId) {
                    return;
                }

                Account.LoginModelBuilder builder = new Account.LoginModelBuilder(getLoginModel());
                // An icon index of 0 takes the 100x100 URL from the detail; any other index is
                // turned into a URL by FaceHelperFactory.
                if (detail.iconIndex == 0) {
                    builder.setIconUrl(detail.iconUrl_100_100);
                } else {
                    builder.setIconUrl(FaceHelperFactory.resolveFaceUrl("", detail.iconIndex));
                }

                BizModelStore.INSTANCE.post(new LoginInfoEvent(builder.build()));
                // After posting, the account from getLoginModel is converted with
                // LoginAccountUtils and saved as the last login account.
                CoreServiceLocator2.getAuthCore().saveLastLoginAccount(LoginAccountUtils.toAccountInfo(getLoginModel()));
            }
        } else {
            LogUtil.error(TAG, "onRequestDetailUserInfo with code:" + error.code);
        }
    }
}
