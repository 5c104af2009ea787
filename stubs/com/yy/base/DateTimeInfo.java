// Stands in for DateTimeInfo of YY's base library (com.yy.base, not served): a date and time by its fields,
// ordered by year, month, day, hour, minute, second.
package com.yy.base;

public class DateTimeInfo implements Comparable<DateTimeInfo> {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;

    @Override
    public int compareTo(DateTimeInfo o) {
        int[] a = {year, month, day, hour, minute, second};
        int[] b = {o.year, o.month, o.day, o.hour, o.minute, o.second};
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }
}
