package com.yy.mobile.statistic;

/** 当前用户的 uid */
public interface UidProvider {
    long getUid();
}
