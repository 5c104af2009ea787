package com.yy.mobile.util;

import com.yy.mobile.util.log.Logger2;

/** 应用的日志设置：init 让 {@link Logger2} 把日志写到 config.logPath 下 */
public class Logger extends Logger2 {

    public static class Config {
        /** 日志目录 */
        public String logPath;
    }

    public static void init(Config config) {
        initialize(config.logPath, new LogOptions());
    }
}
