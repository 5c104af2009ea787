package com.yy.mobile.ui.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.community.entity.DiscoveryItem;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.yy.meplus.R;
import com.yy.mobile.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** The main screen's bottom tabs as a user goes through them from the start: 发现, then 附近. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private static Intent startMain() throws Exception {
        AppHost.startServers();
        AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        AppHost.settle(3000);
        Intent main = null;
        for (Intent i = AppHost.nextStartedActivity(); i != null; i = AppHost.nextStartedActivity()) {
            if (main == null && i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) {
                main = i;
            }
        }
        return main;
    }

    private static TabHost startOnDiscover(Activity[] home) throws Exception {
        home[0] = AppHost.open(startMain());
        TabHost tabs = (TabHost) home[0].findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(ITabId.HomeTabId.DISCOVER.getId());
        AppHost.settle(3000);
        return tabs;
    }

    /** The discover tab holds a nearby page of its own; the 附近 tab opened after it still lists the lives. */
    @Test
    public void nearbyTabAfterDiscoverListsTheLives() throws Exception {
        Activity[] home = new Activity[1];
        startOnDiscover(home).setCurrentTabByTag(ITabId.HomeTabId.NEAR.getId());
        AppHost.settle(3000);
        List<String> texts = AppHost.texts(((FragmentActivity) home[0]).getSupportFragmentManager()
                .findFragmentByTag(ITabId.HomeTabId.NEAR.getId()).getView());
        assertTrue(texts.toString(), texts.contains("七七的直播间"));
    }

    /** A discover entry opens its web page at an address the server serves. */
    @Test
    public void discoverEntryOpensTheServersPage() throws Exception {
        Activity[] home = new Activity[1];
        startOnDiscover(home);
        while (AppHost.nextStartedActivity() != null) {
            // what the start opened before the tap
        }
        ListView list = (ListView) home[0].findViewById(R.id.a36);
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("游戏中心".equals(((DiscoveryItem) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).title)) {
                list.getChildAt(i).performClick();
            }
        }
        Intent web = AppHost.nextStartedActivity();
        assertNotNull(web);
        try (InputStream page = new URL(web.getStringExtra("yyweburl")).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<title>活动中心</title>"));
        }
    }

    /** The server's first-tab answer may come before the nav list; the nav tab tapped then still shows as selected. */
    @Test
    public void navTabTappedShowsSelectedWhenTheFirstTabCameFirst() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class, startMain()).setup().visible().get();
        CoreManager.notifyClients(ILiveCoreClient.class, "navToItem", 0);
        AppHost.settle(3000);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.a2k)).getChildAt(0);
        View tab = tabs.getChildAt(2).findViewById(R.id.tab_content);
        tab.performClick();
        AppHost.settle(1000);
        // The tab's selected copy of its title (over the plain one) in full view; a tab of one plain title has none.
        assertTrue(tab instanceof ViewGroup && ((ViewGroup) tab).getChildAt(1).getAlpha() == 1f);
    }
}
