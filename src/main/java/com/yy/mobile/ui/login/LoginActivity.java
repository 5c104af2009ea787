package com.yy.mobile.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;

/**
 * The login screen: hosts LoginFragment, which draws its own back and help buttons when it sits in
 * this activity. The "key_yy_number" extra fills in the account to log in with. The fragment is
 * named by class, as the navigators name screens, so the base screen that opens this one does not
 * depend on the login form.
 */
public class LoginActivity extends BaseActivity {

    private static final String LOGIN_FRAGMENT = "com.yy.mobile.ui.login.LoginFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putLong("key_yy_number", getIntent().getLongExtra("key_yy_number", 0));
            args.putString("login_succeed_tag", getIntent().getStringExtra("login_succeed_tag"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.login_container, Fragment.instantiate(this, LOGIN_FRAGMENT, args), "login_fragment")
                    .commitAllowingStateLoss();
        }
    }
}
