package com.yy.mobile.ui.sharpgirls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.live.gson.TabInfo;
import com.garvato.core.sharpgirl.ISharpTabsClient;
import com.garvato.core.sharpgirl.SharpGirlsCore;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.meplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 1931 screens show the tabs the server sends: the tab screen opened by its desktop shortcut, and the one a page goes back to. */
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

    private final List<TabInfo> served = new ArrayList<>();

    @CoreEvent(coreClientClass = ISharpTabsClient.class)
    public void onSharpTabs(int errorCode, List<TabInfo> data) {
        served.addAll(data);
    }

    /** Back from a 1931 page, its tab screen shows the tabs the page was opened from (the server's). */
    @Test
    public void backToTabsShowsThePagesTabs() throws Exception {
        AppHost.startServers();
        CoreManager.addClient(this);
        ServiceLocator.getCore(SharpGirlsCore.class).requestTabs();
        for (int i = 0; i < 50 && served.isEmpty(); i++) {
            AppHost.settle(100);
        }
        CoreManager.removeClient(this);
        NavigationUtils.backToTabs(Robolectric.buildActivity(Activity.class).setup().get(), new ArrayList<>(served));
        Activity screen = AppHost.open(AppHost.nextStartedActivity());
        assertEquals(Arrays.asList("最新", "最热"), AppHost.texts(screen.findViewById(R.id.au9)));
    }

    /** A first page handed on with the tabs: its title row (返回) sits above the web page, and 返回 goes to the tab screen. */
    @Test
    public void firstPageTitleAboveThePageAndBackToTheTabs() throws Exception {
        String base = AppHost.startServers();
        TabInfo.SpecTab first = new TabInfo.SpecTab();
        first.tabName = "排行";
        first.actionUrl = base + "/web/index.html";
        TabInfo info = new TabInfo();
        info.specTabs.add(first);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharpGirlsMainActivity.class)
                .putParcelableArrayListExtra(SharpGirlsMainActivity.TABS_INFO_KEY, new ArrayList<>(Arrays.asList(info)));
        Activity screen = AppHost.open(intent);
        assertTrue(AppHost.texts(screen.findViewById(R.id.a82)).contains("返回"));
        assertTrue(screen.findViewById(R.id.a82).getBottom() <= screen.findViewById(R.id.a83).getTop());

        screen.findViewById(R.id.a85).performClick();
        AppHost.settle(500);
        assertNotNull(screen.findViewById(R.id.ra));
    }

    /** The home screen, made again from its saved state (as after a rotation), still goes back. */
    @Test
    public void recreatedHomeScreenGoesBack() throws Exception {
        String base = AppHost.startServers();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharpGirlsHomeActivity.class)
                .putExtra(SharpGirlsHomeActivity.HOME_URL_KEY, base + "/web/index.html");
        ActivityController<SharpGirlsHomeActivity> home = Robolectric.buildActivity(SharpGirlsHomeActivity.class, intent).setup();
        AppHost.settle(500);
        home.recreate();
        AppHost.settle(500);
        home.get().onBackPressed();
        assertTrue(home.get().isFinishing());
    }
}
