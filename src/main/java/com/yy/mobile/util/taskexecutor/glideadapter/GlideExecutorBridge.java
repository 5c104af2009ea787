package com.yy.mobile.util.taskexecutor.glideadapter;

import com.yy.mobile.imageloader.ImageLoader;

import java.util.concurrent.ExecutorService;

/** 让 Glide 的解码也用应用的线程池 */
public class GlideExecutorBridge {

    public static void setExecutor(ExecutorService executor) {
        ImageLoader.setResizeService(executor);
    }
}
