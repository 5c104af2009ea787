package com.yy.mobile.util.taskexecutor;

/**
 * 按优先级、同优先级先进先出的线程池（Glide 的同名线程池）；任务要实现 {@link Prioritized}。
 */
public class FifoPriorityThreadPoolExecutor
        extends com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor {

    public FifoPriorityThreadPoolExecutor(int threads, UncaughtThrowableStrategy strategy) {
        super(threads, strategy);
    }
}
