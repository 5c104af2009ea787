package com.yy.mobile.ui.authoritylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.duowan.mobile.AppHost;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.host.plugin.EntCorePlugin;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The open SDK's login form, opened as NavigationUtils.toLoginForResult opens it: it signs the typed account in and answers 102. */
@RunWith(RobolectricTestRunner.class)
public class OpenYYLoginScreenTest {

    @Test
    public void typedAccountSignsInAndAnswers() throws Exception {
        AppHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        RequestManager.getInstance().init(app, "http");
        new EntCorePlugin().run();
        Bundle bundle = new Bundle();
        bundle.putString("appid", "5001");
        bundle.putString("calling_package", "com.example.game");
        bundle.putString("calling_sign", "ab12");
        Activity screen = AppHost.open(new Intent(app, OpenYYLoginActivity.class).putExtra("bundle", bundle));
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Nova登录", "取消", "登录")));

        ((EditText) screen.findViewById(R.id.a1u)).setText("fan");
        ((EditText) screen.findViewById(R.id.a1x)).setText("pw");
        screen.findViewById(R.id.a1z).performClick();
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            AppHost.settle(100);
        }
        assertEquals(102, Shadows.shadowOf(screen).getResultCode());
    }
}
