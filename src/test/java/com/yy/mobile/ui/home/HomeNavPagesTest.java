package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.HeaderViewListAdapter;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.live.LiveCore.BookingState;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.livedata.AnchorItem;
import com.garvato.core.live.livedata.HomeListItem;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.garvato.core.plugincenter.PluginInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.meplus.R;
import com.yy.mobile.EventBus;
import com.yy.mobile.ui.home.LiveHomeMVP.present.LiveHomePresenter;
import com.yy.mobile.ui.home.LiveHomeMVP.view.LiveHomeView;
import com.yy.mobile.ui.home.navto.LivingSubNavFragment;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The live tab's nav tabs, then a nav page: its first page and the more pages of its pageable module. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavPagesTest {

    private final List<Object[]> events = new ArrayList<>();

    private void await(int count) {
        for (int i = 0; i < 50 && events.size() < count; i++) {
            AppHost.settle(100);
        }
        assertEquals(count, events.size());
    }

    @Test
    public void navTabsFirstPageAndMorePages() {
        AppHost.startServers();
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "test/home");
        Object page = new Object() {
            @CoreEvent(coreClientClass = ILiveCoreClient.class)
            public void onRequestLiveNavInfo(List<LiveNavInfo> navs) {
                events.add(new Object[]{navs});
            }

            @CoreEvent(coreClientClass = ILiveCoreClient.class)
            public void onRequestHomePage(List<HomeListItem> rows, String tag, int hasNext) {
                events.add(new Object[]{rows, tag, hasNext});
            }

            @CoreEvent(coreClientClass = ILiveCoreClient.class)
            public void onRequestMorePage(List<HomeListItem> rows, int hasNext, String tag) {
                events.add(new Object[]{rows, tag, hasNext});
            }
        };
        CoreManager.addClient(page);
        LiveNavClient client = ServiceLocator.getService(LiveNavClient.class);
        client.requestNavInfo();
        await(1);
        List<LiveNavInfo> navs = client.getNavList();
        assertEquals(4, navs.size());
        assertEquals("热门", navs.get(0).name);
        assertEquals(3, navs.get(1).navs.size());

        LiveNavInfo hot = navs.get(0);
        String tag = hot.biz + hot.navs.get(0).biz + "idx";
        client.requestHomePage(hot, hot.navs.get(0), 0, tag);
        await(2);
        @SuppressWarnings("unchecked")
        List<HomeListItem> first = (List<HomeListItem>) events.get(1)[0];
        // Four live anchors of the tab, most watched first, then the row of two cards.
        assertEquals(5, first.size());
        assertEquals(1009, first.get(0).type);
        assertEquals(1005, first.get(4).type);
        assertEquals(1, events.get(1)[2]);
        assertEquals(1, (int) client.getPageableIds(tag).get(0));
        assertEquals(4, client.getPageableInfo(tag, 1).posInList);

        client.requestMorePage(hot, hot.navs.get(0), 1, 2, 0, tag);
        await(3);
        client.requestMorePage(hot, hot.navs.get(0), 1, 3, 0, tag);
        await(4);
        CoreManager.removeClient(page);
        @SuppressWarnings("unchecked")
        List<HomeListItem> second = (List<HomeListItem>) events.get(2)[0];
        assertEquals(8, second.size());
        assertEquals(0, events.get(2)[2]);
        @SuppressWarnings("unchecked")
        List<HomeListItem> third = (List<HomeListItem>) events.get(3)[0];
        assertEquals(9, third.size());
        assertEquals(1, events.get(3)[2]);
        int last = ((AnchorItem) third.get(8).data).users;
        assertEquals(true, ((AnchorItem) third.get(0).data).users >= last);
        // The cached list keeps the card row after the module's nine anchors.
        assertEquals(10, client.getCachedHomeList(tag).size());
    }

    /** The hot nav's first sub-page, shown in an activity of its own. */
    private static LivingSubNavFragment hotPage() {
        AppHost.startServers();
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "test/home");
        LiveNavInfo nav = new LiveNavInfo();
        nav.biz = "hot";
        LivingSubNavFragment page = LivingSubNavFragment.newInstance(nav, 0, new SubNavInfo(0, "全部", "all", 1, 0));
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /** A first page with both booking groups: booking a show of the first group marks it booked. */
    @Test
    public void bookingInTheFirstOfTwoGroupsIsShown() {
        LivingSubNavFragment page = hotPage();
        AnchorItem early = new AnchorItem();
        early.eventId = 11;
        AnchorItem late = new AnchorItem();
        late.eventId = 22;
        HomeListItem first = new HomeListItem(1, 10021, 1);
        first.data = new ArrayList<>(Collections.singletonList(early));
        HomeListItem second = new HomeListItem(2, 10022, 1);
        second.data = new ArrayList<>(Collections.singletonList(late));
        page.onRequestHomePage(new ArrayList<>(Arrays.asList(first, second)), "hotall0", 0);
        page.onReservationProgramResult(true, 11, BookingState.BookingStateValue.BOOKED);
        assertTrue(early.isFollow);
    }

    /** A page whose view was made again (tab detached and attached) still puts a plug-in's rows on top. */
    @Test
    public void pluginRowsReachAPageWhoseViewWasMadeAgain() {
        LivingSubNavFragment page = hotPage();
        FragmentManager fm = page.getFragmentManager();
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        PluginInfo plugin = new PluginInfo();
        plugin.navBiz = "hot";
        plugin.subNavBiz = "all";
        plugin.items.add(new HomeListItem(9, 1009, 1));
        EventBus.getInstance().post(plugin);
        PullToRefreshListView list = (PullToRefreshListView) page.getView().findViewById(R.id.ans);
        assertEquals(plugin.items.get(0), ((HomeListAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter()).getItemData(0));
    }

    /** More was asked for twice, then the page came: neither request's timeout is shown. */
    @Test
    public void answeredPageShowsNoTimeout() throws Exception {
        final int[] timeouts = {0};
        LiveHomeView view = (LiveHomeView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{LiveHomeView.class},
                (proxy, method, args) -> {
                    timeouts[0] += method.getName().equals("onRequestTimeout") ? 1 : 0;
                    return method.getReturnType() == int.class ? 0 : null;
                });
        LiveHomePresenter presenter = new LiveHomePresenter(view, null, null, "tag", 0);
        presenter.startCheckRequestTimeoutTask(300);
        presenter.startCheckRequestTimeoutTask(300);
        presenter.removeCheckRequestTimeoutTask();
        Thread.sleep(800);
        assertEquals(0, timeouts[0]);
    }
}
