package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.livedata.HomeListItem;
import com.garvato.core.live.livedata.LiveCardInfo;
import com.garvato.core.live.livedata.TopicData;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A topic's detail, its lives in rows of two cards; an unknown topic answers a failure. */
@RunWith(RobolectricTestRunner.class)
public class HomeTopicDetailTest {

    @Test
    public void topicLivesInCardRows() {
        AppHost.startServers();
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "test/home");
        final List<Object[]> answers = new ArrayList<>();
        Object screen = new Object() {
            @CoreEvent(coreClientClass = ILiveCoreClient.class)
            public void onTopicDetailInfo(int code, TopicData data) {
                answers.add(new Object[]{code, data});
            }
        };
        CoreManager.addClient(screen);
        LiveNavClient client = ServiceLocator.getService(LiveNavClient.class);
        client.requestTopicDetail(1, 101);
        for (int i = 0; i < 50 && answers.size() < 1; i++) {
            AppHost.settle(100);
        }
        client.requestTopicDetail(1, 999);
        for (int i = 0; i < 50 && answers.size() < 2; i++) {
            AppHost.settle(100);
        }
        CoreManager.removeClient(screen);

        TopicData topic = (TopicData) answers.get(0)[1];
        assertEquals(0, answers.get(0)[0]);
        assertEquals("周末歌会", topic.topicName);
        assertEquals(6, topic.dataList.size());
        assertTrue(topic.isLastPage());
        List<HomeListItem> rows = new ArrayList<>();
        client.fillHomeItems(topic.dataList, rows);
        assertEquals(3, rows.size());
        LiveCardInfo last = (LiveCardInfo) rows.get(2).data;
        assertEquals(topic.dataList.get(5).uid, last.rightItem.uid);
        assertEquals(-1, answers.get(1)[0]);
        assertNull(answers.get(1)[1]);
    }
}
