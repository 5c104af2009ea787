/*
 * Entry point for an outside authorization request. After validating the caller bundle it clears
 * any stored result and opens either the authorized-login page or the login screen. The outcome
 * comes back through onNotifyAuthResult, which copies the JSON result into the launching intent
 * and finishes. When recreated from saved state, it skips the flow and reports whatever result
 * AuthorizeLoginHelper stored.
 */
package com.yy.mobile.ui.authoritylogin;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.StringHelper;
import com.yy.mobile.AppStartup;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.log.LogUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreServiceLocator2;
import com.garvato.core.opensdklogin.AuthorizeLoginHelper;
import com.garvato.core.opensdklogin.IAuthorizeLoginClient;

/**
 * <p>授权Activity实现类</p>
 */
public class AuthorityActivity extends BaseActivity {

    public static final int REQUEST_AUTH = 100;
    /**
     * Request code for the login screen; AuthoritedLoginActivity and the profile fragment reuse it
     * for switching accounts.
     */
    public static final int REQUEST_LOGIN = 101;
    /**
     * Result code that AuthoritedLoginActivity checks to finish after a successful account switch.
     */
    public static final int RESULT_ACCOUNT_CHANGED = 102;

    private String TAG = "AuthorityActivity";

    private String callingPackage; //调用的包名
    private String callingSign; //调用的接口签名
    private String appId; //调用者ID
    private Bundle bundle; //所有参数

    public AuthorityActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the startup routine has run before the base class
        // initialises.
        AppStartup.ensureStarted();
        super.onCreate(savedInstanceState);
        // Transparent window, because this activity only dispatches to other screens and returns a
        // result.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        if (!validateIntent()) { //接口和参数合法性检测
            return;
        }

        // A null savedInstanceState means a fresh launch. A recreated activity instead replays the
        // result saved in AuthorizeLoginHelper, which the fragment writes with saveAuthResult
        // before notifying.
        if(savedInstanceState == null){
            CoreServiceLocator2.getCore(AuthorizeLoginHelper.class).saveAuthResult(""); //清除原来的数据

            if (CoreServiceLocator2.getAuthCore().isLogined()) { //判断是否登录
                NavigationUtils.toAuthorizedLogin(this, bundle); //显示授权确认页面
            } else {
                NavigationUtils.toLoginForResult(this, bundle, REQUEST_LOGIN); //打开登录界面
            }
        } else {
            String authResMsg = CoreServiceLocator2.getCore(AuthorizeLoginHelper.class).getAuthResult();
            onNotifyAuthResult(authResMsg);
        }

        LogUtil.info(TAG, "auth result");

    }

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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("bundle",bundle);
    }

    @CoreEvent(coreClientClass = IAuthorizeLoginClient.class)
    public void onNotifyAuthResult(String authRes) {
        Intent intent = getIntent();

        if (intent == null) {
            finish();
        }

        // A non-empty result is added as "resjson" to the launching intent and returned with
        // 444111001. An empty result means cancel and returns 0.
        if (!StringHelper.isNullOrEmpty(authRes)) {
            LogUtil.info(TAG, "auth success");
            intent.putExtra("resjson", authRes);
            setResult(444111001, intent);
        } else {
            LogUtil.info(TAG, "auth cancel");
            setResult(0);
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the login screen ends the request with result 0; only a resultCode of 0
        // is logged as a cancel.
        switch (requestCode) {
            case REQUEST_LOGIN:
                if (resultCode == 0) {
                    LogUtil.info(TAG, "login cancel");
                }
                setResult(0);
                finish();
                break;
        }
    }
}
