package com.garvato.core.utils;

import android.content.Context;

/** Server addresses set by hand (on the environment screen), kept under a key until cleared. */
public final class UrlCacheUtils {
    private static final String PREFS = "url_cache";

    private UrlCacheUtils() {
    }

    public static void save(Context context, String key, String url) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, url).apply();
    }

    public static void clear(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
