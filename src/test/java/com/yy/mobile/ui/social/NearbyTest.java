package com.yy.mobile.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.social.NearbyEventClient;
import com.garvato.core.social.NearbyPeople;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.ui.common.baselist.BaseListItem;
import com.yy.mobile.ui.social.nearby.NearByLiveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The nearby lives page lists the rooms of the user's province from the server, most watched
 * first; the nearby people come nearest first around where the user is, by gender, a page at a time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyTest {
    private final List<Object[]> pages = new ArrayList<>();

    @CoreEvent(coreClientClass = ISocialCoreClient.class)
    public void onRequestNearByPeople(String context, List<BaseListItem> list, boolean isLast, boolean isValid) {
        pages.add(new Object[]{context, list, isLast, isValid});
    }

    @Test
    public void livesOfTheProvinceAndPeopleNearestFirst() {
        AppHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        RequestManager.getInstance().init(app, "http");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        NearByLiveFragment lives = NearByLiveFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lives).commitNow();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 50 && rows.isEmpty(); i++) {
            AppHost.settle(100);
            rows = AppHost.texts(lives.getView().findViewById(R.id.nearby_live_list));
        }
        assertEquals(rows.toString(), "七七的直播间", rows.get(0));
        assertEquals("小鱼的直播间", rows.get(10));
        assertEquals(12, rows.size());

        CoreManager.addClient(this);
        NearbyEventClient nearby = CoreManager.getCore(NearbyEventClient.class);
        nearby.requestNearByPeople(1, "all", 2);
        nearby.requestNearByPeople(2, "all-2", 2);
        nearby.requestNearByPeople(1, "women", 0);
        for (int i = 0; i < 50 && pages.size() < 3; i++) {
            AppHost.settle(100);
        }
        CoreManager.removeClient(this);
        List<NearbyPeople> first = people(page("all"));
        assertEquals(10, first.size());
        assertEquals("小雨", first.get(0).nickName);
        for (int i = 1; i < first.size(); i++) {
            assertTrue(first.get(i - 1).distance <= first.get(i).distance);
        }
        assertEquals(false, page("all")[2]);
        assertEquals(true, page("all")[3]);
        assertEquals(2, people(page("all-2")).size());
        assertEquals(true, page("all-2")[2]);
        for (NearbyPeople woman : people(page("women"))) {
            assertEquals(0, woman.gender);
        }
    }

    private Object[] page(String context) {
        for (Object[] page : pages) {
            if (page[0].equals(context)) {
                return page;
            }
        }
        throw new AssertionError("no page " + context);
    }

    @SuppressWarnings("unchecked")
    private static List<NearbyPeople> people(Object[] page) {
        List<NearbyPeople> people = new ArrayList<>();
        for (BaseListItem item : (List<BaseListItem>) page[1]) {
            people.add((NearbyPeople) item.data);
        }
        return people;
    }
}
