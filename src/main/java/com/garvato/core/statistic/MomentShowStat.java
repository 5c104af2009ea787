package com.garvato.core.statistic;

/**
 * How long the moments list took from opening until its first page showed.
 */
public class MomentShowStat extends LoadingStatistic {
    @Override
    protected String getActionName() {
        return "moment_list_show";
    }
}
