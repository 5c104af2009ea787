package com.yy.mobile.ui.utils;

import android.content.Context;
import android.os.Bundle;

import com.garvato.core.ServiceLocator;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;

import java.util.List;

/**
 * The navigator of the live tab: a nav's sub-navs open full screen ({@code LivingSubNavActivity}).
 */
public class NavHelper {

    static final String SUB_NAV_PAGE = "com.yy.mobile.ui.home.LivingSubNavActivity";

    /** The sub-nav (at index) of the nav, full screen among the nav's other sub-navs. */
    public static void openNavItem(Context context, int index, LiveNavInfo navInfo, SubNavInfo subNavInfo) {
        Bundle extras = new Bundle();
        extras.putParcelable("living_nav_info", navInfo);
        extras.putParcelable("sub_nav_info", subNavInfo);
        extras.putInt("sub_nav_tab_id", index);
        NavigationUtils.start(context, SUB_NAV_PAGE, extras);
    }

    /** The channel page of the live tab: the first nav's sub-navs, full screen; type names the tab asking. */
    public static void openChannelPage(Context context, int type) {
        List<LiveNavInfo> navs = ServiceLocator.getService(LiveNavClient.class).getNavList();
        if (navs.isEmpty()) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putParcelable("living_nav_info", navs.get(0));
        NavigationUtils.start(context, SUB_NAV_PAGE, extras);
    }
}
