/*
 * Holds static Context references for code that has no Context of its own; the service fills both
 * once at startup and clears the plain one on destroy.
 */
package com.yy.mobile.backgroundprocess;

import android.content.Context;

public class AppContextHolder {
    private static Context context;
    private static Context applicationContext;

    public static void setContext(Context _context) {
        // The first value set is kept until clearContext resets it to null.
        if (context == null) {
            context = _context;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void clearContext() {
        context = null;
    }

    public static void setApplicationContext(Context ctx) {
        if (ctx != null) {
            applicationContext = ctx;
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
