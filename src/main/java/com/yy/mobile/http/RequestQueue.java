package com.yy.mobile.http;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 请求队列：请求经过拦截器和过滤器后入队，由网络线程执行。
 */
public interface RequestQueue {

    void add(Request request);

    void addInterceptor(RequestInterceptor interceptor);

    /** 过滤器不让过的请求不入队；null 表示都让过 */
    void setFilter(RequestInterceptor filter);

    void setDebugMode(boolean debug);

    void start();

    void stop();

    String getNetworkTag();

    /** 设为 true 时网络线程在执行下一个请求前等待，直到设回 false 并 notifyAll */
    AtomicBoolean getPauseFlag();
}
