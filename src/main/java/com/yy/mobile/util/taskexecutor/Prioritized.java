package com.yy.mobile.util.taskexecutor;

/** 有优先级的任务（Glide 线程池排序用的接口） */
public interface Prioritized extends com.bumptech.glide.load.engine.executor.Prioritized {
}
