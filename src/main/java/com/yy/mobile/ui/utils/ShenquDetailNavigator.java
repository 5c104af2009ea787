package com.yy.mobile.ui.utils;

import android.content.Context;

import java.util.HashMap;

/**
 * The navigator of the short-video lists; it hands on to {@link NavigationUtils}.
 */
public class ShenquDetailNavigator {

    public static void jumpToDetail(Context context, long videoId, String url, float ratio, HashMap<String, Object> params) {
        NavigationUtils.toShenquPlay(context, videoId, url, ratio, params);
    }
}
