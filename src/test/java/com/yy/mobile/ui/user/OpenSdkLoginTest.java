package com.yy.mobile.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.opensdklogin.AuthorizeLoginHelper;
import com.garvato.core.user.UserInfo;
import com.yy.meplus.R;
import com.yy.mobile.AppStartup;
import com.yy.mobile.ui.authoritylogin.AuthorityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another app asks to log in with this one: the signed-in user sees the consent page for the calling
 * app, and "authorise and log in" hands an open id and access code from the sign-in service back.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenSdkLoginTest {

    @Test
    public void consentPageHandsBackOpenId() throws Exception {
        AppHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        AppStartup.ensureStarted();
        AppHost.settle(1000);
        IAuthCore auth = CoreManager.getAuthCore();
        auth.login("carol", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        for (int i = 0; i < 40 && !auth.isLogined(); i++) {
            AppHost.settle(100);
        }
        assertTrue(auth.isLogined());

        Bundle bundle = new Bundle();
        bundle.putString("calling_package", "com.example.game");
        bundle.putString("calling_sign", "ab12");
        bundle.putString("appid", "5001");
        bundle.putString("appname", "Example Game");
        Robolectric.buildActivity(AuthorityActivity.class, new Intent(app, AuthorityActivity.class).putExtra("bundle", bundle)).setup();
        Intent consent = AppHost.nextStartedActivity();
        assertEquals("com.yy.mobile.ui.authoritylogin.AuthoritedLoginActivity", consent.getComponent().getClassName());

        Activity page = AppHost.open(consent);
        TextView login = page.findViewById(R.id.a29);
        assertEquals("授权并登录", login.getText().toString());
        login.performClick();
        AppHost.settle(1500);
        String result = CoreManager.getCore(AuthorizeLoginHelper.class).getAuthResult();
        assertTrue(result, result.contains("\"openid\"") && result.contains("\"access_code\""));
        assertTrue(page.isFinishing());
    }
}
