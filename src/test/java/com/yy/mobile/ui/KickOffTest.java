package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.activity.GlobalActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.Charset;

/** The app's screen tracker shows the kick-off dialog on the core's kick-off event. */
@RunWith(RobolectricTestRunner.class)
public class KickOffTest {

    /** A screen as the app's screens are: a DialogBaseActivity. */
    public static class Screen extends DialogBaseActivity {
    }

    @Test
    public void kickOffShowsTheReasonAndOkLeadsBackToMain() {
        // as the Application does when it starts
        AppConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        GlobalActivityManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertSame(screen, GlobalActivityManager.INSTANCE.getCurrentActivity());

        CoreManager.notifyClients(IAuthClient.class, "onKickOff", "帐号在别处登录".getBytes(Charset.forName("UTF-8")), 1);
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("帐号在别处登录", Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("com.yy.mobile.ui.home.MainActivity", next.getComponent().getClassName());
    }
}
