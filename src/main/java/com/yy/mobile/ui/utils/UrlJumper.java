package com.yy.mobile.ui.utils;

import android.app.Activity;

import com.yy.mobile.ui.utils.rest.RestApiRouter;

/**
 * The navigator of the pull-down links: an app link opens its screen, a web address the web page.
 */
public class UrlJumper {

    public static void jump(Activity activity, String url) {
        RestApiRouter.getInstance().route(activity, url, true);
    }
}
