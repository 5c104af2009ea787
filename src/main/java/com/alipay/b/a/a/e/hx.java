package com.alipay.b.a.a.e;

import com.alipay.b.a.a.a.hc;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One log record; toString renders it as a single comma-separated line that starts with the
 * current time.
 */
public final class hx {
    private String cos;
    private String cow;
    private String cox;
    private String coy;
    private String cov;
    private String cot;
    private String cou;

    public hx(String category, String level, String module, String event, String detail1, String detail2, String detail3) {
        this.cos = category;
        this.cot = level;
        this.cou = module;
        this.cov = event;
        this.cow = detail1;
        this.cox = detail2;
        this.coy = detail3;
    }

    @Override
    public final String toString() {
        // The time is taken when toString runs, not at construction, as 17 digits down to
        // milliseconds. A new SimpleDateFormat is made per call because that class is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Calendar rightNow = Calendar.getInstance();
        StringBuffer result = new StringBuffer(format.format(rightNow.getTime()));
        result.append("," + this.cos);
        result.append("," + this.cot);
        result.append("," + this.cou);
        result.append("," + this.cov);
        // Each of the three detail fields is cut to its first 20 characters, so a 25-character
        // value keeps 20. When hc.vr holds, the value is appended as is.
        if (hc.vr(this.cow) || this.cow.length() < 20) {
            result.append("," + this.cow);
        } else {
            result.append("," + this.cow.substring(0, 20));
        }
        if (hc.vr(this.cox) || this.cox.length() < 20) {
            result.append("," + this.cox);
        } else {
            result.append("," + this.cox.substring(0, 20));
        }
        if (hc.vr(this.coy) || this.coy.length() < 20) {
            result.append("," + this.coy);
        } else {
            result.append("," + this.coy.substring(0, 20));
        }
        return result.toString();
    }
}
