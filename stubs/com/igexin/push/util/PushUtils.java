// Stand-in for the GeTui SDK's push helpers: the sleep window and the polling switch of ServerConfig.
package com.igexin.push.util;

import com.igexin.push.config.ServerConfig;

import java.util.Calendar;

public class PushUtils {
    public static boolean isInSleepTime(long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int sinceStart = (calendar.get(Calendar.HOUR_OF_DAY) - ServerConfig.sleepStartHour + 24) % 24;
        return sinceStart < ServerConfig.sleepHours;
    }

    public static boolean isPollingAllowed() {
        return ServerConfig.pollingEnabled;
    }
}
