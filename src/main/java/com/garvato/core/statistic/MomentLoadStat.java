package com.garvato.core.statistic;

/**
 * How long a page of the moments list took to load.
 */
public class MomentLoadStat extends LoadingStatistic {
    @Override
    protected String getActionName() {
        return "moment_list_load";
    }
}
