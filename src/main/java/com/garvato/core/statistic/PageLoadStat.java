package com.garvato.core.statistic;

/**
 * How long the me tab took to show its page.
 */
public class PageLoadStat extends LoadingStatistic {
    @Override
    protected String getActionName() {
        return "me_page_load";
    }
}
