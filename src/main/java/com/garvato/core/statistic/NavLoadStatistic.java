package com.garvato.core.statistic;

import com.yy.mobile.util.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * The loads of the nav pages, per nav (biz): {@code start} when a page's request goes out, then
 * {@code success} or {@code failure} with its answer; each load's outcome and time are logged and
 * counted.
 */
public class NavLoadStatistic {
    private static final String TAG = "NavLoadStatistic";
    private static final NavLoadStatistic INSTANCE = new NavLoadStatistic();

    private final Map<String, NavLoad> loads = new HashMap<>();

    public static NavLoadStatistic getInstance() {
        return INSTANCE;
    }

    public synchronized NavLoad forNav(String biz) {
        NavLoad load = loads.get(biz);
        if (load == null) {
            load = new NavLoad(biz);
            loads.put(biz, load);
        }
        return load;
    }

    public static class NavLoad {
        private final String biz;
        private long startTime;
        public int successes;
        public int failures;

        NavLoad(String biz) {
            this.biz = biz;
        }

        public void start() {
            startTime = System.currentTimeMillis();
        }

        public void success() {
            successes++;
            Logger2.info(TAG, "%s loaded in %d ms", biz, System.currentTimeMillis() - startTime);
        }

        public void failure() {
            failures++;
            Logger2.info(TAG, "%s failed after %d ms", biz, System.currentTimeMillis() - startTime);
        }
    }
}
