package com.yy.mobile.util.log;

/** 日志文件的写出（{@link Logger2}） */
public class LogHelper {

    public static void flush() {
        Logger2.flush();
    }
}
