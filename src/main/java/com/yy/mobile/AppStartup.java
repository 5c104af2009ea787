package com.yy.mobile;

import com.yy.mobile.host.UrgentRun;

/**
 * The urgent start run under the name screens use: ensureUrgent and ensureStarted wait for it
 * (running it on this thread when nobody has started it), start begins it in the background.
 */
public final class AppStartup {

    private AppStartup() {
    }

    public static void init() {
        UrgentRun.ensureRun();
    }

    public static void ensureUrgent() {
        UrgentRun.ensureRun();
    }

    public static void ensureStarted() {
        UrgentRun.ensureRun();
    }

    public static void start() {
        UrgentRun.ensureRunAsync(new UrgentRun.Callback() {
            @Override
            public void onComplete() {
            }
        });
    }
}
