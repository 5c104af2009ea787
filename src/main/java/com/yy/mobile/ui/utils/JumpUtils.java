package com.yy.mobile.ui.utils;

import android.content.Context;

/**
 * The navigator of the topic pages; it hands on to {@link NavigationUtils}.
 */
public class JumpUtils {

    public static void toReplay(Context context, String pid, long uid, String url, String thumb, String desc, int source) {
        NavigationUtils.toReplay(context, pid, uid, url, thumb, desc, source);
    }
}
