package com.yy.mobile.ui.profile.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;

import com.duowan.mobile.AppHost;
import com.yy.meplus.R;
import com.yy.mobile.ui.home.ITabId;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The main screen's Me tab, chosen from the launcher's start: a signed-out user sees the login button and the menu. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Test
    public void meTabShowsLoginAndMenu() throws Exception {
        AppHost.startServers();
        AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        AppHost.settle(3000);
        Intent main = null;
        for (Intent i = AppHost.nextStartedActivity(); i != null; i = AppHost.nextStartedActivity()) {
            if (main == null && i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) {
                main = i;
            }
        }
        assertNotNull(main);
        Activity home = AppHost.open(main);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(ITabId.HomeTabId.ME.getId());
        AppHost.settle(1000);
        View panel = home.findViewById(R.id.a50);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.a54).getVisibility());
        List<String> texts = AppHost.texts(home.findViewById(R.id.a4x));
        assertTrue(texts.toString(), texts.contains("登录"));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的频道", "我的聊天", "帮助与反馈")));
        assertTrue(((GridView) home.findViewById(R.id.a5v)).getChildCount() >= 6);
    }
}
