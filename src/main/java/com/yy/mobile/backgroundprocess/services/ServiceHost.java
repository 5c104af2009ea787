package com.yy.mobile.backgroundprocess.services;

/** 后台进程给它的子服务的：当前用户、下载中心开关和唤醒锁 */
public interface ServiceHost {

    long getUid();

    /** 下载中心的统计开关（登录的用户才统计） */
    boolean isDcSwitchOn();

    /** 有下载在跑时持有唤醒锁 */
    void acquireWakeLock();

    void releaseWakeLock();
}
