package com.yy.mobile.ui.utils.rest;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.mobile.util.log.Logger2;

import java.util.List;

/**
 * 应用内链接的路由："garvato://模块/路径/参数"（及"yymelon://"）打开对应的页面；带"action="参数的
 * http链接按其action路由，其余http链接在网页里打开。
 */
public class RestApiRouter {
    private static final String TAG = "RestApiRouter";
    private static final RestApiRouter INSTANCE = new RestApiRouter();

    public static RestApiRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the page of the link; returns whether a page was opened.
     *
     * @param openWeb whether an http link with no action opens as a web page
     */
    public boolean route(Activity activity, String url, boolean openWeb) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            String action = uri.getQueryParameter("action");
            if (!TextUtils.isEmpty(action)) {
                return route(activity, action, openWeb);
            }
            if (!openWeb) {
                return false;
            }
            Intent intent = page(activity, "com.yy.mobile.ui.common.JsSupportWebAcitivity");
            intent.putExtra("yyweburl", url);
            return start(activity, intent);
        }
        if (!"garvato".equalsIgnoreCase(scheme) && !"yymelon".equalsIgnoreCase(scheme)) {
            Logger2.warn(TAG, "no route for %s", url);
            return false;
        }
        List<String> segments = uri.getPathSegments();
        String path = uri.getHost() + (segments.isEmpty() ? "" : "/" + segments.get(0));
        String arg = segments.size() > 1 ? segments.get(1) : null;
        Intent intent;
        switch (path) {
            case "YY5LiveIndex/Home":
                intent = page(activity, "com.yy.mobile.ui.home.MainActivity");
                break;
            case "Topic/List":
                intent = page(activity, "com.yy.mobile.ui.home.navto.TopicListActivity");
                break;
            case "Topic/Detail":
                intent = page(activity, "com.yy.mobile.ui.home.navto.TopicDetailActivity");
                intent.putExtra("KEY_ID", toInt(arg));
                break;
            case "Live/Preview":
                intent = page(activity, "com.yy.mobile.ui.home.navto.PreviewActivity");
                intent.putExtra("expand_id", arg == null ? -1 : toInt(arg));
                break;
            case "Live/Label":
                intent = page(activity, "com.yy.mobile.ui.home.label.LivingLabelPageActivity");
                intent.putExtra("live_tab_label", arg);
                intent.putExtra("live_tab_from", uri.getQueryParameter("from"));
                break;
            case "Sign/Details":
                intent = page(activity, "com.yy.mobile.ui.channel.SignDetailsActivity");
                break;
            case "Search/Home":
                intent = page(activity, "com.yy.mobile.ui.search.SearchActivity");
                break;
            default:
                Logger2.warn(TAG, "no route for %s", url);
                return false;
        }
        return start(activity, intent);
    }

    private static Intent page(Activity activity, String className) {
        return new Intent().setClassName(activity, className);
    }

    private static boolean start(Activity activity, Intent intent) {
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Logger2.warn(TAG, "page %s is not in the app", intent.getComponent().getClassName());
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
