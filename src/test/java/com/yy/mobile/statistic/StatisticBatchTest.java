package com.yy.mobile.statistic;

import com.duowan.mobile.AppHost;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.BaseLibPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The statistic manager batches events and the scheduler POSTs them as JSON to the server. */
@RunWith(RobolectricTestRunner.class)
public class StatisticBatchTest {

    /** A statistic of the kind the app's pages keep: how long something took. */
    public static class PageLoadStat extends DurationStatisticDataModel {
        public String page;
        public long duration;

        @Override
        protected String getActionName() {
            return "page_load";
        }

        void load(String page) {
            onEventBegin();
            this.page = page;
            duration = Math.max(onEventEnd(), 1);
            sendToContainer();
        }
    }

    @Test
    public void batchesAndPostsOnTheTimer() {
        String base = AppHost.startServers();
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "test/http");
        int before = BaseLibPaths.STAT_BATCHES.size();

        PageLoadStat first = StatisticManager.getInstance().getStat(PageLoadStat.class);
        first.load("home");
        new PageLoadStat().load("me");
        StatisticScheduler.getInstance().setUidProvider(new UidProvider() {
            @Override
            public long getUid() {
                return 42;
            }
        });
        StatisticScheduler.getInstance().register(1000, base + StatisticManager.STAT_PATH, StatisticManager.getInstance());
        for (int i = 0; i < 60 && BaseLibPaths.STAT_BATCHES.size() == before; i++) {
            AppHost.settle(200);
        }
        List<String> batches = BaseLibPaths.STAT_BATCHES;
        assertEquals(before + 1, batches.size());
        String batch = batches.get(before);
        assertTrue(batch, batch.contains("\"page_load\":[{\"page\":\"home\"") && batch.contains("\"page\":\"me\"")
                && batch.contains("\"uid\":42") && batch.contains("\"platform\":\"android\""));
        assertTrue(batch, !batch.contains("startTime") && !batch.contains("owner"));

        // Once the server took the batch, the events are gone and the next tick sends nothing.
        AppHost.settle(2500);
        assertEquals(before + 1, batches.size());
        StatisticScheduler.getInstance().stopTimer(1000);
    }
}
