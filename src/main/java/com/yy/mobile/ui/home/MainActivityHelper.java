package com.yy.mobile.ui.home;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the home screen that is running; MainActivity attaches itself in onCreate. Held weakly, so a
 * finished home screen is not kept.
 */
public final class MainActivityHelper {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    private MainActivityHelper() {
    }

    public static void attach(Activity mainActivity) {
        current = new WeakReference<>(mainActivity);
    }
}
