package com.garvato.core;

import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;

/**
 * What kind of home page a nav and sub-nav make.
 */
public class LiveNavUtil {
    public static final String NEAR_BIZ = "near";

    /** The nearby nav's pages. */
    public static boolean isNearbyNav(LiveNavInfo navInfo, SubNavInfo subNavInfo) {
        return navInfo != null && NEAR_BIZ.equals(navInfo.biz);
    }

    /** A nearby page: the nearby nav's, or a nearby sub-nav of another nav. */
    public static boolean isNearPage(LiveNavInfo navInfo, SubNavInfo subNavInfo) {
        return isNearbyNav(navInfo, subNavInfo) || (subNavInfo != null && NEAR_BIZ.equals(subNavInfo.biz));
    }

    /** A card of a live show: a mobile live (1) or a channel (4, 8); not a replay (2). */
    public static boolean isLiveType(int type) {
        return type == 1 || type == 4 || type == 8;
    }
}
