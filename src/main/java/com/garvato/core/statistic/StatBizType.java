package com.garvato.core.statistic;

import com.yy.mobile.statistic.StatisticDataModel;

/**
 * The discovery list got an answer: one record each time, in the next statistics batch.
 */
public class StatBizType extends StatisticDataModel {
    public long time;

    public void report() {
        StatBizType record = new StatBizType();
        record.time = System.currentTimeMillis();
        record.sendToContainer();
    }

    @Override
    protected String getActionName() {
        return "discovery_show";
    }
}
