package com.yy.mobile.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.yy.meplus.R;
import com.yy.mobile.AppStartup;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.login.LoginActivity;
import com.yy.mobile.ui.utils.UiNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The login screen signs the typed account in through the login core and the sign-in service, then closes;
 * a login the screen was sent to with a tag is announced with that tag. Its 登录 looks disabled until both
 * fields hold text, and reads in both looks. The phone login's agreement link is the agreement's name, no more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void failureTextWithAPlainLinkKeepsTheScreen() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        Activity login = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((BaseActivity) login).toTransUrls("登录失败，请看 http://help.example/login");
        assertFalse(login.isFinishing());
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

    @Test
    public void loginButtonLooksDisabledUntilBothFieldsHoldText() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        AppHost.settle(1000);
        Activity login = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        TextView button = login.findViewById(R.id.a4f);
        ((EditText) login.findViewById(R.id.a49)).setText(""); // a stored account fills it; a new name empties the password
        int[] disabled = drawnLook(button);
        ((EditText) login.findViewById(R.id.a49)).setText("dave");
        ((EditText) login.findViewById(R.id.a4b)).setText("secret");
        int[] enabled = drawnLook(button);
        assertNotEquals(disabled[0], enabled[0]);
        assertTrue("disabled 登录 reads: " + contrast(disabled), contrast(disabled) >= 4.5);
        assertTrue("enabled 登录 reads: " + contrast(enabled), contrast(enabled) >= 4.5);
    }

    /** The button's drawn background (beside its word) and the colour its word is drawn in. */
    private static int[] drawnLook(TextView button) {
        Bitmap drawn = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(drawn));
        return new int[] {drawn.getPixel(2, button.getHeight() / 2), button.getCurrentTextColor()};
    }

    /** The WCAG contrast ratio of the word's colour on the background. */
    private static double contrast(int[] look) {
        double a = luminance(look[0]), b = luminance(look[1]);
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }

    private static double luminance(int color) {
        double[] c = {Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0};
        for (int i = 0; i < 3; i++) {
            c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }
}
