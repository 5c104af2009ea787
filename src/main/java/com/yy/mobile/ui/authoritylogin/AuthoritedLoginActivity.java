/*
 * Hosts AuthorizingProfileFragment for an authorization request. onCreate validates the caller
 * bundle from the launching intent, builds a title bar with a cancel button and puts the fragment
 * into the container. Cancel and back report an empty result through
 * AuthorizeLoginHelper.notifyAuthResult. A successful account switch from the login screen
 * finishes this activity.
 */
package com.yy.mobile.ui.authoritylogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.LogUtil;
import com.garvato.core.CoreServiceLocator2;
import com.garvato.core.opensdklogin.AuthorizeLoginHelper;

/**
 * <p>切换账号Activity实现类</p>
 */
public class AuthoritedLoginActivity extends BaseActivity {

    private String TAG = "AuthoritedLoginActivity";
    private String callingPackage; //调用的包名
    private String callingSign; //调用的接口签名
    private String appId; //调用者ID
    private Bundle bundle;

    public AuthoritedLoginActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before validation, so a rejected intent still inflates it before
        // finishing.
        setContentView(R.layout.c6);

        // On failure validateIntent has already set a result code and called finish, so this
        // returns before touching any views.
        if (!validateIntent()) {
            return;
        }

        initTitleBar();

        // commitAllowingStateLoss lets the commit go through even after state was saved, at the
        // cost of not restoring the transaction.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.k2, AuthorizingProfileFragment.newInstance(bundle), "authority_login_fragment")
                .commitAllowingStateLoss();

        LogUtil.info(TAG, "onCreate");
    }

    /**
     * Returns true only when the intent carries a "bundle" extra with non-empty appid,
     * calling_package and calling_sign. Each failure sets its own result code and finishes.
     */
    private boolean validateIntent() {
        if (getIntent() == null) { //交互业务错误
            setResult(444222000); //输入合法性校验结果
            finish();
        } else {
            bundle = getIntent().getBundleExtra("bundle"); //获取参数Bundle
            if (bundle == null) {
                setResult(444222002); //输入合法性校验结果
                finish();
            } else {
                callingPackage = bundle.getString("calling_package"); //获取调用的包名
                callingSign = bundle.getString("calling_sign");  //获取调用的接口签名
                appId = bundle.getString("appid");  //获取调用者ID

                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(callingPackage) || TextUtils.isEmpty(callingSign)) {
                    setResult(444222003);  //调用者缺失
                    finish();
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    private void initTitleBar() {
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.k1);
        titleBar.setBottomLineVisibility(false);
        View titleBarView = getLayoutInflater().inflate(R.layout.c5, null);
        titleBar.setLeftView(titleBarView);
        TextView rightCancelBtn = (TextView) titleBarView.findViewById(R.id.k0);
        rightCancelBtn.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // An empty string is the cancel signal: AuthorityActivity.onNotifyAuthResult maps
                // an empty result to result code 0.
                CoreServiceLocator2.getCore(AuthorizeLoginHelper.class).notifyAuthResult("");
                finish();
            }
        });

        rightCancelBtn.setText("取消");
        titleBar.setTitlte("YY登录", getResources().getColor(R.color.f1), 16);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        setResult(0);
        // Same cancel path as the title bar button, with result 0 also set here.
        CoreServiceLocator2.getCore(AuthorizeLoginHelper.class).notifyAuthResult("");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // The fragment's switch-account button launches the login screen through this activity
        // with REQUEST_LOGIN, so its result lands here. Any other result code keeps the page open.
        case AuthorityActivity.REQUEST_LOGIN:
            if (resultCode == AuthorityActivity.RESULT_ACCOUNT_CHANGED) {
                LogUtil.info(this, "change account login success");
                finish();
            }
            break;
        }
    }
}
