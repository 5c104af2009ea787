package com.yy.mobile.ui.sharpgirls;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.yy.meplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The 1931 screen, opened by its desktop shortcut, shows the tabs the server sends in its tab strip. */
@RunWith(RobolectricTestRunner.class)
public class SharpGirlsMainScreenTest {

    @Test
    public void shortcutOpensTheServersTabs() throws Exception {
        AppHost.startServers();
        Intent shortcut = new Intent("com.yy.mobile.sharpgirl.main").setClass(RuntimeEnvironment.getApplication(), SharpGirlsMainActivity.class);
        Activity screen = AppHost.open(shortcut);
        List<String> tabs = null;
        for (int i = 0; i < 50 && (tabs == null || tabs.isEmpty()); i++) {
            AppHost.settle(100);
            tabs = AppHost.texts(screen.findViewById(R.id.ra));
        }
        assertEquals(Arrays.asList("最新", "最热"), tabs);
    }
}
