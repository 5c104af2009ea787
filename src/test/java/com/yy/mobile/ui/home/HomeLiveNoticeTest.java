package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.livepush.ILivePushClient;
import com.garvato.core.livepush.LiveCoreClient;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The lives of followed anchors for the notice overlay; pausing and coming back stop and resume the tabs' notice requests. */
@RunWith(RobolectricTestRunner.class)
public class HomeLiveNoticeTest {

    @Test
    public void followedLivesAndNoticeRequests() {
        AppHost.startServers();
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "test/home");
        final List<Object[]> events = new ArrayList<>();
        Object tab = new Object() {
            @CoreEvent(coreClientClass = ILivePushClient.class)
            public void onQueryLivePushList(int result, int page, int size, int total, List<SubscriptionInfo> list, long uid) {
                events.add(new Object[]{result, total, list, uid});
            }

            @CoreEvent(coreClientClass = ILivePushClient.class)
            public void sendNoticeRequest() {
                events.add(new Object[]{"send"});
            }

            @CoreEvent(coreClientClass = ILivePushClient.class)
            public void removeNoticeRequest() {
                events.add(new Object[]{"remove"});
            }
        };
        CoreManager.addClient(tab);
        LiveCoreClient notices = CoreManager.getCore(LiveCoreClient.class);
        notices.queryLivePushList(20001, 0, 0);
        for (int i = 0; i < 50 && events.isEmpty(); i++) {
            AppHost.settle(100);
        }
        notices.pause();
        notices.reinvoke();
        AppHost.settle(200);
        CoreManager.removeClient(tab);

        assertEquals(0, events.get(0)[0]);
        assertEquals(6, events.get(0)[1]);
        @SuppressWarnings("unchecked")
        List<SubscriptionInfo> lives = (List<SubscriptionInfo>) events.get(0)[2];
        assertEquals(6, lives.size());
        assertEquals(true, lives.get(0).users >= lives.get(5).users);
        assertEquals(20001L, events.get(0)[3]);
        assertEquals("remove", events.get(1)[0]);
        assertEquals("send", events.get(2)[0]);
    }
}
