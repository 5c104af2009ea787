package com.yy.mobile.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;
import com.yy.meplus.R;
import com.yy.mobile.AppStartup;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.mobile.ui.setting.EnvSettingActivity;
import com.yy.mobile.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen logs the user out after the confirmation; the environment screen switches the
 * server environment the app uses.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Test
    public void logOutAndSwitchEnvironment() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        AppHost.settle(500);
        IAuthCore auth = CoreManager.getAuthCore();
        auth.login("gina", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        for (int i = 0; i < 40 && !auth.isLogined(); i++) {
            AppHost.settle(100);
        }
        assertTrue(auth.isLogined());

        SettingActivity settings = (SettingActivity) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        TextView logout = settings.findViewById(R.id.w3);
        assertEquals("退出登录", logout.getText().toString());
        logout.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(500);
        assertFalse(auth.isLogined());
        assertTrue(settings.isFinishing());

        ActivityController<EnvSettingActivity> env = Robolectric.buildActivity(EnvSettingActivity.class).setup();
        ((RadioGroup) env.get().findViewById(R.id.ml)).check(R.id.mn);
        env.pause();
        assertEquals(EnvUriSetting.Product, Env.instance().getUriSetting());
        Env.instance().setUriSetting(EnvUriSetting.Test);
    }

    /** The environment screen shows the stored values and saves them back unchanged when it pauses. */
    @Test
    public void environmentScreenKeepsStoredValues() {
        Env.instance().setDelay(5000);
        Env.instance().setEncoderQualityIndex(7);
        PrefHelper.instance().putInt("IM_ENV_SETTINGS_PREF_KEY", 1);
        ActivityController<EnvSettingActivity> env = Robolectric.buildActivity(EnvSettingActivity.class).setup();
        assertTrue(((RadioButton) env.get().findViewById(R.id.ou)).isChecked());
        assertTrue(((RadioButton) env.get().findViewById(R.id.n4)).isChecked());
        env.pause();
        assertEquals(5000, Env.instance().getDelay());
    }
}
