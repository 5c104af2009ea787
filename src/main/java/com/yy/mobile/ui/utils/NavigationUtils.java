package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the app's screens with the extras they read. Screens are named by class, so a navigator
 * does not tie its callers to every screen's code.
 */
public class NavigationUtils {

    static final String WEB_PAGE = "com.yy.mobile.ui.common.JsSupportWebAcitivity";

    static void start(Context context, String activity, Bundle extras) {
        Intent intent = new Intent();
        intent.setClassName(context, activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The app's web page, which the page's scripts can talk to. */
    public static void toJSSupportedWebView(Context context, String url) {
        Bundle extras = new Bundle();
        extras.putString("yyweburl", url);
        start(context, WEB_PAGE, extras);
    }
}
