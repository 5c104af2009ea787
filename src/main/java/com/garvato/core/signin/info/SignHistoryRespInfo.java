package com.garvato.core.signin.info;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到记录：某年某月里签到的日子、今天、本轮连签天数和签到规则。
 */
public class SignHistoryRespInfo {
    public int year;
    /** 1 to 12. */
    public int month;
    /** Today's day of the month, 0 where the month is not this one. */
    public int today;
    public List<Integer> sign_days = new ArrayList<>();
    public int sign_long_times_in_this_turn;
    public String rule_title;
    public String rule_detail;
}
