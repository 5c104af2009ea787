package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.social.SocialCore;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.ui.home.navto.ChooseLocateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The nearby page's province chooser: it lists the provinces; a pick sets the province and reloads the page that opened it. */
@RunWith(RobolectricTestRunner.class)
public class HomeChooseLocateTest {

    @Test
    public void pickAProvince() {
        AppHost.startServers();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "test/home");
        final List<String> reloaded = new ArrayList<>();
        Object page = new Object() {
            @CoreEvent(coreClientClass = ILiveCoreClient.class)
            public void onRefreshNearPage(String tag) {
                reloaded.add(tag);
            }
        };
        CoreManager.addClient(page);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChooseLocateFragment chooser = ChooseLocateFragment.newInstance();
        chooser.setRequestTag("nearidx");
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, chooser, "choose_locate").commitNow();
        ListView list = (ListView) chooser.getView().findViewById(R.id.ui_home_locate_list);
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            AppHost.settle(100);
        }
        assertEquals(12, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        activity.getSupportFragmentManager().executePendingTransactions();
        CoreManager.removeClient(page);

        assertEquals("北京", CoreManager.getCore(SocialCore.class).getSelectedProvince());
        assertEquals("nearidx", reloaded.get(0));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("choose_locate"));
    }
}
