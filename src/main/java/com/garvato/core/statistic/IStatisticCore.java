package com.garvato.core.statistic;

import com.yy.hiidostatis.defs.obj.Property;

/**
 * The statistics core as the web pages reach it; bound to {@link StatisticCore}.
 */
public interface IStatisticCore {
    void sendEventStatistic(long uid, String eventId, String label);

    void sendEventStatisticWithProperty(long uid, String eventId, String label, Property property);
}
