package com.yy.mobile.ui.utils;

import java.util.Calendar;

/**
 * Birthdays as the profile keeps them, a yyyyMMdd number (19900315), shown as a date, an age or a
 * constellation.
 */
public class BirthdayFormatter {

    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** The day of each month on which its second constellation begins. */
    private static final int[] EDGES = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** "1990-03-15" */
    public static String formatBirthday(int birthday) {
        return formatDate(birthday / 10000, pad(birthday / 100 % 100), pad(birthday % 100));
    }

    public static String formatDate(int year, String month, String day) {
        return year + "-" + month + "-" + day;
    }

    private static String pad(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /** Full years since the birthday, today. */
    public static int getAge(int birthday) {
        Calendar now = Calendar.getInstance();
        int month = birthday / 100 % 100;
        int day = birthday % 100;
        int age = now.get(Calendar.YEAR) - birthday / 10000;
        int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        if (today < month * 100 + day) {
            age--;
        }
        return Math.max(age, 0);
    }

    public static String getConstellation(int birthday) {
        int month = birthday / 100 % 100;
        int day = birthday % 100;
        if (month < 1 || month > 12) {
            return "";
        }
        return day < EDGES[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }
}
