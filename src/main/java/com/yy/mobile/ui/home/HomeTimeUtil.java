package com.yy.mobile.ui.home;

import android.content.Context;
import android.widget.Toast;

import com.garvato.core.ServiceLocator;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.livedata.LiveNearPageData;
import com.garvato.core.live.livenav.LiveNavInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 首页文字的格式：开播时间、人数和导航名。
 */
public class HomeTimeUtil {

    /** A start time (seconds): "今天 20:00", "明天 20:00", else "12-24 20:00". */
    public static String formatStartTime(long timeStart) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(timeStart * 1000);
        Calendar today = Calendar.getInstance();
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(start.getTime());
        int days = dayNumber(start) - dayNumber(today);
        if (days == 0) {
            return "今天 " + clock;
        } else if (days == 1) {
            return "明天 " + clock;
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(timeStart * 1000));
    }

    private static int dayNumber(Calendar c) {
        long local = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        return (int) (local / (24L * 60 * 60 * 1000));
    }

    /** A number of viewers: as it is below ten thousand, else in 万 with one decimal, e.g. 12345 gives "1.2万". */
    public static String formatUserCount(int users) {
        if (users < 10000) {
            return String.valueOf(users);
        }
        return String.format(Locale.CHINA, "%.1f万", users / 10000f);
    }

    /** The name of the nav tab with the biz, the biz itself where no tab has it. */
    public static String formatNavName(String biz) {
        LiveNavClient client = ServiceLocator.getService(LiveNavClient.class);
        if (client != null) {
            for (LiveNavInfo nav : client.getNavList()) {
                if (nav.biz != null && nav.biz.equals(biz)) {
                    return nav.name;
                }
            }
        }
        return biz;
    }

    /** A tap on a nearby page's locate row: shows the page's message, where it has one, as the chooser opens. */
    public static void onLocateClick(Context context, LiveNearPageData data) {
        if (context != null && data != null && data.message != null && data.message.length() > 0) {
            Toast.makeText(context, data.message, Toast.LENGTH_SHORT).show();
        }
    }
}
