package com.yy.mobile.stuckminor.base;

import android.content.Context;

/** 监视一个线程的 Looper：记录每条消息的耗时，报告卡顿和 ANR */
public interface LooperMonitor {

    void startLogging();

    void stopLogging();

    void setListener(StuckListener listener);

    void startMonitoring(Context context, AnrCallback callback);

    void startMonitoring(Context context, AnrCallback callback, long timeout);

    void startMonitoring(Context context, AnrCallback callback, long timeout, Thread monitoredThread);
}
