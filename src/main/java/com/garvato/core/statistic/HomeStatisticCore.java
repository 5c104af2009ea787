package com.garvato.core.statistic;

import com.yy.mobile.statistic.DurationStatisticDataModel;

/**
 * How long the home list took from its request to its first page: {@link #start} when the request
 * goes out, {@link #finish} when the page shows, {@link #cancel} when the page is left before; each
 * finished timing goes into the next statistics batch.
 */
public class HomeStatisticCore extends DurationStatisticDataModel {
    public long duration;

    public void start() {
        onEventBegin();
    }

    public void cancel() {
        reset();
    }

    public void finish() {
        long elapsed = onEventEnd();
        if (elapsed > 0) {
            HomeStatisticCore record = new HomeStatisticCore();
            record.duration = elapsed;
            record.sendToContainer();
        }
    }

    @Override
    protected String getActionName() {
        return "home_list_load";
    }
}
