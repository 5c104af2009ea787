/*
 * Entry screen for an external app's login request. It reads a "bundle" extra from the launching
 * intent and requires appid, calling_package and calling_sign in it; if anything is missing it
 * finishes at once, with a distinct result code for each failed check. With valid input it builds
 * a title bar with a cancel action and places the login fragment, given the same bundle as
 * arguments, into its container. Cancel and back both finish with RESULT_CANCELED.
 */
package com.yy.mobile.ui.authoritylogin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class OpenYYLoginActivity extends BaseActivity {
    private Bundle bundle;
    private String callingPackage;
    private String callingSign;
    private String appId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg);
        // On invalid input the activity has already been finished, so no title bar or fragment is
        // set up.
        if (!parseIntentArgs()) {
            return;
        }
        setupTitleBar();
        // commitAllowingStateLoss lets the transaction commit even after the activity's state has
        // been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.k2,
                        OpenSDKLoginFragment.
                                newInstance(bundle),
                        "authorized_opensdk_fragment")
                .commitAllowingStateLoss();
    }

    private boolean parseIntentArgs() {
        if (getIntent() == null) {
            // Each failed check sets its own code: no intent, no bundle, or a missing required
            // field.
            setResult(444222000);
            finish();
            return false;
        }
        bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            setResult(444222002);
            finish();
            return false;
        }
        callingPackage = bundle.getString("calling_package");
        callingSign = bundle.getString("calling_sign");
        appId = bundle.getString("appid");
        // An empty or absent value for any of the three keys is rejected.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(callingPackage) || TextUtils.isEmpty(callingSign)) {
            setResult(444222003);
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that is used for the intent extra.
        outState.putBundle("bundle", bundle);
    }


    private void setupTitleBar() {
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.k1);

        titleBar.setBottomLineVisibility(false);
        View titleView = getLayoutInflater().inflate(R.layout.co, null);
        titleBar.setLeftView(titleView);
        TextView cancelText = (TextView) titleView.findViewById(R.id.q8);
        cancelText.findViewById(R.id.q8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        cancelText.setText("取消");
        titleBar.setTitlte("Nova登录", getResources().getColor(R.color.f1), 16);
    }

    @Override
    public void onLoginSucceed(long currentUid) {
        super.onLoginSucceed(currentUid);

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
