package com.yy.mobile.ui.interact;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.duowan.mobile.AppHost;
import com.garvato.core.community.entity.DiscoveryItem;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** U8: the discover tab's list (its first sub-tab) shows the entries the server sends. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    @Test
    public void discoverTabListsTheServersEntries() {
        AppConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        AppHost.startServers();
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "test/frame");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, InteractAppFragment.newInstance()).commitNow();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 50 && titles.size() < 3; i++) {
            AppHost.settle(100);
            ListView list = (ListView) host.findViewById(R.id.a36);
            titles.clear();
            for (int j = 0; list != null && j < list.getAdapter().getCount(); j++) {
                titles.add(((DiscoveryItem) list.getAdapter().getItem(j)).title);
            }
        }
        // The server's three entries, after the interact entry when the tab config came first.
        assertEquals(Arrays.asList("附近的人", "动态", "游戏中心"), titles.subList(titles.size() - 3, titles.size()));
    }
}
