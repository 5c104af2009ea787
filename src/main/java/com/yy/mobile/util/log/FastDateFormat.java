package com.yy.mobile.util.log;

import com.yy.mobile.util.DateFormats;

/** 按格式输出时间，可以在多个线程上用（{@link DateFormats}） */
public class FastDateFormat {

    private final String pattern;

    private FastDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public static FastDateFormat getInstance(String pattern) {
        return new FastDateFormat(pattern);
    }

    /** 时间（Date 或毫秒数） */
    public String format(Object time) {
        return DateFormats.getDateFormat(pattern).format(time);
    }
}
