package com.yy.mobile.ui.home;

import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.garvato.core.statistic.StatisticCore;
import com.yy.hiidostatis.defs.obj.Property;

/**
 * 首页列表的统计：模块点击、模块事件、刷新和导航页加载。
 */
public class HomeStatistics {
    static final String EVENT_CLICK = "50101";
    static final String EVENT_MODULE = "50102";
    static final String EVENT_REFRESH = "50103";
    static final String EVENT_NAV_LOAD = "50104";

    private static void report(String eventId, String label, Property property) {
        long uid = ServiceLocator.getService(IAuthCore.class).getUserId();
        ServiceLocator.getService(StatisticCore.class).reportEventProperty(uid, eventId, label, property);
    }

    private static Property navProperty(LiveNavInfo navInfo, SubNavInfo subNavInfo, int moduleType, int entrance) {
        Property property = new Property();
        property.putString("biz", navInfo == null ? "" : navInfo.biz);
        property.putString("sub", subNavInfo == null ? "" : subNavInfo.biz);
        property.putString("module", String.valueOf(moduleType));
        property.putString("entrance", String.valueOf(entrance));
        return property;
    }

    /** A click on an item of a module: its id, position (from 1), room and anchor, and two extra values. */
    public static void reportClick(LiveNavInfo navInfo, SubNavInfo subNavInfo, int moduleType, int entrance, String id,
                                   int pos, long sid, long uid, String extra1, String extra2) {
        Property property = navProperty(navInfo, subNavInfo, moduleType, entrance);
        property.putString("id", id);
        property.putString("pos", String.valueOf(pos));
        property.putString("sid", String.valueOf(sid));
        property.putString("uid", String.valueOf(uid));
        property.putString("extra1", extra1);
        property.putString("extra2", extra2);
        report(EVENT_CLICK, "0001", property);
    }

    /** Something else done in a module, told by its label. */
    public static void reportEvent(LiveNavInfo navInfo, SubNavInfo subNavInfo, int moduleType, int entrance, String label) {
        report(EVENT_MODULE, label, navProperty(navInfo, subNavInfo, moduleType, entrance));
    }

    /** A nav page reloaded: by a pull or not, after how many scrolls. */
    public static void reportRefresh(String biz, boolean pulled, int scrolls) {
        Property property = new Property();
        property.putString("biz", biz);
        property.putString("pulled", pulled ? "1" : "0");
        property.putString("scrolls", String.valueOf(scrolls));
        report(EVENT_REFRESH, "0001", property);
    }

    /** A sub-nav page loaded, by the user's refresh or not, after how many scrolls. */
    public static void reportNavLoad(String key, boolean byUser, int scrolls) {
        Property property = new Property();
        property.putString("nav", key);
        property.putString("byUser", byUser ? "1" : "0");
        property.putString("scrolls", String.valueOf(scrolls));
        report(EVENT_NAV_LOAD, "0001", property);
    }
}
