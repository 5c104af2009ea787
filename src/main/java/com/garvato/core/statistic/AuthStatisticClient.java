package com.garvato.core.statistic;

import android.os.SystemClock;

import com.garvato.core.CoreManager;

/**
 * The statistics of the sign-in: how long a login took from its start, and how it ended.
 */
public class AuthStatisticClient {
    private long loginStart;

    public synchronized void resetLoginStat() {
        loginStart = 0;
    }

    public synchronized void reportLoginStart() {
        loginStart = SystemClock.elapsedRealtime();
    }

    public void reportLoginSuccess(boolean success, int code) {
        reportLoginResult(success, code, 0);
    }

    public synchronized void reportLoginResult(boolean success, long code, int type) {
        long took = loginStart == 0 ? 0 : SystemClock.elapsedRealtime() - loginStart;
        CoreManager.getCore(StatisticCore.class).reportEvent(0, "login", (success ? "success " : "fail ") + code + " type " + type
                + " " + took + "ms");
        loginStart = 0;
    }
}
