package com.yy.mobile.ui.utils;

import android.content.Context;

/**
 * The navigator of the follow lists; it hands on to {@link NavigationUtils}.
 */
public class ProfileNavigator {

    public static void openProfile(Context context, long uid) {
        NavigationUtils.toPersonalHomePage(context, uid);
    }
}
