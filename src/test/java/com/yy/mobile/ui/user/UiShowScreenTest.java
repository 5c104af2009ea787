package com.yy.mobile.ui.user;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.yy.meplus.R;
import com.yy.mobile.AppStartup;
import com.yy.mobile.ui.setting.EnvSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The environment screen opens the UI gallery; its toast demo shows the closable toast in the page. */
@RunWith(RobolectricTestRunner.class)
public class UiShowScreenTest {

    @Test
    public void galleryFromEnvironmentScreen() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        AppHost.settle(500);
        Activity env = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), EnvSettingActivity.class));
        env.findViewById(R.id.mk).performClick();
        Activity gallery = AppHost.open(AppHost.nextStartedActivity());
        List<String> menu = AppHost.texts(gallery.getWindow().getDecorView());
        assertTrue(menu.toString(), menu.contains("ActionSheet") && menu.contains("Toast"));

        gallery.findViewById(R.id.xt).performClick();
        AppHost.settle(500);
        gallery.findViewById(R.id.b1f).performClick();
        List<String> page = AppHost.texts(gallery.getWindow().getDecorView());
        assertTrue(page.toString(), !page.contains("ActionSheet") && page.contains("手动或者自动关闭，水平居中"));
    }
}
