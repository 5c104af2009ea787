/*
 * Runs the login screen: it builds the form, forwards user actions and auth callbacks to
 * LoginPresenter, and carries out the presenter's view requests through the LoginView methods. The
 * presenter is created in onCreate, and init() is called only after every view is bound, so its
 * first callbacks find the form ready. While a login runs, the login panel collapses behind a mask
 * and a timeout Runnable is posted; hideLoadingProgressBar removes that Runnable and expands the
 * panel again. Saved accounts fill a dropdown popup with its own AccountListPresenter, which is
 * released whenever the popup is dismissed or replaced.
 */
package com.yy.mobile.ui.login;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.model.store.bizmodel.Account;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.activity.GlobalActivityManager;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.login.xiaomi.XiaomiHelper;
import com.yy.mobile.ui.utils.UiNavigator;
import com.yy.mobile.ui.widget.BasePopupWindow;
import com.yy.mobile.util.Logger;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.BindPhoneAfterLoginClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.statistic.StatisticCore;

import java.text.MessageFormat;
import java.util.List;

/**
 * 功能：处理登录逻辑
 */
public class LoginFragment extends BaseFragment implements LoginView ,BindPhoneAfterLoginClient {

    public static final String TAG = "LoginFragment";

    /**
     * Shows the default drawable until setUserPortrait or a saved account supplies a head path; it
     * is reset to the default whenever the user name changes or a third-party login starts.
     */
    private CircleImageView avatarView;//头像
    private ImageView backButton;//返回
    private ImageView helpButton;
    private TextView forgotPasswordLink;//忘记密码

    private LoginForm loginForm;

    /**
     * True from showLoadingProgressbar until hideLoadingProgressBar, so that a second hide call
     * (for example timeout followed by a failure callback) neither removes callbacks nor animates
     * again.
     */
    private boolean loadingShown;
    private LoginPresenter presenter;

    private View loginPanel;
    private View contentPanel;
    /**
     * Expanded height of loginPanel, captured on the first collapse; 0 means not yet measured. The
     * hide animation grows the panel back to this value.
     */
    private int panelHeight;

    private ProgressBar progressBar;
    private TextView progressText;

    private View maskView;
    private View xiaomiLoginView;

    private InputMethodManager inputMethodManager;
    private View rootView = null;
    private ImageView accountArrow;
    /**
     * Rebuilt on each account list refresh; a dismissed popup has released its presenter, so the
     * arrow click makes a new one when released is set.
     */
    private AccountPopup accountPopup;

    /**
     * Written to preferences as "0" when the user typed the password and "1" when a saved one is
     * used; set on the login button and on account selection.
     */
    private boolean userInputPassword = true;  // 标识当前用户是否点击了重新输入密码

    /**
     * The number is stored under "key_yy_number", and onCreate hands the arguments Bundle to the
     * LoginPresenter.
     */
    public static LoginFragment newInstance(long yyCount) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putLong("key_yy_number", yyCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LoginPresenter(this, getArguments());
        // Registers this fragment with CoreManager so that onNavToBindPhone and onBindPhoneSuccess
        // are delivered to it.
        CoreManager.addClient(BindPhoneAfterLoginClient.class, LoginFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fc, container, false);
        initViews(rootView);

        maskView = rootView.findViewById(R.id.a4t);
        // Having a click listener makes the mask clickable, so while it is visible during loading
        // it absorbs taps meant for the form beneath.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info(this, "zhezhao");
            }
        });

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any ACTION_DOWN that reaches the root (a tap outside the inputs) hides the keyboard of
        // the focused view. The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, and returning false
        // leaves the event unconsumed.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && getActivity().getCurrentFocus() != null) {
                    if (getActivity().getCurrentFocus().getWindowToken() != null) {
                        // Both the focused view and its window token are checked first, because
                        // hideSoftInputFromWindow needs a token from an attached view.
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 2);
                    }
                }
                return false;
            }
        });
        // Must follow initViews: the presenter may call setUserName, setPassword or
        // setLoginStatusText at once, and these dereference loginForm.
        presenter.init();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public IAuthCore.LoginState getLoginState() {
        return super.getLoginState();
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState loginState) {
        super.onLoginStateChange(loginState);
        // Reads the current state from the auth core rather than using the argument, then maps it
        // to the status text.
        updateLoginStatus();
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        presenter.onLoginSucceed(uid);
    }

    @Override
    public void onLoginFail(CoreError loginError, IAuthCore.ThirdType type) {
        super.onLoginFail(loginError, type);
        Logger.info(TAG, "onLoginFailed " + loginError.code);
        // Restores the panel and cancels the pending timeout before the status text is refreshed
        // to the failed state.
        hideLoadingProgressBar();
        updateLoginStatus();
    }


    @Override
    public void onLogout() {
        super.onLogout();
        presenter.onLogout();
    }

    @Override
    public void onKickOff(byte[] info, int reason) {
        super.onKickOff(info, reason);
    }

    private void updateLoginStatus() {
        IAuthCore.LoginState state = CoreManager.getAuthCore()
                .getLoginState();
        setLoginStatusText(state);
    }


    /**
     * 获取用户的头像
     */
    private void loadAvatar(String headPath) {
        // A null path shows the default drawable given as the last argument, which is how
        // showEmptyAccount and initTitleBar reset the avatar.
        FaceHelperFactory.loadFaceImage(headPath, -1, FaceHelperFactory.FaceType.FriendFace, avatarView, ImageOptions.avatarOptions(), R.drawable.nr);
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        // A popup that is showing will release its presenter in dismiss(), so only one that is not
        // showing is released here.
        if (accountPopup != null && !accountPopup.isShowing()) {
            accountPopup.releasePresenter();
        }
        super.onDestroy();
    }

    /**
     * 初始化Titlebar
     */
    private void initTitleBar(View view) {
        avatarView = (CircleImageView) view.findViewById(R.id.a43);
        loadAvatar(null);
        // Back and help buttons appear only when hosted by LoginActivity; help also needs the user
        // to be logged out.
        if (getActivity() instanceof LoginActivity) {
            backButton = (ImageView) view.findViewById(R.id.a41);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            if (!CoreManager.getAuthCore().isLogined()) {
                helpButton = (ImageView) view.findViewById(R.id.a42);
                helpButton.setVisibility(View.VISIBLE);
                helpButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiNavigator.toHelp(getActivity());
                    }
                });
            }
        }
    }

    /**
     * 初始化登录框
     */
    private void initLoginForm(View view) {
        loginPanel = view.findViewById(R.id.a45);
        contentPanel = view.findViewById(R.id.a4h);
        progressBar = (ProgressBar) view.findViewById(R.id.c5);
        progressText = (TextView) view.findViewById(R.id.a44);
        xiaomiLoginView = view.findViewById(R.id.a4n);

        // The third-party entry at R.id.a4n is shown only when XiaomiHelper reports support;
        // otherwise GONE removes its space from the layout.
        if (XiaomiHelper.isSupported()) {
            xiaomiLoginView.setVisibility(View.VISIBLE);
        } else {
            xiaomiLoginView.setVisibility(View.GONE);
        }

        loginForm = new LoginForm();
        loginForm.accountContainer = view.findViewById(R.id.a46);
        loginForm.userIcon = (RecycleImageView) view.findViewById(R.id.a48);
        loginForm.passwordIcon = (RecycleImageView) view.findViewById(R.id.a1w);
        loginForm.userNameEdit = (EditText) view.findViewById(R.id.a49);
        loginForm.passwordEdit = (EditText) view.findViewById(R.id.a4b);
        loginForm.registerButton = (TextView) view.findViewById(R.id.a4r);

        loginForm.registerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger2.info(TAG, "registerEntry clicked");
                presenter.onRegisterClicked();
            }
        });

        loginForm.userNameEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loginForm.userNameEdit.setCursorVisible(true);
            }
        });

        // 用户名的文字改变监听器
        loginForm.userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // 用户名框状态变化，清空已存储的密码
                loginForm.passwordEdit.setText("");
                updateLoginButton();
                // 用用户名获取头像
                String userName = editable.toString().trim();
                ImageLoader.instance().loadResource(R.drawable.nr, avatarView, ImageOptions.avatarOptions());
                // The trimmed name goes to the presenter, which may look up a saved account and
                // call back setPassword and setUserPortrait.
                presenter.onUserNameChanged(userName);
            }

            @Override
            public void onTextChanged(CharSequence charSequence,
                                      int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {
            }
        });
        // 密码的文字改变监听器
        loginForm.passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                updateLoginButton();
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {
            }
        });

        // Swaps both field icons so the focused state shows on the password row; each branch loads
        // a different pair of drawables.
        loginForm.passwordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ImageLoader.instance().loadResource(R.drawable.a73, loginForm.userIcon, ImageOptions.iconOptions());
                    ImageLoader.instance().loadResource(R.drawable.a76, loginForm.passwordIcon, ImageOptions.iconOptions());
                } else {
                    ImageLoader.instance().loadResource(R.drawable.a74, loginForm.userIcon, ImageOptions.iconOptions());
                    ImageLoader.instance().loadResource(R.drawable.a75, loginForm.passwordIcon, ImageOptions.iconOptions());
                }
            }
        });

        loginForm.loginButton = (TextView) view.findViewById(R.id.a4f);
        loginForm.loginStatusText = (TextView) view.findViewById(R.id.a4g);
        loginForm.phoneLoginButton = (TextView) view.findViewById(R.id.a4e);

        loginForm.phoneLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getCore(StatisticCore.class).sendEvent(
                        ServiceLocator.getCore(IAuthCore.class).getUserId(),
                        "51405", "0003");
                // Navigation happens only when checkNetToast() returns true; otherwise the tap
                // only records the statistics event.
                if(checkNetToast()){
                    UiNavigator.toPhoneLogin(getContext(), null);
                    return;
                }
            }
        });

        loginForm.loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name with a password saved by the presenter counts as not typed by the user.
                // Example: a saved account picked from the list gives hasSavedPassword true,
                // userInputPassword false, and "1" is stored.
                userInputPassword = !presenter.hasSavedPassword(loginForm.userNameEdit.getText().toString());
                PrefHelper.instance().putString("isUserInputPassword", userInputPassword ? "0" : "1");
                presenter.login();
            }
        });

        accountArrow = (ImageView) view.findViewById(R.id.a4_);
        forgotPasswordLink = (TextView) view.findViewById(R.id.a4d);
        forgotPasswordLink.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ServiceLocator.getCore(StatisticCore.class).sendEvent(
                        ServiceLocator.getCore(IAuthCore.class).getUserId(),
                        "51405", "0002");
                UiNavigator.toForgotPassword(getContext());
            }
        });
        // The share API is looked up twice; it is initialised with the application context only
        // when registered, before the third-party buttons can use it.
        if (CoreApiManager.getInstance().getApi(ShareApi.class) != null) {
            CoreApiManager.getInstance().getApi(ShareApi.class).init(AppConfig.getInstance().getAppContext());
        }

        // third party login
        // sina
        view.findViewById(R.id.a4k).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info(TAG, "ThirdLogin sina clicked");
                ServiceLocator.getCore(StatisticCore.class).sendEvent(
                        ServiceLocator.getCore(IAuthCore.class).getUserId(),
                        "51405", "0004");
                ImageLoader.instance().loadResource(R.drawable.nr, avatarView, ImageOptions.avatarOptions());
                presenter.thirdPartyLogin(IAuthCore.ThirdType.SINA);
            }
        });
        // qq
        view.findViewById(R.id.a4m).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info(TAG, "ThirdLogin qq clicked");
                ServiceLocator.getCore(StatisticCore.class).sendEvent(
                        ServiceLocator.getCore(IAuthCore.class).getUserId(),
                        "51405", "0006");
                ImageLoader.instance().loadResource(R.drawable.nr, avatarView, ImageOptions.avatarOptions());
                presenter.thirdPartyLogin(IAuthCore.ThirdType.QQ);
            }
        });

        // mi
        view.findViewById(R.id.a4o).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info(TAG, "ThirdLogin wechat clicked");
                ServiceLocator.getCore(StatisticCore.class).sendEvent(
                        ServiceLocator.getCore(IAuthCore.class).getUserId(),
                        "51405", "0007");
                ImageLoader.instance().loadResource(R.drawable.nr, avatarView, ImageOptions.avatarOptions());
                presenter.thirdPartyLogin(IAuthCore.ThirdType.MI);
            }
        });

        // wechat
        view.findViewById(R.id.a4l).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info(TAG, "ThirdLogin wechat clicked");
                ServiceLocator.getCore(StatisticCore.class).sendEvent(
                        ServiceLocator.getCore(IAuthCore.class).getUserId(),
                        "51405", "0005");
                ImageLoader.instance().loadResource(R.drawable.nr, avatarView, ImageOptions.avatarOptions());
                presenter.thirdPartyLogin(IAuthCore.ThirdType.WECHAT);
            }
        });

        //msg register
        view.findViewById(R.id.a4p).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info(TAG, "MsgLogin clicked");
                ServiceLocator.getCore(StatisticCore.class).sendEvent(
                        ServiceLocator.getCore(IAuthCore.class).getUserId(),
                        "51405", "0008");
                ImageLoader.instance().loadResource(R.drawable.nr, avatarView, ImageOptions.avatarOptions());
                UiNavigator.toMessageLogin(getActivity());

            }
        });

    }

    /**
     * The login button is enabled only when both fields are non-empty after toString(); spaces
     * count, since no trim is done here. Otherwise it is greyed and made unclickable.
     */
    private void updateLoginButton() {
        if (loginForm != null) {
            if (loginForm.userNameEdit.getText().toString().length() > 0
                    && loginForm.passwordEdit.getText().toString().length() > 0) {
                loginForm.loginButton.setTextColor(Color.BLACK);
                loginForm.loginButton.setBackgroundResource(R.drawable.x);
                loginForm.loginButton.setClickable(true);
            } else {
                loginForm.loginButton.setTextColor(getResources().getColor(com.lib_zxing.R.color.btn_grey_text_color));
                loginForm.loginButton.setBackgroundResource(com.lib_zxing.R.drawable.btn_dis_corner);
                loginForm.loginButton.setClickable(false);
            }
        }
    }

    /***
     * 初始化View
     */
    private void initViews(View view) {
        // Title bar first, then the form; initLoginForm also binds progressBar, loginPanel and
        // contentPanel used by the loading methods.
        initTitleBar(view);
        initLoginForm(view);
    }


    @Override
    public void onRequestAllAccounts(List<AccountInfo> loginedAccounts, CoreError error) {
        super.onRequestAllAccounts(loginedAccounts, error);
        // On success the accounts go to the presenter and the dropdown is rebuilt from rootView;
        // on error only a warning is logged.
        if (error == null) {
            presenter.setAccounts(loginedAccounts);
            updateAccountDropdown(rootView);
        } else {
            // The logging call itself is guarded so that a failure while formatting the error
            // message is logged instead of thrown.
            try {
                Logger2.warn(this, "onRequestAllAccounts %s", error.message, error.cause);
            } catch (Exception e) {

                Logger2.error(this, "onRequestAllAccounts", e);
            }
        }
    }

    private void updateAccountDropdown(View root) {
        // With saved accounts, any previous popup's presenter is released before a new popup and
        // arrow listener are created; without them the arrow is hidden, and the form is cleared
        // unless the presenter reports the account box as filled.
        if (presenter.hasAccounts()) {
            final View anchorView = root.findViewById(R.id.a4a);
            // release old presenter
            if (accountPopup != null) {
                accountPopup.releasePresenter();
            }
            accountPopup = new AccountPopup(getActivity());

            accountArrow.setVisibility(View.VISIBLE);

            accountArrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceLocator.getCore(StatisticCore.class).sendEvent(
                            ServiceLocator.getCore(IAuthCore.class).getUserId(),
                            "51405", "0010");
                    // The popup is shifted left by 3 dp converted to pixels; at density 2.0 that
                    // is 6 px, so it opens at x offset -6 below the anchor.
                    int offset = DensityUtils.dipToPx(anchorView.getContext(), 3f);
                    if (accountPopup.released) {
                        accountPopup = new AccountPopup(getActivity());
                    }
                    accountPopup.showAsDropDown(anchorView, -offset, 0);
                    // The arrow switches to its open image here; the popup's OnDismissListener
                    // sets it back.
                    accountArrow.setImageResource(R.drawable.a2s);
                }
            });
        } else {
            if (!presenter.isAccountFilled()) {
                showEmptyAccount();
            }
            accountArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyAccount() {
        if (loginForm != null) {
            if (loginForm.userNameEdit != null) {
                loginForm.userNameEdit.setText("");
            }
            if (loginForm.passwordEdit != null) {
                loginForm.passwordEdit.setText("");
            }
        }
        loadAvatar(null);
    }

    @Override
    public boolean isLoading() {
        // Compares the saved full height with the panel's current height; during the collapse, for
        // example 600 against 300, they differ and true is returned.
        return panelHeight != loginPanel.getHeight();
    }

    @Override
    public void showLoadingProgressbar() {
        // Set before the null checks so that a later hideLoadingProgressBar still runs its cleanup
        // even if the panels were missing here.
        loadingShown = true;
        if (loginPanel == null || contentPanel == null) {
            return;
        }
        try {
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
            contentPanel.setVisibility(View.INVISIBLE);
            // The expanded height is measured only once, before the first collapse; later calls
            // reuse it, because the panel may still be collapsed when they run.
            if (panelHeight == 0) {
                panelHeight = loginPanel.getHeight();
            }
            // Animates the panel's layout height from panelHeight down to 0 over 300 ms,
            // requesting layout on each frame.
            final ValueAnimator animator = ValueAnimator.ofInt(panelHeight, 0);
            animator.setDuration(300).start();
            animator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    loginPanel.getLayoutParams().height = value;
                    loginPanel.requestLayout();
                }
            });

            // Posts the timeout for the presenter's login timeout; hideLoadingProgressBar removes
            // it, so it runs only if no result arrives first.
            getHandler().postDelayed(loginTimeoutRunnable, presenter.getLoginTimeout());
        } catch (Throwable e) {
            Logger2.warn(this, "showLoadingProgressbar error:" + e);
        }
    }

    /**
     * On timeout it shows a long toast, restores the form and asks the auth core to cancel the
     * login that is still running.
     */
    private Runnable loginTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            Logger2.info(this, "login timeout");
            Toast.makeText(getActivity(), R.string.be, Toast.LENGTH_LONG).show();
            hideLoadingProgressBar();
            CoreManager.getAuthCore().cancelLogin();
        }
    };

    /**
     * 设置登录状态文字
     */
    @Override
    public void setLoginStatusText(IAuthCore.LoginState loginState) {
        // Each known state sets its own string resource; any other state leaves the current text
        // unchanged.
        switch (loginState) {
            case Connecting:
                loginForm.loginStatusText.setText(getText(R.string.abc));
                break;
            case Disconnect:
                loginForm.loginStatusText.setText(getText(R.string.abb));
                break;
            case Failed:
                loginForm.loginStatusText.setText(getText(R.string.a8z));
                break;
            case Logined:
                loginForm.loginStatusText.setText(getText(R.string.ah9));
                break;
            case Logining:
                loginForm.loginStatusText.setText(getText(R.string.ah4));
                break;
            case NotLogin:
                loginForm.loginStatusText.setText(getText(R.string.aju));
                break;
            default:
                break;
        }
    }

    @Override
    public String getUserName() {
        return loginForm.userNameEdit.getText().toString();
    }

    @Override
    public void setUserName(String userName) {
        loginForm.userNameEdit.setText(userName);
    }

    @Override
    public String getPassword() {
        return loginForm.passwordEdit.getText().toString();
    }

    @Override
    public void setPassword(String password) {
        // A password longer than 20 characters is not shown as is: the field gets a fixed
        // 8-character string instead, which keeps the field non-empty so the login button stays
        // enabled. Shorter or null values are set directly.
        if (password != null && password.length() > 20) {
            loginForm.passwordEdit.setText("00011178");
        } else {
            loginForm.passwordEdit.setText(password);
        }
    }

    @Override
    public void setUserPortrait(String portrait) {
        loadAvatar(portrait);
    }

    @Override
    public void hideLoadingProgressBar() {
        // Does nothing unless loading is shown, which also keeps the timeout removal and the
        // expand animation from running twice.
        if (loadingShown) {
            getHandler().removeCallbacks(loginTimeoutRunnable);
            loadingShown = false;

            if (loginPanel == null || contentPanel == null) {
                return;
            }
            try {
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                loginPanel.setVisibility(View.VISIBLE);
                contentPanel.setVisibility(View.VISIBLE);
                // Grows the panel from 0 back to the height saved on the first collapse, over 300
                // ms.
                final ValueAnimator animator = ValueAnimator.ofInt(0, panelHeight);
                animator.setDuration(300).start();
                animator.addUpdateListener(new AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        loginPanel.getLayoutParams().height = value;
                        loginPanel.requestLayout();
                    }
                });
            } catch (Throwable e) {
                Logger2.warn(this, "hideLoadingProgressBar error:" + e);
            }
        }
    }

    @Override
    public void showToast(@StringRes int resId) {
        toast(resId);
    }

    @Override
    public void showToast(String content) {
        toast(content);
    }

    @Override
    public void hideIME() {
        KeyboardUtils.hideSoftInput(getActivity());
    }

    /**
     * Plain holder for the form's views, filled once in initLoginForm; the view methods read it
     * after that.
     */
    private class LoginForm {
        View accountContainer;
        RecycleImageView userIcon;
        RecycleImageView passwordIcon;
        EditText userNameEdit;
        EditText passwordEdit;
        TextView loginButton;
        TextView loginStatusText;
        TextView phoneLoginButton;
        TextView registerButton;
    }


    /**
     * Dropdown of saved accounts; each instance owns an AccountListPresenter built on the
     * fragment's presenter and releases it once dismissed.
     */
    private class AccountPopup extends BasePopupWindow implements AccountListView {

        private ListView accountList;
        private final AccountListPresenter accountListPresenter;
        private boolean released;

        /**
         * Releases the presenter and marks the popup as released, so the arrow click creates a
         * fresh popup next time.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            accountListPresenter.release();
            released = true;
        }

        public AccountPopup(Activity activity) {
            super(activity);
            setContentLayout(R.layout.by);
            accountListPresenter = new AccountListPresenter(this, presenter);
        }

        @Override
        protected void onCreatePopup() {
            super.onCreatePopup();
            // The width is copied from R.id.a46, the same id as loginForm.accountContainer, so the
            // list lines up with the account row; the view must already be laid out for getWidth()
            // to be non-zero.
            int winPopupWidth = getActivityRootView().findViewById(R.id.a46).getWidth();
            popupWindow.setWidth(winPopupWidth);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ac2));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    accountArrow.setImageResource(R.drawable.mz);
                }
            });

            // findViews
            accountList = (ListView) getContentView().findViewById(R.id.ig);

            // init views
            accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ServiceLocator.getCore(StatisticCore.class).sendEvent(
                            ServiceLocator.getCore(IAuthCore.class).getUserId(),
                            "51405", "0011");
                    // Picking a stored account means its saved password is used, so the flag is
                    // cleared and "1" is stored before the presenter fills the form.
                    userInputPassword = false;
                    PrefHelper.instance().putString("isUserInputPassword", userInputPassword ? "0" : "1");
                    accountListPresenter.selectAccount(position);
                    AccountPopup.this.dismiss();
                }
            });
            accountList.setAdapter(accountListPresenter.getAdapter());
        }

        @Override
        public void showRemoveAccountDialog(Account ai) {
            String titleString = getString(R.string.am6);
            String format = getString(R.string.att);
            // The account name is inserted into the resource format with MessageFormat, so the
            // resource string carries a {0} placeholder.
            String msgString = MessageFormat.format(format, ai.accountName);

            // One listener serves both buttons and tells them apart by the which argument.
            AccountRemoveListener listener = new AccountRemoveListener(ai);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(titleString);
            builder.setMessage(msgString);
            builder.setPositiveButton(R.string.abw, listener).setNegativeButton(R.string.a9a, listener);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        public void releasePresenter() {
            accountListPresenter.release();
        }
    }

    /**
     * Handles the remove-account dialog; it keeps the account the dialog was opened for.
     */
    class AccountRemoveListener implements DialogInterface.OnClickListener {

        private Account account;

        public AccountRemoveListener(Account account) {
            this.account = account;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {  //OK Button
                ServiceLocator.getCore(StatisticCore.class).sendEvent(
                        ServiceLocator.getCore(IAuthCore.class).getUserId(),
                        "51405", "0013");
                // Removes and refreshes through the presenter, dismisses the popup (releasing its
                // presenter) and rebuilds the dropdown, which hides the arrow when no accounts are
                // left.
                presenter.removeAccount(account);
                presenter.refreshAccounts();
                accountPopup.dismiss();
                updateAccountDropdown(rootView);

            } else if (which == DialogInterface.BUTTON_NEGATIVE) { //NO Button
                ServiceLocator.getCore(StatisticCore.class).sendEvent(
                        ServiceLocator.getCore(IAuthCore.class).getUserId(),
                        "51405", "0014");
            }
        }
    }

    @Override
    public void onNavToBindPhone() {
        // Navigates only when the foreground activity is a LoginActivity, so other screens with
        // this client registered do not open the bind screen.
        if (GlobalActivityManager.INSTANCE.getCurrentActivity() instanceof LoginActivity) {
            UiNavigator.toBindPhone(getActivity());
        }
    }

    @Override
    public void onBindPhoneSuccess() {
        toast("绑定成功");
    }

}
