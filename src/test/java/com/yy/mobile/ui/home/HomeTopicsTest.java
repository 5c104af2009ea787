package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.ILiveNavClient;
import com.garvato.core.live.livedata.LiveTopicInfo;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.ui.utils.rest.RestApiRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J10: the topic list, a page at a time from the server, and a topic's link opening its detail page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTopicsTest {

    @Test
    public void topicPagesAndTheirLinks() {
        AppHost.startServers();
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "test/home");
        final List<Object[]> pages = new ArrayList<>();
        Object screen = new Object() {
            @CoreEvent(coreClientClass = ILiveCoreClient.class)
            public void onTopicListInfo(int requestNo, ArrayList<LiveTopicInfo> list, int fromPage, int isLastPage) {
                pages.add(new Object[]{requestNo, list, isLastPage});
            }
        };
        CoreManager.addClient(screen);
        ILiveNavClient client = ServiceLocator.getService(ILiveNavClient.class);
        client.requestTopicList(1);
        for (int i = 0; i < 50 && pages.isEmpty(); i++) {
            AppHost.settle(100);
        }
        client.requestTopicList(2);
        for (int i = 0; i < 50 && pages.size() < 2; i++) {
            AppHost.settle(100);
        }
        CoreManager.removeClient(screen);

        @SuppressWarnings("unchecked")
        List<LiveTopicInfo> first = (List<LiveTopicInfo>) pages.get(0)[1];
        assertEquals(10, first.size());
        assertEquals("周末歌会", first.get(0).name);
        assertEquals(0, pages.get(0)[2]);
        @SuppressWarnings("unchecked")
        List<LiveTopicInfo> second = (List<LiveTopicInfo>) pages.get(1)[1];
        assertEquals(2, second.size());
        assertEquals(1, pages.get(1)[2]);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(RestApiRouter.getInstance().route(activity, second.get(1).url, true));
        Intent opened = AppHost.nextStartedActivity();
        assertEquals("com.yy.mobile.ui.home.navto.TopicDetailActivity", opened.getComponent().getClassName());
        assertEquals(112, opened.getIntExtra("KEY_ID", 0));
    }
}
