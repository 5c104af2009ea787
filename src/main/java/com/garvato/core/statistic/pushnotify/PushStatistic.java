package com.garvato.core.statistic.pushnotify;

import android.support.v4.app.NotificationManagerCompat;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;

/**
 * The property of the statistics events about push notices: whether the system lets the app show
 * notifications ("notify" 1) or not (0).
 */
public class PushStatistic {

    public static Property getProperty() {
        Property property = new Property();
        boolean enabled = NotificationManagerCompat.from(AppConfig.getInstance().getContext()).areNotificationsEnabled();
        property.putString("notify", enabled ? "1" : "0");
        return property;
    }
}
