package com.yy.mobile.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.yy.meplus.R;
import com.yy.mobile.AppStartup;
import com.yy.mobile.ui.login.LoginActivity;
import com.yy.mobile.ui.utils.UiNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login screen signs the typed account in through the login core and the sign-in service, then closes;
 * a login the screen was sent to with a tag is announced with that tag. The phone login's agreement link
 * is the agreement's name, no more.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    private String announcedTag;

    @com.garvato.core.CoreEvent(coreClientClass = com.garvato.core.auth.IAuthClient.class)
    public void onLoginSucceedFrom(long uid, String tag) {
        announcedTag = tag;
    }

    @Test
    public void typedAccountSignsIn() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        AppHost.settle(1000);
        IAuthCore auth = CoreManager.getAuthCore();
        assertFalse(auth.isLogined());

        CoreManager.addClient(this);
        Activity login = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("login_succeed_tag", "message_center"));
        ((EditText) login.findViewById(R.id.a49)).setText("dave");
        ((EditText) login.findViewById(R.id.a4b)).setText("secret");
        assertTrue(login.findViewById(R.id.a4f).performClick());
        for (int i = 0; i < 40 && !auth.isLogined(); i++) {
            AppHost.settle(100);
        }
        assertTrue(auth.isLogined());
        assertEquals("dave", auth.getAccountName());
        for (int i = 0; i < 40 && !login.isFinishing(); i++) {
            AppHost.settle(100);
        }
        assertTrue(login.isFinishing());
        assertEquals("message_center", announcedTag);
    }

    @Test
    public void phoneLoginLinksTheAgreementName() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        UiNavigator.toPhoneLogin(RuntimeEnvironment.getApplication(), null);
        Activity screen = AppHost.open(AppHost.nextStartedActivity());
        Spanned text = (Spanned) ((TextView) screen.findViewById(R.id.ap4)).getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《用户服务协议》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().trim());
    }
}
