package com.alipay.b.a.a.e;

import com.alipay.b.a.a.a.hc;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One log record; toString renders it as a single comma-separated line that starts with the
 * current time.
 */
public final class hx {
    private String category;
    private String detail1;
    private String detail2;
    private String detail3;
    private String event;
    private String level;
    private String module;

    public hx(String category, String level, String module, String event, String detail1, String detail2, String detail3) {
        this.category = category;
        this.level = level;
        this.module = module;
        this.event = event;
        this.detail1 = detail1;
        this.detail2 = detail2;
        this.detail3 = detail3;
    }

    @Override
    public final String toString() {
        // The time is taken when toString runs, not at construction, as 17 digits down to
        // milliseconds. A new SimpleDateFormat is made per call because that class is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Calendar rightNow = Calendar.getInstance();
        StringBuffer result = new StringBuffer(format.format(rightNow.getTime()));
        result.append("," + this.category);
        result.append("," + this.level);
        result.append("," + this.module);
        result.append("," + this.event);
        // Each of the three detail fields is cut to its first 20 characters, so a 25-character
        // value keeps 20. When hc.vr holds, the value is appended as is.
        if (hc.vr(this.detail1) || this.detail1.length() < 20) {
            result.append("," + this.detail1);
        } else {
            result.append("," + this.detail1.substring(0, 20));
        }
        if (hc.vr(this.detail2) || this.detail2.length() < 20) {
            result.append("," + this.detail2);
        } else {
            result.append("," + this.detail2.substring(0, 20));
        }
        if (hc.vr(this.detail3) || this.detail3.length() < 20) {
            result.append("," + this.detail3);
        } else {
            result.append("," + this.detail3.substring(0, 20));
        }
        return result.toString();
    }
}
