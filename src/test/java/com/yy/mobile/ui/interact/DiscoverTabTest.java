package com.yy.mobile.ui.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import com.duowan.mobile.AppHost;
import com.garvato.core.community.entity.DiscoveryItem;
import com.yy.meplus.R;
import com.yy.mobile.ui.home.ITabId;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen's discover tab; its list (its first sub-tab) shows the entries the server sends. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    @Test
    public void discoverTabListsTheServersEntries() throws Exception {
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
        AppHost.settle(1000);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(ITabId.HomeTabId.DISCOVER.getId());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 50 && titles.size() < 3; i++) {
            AppHost.settle(100);
            ListView list = (ListView) home.findViewById(R.id.a36);
            titles.clear();
            for (int j = 0; list != null && j < list.getAdapter().getCount(); j++) {
                titles.add(((DiscoveryItem) list.getAdapter().getItem(j)).title);
            }
        }
        // The server's three entries, after the interact entry when the tab config came first.
        assertEquals(Arrays.asList("附近的人", "动态", "游戏中心"), titles.subList(titles.size() - 3, titles.size()));
    }
}
