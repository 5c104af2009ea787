package com.yy.mobile.http;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 按优先级排序的队列，threads 个网络线程。
 */
public class DefaultRequestQueue implements RequestQueue {

    private final PriorityBlockingQueue<Request> queue = new PriorityBlockingQueue<Request>();
    private final List<RequestInterceptor> interceptors = new CopyOnWriteArrayList<RequestInterceptor>();
    private final AtomicBoolean pauseFlag = new AtomicBoolean(false);
    private final NetworkDispatcher[] dispatchers;
    private final String tag;
    private volatile RequestInterceptor filter;

    public DefaultRequestQueue(int threads, String tag) {
        this.tag = tag;
        this.dispatchers = new NetworkDispatcher[threads];
    }

    @Override
    public void add(Request request) {
        if (request == null) {
            return;
        }
        for (RequestInterceptor interceptor : interceptors) {
            if (!interceptor.intercept(request)) {
                HttpLog.logDebug("Request intercepted: %s", request.getUrl());
                return;
            }
        }
        RequestInterceptor f = filter;
        if (f != null && !f.intercept(request)) {
            HttpLog.logDebug("Request filtered: %s", request.getUrl());
            return;
        }
        queue.add(request);
    }

    @Override
    public void addInterceptor(RequestInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public void setFilter(RequestInterceptor filter) {
        this.filter = filter;
    }

    @Override
    public void setDebugMode(boolean debug) {
        HttpLog.setDebugEnabled(debug);
    }

    @Override
    public synchronized void start() {
        stop();
        for (int i = 0; i < dispatchers.length; i++) {
            dispatchers[i] = new NetworkDispatcher(queue, tag + i + "_", this);
            dispatchers[i].setDaemon(true);
            dispatchers[i].start();
        }
    }

    @Override
    public synchronized void stop() {
        for (int i = 0; i < dispatchers.length; i++) {
            if (dispatchers[i] != null) {
                dispatchers[i].quit();
                dispatchers[i] = null;
            }
        }
    }

    @Override
    public String getNetworkTag() {
        return tag;
    }

    @Override
    public AtomicBoolean getPauseFlag() {
        return pauseFlag;
    }
}
