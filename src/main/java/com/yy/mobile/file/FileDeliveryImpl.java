package com.yy.mobile.file;

import android.content.Context;
import android.os.Handler;

import com.yy.mobile.util.log.Logger2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * threads 个文件线程执行按优先级排队的请求，结果在 context 的主线程上投递。
 */
public class FileDeliveryImpl implements FileDelivery {

    private final PriorityBlockingQueue<FileRequest> queue = new PriorityBlockingQueue<FileRequest>();
    private final Set<FileRequest> current = Collections.synchronizedSet(new HashSet<FileRequest>());
    private final AtomicInteger sequence = new AtomicInteger();
    private final FileDispatcher[] dispatchers;
    private final String prefix;
    private final Handler handler;

    public FileDeliveryImpl(int threads, String prefix, Context context) {
        this.dispatchers = new FileDispatcher[threads];
        this.prefix = prefix;
        this.handler = new Handler(context.getMainLooper());
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void add(FileRequest request) {
        request.setDelivery(this);
        request.setSequence(sequence.incrementAndGet());
        current.add(request);
        queue.add(request);
    }

    @Override
    public synchronized void start() {
        stop();
        for (int i = 0; i < dispatchers.length; i++) {
            dispatchers[i] = new FileDispatcher(queue, prefix + i + "_", this);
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
    public void finish(FileRequest request) {
        current.remove(request);
        if (!Logger2.isLogLevelAboveVerbose()) {
            Logger2.verbose("FileRequest", "finished %s, %d pending", request, current.size());
        }
    }
}
