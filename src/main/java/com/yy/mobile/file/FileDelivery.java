package com.yy.mobile.file;

import android.os.Handler;

/** 文件请求的队列和结果的投递 */
public interface FileDelivery {

    /** 投递结果的 Handler；null 时在文件线程上直接回调 */
    Handler getHandler();

    void add(FileRequest request);

    void start();

    void stop();

    void finish(FileRequest request);
}
