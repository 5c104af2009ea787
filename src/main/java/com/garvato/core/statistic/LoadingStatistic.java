package com.garvato.core.statistic;

import com.yy.mobile.statistic.DurationStatisticDataModel;

/**
 * How long a moment's detail took to load: {@link #begin} when the request goes out, {@link #end} when
 * the answer is shown; each finished timing goes into the next statistics batch.
 */
public class LoadingStatistic extends DurationStatisticDataModel {
    public long duration;

    public void begin() {
        onEventBegin();
    }

    public void end() {
        long elapsed = onEventEnd();
        if (elapsed > 0) {
            try {
                LoadingStatistic record = getClass().newInstance();
                record.duration = elapsed;
                record.sendToContainer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    protected String getActionName() {
        return "moment_detail_load";
    }
}
