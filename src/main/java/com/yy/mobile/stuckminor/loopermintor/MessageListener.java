package com.yy.mobile.stuckminor.loopermintor;

/** Looper 开始和处理完一条消息 */
public interface MessageListener {

    void onMessageStart(String message, long wallMs, long cpuMs);

    void onMessageEnd(String message, long wallMs, long cpuMs, long wallTime, long cpuTime);
}
