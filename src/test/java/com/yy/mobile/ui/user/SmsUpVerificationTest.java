package com.yy.mobile.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.mobile.AppHost;
import com.yy.meplus.R;
import com.yy.mobile.AppStartup;
import com.yy.mobile.ui.login.LoginActivity;
import com.yy.mobile.ui.login.SMSUpVerificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * An account the sign-in service asks to verify by an SMS sent up gets the SMS-up screen from the login
 * screen, with the number and text of the step; "我已发送" before the SMS arrived is told to the user and
 * the button is ready again.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsUpVerificationTest {

    @Test
    public void stepShownAndMissingSmsTold() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        AppHost.settle(1000);
        Activity login = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.a49)).setText("vera");
        ((EditText) login.findViewById(R.id.a4b)).setText("secret");
        login.findViewById(R.id.a4f).performClick();
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            AppHost.settle(100);
            next = AppHost.nextStartedActivity();
        }
        assertEquals(SMSUpVerificationActivity.class.getName(), next.getComponent().getClassName());

        Activity smsUp = AppHost.open(next);
        List<String> texts = AppHost.texts(smsUp.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("10690000888") && texts.contains("YZ8821"));
        smsUp.findViewById(R.id.auo).performClick();
        AppHost.settle(1000);
        assertEquals("您的短信还没到达，请稍候重试", ShadowToast.getTextOfLatestToast());
        assertEquals("我已发送", ((TextView) smsUp.findViewById(R.id.auo)).getText().toString());
    }
}
