package com.yy.mobile.stuckminor.base;

/** 主线程卡住超过时限（ANR），trace 是当时的线程堆栈 */
public interface AnrCallback {
    void onAnr(String trace);
}
