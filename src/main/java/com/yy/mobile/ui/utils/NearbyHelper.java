package com.yy.mobile.ui.utils;

import android.app.Activity;

import com.yy.mobile.ui.home.ITabId;

/**
 * The nearby people: the main screen's nearby tab.
 */
public class NearbyHelper {

    public static void openNearby(Activity activity) {
        NavigationUtils.toMainTab(activity, ITabId.HomeTabId.NEAR.ordinal());
    }
}
