package com.yy.mobile.stuckminor.base;

/** 消息处理得慢（卡顿）或快 */
public interface StuckListener {

    void onStuck(StuckRecord record);

    void onFastMessage(long wallTime);
}
